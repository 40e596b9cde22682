/*
 * Fills a Card one field per call, and build hands the card over for an ItemBindingUtils to show.
 * Each setter returns the builder so calls chain, calls can come in any order, and a later call to
 * the same setter overwrites the earlier value.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * Puts a Card together one value at a time.
 */
public final class CardBuilder {

    public static class Builder {
        /**
         * The builder fills this one Card in place from the start, so build returns this same
         * object and any setter called after build still changes it.
         */
        private final Card card = new Card();

        public Builder title(CharSequence title) {
            card.title = title;
            return this;
        }

        public Builder description(String description) {
            card.description = description;
            return this;
        }

        public Builder date(Date date) {
            card.date = date;
            return this;
        }

        /**
         * errorRes is the drawable Glide shows when loading url fails; the signature tells Glide's
         * cache when the same url has new content.
         */
        public Builder image(String url, Key signature, int errorRes) {
            card.imageUrl = url;
            card.imageSignature = signature;
            card.errorRes = errorRes;
            return this;
        }

        /** The image itself comes from image(); the media link gives the placeholder shown first. */
        public Builder media(String url, Key signature, int placeholder) {
            // bind shows this placeholder while the image loads, and on its own when no image URL
            // was set.
            card.placeholder = placeholder;
            return this;
        }

        public Builder titleStyle(int style) {
            card.titleStyle = style;
            return this;
        }

        public Builder descriptionStyle(int style) {
            card.descriptionStyle = style;
            return this;
        }

        public Builder imageMode(String mode) {
            card.imageMode = mode;
            return this;
        }

        public Builder context(Context context) {
            card.context = context;
            return this;
        }

        public Builder position(int position) {
            card.position = position;
            return this;
        }

        public Builder clickListener(OnItemClickListener listener) {
            card.clickListener = listener;
            return this;
        }

        public Builder longClickListener(OnItemLongClickListener listener) {
            card.longClickListener = listener;
            return this;
        }

        public Builder color(int color) {
            card.color = color;
            return this;
        }

        public Card build() {
            return card;
        }
    }
}
