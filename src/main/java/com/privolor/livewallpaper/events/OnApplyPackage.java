/*
 * Bus request to apply a live wallpaper package, built fluently; showPreviewScreen decides whether
 * the chooser opens.
 */
package com.privolor.livewallpaper.events;

public class OnApplyPackage {

    public String packageName;
    public boolean showPreviewScreen;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final OnApplyPackage event = new OnApplyPackage();

        public Builder packageName(String packageName) {
            event.packageName = packageName;
            return this;
        }

        public Builder showPreviewScreen(boolean showPreviewScreen) {
            event.showPreviewScreen = showPreviewScreen;
            return this;
        }

        public OnApplyPackage build() {
            // Returns the same instance every time, so builder calls made after build still change
            // it.
            return event;
        }
    }
}
