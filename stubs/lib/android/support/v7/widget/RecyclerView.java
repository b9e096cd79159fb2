// Stand-in for the support library's RecyclerView: hands on to the framework's GridView, one
// column for a LinearLayoutManager, the span count for a GridLayoutManager. a(int) scrolls to a
// position; the app's adapters extend RecyclerView.Adapter, whose a() is the item count.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // Only the column count carries over; the manager measures and places nothing here, unlike
        // the support library, where it lays out the children.
        setNumColumns(layoutManager.columns);
    }

    /** scrollToPosition */
    public void a(int position) {
        setSelection(position);
    }

    public static class LayoutManager {
        int columns = 1;
    }

    public abstract static class Adapter extends BaseAdapter {

        /** getItemCount */
        public abstract int a();

        @Override
        public int getCount() {
            return a();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
