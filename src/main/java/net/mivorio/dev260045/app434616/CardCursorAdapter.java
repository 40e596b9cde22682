/*
 * Shows a cursor's rows as cards in a grid. Subclasses turn a row into a Card in createCard and
 * compare two cursors in computeDiff, and binding is handed to the hosting screen's
 * ItemBindingUtils. A new cursor should come in through swapCursor, since it diffs against the
 * held one before replacing it.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of cards over a cursor: each row becomes a Card, bound to its view holder through the
 * screen's ItemBindingUtils, and a new cursor is applied as a diff against the old one.
 */
public abstract class CardCursorAdapter extends RecyclerView.Adapter<EntryViewHolder> {

    public static final class ImageStyle {
        /** The image's aspect as width:height, such as "16:9". */
        public final String mode;

        ImageStyle(String mode) {
            this.mode = mode;
        }
    }

    protected boolean enabled;
    protected final CardLayout cardLayout;
    protected int titleStyle = Typeface.BOLD;
    protected int descriptionStyle = Typeface.NORMAL;
    protected final ImageStyle imageStyle;
    private Cursor cursor;

    protected CardCursorAdapter(CardLayout cardLayout, String imageAspect) {
        this.cardLayout = cardLayout;
        this.imageStyle = new ImageStyle(imageAspect);
    }

    public abstract Card createCard(Context context, Cursor cursor, int position);

    protected abstract DiffUtil.DiffResult computeDiff(Cursor cursor, Cursor newCursor, int oldLength, int newLength);

    private static int count(Cursor cursor) {
        return cursor == null ? 0 : cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // The diff is computed while the old cursor is still held, and a null cursor counts as 0
        // rows, so DiffUtil never asks it about items.
        DiffUtil.DiffResult diff = computeDiff(cursor, newCursor, count(cursor), count(newCursor));
        cursor = newCursor;
        // The new cursor is set before dispatch, so getItemCount and the binds that follow already
        // see the new rows when the notifications arrive.
        diff.dispatchUpdatesTo(this);
    }

    public Cursor getCursorAt(int position) {
        // Null when there is no cursor or the position lies outside its rows; otherwise the shared
        // cursor moved to that row, which the next move changes.
        return cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    @Override
    public int getItemCount() {
        return count(cursor);
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(cardLayout.layoutId, parent, false);
        // The image keeps its aspect at the width of one span.
        String[] aspect = imageStyle.mode.split(":");
        int width = parent.getMeasuredWidth() / ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
        // With a parent 720 px wide, 2 spans and mode "16:9", the image is 360 px wide and 360 * 9
        // / 16 = 202 px tall, the integer division dropping the rest.
        view.findViewById(R.id.image).getLayoutParams().height = width * Integer.parseInt(aspect[1]) / Integer.parseInt(aspect[0]);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.itemView.setEnabled(enabled);
        ((MivorioRecyclerActivity) context).getItemBindingUtils().bind(createCard(context, getCursorAt(position), position), holder);
    }
}
