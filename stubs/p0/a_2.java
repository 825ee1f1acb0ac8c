// Stand-in for AndroidX's CursorAdapter (shrunk name p0.a_2): a ListAdapter over the cursor c.
package p0;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class a_2 extends BaseAdapter {
    public Cursor c;

    public a_2(Context context, Cursor cursor) {
        c = cursor;
    }

    /** Creates a row view. */
    public abstract View h(ViewGroup parent);

    /** Fills a row from the cursor, which stands on the row's record. */
    public abstract void e(View view, Cursor cursor);

    /** Swaps in a fresh cursor and redraws the list. */
    public void update(Cursor cursor) {
        c = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return c == null ? 0 : c.getCount();
    }

    @Override
    public Object getItem(int position) {
        c.moveToPosition(position);
        return c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        c.moveToPosition(position);
        View view = convertView != null ? convertView : h(parent);
        e(view, c);
        return view;
    }
}
