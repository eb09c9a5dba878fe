/*
 * Progress is simulated: each 200 ms step adds 1024 of 4096 bytes, then one step goes to
 * installing, or to failed, and one more to installed. It skips the pending and downloaded states
 * that the real service reports.
 */
package sa;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.IntentSenderForResultStarter;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus.*;

/**
 * Stand-in for the app store's module install service, which this host lacks: one manager, so its
 * sessions are shared, run on the main thread through downloading, installing and installed; a test
 * may fail the next session.
 */
public class SplitInstallManagerFactory {

    public static boolean failNextSession;
    private static final SplitInstallManager MANAGER = new Manager();

    public static SplitInstallManager create(Context context) {
        return MANAGER;
    }

    private static class Manager implements SplitInstallManager {

        private static final long TOTAL_BYTES = 4096;
        private final List<SplitInstallSessionState> sessions = new ArrayList<>();
        private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();
        private int lastSessionId;

        public Task<List<SplitInstallSessionState>> getSessionStates() {
            return Tasks.forResult(new ArrayList<>(sessions));
        }

        public Task<Integer> startInstall(SplitInstallRequest request) {
            SplitInstallSessionState session = SplitInstallSessionState.create(++lastSessionId, DOWNLOADING, 0, 0,
                TOTAL_BYTES, request.getModuleNames(), Collections.emptyList());
            sessions.add(session);
            advanceLater(session, failNextSession);
            failNextSession = false;
            // The task completes at once, unlike the real service's asynchronous start.
            return Tasks.forResult(session.sessionId());
        }

        public void registerListener(SplitInstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        public void unregisterListener(SplitInstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        private void advanceLater(SplitInstallSessionState session, boolean fail) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                boolean downloading = session.bytesDownloaded() < TOTAL_BYTES;
                int status = downloading ? DOWNLOADING : session.status() == INSTALLING ? INSTALLED : fail ? FAILED : INSTALLING;
                SplitInstallSessionState next = SplitInstallSessionState.create(session.sessionId(), status, 0,
                    session.bytesDownloaded() + (downloading ? 1024 : 0), TOTAL_BYTES, session.moduleNames(), session.languages());
                sessions.remove(session);
                if (status < INSTALLED) {
                    sessions.add(next);
                    advanceLater(next, fail);
                }
                for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                    listener.onStateUpdate(next);
                }
            }, 200);
        }

        /**
         * Throws, unlike the real manager, which cancels the session; the other methods below
         * throw likewise.
         */
        public Task<Void> cancelInstall(int sessionId) {
            throw new UnsupportedOperationException();
        }

        public Task<Void> deferredInstall(List<String> moduleNames) {
            throw new UnsupportedOperationException();
        }

        public Task<Void> deferredLanguageInstall(List<Locale> languages) {
            throw new UnsupportedOperationException();
        }

        public Task<Void> deferredLanguageUninstall(List<Locale> languages) {
            throw new UnsupportedOperationException();
        }

        public Task<Void> deferredUninstall(List<String> moduleNames) {
            throw new UnsupportedOperationException();
        }

        public Task<SplitInstallSessionState> getSessionState(int sessionId) {
            throw new UnsupportedOperationException();
        }

        public Set<String> getInstalledLanguages() {
            throw new UnsupportedOperationException();
        }

        public Set<String> getInstalledModules() {
            throw new UnsupportedOperationException();
        }

        public boolean startConfirmationDialogForResult(SplitInstallSessionState state,
                ActivityResultLauncher<IntentSenderRequest> launcher) {
            throw new UnsupportedOperationException();
        }

        public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) {
            throw new UnsupportedOperationException();
        }

        public boolean startConfirmationDialogForResult(SplitInstallSessionState state,
                IntentSenderForResultStarter starter, int requestCode) {
            throw new UnsupportedOperationException();
        }

        public void zza(SplitInstallStateUpdatedListener listener) {
            throw new UnsupportedOperationException();
        }

        public void zzb(SplitInstallStateUpdatedListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
