/*
 * Wraps one Palette and, class-wide, maps a text key built from a Palette Target's tuning values
 * back to that Target, for the six standard targets and eight custom ones. Two targets whose
 * values all match would share a key, and the later put would replace the earlier. The static map
 * is never serialized, since Java serialization skips static fields; only the palette field is an
 * instance field.
 */
package net.mivorio.dev260045.app434616;

import android.support.v7.graphics.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class PaletteCache implements Serializable {
    /**
     * Keys come from buildKey: the exclusivity flag as true or false, then nine numeric weights
     * and bounds, joined by underscores, so every key has ten fields.
     */
    private static final Map<String, Target> swatchByKey;

    static {
        swatchByKey = new HashMap<>();
        swatchByKey.put(PaletteCache.buildKey(Target.VIBRANT), Target.VIBRANT);
        swatchByKey.put(PaletteCache.buildKey(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        swatchByKey.put(PaletteCache.buildKey(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        swatchByKey.put(PaletteCache.buildKey(Target.MUTED), Target.MUTED);
        swatchByKey.put(PaletteCache.buildKey(Target.DARK_MUTED), Target.DARK_MUTED);
        swatchByKey.put(PaletteCache.buildKey(Target.LIGHT_MUTED), Target.LIGHT_MUTED);
        // Custom targets go in after the standard ones, so a custom target whose values all equal
        // a standard one replaces it in the map.
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FIRST), CustomPaletteTargets.FIRST);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SECOND), CustomPaletteTargets.SECOND);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.THIRD), CustomPaletteTargets.THIRD);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FOURTH), CustomPaletteTargets.FOURTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.FIFTH), CustomPaletteTargets.FIFTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SIXTH), CustomPaletteTargets.SIXTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.SEVENTH), CustomPaletteTargets.SEVENTH);
        swatchByKey.put(PaletteCache.buildKey(CustomPaletteTargets.EIGHTH), CustomPaletteTargets.EIGHTH);
    }

    /**
     * Package-private, and set only by the constructor in this class.
     */
    android.support.v7.graphics.Palette palette;

    public PaletteCache(android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    // Joins the target's values into one underscore-separated key
    private static String buildKey(Target swatch) {
        // The field order is part of every key, so reordering changes all keys.
        return new StringBuilder().append(swatch.isExclusive()).append("_").append(swatch.getPopulationWeight()).append("_").append(swatch.getLightnessWeight()).append("_").append(swatch.getMinimumLightness()).append("_").append(swatch.getTargetLightness()).append("_").append(swatch.getMaximumLightness()).append("_").append(swatch.getSaturationWeight()).append("_").append(swatch.getMinimumSaturation()).append("_").append(swatch.getTargetSaturation()).append("_").append(swatch.getMaximumSaturation()).toString();
    }
}
