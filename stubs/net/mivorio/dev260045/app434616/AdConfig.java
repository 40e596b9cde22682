/*
 * Stand-in for the ad service's configuration: the ad unit is a placeholder that no network reads.
 */
package net.mivorio.dev260045.app434616;

public final class AdConfig {

    public static final class AdUnits {
        public static final String AD_UNIT = "stand-in";
    }
}
