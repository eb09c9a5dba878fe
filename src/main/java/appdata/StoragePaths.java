/*
 * Images and videos share one root: the app's private files folder with a trailing slash.
 */
package appdata;

import android.content.Context;

public class StoragePaths {

    public static String images(Context context) {
        return context.getFilesDir() + "/";
    }

    public static String videos(Context context) {
        return images(context);
    }
}
