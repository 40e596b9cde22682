package net.mivorio.dev260045.app434616;

import android.content.Context;

public final class ActivityTitles {

    /** The title of the screen at that index of activity_000_classes; empty when there is none. */
    public static String getTitle(Context context, int index) {
        String[] titles = context.getResources().getStringArray(R.array.activity_000_titles);
        return index >= 0 && index < titles.length ? titles[index] : "";
    }
}
