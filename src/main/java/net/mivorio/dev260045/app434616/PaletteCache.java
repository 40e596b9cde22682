package net.mivorio.dev260045.app434616;

import android.support.v7.d.c;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a palette, plus a static lookup from a built key to each known target constant so an equal
 * key maps back to the shared instance.
 */
final class PaletteCache implements Serializable {
    private static final Map<String, c> swatchByKey;

    static {
        // Filled once at class load; two constants that build the same key leave only the last one
        // put.
        swatchByKey = new HashMap();
        swatchByKey.put(PaletteCache.buildKey(c.b), c.b);
        swatchByKey.put(PaletteCache.buildKey(c.a), c.a);
        swatchByKey.put(PaletteCache.buildKey(c.c), c.c);
        swatchByKey.put(PaletteCache.buildKey(c.e), c.e);
        swatchByKey.put(PaletteCache.buildKey(c.f), c.f);
        swatchByKey.put(PaletteCache.buildKey(c.d), c.d);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FIRST), CustomPaletteTargets.FIRST);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SECOND), CustomPaletteTargets.SECOND);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.THIRD), CustomPaletteTargets.THIRD);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FOURTH), CustomPaletteTargets.FOURTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FIFTH), CustomPaletteTargets.FIFTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SIXTH), CustomPaletteTargets.SIXTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SEVENTH), CustomPaletteTargets.SEVENTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.EIGHTH), CustomPaletteTargets.EIGHTH);
    }

    android.support.v7.d.b palette;

    public PaletteCache(android.support.v7.d.b palette) {
        this.palette = palette;
    }

    // Joins the target's values into one underscore-separated key
    private static String buildKey(c swatch) {
        // The field order is part of every key, so reordering changes all keys; each of i, h and g
        // needs at least three elements or this throws.
        return new StringBuilder().append(swatch.j).append("_").append(swatch.i[2]).append("_").append(swatch.i[1]).append("_").append(swatch.h[0]).append("_").append(swatch.h[1]).append("_").append(swatch.h[2]).append("_").append(swatch.i[0]).append("_").append(swatch.g[0]).append("_").append(swatch.g[1]).append("_").append(swatch.g[2]).toString();
    }
}
