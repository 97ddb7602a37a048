/*
 * Picks how the now-playing toast enters and leaves: sliding, fading or not animated.
 */
package net.eldabex.musicinterface.client.config;

public enum ToastAnimation {
    SLIDE,
    FADE,
    NONE
}
