// Stand-in for the support library's StaggeredGridLayoutManager: spanCount columns, filled in turn.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

	public static final int VERTICAL = 1;

	/**
	 * The orientation is ignored in this stub; the library class also lays spans out horizontally.
	 */
	public StaggeredGridLayoutManager(int spanCount, int orientation) {
		this.spanCount = spanCount;
	}
}
