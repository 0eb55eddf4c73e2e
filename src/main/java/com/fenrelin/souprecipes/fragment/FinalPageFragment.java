/*
 * Shows one recipe's detail page. onCreateView reads the "id" argument, builds the recipe URL and
 * starts JSONParse. Its onPostExecute fills title, time, servings and ingredients, starts
 * DownloadImageTask or shows a placeholder, and stores ingredients and nutrition text in fields.
 * Three labels switch the lower area: ingredients and nutrition show the stored text, while
 * preparation starts JSONParse2. That task fetches the same URL, reads a page address and loads it
 * into the WebView as a progress bar follows. Label clicks before JSONParse finishes find empty
 * fields and show the fallback messages.
 */
package com.fenrelin.souprecipes.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrelin.souprecipes.R;
import com.fenrelin.souprecipes.helper.JSONParser;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

////////////////// Final Page Class/////////////////////////////////

public class FinalPageFragment extends Fragment {

	/**
	 * ing and nut hold the ingredients and nutrition text; each label handler blanks the one it
	 * does not fill.
	 */
	TextView title, time, servings, nut, ing;
	/**
	 * nutrition and ingredients start empty and are filled only by JSONParse.onPostExecute; the
	 * label handlers treat "" as no data.
	 */
	String url,nutrition = "";
	String ingredients = "";
	String id;
	String id1;
	TextView ingredients_text,nutrition_text,preparation;
	ImageView bmImage;
	ImageView dummy_image;
	/**
	 * Assigned only when the preparation label is clicked; JSONParse2 uses it in onPostExecute, so
	 * that click must come first.
	 */
	WebView mWebView;
	RelativeLayout webview_layout;
	public ProgressBar webloading;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = inflater.inflate(R.layout.final_activity, container,
				false);
		
		// Requires the caller to set arguments holding an "id" string; for example, id 12 gives a
		// URL ending in "?id=12".
		id = getArguments().getString("id");
		url = "http://soup-api.example/soup-recipes/get-recipe.php?id=" + id;
		
		webloading = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// WebChromeClient reports progress from 0 to 100, so the bar uses the same range.
		webloading.setMax(100);
		
		webview_layout = (RelativeLayout) rootView.findViewById(R.id.webview_layout);
		
		title = (TextView) rootView.findViewById(R.id.recTitle);

		time = (TextView) rootView.findViewById(R.id.recTime);
		servings = (TextView) rootView.findViewById(R.id.recServings);
		nut = (TextView) rootView.findViewById(R.id.recNut);
		
		ing = (TextView) rootView.findViewById(R.id.recIng);
		bmImage = (ImageView) rootView.findViewById(R.id.imageView);
		dummy_image=(ImageView) rootView.findViewById(R.id.dummy_imageView);
		
		/////////////////setting text font family////////////////
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"Proxima Nova Light.ttf");
		ingredients_text = (TextView) rootView.findViewById(R.id.ing_btn);
		ingredients_text.setTypeface(type);
		nutrition_text = (TextView) rootView.findViewById(R.id.nut_btn);
		nutrition_text.setTypeface(type);
		preparation = (TextView) rootView.findViewById(R.id.pre_btn);
		preparation.setTypeface(type);
		
		
		////// Ingredients Button OnClickListener ///////////////
		ingredients_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows ingredients only: blanks the nutrition text and hides the web view area
				// and its progress bar.
				nut.setText("");
				// Empty means JSONParse has not finished, its parse stopped before ingredients, or
				// the server sent none.
				if(!ingredients.equals(""))
				ing.setText(" "+ingredients);
				else
					ing.setText(" ***No Ingredients Values avaliable");
				webview_layout.setVisibility(View.GONE);
				webloading.setVisibility(View.GONE);				
				
			}
		});

		////// Nutrition Button OnClickListener ///////////////
		nutrition_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ing.setText("");
				webview_layout.setVisibility(View.GONE);
				// Nutrition text is shown only here, not when JSONParse completes.
				if(!nutrition.equals(""))
					nut.setText(" "+nutrition);
					else
						nut.setText(" ***No Nutrition Values available");
			}
		});
		
		////// Preparation Button OnClickListener ///////////////
		preparation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				////////// Webview Loading ///////////////////
				nut.setText("");
				ing.setText("");
				// Found through getView() at click time, because the click happens after
				// onCreateView has returned the view.
				mWebView = (WebView)getView().findViewById(R.id.webview);
				// Each click fetches the recipe again; the page load starts only when that fetch
				// completes.
				new JSONParse2().execute();
				webview_layout.setVisibility(View.VISIBLE);
				webloading.setVisibility(View.VISIBLE);
				webloading.setProgress(0);
				
			}
		});
		///////////////////////////////////////////////////////////
		
		new JSONParse().execute();

		return rootView;
	}
	
	///////// JSON Parsing for Webview Preparation URL  /////////////////////
	private class JSONParse2 extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			}
		/**
		 * Fetches the same recipe URL as JSONParse instead of reusing its result; runs off the UI
		 * thread.
		 */
		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(url);
			
			return json;
		}
		/**
		 * On the UI thread, takes "url" from the first entry and loads it; a JSON error is only
		 * logged, leaving the web area visible with no page.
		 */
		protected void onPostExecute(JSONObject json) {
			
			try {
				// Getting JSON Array
				JSONArray items = json.getJSONArray("entry");
				String preurl=items.getJSONObject(0).getString("url");
				Log.d("TESTURL", preurl);
				
				////////// Webview Loading ///////////////////
				mWebView.loadUrl(preurl);
				mWebView.getSettings().setJavaScriptEnabled(true);
				// The client forwards load progress to setValue, which moves the bar.
				mWebView.setWebChromeClient(new MyWebChromeClient());
				
					} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public void setValue(int progress) {
			webloading.setProgress(progress);
		}
		private class MyWebChromeClient extends WebChromeClient {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
					JSONParse2.this.setValue(newProgress);
					super.onProgressChanged(view, newProgress);
					// 100 marks a finished load; the bar is then hidden until the next preparation
					// click shows it.
					if( newProgress == 100)
					{
						webloading.setVisibility(View.GONE);
					}
			}
		}
	}
	///////////////////////// Async Task to download images //////////////////
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Target view passed in at construction; it shadows the fragment field of the same name.
		 */
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Downloads only urls[0]; any exception is logged and null is returned, which
		 * onPostExecute passes to setImageBitmap.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = (InputStream) new URL(urldisplay).getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}
	///////////////////////////////////////////////////////////////////////////

	private class JSONParse extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Owned by this task alone and created anew on each run.
		 */
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				// Create a progressdialog
				pDialog = new ProgressDialog(getActivity(),
						ProgressDialog.THEME_HOLO_LIGHT);
				// Set progressdialog message
				pDialog.setMessage("Getting Recipes Data ...");
				pDialog.setIndeterminate(false);
				// Show the progressdialog
				pDialog.setCancelable(true);
				pDialog.show();
			}
		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();

			// Getting JSON from URL
			JSONObject json = jParser.getJSONFromUrl(url);
		
				return json;
		}

		/**
		 * Dismisses first, so the dialog closes even if parsing fails.
		 */
		@Override
		protected void onPostExecute(JSONObject json) {

			pDialog.dismiss();
			// Every value comes from entry 0 in order; a missing key throws and skips the rest,
			// so, for example, no "servings" leaves ingredients and nutrition empty.
			try {
				// Getting JSON Array
				JSONArray items = json.getJSONArray("entry");

				/////////////////////// Title Parsing//////////////////////
				String title1 = items.getJSONObject(0).getString("title");
				title.setText(title1);
				
				/////////////// setting font //////////////
				Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"Nexa_Bold.otf");
				title.setTypeface(type);
				
				/////////////////////// Image Parsing//////////////////////
				String image = items.getJSONObject(0).getString("image");
				// An empty image string shows the bundled placeholder instead of downloading.
				if(image.equals(""))
				{
					dummy_image.setVisibility(View.VISIBLE);
					dummy_image.setImageResource(R.drawable.soup_no_image);
				}
				else {
				new DownloadImageTask(bmImage).execute(image);
				}
				// /////////////////////// Time Parsing//////////////////////
				String time1 = items.getJSONObject(0).getString("time");
				time.setText(time1);
				
				Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(),"Nexa_Bold.otf");
				time.setTypeface(type2);

				// ///////////////////// Servings Parsing//////////////////////
				String servings1 = items.getJSONObject(0).getString("servings");
				servings.setText(servings1);
				
				Typeface type3 = Typeface.createFromAsset(getActivity().getAssets(),"Nexa_Bold.otf");
				servings.setTypeface(type3);

				// ///////////////////// Ingredients Parsing//////////////////////
				String ing1 = items.getJSONObject(0).getString("ingredients");
				// "|" separates lines, so "2 cups water|1 onion" becomes two lines.
				ingredients = ing1.replace("|", "\n");
				// Ingredients are shown at once, as the default view.
				ing.setText(" "+ingredients);
				
				Typeface type4 = Typeface.createFromAsset(getActivity().getAssets(),"Proxima Nova Light.ttf");
				ing.setTypeface(type4);

				// ///////////////////// Nutrition Parsing//////////////////////
				String nut1 = items.getJSONObject(0).getString("nutrition");
				// Stored only; the nutrition label handler displays it.
				nutrition = nut1.replace("|", "\n");
				nut.setTypeface(type4);
				
				///////////////////////////////////////////////////////////////
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
