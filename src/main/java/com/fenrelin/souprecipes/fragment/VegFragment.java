/*
 * Lists the vegetarian soup categories and opens the recipe grid for the one tapped. onCreateView
 * sets up a vertical list and checks connectivity. On a Wi-Fi or mobile connection it starts
 * JSONParse, which fetches the category feed into arraylist off the main thread; when not
 * connected it only shows a toast. onPostExecute binds the list to a ListRecyclerAdapter and, on a
 * tap, pushes a SubCatRecipe whose "url" argument is the urls entry at the same position.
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

public class VegFragment extends Fragment {
	
	/**
	 * Category rows, each holding only a title and an image; the background task fills it and the
	 * adapter receives it.
	 */
	ArrayList<HashMap<String,String>> arraylist;
	JSONArray jsonarray;
	JSONObject jsonobject;
	String urlstring;
	
	
	ListRecyclerAdapter adapter;
	
	/**
	 * Per-category recipe feeds, matched to list rows purely by index: the feed at urlstring must
	 * list its categories in this same order and have at most these 13 entries, or a tap opens the
	 * wrong grid or indexes past the end.
	 */
	String[] urls = {"http://recipes-host.example/soup-recipes/recipes.php?cat=Beverages","http://recipes-host.example/soup-recipes/recipes.php?cat=Bisque",
            "http://recipes-host.example/soup-recipes/recipes.php?cat=Cheese","http://recipes-host.example/soup-recipes/recipes.php?cat=Chunky",
            "http://recipes-host.example/soup-recipes/recipes.php?cat=ClearStockVeg","http://recipes-host.example/soup-recipes/recipes.php?cat=Cold",
            "http://recipes-host.example/soup-recipes/recipes.php?cat=Cream","http://recipes-host.example/soup-recipes/recipes.php?cat=Dessert",
            "http://recipes-host.example/soup-recipes/recipes.php?cat=HotSourVeg","http://recipes-host.example/soup-recipes/recipes.php?cat=SteamedVeg",
            "http://recipes-host.example/soup-recipes/recipes.php?cat=Sweet","http://recipes-host.example/soup-recipes/recipes.php?cat=ThickenedVeg",
    "http://recipes-host.example/soup-recipes/recipes.php?cat=Tofu"};
	
	RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle
                                                 savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_veg, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Feed of category names and images, separate from urls, which point to each category's
        // recipes.
        urlstring = "http://recipes-host.example/soup-recipes/cats.php?type=v";
        //for internet checking
        int conn = NetworkUtil.getConnectivityStatus(getActivity());
        if (conn == NetworkUtil.TYPE_WIFI) {
            new JSONParse().execute();
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            new JSONParse().execute();
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(getActivity(), "Plz Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    // jsonparse class starts here
    private class JSONParse extends AsyncTask<Void,Void,Void>{

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // create progressdialog for the recycler list item
            pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            // Set progressdialog message
            pDialog.setMessage("Getting Recipes Data ...");
            pDialog.setIndeterminate(false);
            // show progressdialog
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids){
            // Rebuilt on every run, so a repeated fetch does not append duplicate rows.
            arraylist = new ArrayList<HashMap<String,String>>();
            JSONParser jParser= new JSONParser();
            //getting json from url
            jsonobject = jParser.getJSONFromUrl(urlstring);
            try{
                // A missing "entry" array or entry field raises JSONException; the catch logs it,
                // and the adapter still gets whatever rows were added before it.
                jsonarray = jsonobject.getJSONArray("entry");
                for(int i=0;i< jsonarray.length();i++){
                    HashMap<String,String > map= new HashMap<String, String>();

                    // Retreive JSON objects
                    jsonobject = jsonarray.getJSONObject(i);
                    map.put("title",jsonobject.getString("title"));
                    map.put("image",jsonobject.getString("image"));
                    arraylist.add(map);
                }

            }catch(JSONException e){
                Log.e("Error",e.getMessage());
                e.printStackTrace();
            }
            // Nothing is returned because the results travel through arraylist, which
            // onPostExecute reads after this method finishes.
            return null;
        }

        @Override
        protected void onPostExecute(Void args){
            adapter  = new ListRecyclerAdapter(getActivity(),arraylist);
            mRecyclerView.setAdapter(adapter);
            adapter.SetOnItemClickListener(new ListRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle args = new Bundle();
                    SubCatRecipe gridfrag = new SubCatRecipe();
                    // position is the row's index in arraylist and is used to pick the matching
                    // feed.
                    args.putString("url",urls[position]);
                    gridfrag.setArguments(args);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.add(R.id.frame,gridfrag);
                    // Hiding this fragment and adding the grid keeps this list and its data
                    // underneath; addToBackStack lets Back pop the grid and reveal the list again.
                    ft.hide(VegFragment.this);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            // Dismissed after the adapter and listener are set, so the list is already populated
            // when the dialog goes away.
            pDialog.dismiss();
        }
    }


}
