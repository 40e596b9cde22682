/*
 * Callback for a card click, given the clicked view and its holder.
 */
package net.mivorio.dev260045.app434616;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, EntryViewHolder holder);
}
