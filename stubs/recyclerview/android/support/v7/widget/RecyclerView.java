// Stand-in for the support library's RecyclerView (android.support.v7.widget), which no registry
// that this build reaches serves. It binds every item of the adapter at once, with no recycling
// or animation, and lays the rows out in the layout manager's number of columns.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

	private LayoutManager layoutManager;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
	}

	/**
	 * Ignored in this stub; the library's RecyclerView runs the given animator on item changes.
	 */
	public void setItemAnimator(ItemAnimator animator) {
	}

	// Creates and binds a holder for each item; item i goes to column i % spanCount
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		LinearLayout columns = new LinearLayout(getContext());
		for (int c = 0; c < layoutManager.spanCount; c++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			LinearLayout column = (LinearLayout) columns.getChildAt(i % layoutManager.spanCount);
			ViewHolder holder = adapter.onCreateViewHolder(column, 0);
			adapter.onBindViewHolder(holder, i);
			column.addView(holder.itemView);
		}
		addView(columns);
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class LayoutManager {
		int spanCount = 1;
	}

	public static abstract class ItemAnimator {
	}
}
