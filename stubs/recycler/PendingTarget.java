// Compile-only stand-in for RecyclerView's StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem (dead copy).
package recycler;

public class PendingTarget {
    public int position;
}
