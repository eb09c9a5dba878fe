package ve;

import io.reactivex.SingleSource;

/** Stand-in for RxJava 2's SingleSource. */
public interface t_2<T> extends SingleSource<T> {
}
