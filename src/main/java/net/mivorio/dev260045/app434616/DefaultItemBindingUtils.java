/*
 * Fills an EntryViewHolder from a Card each time RecyclerView binds a row. It resets every view
 * and both listeners, so nothing from the card the holder showed before carries over.
 */
package net.mivorio.dev260045.app434616;

import android.text.format.DateFormat;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Binds a card's texts, date, image and colour, and its click and long click.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(final Card card, final EntryViewHolder holder) {
        holder.title.setText(card.title);
        holder.title.setTypeface(null, card.titleStyle);
        holder.description.setText(card.description);
        holder.description.setTypeface(null, card.descriptionStyle);
        // Without a description the view is taken out of the layout rather than left as blank
        // space.
        holder.description.setVisibility(card.description == null ? View.GONE : View.VISIBLE);
        holder.date.setText(card.date == null ? "" : DateFormat.getMediumDateFormat(card.context).format(card.date));
        if (card.imageUrl == null) {
            // Clearing cancels any load still running for the previous card, so its image can't
            // land on this one.
            Glide.clear(holder.image);
            holder.image.setImageResource(card.placeholder);
        } else {
            Glide.with(card.context).load(card.imageUrl).signature(card.imageSignature)
                    .placeholder(card.placeholder).error(card.errorRes).into(holder.image);
        }
        holder.itemView.setBackgroundColor(card.color);
        // Listeners are set anew on every bind because the holder is reused for other cards.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.clickListener.onItemClick(v, holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return card.longClickListener.onItemLongClick(holder);
            }
        });
    }
}
