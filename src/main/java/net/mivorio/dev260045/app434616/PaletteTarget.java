/*
 * Glide load target for a Palette: it reports its fixed size when Glide asks, then casts the
 * finished resource and hands it on. Failure and clearing only run BaseTarget's own handling, so
 * the callback hears only of successful loads.
 */
package net.mivorio.dev260045.app434616;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;

/**
 * Hands a loaded palette to the callback; the public constructor passes SIZE_ORIGINAL as both
 * width and height.
 */
public final class PaletteTarget extends BaseTarget {
    PaletteCallback callback;
	private final int width;
	private final int height;

    public PaletteTarget(PaletteCallback callback) {
        this(callback, SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    private PaletteTarget(PaletteCallback callback, int width, int height) {
        this.callback = callback;
		this.width = width;
		this.height = height;
    }

	@Override
	public final void getSize(com.bumptech.glide.request.target.SizeReadyCallback sizeReadyCallback) {
		// SIZE_ORIGINAL passes this check, so an instance from the public constructor never throws
		// here.
		if (!com.bumptech.glide.util.Util.isValidDimensions(this.width, this.height)) {
			throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor or call override()");
		} else {
			sizeReadyCallback.onSizeReady(this.width, this.height);
		}
	}

	@Override
	public final void onLoadFailed(Exception e, Drawable drawable) {
		super.onLoadFailed(e, drawable);
	}

	@Override
	public final void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
        // The cast assumes the request was transcoded to a Palette; any other resource type throws
        // ClassCastException.
        android.support.v7.graphics.Palette palette = (android.support.v7.graphics.Palette) resource;
        // With a null callback the palette is dropped silently.
        if (this.callback != null) {
            this.callback.onPaletteReady(palette);
        }
	}

	@Override
	public final void onLoadCleared(Drawable drawable) {
		super.onLoadCleared(drawable);
	}
}
