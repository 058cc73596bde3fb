// Compile-only stand-in for recyclerview GapWorker.Task as SortKeyComparator's dead mode 7 names it.
package rows;

public class ListRow {
    public androidx.recyclerview.widget.RecyclerView view;
    public boolean pinned;
    public int priority;
    public int order;
}
