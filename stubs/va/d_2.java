package va;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Stand-in for the app store's Task: done when made; listeners run on the main thread. */
public class d_2<T> {

    private final T result;

    public d_2(T result) {
        this.result = result;
    }

    public boolean i() {
        return true;
    }

    public T g() {
        return result;
    }

    public d_2<T> a(Consumer<d_2<T>> onComplete) {
        new Handler(Looper.getMainLooper()).post(() -> onComplete.accept(this));
        return this;
    }

    public d_2<T> e(Consumer<? super T> onSuccess) {
        return a(task -> onSuccess.accept(result));
    }

    public d_2<T> c(Consumer<Exception> onFailure) {
        return this;
    }
}
