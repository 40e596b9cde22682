/*
 * Carries everything one card shows and how it reacts to taps; CardBuilder.Builder fills the
 * fields and DefaultItemBindingUtils reads them directly, since they are package-visible.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * What one card shows, as CardBuilder.Builder put it together.
 */
public final class Card {
    CharSequence title;
    String description;
    Date date;
    String imageUrl;
    Key imageSignature;
    int errorRes;
    int placeholder;
    int titleStyle;
    int descriptionStyle;
    String imageMode;
    Context context;
    int position;
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;
    int color;
}
