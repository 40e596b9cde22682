package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per cursor row, made by createFragment with the cursor moved to that row.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {
    protected final Context context;
    private Cursor cursor;

    public CursorPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are made anew from the swapped cursor.
        return POSITION_NONE;
    }
}
