package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.Collections;
import java.util.List;

import sa.a_2;

/**
 * Waits for the LibgdxModule install session and reports the outcome through resultSubject as
 * SUCCESS, ERROR or DISMISSED.
 */
public class WallpaperDialogWaitModuleInstall extends DialogFragment {

    private ProgressBar progressBar;
    private TextView progressText;

    private SingleSubject<Result> resultSubject = SingleSubject.create();
    /**
     * -1 means no install session is known yet.
     */
    private int libgdxSessionId = -1;
    private a_2 moduleManager;

    private final sa.e_2 installStateListener = this::onInstallStateUpdate;

    /**
     * Takes the session whose name contains "LibgdxModule"; if several match, the last one wins.
     */
    private void findLibgdxSession(List<sa.d_2> modules) {
        for (sa.d_2 moduleSessionState : modules) {
            if (moduleSessionState.f().contains("LibgdxModule")) {
                libgdxSessionId = moduleSessionState.h();
            }
        }
    }

    private void onInstallStateUpdate(sa.d_2 state) {
        // Updates for other sessions are ignored.
        if (libgdxSessionId == state.h()) {
            switch (state.i()) {
                // installing
                case 4:
                    progressText.setText(R.string.wallpaper_module_installing);
                    break;

                // download progress
                case 2:
                    long totalBytes = state.j();
                    long progress = state.a();
                    // Float division keeps small fractions from truncating to 0: 512 of 2048 bytes
                    // gives 25.
                    int percentage = (int) ((((float) progress) / ((float) totalBytes)) * 100);
                    progressBar.setProgress(percentage);
                    progressText.setText(percentage + "%");
                    break;

                // installed
                case 5:
                    progressText.setText(R.string.wallpaper_module_installed);
                    finishWithSuccess();
                    break;

                // error states
                case 6:
                case 7:
                    finishWithError();
                    break;

                default:
                    break;
            }
        }
    }

    private void onModuleListResult(va.d_2 moduleListResult) {
        // A failed session query is treated as no sessions, which leads to a new install request.
        if (moduleListResult.i()) {
            startModuleInstall((List) moduleListResult.g());
        } else {
            startModuleInstall(Collections.emptyList());
        }
    }

    private void finishWithError() {
        // The result is emitted before the listener is removed.
        resultSubject.onSuccess(Result.ERROR);
        showErrorMessage();
        unregisterInstallListener();
    }

    private void finishWithSuccess() {
        resultSubject.onSuccess(Result.SUCCESS);
        unregisterInstallListener();
    }

    private void startModuleInstall(List<sa.d_2> modules) {
        findLibgdxSession(modules);
        // A new request for both modules is made only when no LibgdxModule session already exists;
        // its id becomes the session to track.
        if (libgdxSessionId == -1) {
            sa.c_2 request = sa.c_2.c()
                .a("LibgdxModule")
                .a("ResourcesModule")
                .b();

            moduleManager.b(request)
                .e(this::setLibgdxSessionId)
                .c(this::onInstallFailure);
        }
    }

    enum Result {
        SUCCESS,
        ERROR,
        DISMISSED
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getShowsDialog()) {
            requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            requireDialog().setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(R.layout.dialog_wait_module_install, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal also removes the listener, so later updates do not touch these views.
        unregisterInstallListener();
        if (!resultSubject.hasValue()) {
            resultSubject.onSuccess(Result.DISMISSED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.progressValueText);

        view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);

        moduleManager = sa.b_2.a(getContext());
        moduleManager.d(installStateListener);
        // This method queries the existing sessions, whose result goes to onModuleListResult.
        registerInstallListener();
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

    private void registerInstallListener() {
        moduleManager.c().a(this::onModuleListResult);
    }

    private void showErrorMessage() {
        String errorMessage = "Oops there was an error. Please try again later.";
        progressText.setText(errorMessage);
    }

    private void unregisterInstallListener() {
        moduleManager.e(installStateListener);
    }

    public Single<Result> getResultSubject() {
        return resultSubject;
    }
}
