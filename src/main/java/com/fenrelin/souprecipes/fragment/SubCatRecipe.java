/*
 * Shows the recipes of one soup category in a two-column staggered grid, and opens a recipe's
 * detail page when one is tapped. The category URL arrives in the fragment arguments under "url".
 * onCreateView sets up the RecyclerView and starts a JSONParse task, which downloads the "entry"
 * array off the main thread and flattens it into recipeList. onPostExecute then builds the adapter
 * from that list on the UI thread and wires taps to push a FinalPageFragment carrying the tapped
 * entry's id.
 */
package com.fenrelin.souprecipes.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelin.souprecipes.R;
import com.fenrelin.souprecipes.adapter.GridRecyclerAdapter;
import com.fenrelin.souprecipes.constants.Constants;
import com.fenrelin.souprecipes.helper.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCatRecipe extends Fragment{
	
	/**
	 * One map per entry with title, image and id; tap handling reads ids back by position, so the
	 * list order is the adapter's order.
	 */
	ArrayList<HashMap<String,String >> recipeList;
	JSONArray jsonarray;
	JSONObject jsonobject;
	String urls;
	GridRecyclerAdapter adapter;
	static Context activity_context;
	RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager layoutManager;
	ViewPager pager;
	Timer swipeTimer;
	int currentPage;
	 ProgressDialog mProgressDialog;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 View rootView = inflater.inflate(R.layout.subcatrecipe, container, false);
		

		
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		setUpView();
		Bundle args = this.getArguments();	
		// Callers must set arguments holding "url"; without an arguments bundle this line throws
		// before any download starts.
		urls=args.getString("url");
		new JSONParse().execute();
		return rootView;
	}
	 private void setUpView() {

	        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(layoutManager);
	}
	 
	 
	 private class JSONParse extends AsyncTask<String, Void, JSONObject> {
		 private ProgressDialog pDialog;

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Create a progressdialog
			 pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
			 
			 // Set progressdialog message
			 pDialog.setMessage("Getting Recipes Data ...");
			 pDialog.setIndeterminate(false);
			 // Show progressdialog
			 pDialog.setCancelable(true);
			
			 pDialog.show();
		 }

		 @Override
		 protected JSONObject doInBackground(String... arg0) {

			 // A new list on each run; the adapter built in onPostExecute receives this instance.
			 recipeList = new ArrayList<HashMap<String,String>>();
			 JSONParser jParser = new JSONParser();

			 // Getting JSON from URL
			
			 // urls id taken from Bundle
			   jsonobject = jParser.getJSONFromUrl(urls);
			 try {
				 // If the response lacks "entry", or an entry lacks one of the three keys, the
				 // JSONException ends the loop and the rows read so far are still shown.
				 JSONArray items = jsonobject.getJSONArray("entry");
				 
				 for (int i = 0; i < items.length(); i++) {	
					 HashMap<String, String> map = new HashMap<String, String>();
					 // Retrive JSON Objects
					 jsonobject = items.getJSONObject(i);
					map.put("title", jsonobject.getString("title"));
					map.put("image", jsonobject.getString("image"));
					map.put("id",jsonobject.getString("id"));
					recipeList.add(map);
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }

			 return jsonobject;
		 }

		 @Override
		 protected void onPostExecute(JSONObject json) {
			 pDialog.dismiss();
			 // pass the list to the adapter for the RecyclerView

			adapter = new GridRecyclerAdapter(getActivity(), recipeList);
			mRecyclerView.setAdapter(adapter);
			adapter.SetOnItemClickListener(new GridRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Bundle result = new Bundle();
					FinalPageFragment finalfrag = new FinalPageFragment();
					// The grid position equals the index in recipeList, because the adapter was
					// built from that same list.
					String id = recipeList.get(position).get(Constants.ID);
					result.putString("id", id);
					finalfrag.setArguments(result);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.add(R.id.frame,finalfrag);
					// Adding and hiding, rather than replacing, keeps this grid and its loaded
					// rows alive; with the back stack entry, Back removes the detail page and
					// shows the grid again.
					ft.hide(SubCatRecipe.this);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.commit();
				}
			});

		 }
	 }
}
