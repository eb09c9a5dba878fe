package ye;

import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava 2's Disposable. */
public interface a_2 extends Disposable {
}
