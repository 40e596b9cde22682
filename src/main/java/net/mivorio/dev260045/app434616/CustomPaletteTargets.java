package net.mivorio.dev260045.app434616;

import android.support.v7.graphics.Target;

/**
 * Eight palette targets beside the six standard ones: light to dark at full, half and low
 * saturation, each with its own key in PaletteCache.
 */
final class CustomPaletteTargets {
    static final Target FIRST = build(0.9f, 1f);
    static final Target SECOND = build(0.7f, 1f);
    static final Target THIRD = build(0.3f, 1f);
    static final Target FOURTH = build(0.1f, 1f);
    static final Target FIFTH = build(0.8f, 0.5f);
    static final Target SIXTH = build(0.2f, 0.5f);
    static final Target SEVENTH = build(0.8f, 0.1f);
    static final Target EIGHTH = build(0.2f, 0.1f);

    private static Target build(float lightness, float saturation) {
        return new Target.Builder()
                .setTargetLightness(lightness)
                .setTargetSaturation(saturation)
                .setExclusive(false)
                .build();
    }
}
