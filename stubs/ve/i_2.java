package ve;

import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;

/** Stand-in for RxJava 2's Observable, with AutoDispose after i. */
public class i_2<T> extends Observable<T> {

    private final Observable<T> source;
    private final ObservableSubscribeProxy<T> proxy;

    public i_2(Observable<T> source) {
        this(source, null);
    }

    private i_2(Observable<T> source, ObservableSubscribeProxy<T> proxy) {
        this.source = source;
        this.proxy = proxy;
    }

    public static <A, B, C, R> i_2<R> e0(ObservableSource<A> a, ObservableSource<B> b, ObservableSource<C> c,
            Function3<A, B, C, R> combiner) {
        return new i_2<>(Observable.combineLatest(a, b, c, combiner));
    }

    public i_2<T> z(Predicate<? super T> predicate) {
        return new i_2<>(source.filter(predicate));
    }

    public i_2<T> A() {
        return new i_2<>(source.distinctUntilChanged());
    }

    public i_2<T> d() {
        return new i_2<>(source.share());
    }

    public i_2<T> i(ObservableConverter<T, ? extends ObservableSubscribeProxy<T>> converter) {
        return new i_2<>(source, source.as(converter));
    }

    public Disposable d(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return proxy != null ? proxy.subscribe(onNext, onError) : source.subscribe(onNext, onError);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
