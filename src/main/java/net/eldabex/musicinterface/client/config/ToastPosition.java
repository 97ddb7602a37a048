/*
 * Sets the toast's screen corner; NowPlayingToast moves bottom-right toasts down.
 */
package net.eldabex.musicinterface.client.config;

public enum ToastPosition {
    TOP_RIGHT,
    BOTTOM_RIGHT
}
