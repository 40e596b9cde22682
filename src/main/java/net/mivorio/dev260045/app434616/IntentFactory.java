package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.content.Intent;

public final class IntentFactory {

    /** An intent that brings back the running screen of that class instead of starting a copy. */
    public static Intent createIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
