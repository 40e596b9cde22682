/*
 * Starts the intent from the context as it is, adding no flags.
 */
package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.content.Intent;

public final class IntentLauncher {

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
