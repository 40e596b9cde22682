package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {

    /** The colour that the context's theme gives the attribute. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
