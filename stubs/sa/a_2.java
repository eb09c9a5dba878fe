package sa;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app store's module install manager: sessions run on the main thread; a test may fail the next. */
public class a_2 {

    private final List<d_2> sessions = new ArrayList<>();
    private final List<e_2> listeners = new ArrayList<>();
    private int lastSessionId;
    public boolean failNextSession;

    public va.d_2<List<d_2>> c() {
        return new va.d_2<>(new ArrayList<>(sessions));
    }

    public va.d_2<Integer> b(c_2 request) {
        d_2 session = new d_2(++lastSessionId, request.modules, failNextSession);
        failNextSession = false;
        sessions.add(session);
        advanceLater(session);
        return new va.d_2<>(session.h());
    }

    public void d(e_2 listener) {
        listeners.add(listener);
    }

    public void e(e_2 listener) {
        listeners.remove(listener);
    }

    private void advanceLater(d_2 session) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            session.advance();
            for (e_2 listener : new ArrayList<>(listeners)) {
                listener.a(session);
            }
            if (session.i() < 5) {
                advanceLater(session);
            } else {
                sessions.remove(session);
            }
        }, 200);
    }
}
