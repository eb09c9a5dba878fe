package xe;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Stand-in for RxAndroid's AndroidSchedulers. */
public final class a_2 {

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
