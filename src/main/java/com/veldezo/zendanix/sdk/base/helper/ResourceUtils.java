package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;

/**
 * Ids of the app's res/ entries by name (0 when there is none).
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
