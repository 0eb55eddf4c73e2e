package com.fenrelin.souprecipes.adapter;

import android.content.Context;

import com.fenrelin.souprecipes.R;

import java.util.ArrayList;
import java.util.HashMap;

// The recipe tiles of a category: the same binding and click as the lists, in its own row layout
public class GridRecyclerAdapter extends ListRecyclerAdapter {

	/**
	 * The grid_row layout must hold the same title and image ids that ViewHolder looks up.
	 */
	public GridRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		super(context, data, R.layout.grid_row);
	}
}
