/*
 * Looks up a card's four views once, when the holder is made, so each bind reuses them instead of
 * searching the layout again.
 */
package net.mivorio.dev260045.app434616;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one card.
 */
public class EntryViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView title;
    final TextView description;
    final TextView date;

    public EntryViewHolder(View itemView) {
        super(itemView);
        // The layout must carry the ids image, title, description and date; any one it lacks
        // leaves its field null.
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        date = (TextView) itemView.findViewById(R.id.date);
    }
}
