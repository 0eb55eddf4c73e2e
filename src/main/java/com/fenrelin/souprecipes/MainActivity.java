/*
 * Hosts one fragment at a time in R.id.frame: the all-categories list at start, then whichever of
 * the all, veg or non-veg lists the options menu picks, each one replacing the last.
 */
package com.fenrelin.souprecipes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrelin.souprecipes.fragment.AllRecipeFragment;
import com.fenrelin.souprecipes.fragment.NVFragment;
import com.fenrelin.souprecipes.fragment.VegFragment;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Skipped on recreation, because the fragment manager already restores the shown fragment
		// into the frame.
		if (savedInstanceState == null)
			show(new AllRecipeFragment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Menu: All, Veg or Non-veg categories
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.all:
			show(new AllRecipeFragment());
			return true;
		case R.id.veg:
			show(new VegFragment());
			return true;
		case R.id.non_veg:
			show(new NVFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void show(Fragment fragment) {
		// The replace is not added to the back stack, so Back leaves the activity instead of
		// returning to an earlier list.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
	}
}
