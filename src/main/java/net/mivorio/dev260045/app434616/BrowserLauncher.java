package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserLauncher {

    /** Opens the link in the browser; throws ActivityNotFoundException when none can. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
