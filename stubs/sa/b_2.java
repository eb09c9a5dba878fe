package sa;

import android.content.Context;

/** Stand-in for the app store's install manager factory: one manager, so its sessions are shared. */
public class b_2 {

    private static final a_2 MANAGER = new a_2();

    public static a_2 a(Context context) {
        return MANAGER;
    }
}
