/*
 * Stand-in for the ad service: no ad network is called, and the ad container stays empty.
 */
package net.mivorio.dev260045.app434616;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void load(Activity activity, LinearLayout container) {
    }

    public static void load(Activity activity, LinearLayout container, String adUnit, boolean suppressAdmob) {
    }
}
