/*
 * Produces each next Transition from the current display and drawable rectangles.
 */
package com.fenrelin.souprecipes.helper;

import android.graphics.RectF;

public interface TransitionGenerator {

    public Transition generateNextTransition(RectF currentImageDisplayRect, RectF imageDrawable);
}
