/*
 * Shows the full list of soup categories in a RecyclerView. onCreateView checks connectivity and,
 * on Wi-Fi or mobile data, starts the JSONParse task. That task fetches the category feed off the
 * UI thread into arraylist and then, on the UI thread, wraps it in a ListRecyclerAdapter. When
 * offline, it shows a retry image and button whose click checks connectivity again before starting
 * the same task. Tapping a row opens SubCatRecipe over the frame container with the URL at the
 * same position in urls, hides this fragment and puts the step on the back stack.
 */
package com.fenrelin.souprecipes.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrelin.souprecipes.R;
import com.fenrelin.souprecipes.adapter.ListRecyclerAdapter;
import com.fenrelin.souprecipes.helper.JSONParser;
import com.fenrelin.souprecipes.network.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRecipeFragment extends Fragment {
	
	/**
	 * Shared by the task: created in onPreExecute and dismissed in onPostExecute, with each run
	 * replacing the previous dialog.
	 */
	ProgressDialog pDialog;
	/**
	 * Holds the whole response first, then is reassigned to each entry inside the parsing loop.
	 */
	JSONObject jsonobject;
	JSONArray jsonarray;
	/**
	 * Rebuilt from scratch by every task run, so a retry never appends to old rows; each map has
	 * "title" and "image" keys.
	 */
	ArrayList<HashMap<String,String>> arraylist;
	/**
	 * Category feed address, set in onCreateView before any task starts because doInBackground
	 * reads it.
	 */
	String urlstring;
	/**
	 * Retry image and button, made visible only when no connection is found at view creation.
	 */
	ImageView ConnImage;
	Button ConnButton;
	RecyclerView mRecyclerView;
    ListRecyclerAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
	
    // Category URLs, in the same order as the list returned by the server
    String[] urls = {
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Beef",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Beverages",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Bisque",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Cheese",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Chowder",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Chunky",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=ClearStockVeg",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=ClearStockNV",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Cold",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Cream",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Dessert",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=EggDrop",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Gelatinous",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=HotSourVeg",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=HotSourNV",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Lamb",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Noodles",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Pork",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=SeaFood",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=SteamedVeg",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=SteamedNV",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Sweet",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=ThickenedVeg",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=ThickenedNV",
    		"http://soup-api.example/soup-recipes/recipes.php?cat=Tofu",
                  };
	
	/**
	 * Inflates the layout and sets up the list, then either loads at once or shows the retry
	 * controls, depending on the connectivity status read here.
	 */
	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	   
			View rootView = inflater.inflate(R.layout.fragment_all_recipes, container, false);
			
	        /// For Recycler View ////////
	        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
	        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
	        // full relayout.
	        mRecyclerView.setHasFixedSize(true);
	        layoutManager = new LinearLayoutManager(getActivity());
	        mRecyclerView.setLayoutManager(layoutManager);

	        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		
		 	urlstring = "http://soup-api.example/soup-recipes/cats.php";

			ConnButton = (Button) rootView.findViewById(R.id.ConnButton);
			ConnImage =(ImageView) rootView.findViewById(R.id.connection);
			
			// Only the three statuses below are handled; any other value leaves the list empty
			// with no retry controls.
			int conn = NetworkUtil.getConnectivityStatus(getActivity());
	        if (conn == NetworkUtil.TYPE_WIFI) {
	        	new JSONParse().execute();   	
	        } else if (conn == NetworkUtil.TYPE_MOBILE) {
	        	new JSONParse().execute();   
	        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
	        	ConnImage.setVisibility(View.VISIBLE);
				ConnButton.setVisibility(View.VISIBLE);
   
	        	ConnButton.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			// Status is read again at click time instead of reusing the value captured
	        			// at creation, so the user can retry after reconnecting.
	        			int conn = NetworkUtil.getConnectivityStatus(getActivity());
	        	        if (conn == NetworkUtil.TYPE_WIFI) {
	        	        	ConnImage.setVisibility(View.GONE);
	        				ConnButton.setVisibility(View.GONE);
	        				new JSONParse().execute();                      
	        	        } else if (conn == NetworkUtil.TYPE_MOBILE) {
	        	        	ConnImage.setVisibility(View.GONE);
	     	        		ConnButton.setVisibility(View.GONE);
	     	        		new JSONParse().execute();        
	        	        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
	        	        	// Still offline: the controls stay visible, so the user can tap again.
	        	        	Toast.makeText(getActivity(), "Plz Check your Internet Connection", Toast.LENGTH_SHORT).show();
	        	        }
	        		}
	        	});
	        }
	        return rootView;
	    }
	
	// Download JSON in Background
	private class JSONParse extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Runs on the UI thread before doInBackground; the cancelable dialog can be dismissed by
		 * the user while loading continues.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			pDialog = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
			// Set progressdialog message
			pDialog.setMessage("Getting Recipes Data ...");
			pDialog.setIndeterminate(false);
			// Show the progressdialog
			pDialog.setCancelable(true);
			pDialog.show();
		}
		/**
		 * Runs off the UI thread and fills the shared arraylist, which onPostExecute reads only
		 * after this returns.
		 */
		@Override
		protected Void doInBackground(Void... args) {
			// Create an array
			arraylist = new ArrayList<HashMap<String, String>>();
			// Retrieve JSON Objects from the given URL address
			JSONParser jParser = new JSONParser();
			jsonobject = jParser.getJSONFromUrl(urlstring);
			
			// A JSONException ends the loop early; maps added before it stay in arraylist, so a
			// partial list is shown rather than none.
			try {
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("entry");
							
				// Each entry needs string "title" and "image" values; for example, if the third of
				// five entries lacks "image", getString throws and the list shows two rows.
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map.put("title", jsonobject.getString("title"));
					map.put("image", jsonobject.getString("image"));
					// Set all JSON Objects into the array
					arraylist.add(map);
				}
			} catch (JSONException e) {
				// Errors are only logged; onPostExecute still runs with whatever was parsed.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		
		
		/**
		 * Runs on the UI thread after parsing; a new adapter is made on every run, replacing any
		 * earlier one.
		 */
		@Override
		protected void onPostExecute(Void args) {
			adapter = new ListRecyclerAdapter(getActivity(),arraylist);
			mRecyclerView.setAdapter(adapter);
			// Row position indexes urls directly, so the server's category order must match the
			// order of urls.
			adapter.SetOnItemClickListener(new ListRecyclerAdapter.OnItemClickListener() {
			    
			    @Override
			    public void onItemClick(View itemView, int position)
			    {
			    	//Creating a sub-category fragment object
			    	Bundle bundle = new Bundle();
			        // The new fragment gets the category URL under the "url" argument key.
			        SubCatRecipe subCatFragment = new SubCatRecipe();
			        
			        //Storing data into bundle
			        bundle.putString("url", urls[position]);
			        
			        //Setting argument
			        subCatFragment.setArguments(bundle);
			        
			        //Creating a fragment transaction        
			        FragmentTransaction ft = getFragmentManager().beginTransaction();
			        // Adding instead of replacing keeps this fragment and its loaded list alive;
			        // hiding it and using the back stack means Back pops the sub-category view and
			        // shows this list again without reloading.
			        ft.add(R.id.frame,subCatFragment);
			        
			        ft.hide(AllRecipeFragment.this);
			        
			        //Adding fragment transaction to backstack
			        ft.addToBackStack(null);
			        
			        //Commiting fragment transaction
			        ft.commit();
			    }


			});
			// Close the progressdialog
			pDialog.dismiss();
		}
	}
	
	
}
