/*
 * Callback for a long click on a card, given only its holder.
 */
package net.mivorio.dev260045.app434616;

public interface OnItemLongClickListener {
    boolean onItemLongClick(EntryViewHolder holder);
}
