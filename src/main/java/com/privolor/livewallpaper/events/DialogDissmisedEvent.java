/*
 * Bus message posted when the download dialog closes, carrying the package and whether its
 * download finished.
 */
package com.privolor.livewallpaper.events;

public class DialogDissmisedEvent {

    public final String packageName;
    public final boolean isDownloadFinished;

    public DialogDissmisedEvent(String packageName, boolean isDownloadFinished) {
        this.packageName = packageName;
        this.isDownloadFinished = isDownloadFinished;
    }
}
