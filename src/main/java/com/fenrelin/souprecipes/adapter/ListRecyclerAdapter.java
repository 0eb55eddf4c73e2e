/*
 * Turns a list of string maps into clickable rows. Each row is inflated from rowLayout, shows the
 * map's Constants.TITLE text and loads its Constants.IMAGE url through Picasso behind a loading
 * placeholder. A click passes the view and its bound position to the listener given to
 * SetOnItemClickListener, which must be set before any row is clicked. Subclasses reuse this
 * binding with their own row layout through the package-private constructor.
 */
package com.fenrelin.souprecipes.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelin.souprecipes.R;
import com.fenrelin.souprecipes.constants.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder> {

	Context context;
	ArrayList<HashMap<String, String>> data;
	int rowLayout;
	OnItemClickListener mItemClickListener;

	public ListRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		this(context, data, R.layout.list_row);
	}

	ListRecyclerAdapter(Context context, ArrayList<HashMap<String, String>> data, int rowLayout) {
		this.context = context;
		this.data = data;
		this.rowLayout = rowLayout;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// False because the recycler view adds the row itself; the parent only supplies the layout
		// params.
		View view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		HashMap<String, String> item = data.get(position);
		holder.title.setText(item.get(Constants.TITLE));
		// An empty image url matches no loader, so the placeholder stays
		Picasso.with(context).load(Uri.parse(item.get(Constants.IMAGE))).placeholder(R.drawable.loading).into(holder.image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; binding the holder again sets a new
				// listener with the new position.
				mItemClickListener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		ImageView image;

		public ViewHolder(View itemView) {
			super(itemView);
			// Looked up once per holder, so binding a row needs no view searches.
			title = (TextView) itemView.findViewById(R.id.title);
			image = (ImageView) itemView.findViewById(R.id.image);
		}
	}
}
