package net.mivorio.dev260045.app434616;

import android.support.v7.graphics.Palette;

/**
 * Receives the palette that PaletteTarget was handed.
 */
public interface PaletteCallback {
    void onPaletteReady(Palette palette);
}
