/*
 * Lets DiffUtil compare two cursors row by row. Positions are matched by their _id column, and a
 * matched pair counts as unchanged only when every column of the old cursor reads the same text in
 * both.
 */
package net.mivorio.dev260045.app434616;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

import java.util.Objects;

/**
 * Compares two cursors' rows: the same _id is the same item, and equal columns the same contents.
 */
public class CursorDiffCallback extends DiffUtil.Callback {
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldLength;
    private final int newLength;

    /**
     * The lengths come from the caller, so a null cursor can be passed with a length of 0 and is
     * then never moved.
     */
    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldLength, int newLength) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldLength = oldLength;
        this.newLength = newLength;
    }

    @Override
    public int getOldListSize() {
        return oldLength;
    }

    @Override
    public int getNewListSize() {
        return newLength;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        return oldCursor.getLong(oldCursor.getColumnIndexOrThrow("_id"))
                == newCursor.getLong(newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        // Each old column is looked up by name in the new cursor, so a column missing there throws
        // IllegalArgumentException; two nulls count as equal.
        for (String column : oldCursor.getColumnNames()) {
            String oldValue = oldCursor.getString(oldCursor.getColumnIndexOrThrow(column));
            String newValue = newCursor.getString(newCursor.getColumnIndexOrThrow(column));
            if (!Objects.equals(oldValue, newValue)) {
                return false;
            }
        }
        return true;
    }
}
