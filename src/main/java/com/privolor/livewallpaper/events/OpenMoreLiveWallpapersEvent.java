/*
 * A fieldless bus signal that opens the store page.
 */
package com.privolor.livewallpaper.events;

public class OpenMoreLiveWallpapersEvent {
}
