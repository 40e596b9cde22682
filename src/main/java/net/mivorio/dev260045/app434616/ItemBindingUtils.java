package net.mivorio.dev260045.app434616;

/**
 * Shows a card in its view holder.
 */
public interface ItemBindingUtils {
    void bind(Card card, EntryViewHolder holder);
}
