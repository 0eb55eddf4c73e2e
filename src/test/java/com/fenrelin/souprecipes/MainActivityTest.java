/*
 * Drives MainActivity through Robolectric against SoupApiServer, which is started once on a free
 * local port and reached through the JVM's HTTP proxy settings. AsyncTasks go to a paused
 * executor, and every action (launch, menu, tap) ends with settle(), so assertions run only after
 * the background loads and their main-thread results are done. Helpers read the fragment shown in
 * R.id.frame and flatten the recycler view's columns back into adapter order.
 */
package com.fenrelin.souprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelin.souprecipes.fragment.AllRecipeFragment;
import com.fenrelin.souprecipes.fragment.FinalPageFragment;
import com.fenrelin.souprecipes.fragment.NVFragment;
import com.fenrelin.souprecipes.fragment.SubCatRecipe;
import com.fenrelin.souprecipes.fragment.VegFragment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import soupapi.SoupApiServer;

// Each job of the app from MainActivity, against the recipe API stand-in in stubs/soup-api
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The exact toast text the app shows when it has no connection; tests match it verbatim.
	 */
	static final String OFFLINE = "Plz Check your Internet Connection";

	/**
	 * Holds AsyncTask work until settle() runs it, so each test decides when loads happen.
	 */
	PausedExecutorService executor = new PausedExecutorService();
	MainActivity activity;

	@BeforeClass
	public static void startApi() throws Exception {
		// Port 0 lets the OS pick a free port, and the proxy setting sends every plain HTTP
		// request there, whatever host the app names.
		int port = SoupApiServer.start(SoupApiServer.DATA, 0).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// As on Android, URLConnection.getContent() hands back the body's stream whatever its type
		URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				return connection.getInputStream();
			}
		});
	}

	@Before
	public void pauseAsyncTasks() {
		// Set before each test so that tasks started by launch() also go to the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	void launch() {
		// setup() runs create, start and resume, so onCreate has already shown the all-categories
		// fragment.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	// Runs the queued background work and the main thread until both are done
	void settle() {
		// Idling the main thread can post results that start new tasks, and running tasks posts
		// more results, so this loops until the executor finds nothing left to run.
		do
			shadowOf(Looper.getMainLooper()).idle();
		while (executor.runAll() > 0);
	}

	void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// NetworkUtil reports a null active network as not connected; online means a connected
		// Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	void menu(int id) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		// True shows that MainActivity handled the item itself rather than passing it to super.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
		settle();
	}

	// The columns of the shown list or grid, and the rows they hold
	ViewGroup columns() {
		// The recycler view's single child is a layout holding one vertical layout per column.
		return (ViewGroup) ((ViewGroup) shown().getView().findViewById(R.id.recycler_view)).getChildAt(0);
	}

	// in the adapter's order: row by row, across the columns
	List<View> rows() {
		List<View> rows = new ArrayList<View>();
		// Item i sits in column i % columns, so row r of column c is item r * columns + c. Column
		// 0 holds the most rows and bounds r, and shorter columns are skipped. Example: 5 items in
		// 2 columns put items 0, 2, 4 in column 0 and 1, 3 in column 1; at r = 2 only column 0
		// adds a row, item 4.
		for (int r = 0; r < ((ViewGroup) columns().getChildAt(0)).getChildCount(); r++)
			for (int c = 0; c < columns().getChildCount(); c++)
				if (r < ((ViewGroup) columns().getChildAt(c)).getChildCount())
					rows.add(((ViewGroup) columns().getChildAt(c)).getChildAt(r));
		return rows;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	void tap(int row) {
		rows().get(row).performClick();
		settle();
	}

	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (View row : rows())
			titles.add(title(row));
		return titles;
	}

	String text(int id) {
		return ((TextView) shown().getView().findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return shown().getView().findViewById(id).getVisibility();
	}

	// Opens a category of the All list, then a tile of its grid
	void openRecipe(int category, int tile) {
		launch();
		tap(category);
		tap(tile);
		assertTrue(shown() instanceof FinalPageFragment);
	}

	@Test
	public void startShowsAllCategoriesAndTapOpensThatCategory() throws Exception {
		launch();
		Fragment all = shown();
		assertTrue(all instanceof AllRecipeFragment);
		// 25 categories in one column: the all list uses the single-column layout.
		assertEquals(25, rows().size());
		assertEquals(1, columns().getChildCount());
		assertEquals("Bisque", title(rows().get(2)));
		ImageView image = (ImageView) rows().get(2).findViewById(R.id.image);
		// Picasso loads the row image on its own threads and hands it on after a delay
		for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		tap(2);
		assertTrue(shown() instanceof SubCatRecipe);
		// The category list is hidden, not removed, so Back brings back the same instance.
		assertTrue(all.isHidden());
		assertEquals(List.of("Tomato Bisque", "Pumpkin Bisque"), titles());
		activity.onBackPressed();
		settle();
		assertEquals(all, shown());
		assertTrue(all.isVisible());
	}

	@Test
	public void offlineAllListRetriesOnlyOnceOnline() {
		setOnline(false);
		launch();
		assertEquals(View.VISIBLE, visibility(R.id.connection));
		assertEquals(View.VISIBLE, visibility(R.id.ConnButton));
		// While offline, the retry button only toasts and stays visible.
		shown().getView().findViewById(R.id.ConnButton).performClick();
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.ConnButton));
		setOnline(true);
		shown().getView().findViewById(R.id.ConnButton).performClick();
		// Lets the load started by the online click finish.
		settle();
		assertEquals(View.GONE, visibility(R.id.connection));
		assertEquals(View.GONE, visibility(R.id.ConnButton));
		assertEquals(25, rows().size());
	}

	@Test
	public void vegListOpensVegCategory() {
		launch();
		menu(R.id.veg);
		assertTrue(shown() instanceof VegFragment);
		assertEquals(13, rows().size());
		assertEquals("Tofu", title(rows().get(12)));
		tap(1);
		assertEquals(List.of("Tomato Bisque", "Pumpkin Bisque"), titles());
	}

	@Test
	public void nonVegListOpensNonVegCategory() {
		launch();
		menu(R.id.non_veg);
		assertTrue(shown() instanceof NVFragment);
		assertEquals(12, rows().size());
		assertEquals("Thickened (Non-veg)", title(rows().get(11)));
		tap(0);
		assertEquals(List.of("Beef Stew", "Beef Barley Soup"), titles());
	}

	@Test
	public void offlineVegAndNonVegListsToast() {
		launch();
		// Goes offline only after launch, so the all list is already loaded and the later toasts
		// come from the menu lists.
		setOnline(false);
		menu(R.id.veg);
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		// Cleared so that the next assertion can't pass on the veg toast.
		ShadowToast.reset();
		menu(R.id.non_veg);
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) shown().getView().findViewById(R.id.recycler_view)).getChildCount());
	}

	@Test
	public void menuSwitchesBetweenLists() {
		launch();
		menu(R.id.veg);
		assertTrue(shown() instanceof VegFragment);
		menu(R.id.non_veg);
		assertTrue(shown() instanceof NVFragment);
		menu(R.id.all);
		assertTrue(shown() instanceof AllRecipeFragment);
		assertEquals(25, rows().size());
	}

	@Test
	public void gridShowsTwoColumnsAndFirstTileOpensItsRecipe() {
		launch();
		tap(0);
		// The category grid lays its tiles out in two columns.
		assertEquals(2, columns().getChildCount());
		assertEquals(List.of("Beef Stew", "Beef Barley Soup"), titles());
		tap(0);
		assertTrue(shown() instanceof FinalPageFragment);
		// The recipe page receives the tapped tile's id as its "id" argument; "1" is Beef Stew's
		// id in the served data.
		assertEquals("1", shown().getArguments().getString("id"));
		assertEquals("Beef Stew", text(R.id.recTitle));
	}

	@Test
	public void recipePageShowsItsValuesAndButtonsSwitchThem() {
		openRecipe(0, 0);
		assertEquals("45 min", text(R.id.recTime));
		assertEquals("4", text(R.id.recServings));
		// Shown texts carry a leading space, and the ingredient lines are separated by newlines.
		assertEquals(" 500 g beef\n2 carrots\n1 onion", text(R.id.recIng));
		assertEquals(View.GONE, visibility(R.id.dummy_imageView));
		assertNotNull(((BitmapDrawable) ((ImageView) shown().getView().findViewById(R.id.imageView)).getDrawable()).getBitmap());

		shown().getView().findViewById(R.id.nut_btn).performClick();
		assertEquals(" Calories 320\nProtein 28 g", text(R.id.recNut));
		// Each of the two buttons empties the other's text view.
		assertEquals("", text(R.id.recIng));
		shown().getView().findViewById(R.id.ing_btn).performClick();
		assertEquals(" 500 g beef\n2 carrots\n1 onion", text(R.id.recIng));
		assertEquals("", text(R.id.recNut));

		shown().getView().findViewById(R.id.pre_btn).performClick();
		settle();
		WebView webView = (WebView) shown().getView().findViewById(R.id.webview);
		// The preparation link keeps the host the app asked for, because the server builds its
		// links from the request's Host header.
		assertEquals("http://soup-api.example/soup-recipes/beef-stew.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, visibility(R.id.webview_layout));
		assertEquals(View.VISIBLE, visibility(R.id.progressBar));
		assertEquals("", text(R.id.recIng));
	}

	@Test
	public void recipeButtonsAnswerWhenLoadingFails() {
		launch();
		tap(0);
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes every request fail, so the recipe load gets nothing back. The finally
		// restores the port because system properties outlive this test.
		System.setProperty("http.proxyPort", "1");
		try {
			tap(0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A failed load leaves the title empty, and both buttons fall back to their no-values
		// texts.
		assertEquals("", text(R.id.recTitle));
		shown().getView().findViewById(R.id.ing_btn).performClick();
		assertEquals(" ***No Ingredients Values avaliable", text(R.id.recIng));
		shown().getView().findViewById(R.id.nut_btn).performClick();
		assertEquals(" ***No Nutrition Values available", text(R.id.recNut));
	}

	@Test
	public void recipeWithoutImageIngredientsOrNutrition() {
		// Category 2 is Bisque, and its tile 0 is Tomato Bisque, which the page shows with the
		// no-image drawable and both no-values texts.
		openRecipe(2, 0);
		assertEquals("Tomato Bisque", text(R.id.recTitle));
		assertEquals(View.VISIBLE, visibility(R.id.dummy_imageView));
		ImageView dummy = (ImageView) shown().getView().findViewById(R.id.dummy_imageView);
		assertEquals(R.drawable.soup_no_image, shadowOf(dummy.getDrawable()).getCreatedFromResId());
		shown().getView().findViewById(R.id.ing_btn).performClick();
		assertEquals(" ***No Ingredients Values avaliable", text(R.id.recIng));
		shown().getView().findViewById(R.id.nut_btn).performClick();
		assertEquals(" ***No Nutrition Values available", text(R.id.recNut));
	}
}
