package ve;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/** Stand-in for RxJava 2's Single. */
public class p_2<T> extends Single<T> {

    private final SingleSource<T> source;

    private p_2(SingleSource<T> source) {
        this.source = source;
    }

    public static <T> p_2<T> d(SingleSource<T> source) {
        return new p_2<>(source);
    }

    public p_2<T> n(Scheduler scheduler) {
        return d(observeOn(scheduler));
    }

    public <R> p_2<R> i(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return d(flatMap(mapper));
    }

    public i_2<T> o() {
        return new i_2<>(toObservable());
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
