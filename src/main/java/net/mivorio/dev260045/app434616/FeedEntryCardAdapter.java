/*
 * Turns feed-entry cursor rows into cards for a cursor-backed list. createCard reads the title,
 * summary and pubdate columns, plus the media_link and thumb columns when media is shown. It
 * cleans the text, feeds everything to a CardBuilder, and keys image loads on the pubdate string.
 * Card clicks and long clicks come back to this adapter, which fetches the row cursor by adapter
 * position and passes it to the listeners given to the constructor. Cursor swaps are diffed with
 * DiffUtil.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class FeedEntryCardAdapter extends CardCursorAdapter implements OnItemClickListener, OnItemLongClickListener {
   /**
    * Html.fromHtml asks this for each img tag in a title, and every tag gets the same transparent
    * drawable, so inline images draw nothing. getDrawable reads placeholderDrawable only when it
    * is called, after class setup, so declaring that field below this one works.
    */
   static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return placeholderDrawable;
        }
    };
    /**
     * Transparent, so this drawable draws nothing.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Starts false and is not set in this class, so with showMedia on, the thumb column supplies
     * the image unless something turns this on.
     */
    protected boolean useMediaLink;
    protected boolean showMedia;
    protected boolean highlighted;

    private OnEntryClickListener clickListener;
    private OnEntryLongClickListener longClickListener;
    private int iconResource;
    private int accentColor;

    public FeedEntryCardAdapter(Context context, OnEntryClickListener clickListener, OnEntryLongClickListener longClickListener, boolean showMedia, String theme) {
        super(new CardLayout(R.layout.list_square_title_desc_date_01), theme);

        enabled = true;

        cardLayout.setColor(CardStyle.color);

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showMedia = showMedia;
        this.highlighted = false;

        this.accentColor =  ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        // The same resource serves as both the loading placeholder and the error image in
        // createCard.
        this.iconResource = R.drawable.ic_rss_feed_black_48dp;
    }

    /**
     * Null or empty dates all share the empty signature; otherwise the signature is keyed on
     * the date string, so a changed date changes it.
     */
    private static Key buildSignature(String pubDate) {
        return (pubDate == null || pubDate.equals("")) ? com.bumptech.glide.signature.EmptySignature.obtain() : new com.bumptech.glide.signature.StringSignature(pubDate);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult computeDiff(Cursor cursor, Cursor newCursor, int oldLength, int newLength) {
        // Passing false turns off move detection, so a reordered row is reported as a removal plus
        // an insertion, which is cheaper to compute.
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(cursor, newCursor, oldLength, newLength), false);
    }

    @Override
    public final Card createCard(Context context, Cursor cursor, int position) {
        if (cursor == null) {
            return null;
        }
        CardBuilder.Builder cardBuilder;
        String imageUrl;
        String mediaLink = null;
        // With showMedia off, imageUrl and mediaLink stay null and the media columns are never
        // read.
        if (this.showMedia) {
            mediaLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            // The media link is used as the image only when enabled and present, else the thumbnail
            if (this.useMediaLink && (mediaLink != null && !mediaLink.equals(""))) {
                imageUrl = mediaLink;
            } else {
                imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            }
        } else {
            imageUrl = null;
        }
        int placeholder = this.iconResource;
        int errorRes = this.iconResource;
        Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
        String entryDescription = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (entryDescription != null) {
            // The check is against the title's rendered text, so with title "<b>News</b>" and
            // summary "News" the summary is dropped as a duplicate. An empty summary is dropped
            // too, and both cases leave the card with no description.
            if (entryDescription.equals(title.toString()) || entryDescription.equals("")) {
                entryDescription = null;
            } else {
                // Only leading whitespace is removed: "  Hello " becomes "Hello ".
                entryDescription = entryDescription.replaceAll("^\\s+", "");
            }
        }
        String entryDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        Date publishedDate = null;
        // A null or empty pubdate skips parsing and leaves the card date null.
        if (entryDate != null && !entryDate.equals("")) {
            publishedDate = DateParser.parse(entryDate);
        }

        cardBuilder = new CardBuilder.Builder();
        cardBuilder = cardBuilder.title(title);
        cardBuilder = cardBuilder.description(entryDescription);
        cardBuilder = cardBuilder.date(publishedDate);
        cardBuilder = cardBuilder.image(imageUrl, buildSignature(entryDate), errorRes);
        cardBuilder = cardBuilder.media(mediaLink, buildSignature(entryDate), placeholder);
        cardBuilder = cardBuilder.titleStyle(titleStyle);
        cardBuilder = cardBuilder.descriptionStyle(descriptionStyle);
        cardBuilder = cardBuilder.imageMode(this.imageStyle.mode);
        cardBuilder = cardBuilder.context(context);
        cardBuilder = cardBuilder.position(position);
        cardBuilder = cardBuilder.clickListener(this);
        cardBuilder = cardBuilder.longClickListener(this);
        // A style color of 0, which is also fully transparent, counts as unset and falls back to
        // the theme's colorPrimary read in the constructor.
        cardBuilder = cardBuilder.color(CardStyle.color != 0 ? CardStyle.color : this.accentColor);
        return cardBuilder.build();
    }

    @Override
    public final boolean onItemLongClick(EntryViewHolder holder) {
        // The position is read at click time, not bind time, so it reflects rows inserted or
        // removed since the card was bound.
        int position = holder.getAdapterPosition();
        Cursor cursor=getCursorAt(position);
        // Reports the long click as consumed only when a listener is set; with no listener it
        // returns false.
        if (this.longClickListener != null) {
            this.longClickListener.onEntryLongClick(cursor, position);
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(View v, EntryViewHolder holder) {
        int position = holder.getAdapterPosition();
        Cursor cursor=getCursorAt(position);
        if (this.clickListener != null) {
            this.clickListener.onEntryClick(cursor, position);
        }
    }

    public interface OnEntryClickListener {
        void onEntryClick(Cursor cursor, int position);
    }

    public interface OnEntryLongClickListener {
        void onEntryLongClick(Cursor cursor, int position);
    }
}
