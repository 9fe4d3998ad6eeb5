/*
 * Looks up ids by name through getIdentifier, so no generated R class is needed; a name that is
 * not found gives 0.
 */
package com.lib.csmaster.sdk;

import android.content.Context;

/** Resource ids looked up by name in the context's package. */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
