/*
 * A dialog that installs the on-demand modules and reports the outcome through a single-value
 * subject. On view creation it registers a state listener and lists existing install sessions. It
 * starts installing both modules only when no session contains the libgdx module. The listener
 * follows only that session id: it updates the progress and finishes with SUCCESS or ERROR.
 * Dismissal unregisters the listener and emits DISMISSED only if no result was emitted yet, so
 * subscribers get one Result.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.Collections;
import java.util.List;

import sa.SplitInstallManagerFactory;

public class WallpaperDialogWaitModuleInstall extends DialogFragment {

    private ProgressBar progressBar;
    private TextView progressText;

    private SingleSubject<Result> resultSubject = SingleSubject.create();
    /**
     * A value of -1 means no session is known yet; an existing session or a successful
     * startInstall sets it.
     */
    private int libgdxSessionId = -1;
    private SplitInstallManager moduleManager;

    private final SplitInstallStateUpdatedListener installStateListener = this::onInstallStateUpdate;

    /**
     * If several sessions contain the module, the last one in the list wins.
     */
    private void findLibgdxSession(List<SplitInstallSessionState> modules) {
        for (SplitInstallSessionState moduleSessionState : modules) {
            if (moduleSessionState.moduleNames().contains("LibgdxModule")) {
                libgdxSessionId = moduleSessionState.sessionId();
            }
        }
    }

    /**
     * Updates for other sessions are ignored, and so are updates that arrive before the session id
     * is known.
     */
    private void onInstallStateUpdate(SplitInstallSessionState state) {
        if (libgdxSessionId == state.sessionId()) {
            switch (state.status()) {
                // installing
                case SplitInstallSessionStatus.INSTALLING:
                    progressText.setText(R.string.wallpaper_module_installing);
                    break;

                // download progress
                case SplitInstallSessionStatus.DOWNLOADING:
                    long totalBytes = state.totalBytesToDownload();
                    long progress = state.bytesDownloaded();
                    // For 2,500,000 of 10,000,000 bytes this gives 0.25 * 100 = 25; when the total
                    // is 0, float division gives NaN, which casts to 0, or Infinity, which casts
                    // to Integer.MAX_VALUE.
                    int percentage = (int) (((float) progress / totalBytes) * 100);
                    progressBar.setProgress(percentage);
                    progressText.setText(percentage + "%");
                    break;

                // installed
                case SplitInstallSessionStatus.INSTALLED:
                    progressText.setText(R.string.wallpaper_module_installed);
                    finishWithSuccess();
                    break;

                // error states
                case SplitInstallSessionStatus.FAILED:
                case SplitInstallSessionStatus.CANCELED:
                    finishWithError();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A failed session query is treated as an empty list, so a new install request is made.
     */
    private void onModuleListResult(Task<List<SplitInstallSessionState>> moduleListResult) {
        if (moduleListResult.isSuccessful()) {
            startModuleInstall(moduleListResult.getResult());
        } else {
            startModuleInstall(Collections.emptyList());
        }
    }

    /**
     * The dialog stays open with the error text; only the result is emitted and the listener
     * detached.
     */
    private void finishWithError() {
        resultSubject.onSuccess(Result.ERROR);
        showErrorMessage();
        unregisterInstallListener();
    }

    private void finishWithSuccess() {
        resultSubject.onSuccess(Result.SUCCESS);
        unregisterInstallListener();
    }

    /**
     * When a session already exists, no request is sent, and the registered listener simply
     * follows that session.
     */
    private void startModuleInstall(List<SplitInstallSessionState> modules) {
        findLibgdxSession(modules);
        if (libgdxSessionId == -1) {
            SplitInstallRequest request = SplitInstallRequest.newBuilder()
                .addModule("LibgdxModule")
                .addModule("ResourcesModule")
                .build();

            moduleManager.startInstall(request)
                .addOnSuccessListener(this::setLibgdxSessionId)
                .addOnFailureListener(this::onInstallFailure);
        }
    }

    enum Result {
        SUCCESS,
        ERROR,
        DISMISSED
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling is applied only when the fragment is shown as a dialog, not when it is
        // embedded.
        if (getShowsDialog()) {
            requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            requireDialog().setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(R.layout.dialog_wait_module_install, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        unregisterInstallListener();
        // SingleSubject keeps its first value, so a SUCCESS or ERROR emitted earlier is not
        // replaced by DISMISSED.
        if (!resultSubject.hasValue()) {
            resultSubject.onSuccess(Result.DISMISSED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressValueText);

        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);

        // The listener is registered before the session query, so it is already attached when the
        // query result sets the session id.
        moduleManager = SplitInstallManagerFactory.create(getContext());
        moduleManager.registerListener(installStateListener);
        // The existing sessions go to onModuleListResult.
        queryInstallSessions();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void setLibgdxSessionId(Integer id) {
        libgdxSessionId = id;
    }

    private void onInstallFailure(Exception e) {
        finishWithError();
    }

    public static WallpaperDialogWaitModuleInstall newInstance() {
        return new WallpaperDialogWaitModuleInstall();
    }

    private void queryInstallSessions() {
        moduleManager.getSessionStates().addOnCompleteListener(this::onModuleListResult);
    }

    private void showErrorMessage() {
        String errorMessage = "Oops there was an error. Please try again later.";
        progressText.setText(errorMessage);
    }

    private void unregisterInstallListener() {
        moduleManager.unregisterListener(installStateListener);
    }

    /**
     * The subject keeps its value, so a caller that subscribes after the install ends still
     * receives the Result.
     */
    public Single<Result> getResultSubject() {
        return resultSubject;
    }
}
