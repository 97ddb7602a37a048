/*
 * Draws a 5 s toast whose entrance and exit are eased by smoothstep. The easing becomes a sideways
 * shift or an alpha fade. method_1986 computes visibility from elapsed time and transforms the
 * pose. draw then lays out the background, cover and up to three trimmed text lines.
 */
package net.eldabex.musicinterface.client.toast;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.config.ToastAnimation;
import net.eldabex.musicinterface.client.config.ToastPosition;
import net.eldabex.musicinterface.client.data.TrackData;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

/**
 * Toast shown when a custom track starts: cover, title and, by the toast settings, author and
 * album. The config is read on every frame, so changed settings apply to a toast already shown.
 */
public final class NowPlayingToast implements class_368 {
    private static final class_2960 FALLBACK_COVER = class_2960.method_60655("musicinterface", "textures/gui/fallback_cover.png");
    /**
     * Whole time on screen, entrance and exit included.
     */
    private static final long DISPLAY_MS = 5000L;
    private static final int COVER_SIZE = 24;
    private static final int TEXT_X = 32;

    private final TrackData track;
    private final MusicInterfaceConfig config;

    public NowPlayingToast(TrackData track, MusicInterfaceConfig config) {
        this.track = track;
        this.config = config;
    }

    /**
     * startTime is the time in ms since the toast became visible.
     */
    @Override
    public class_368.class_369 method_1986(class_332 graphics, class_374 manager, long startTime) {
        // Once the full time has passed the toast reports the hide state and draws nothing.
        if (startTime >= DISPLAY_MS) {
            return class_368.class_369.field_2209;
        }

        // Progress of the entrance (0 to 1) and of the exit (1 while shown, down to 0 at the end).
        float in = progress(startTime, config.toastAnimInMs);
        // out runs on the time left. With toastAnimOutMs at 500 and startTime at 4750 ms, 250 ms
        // remain, so t = 0.5 and out = 0.5.
        float out = progress(DISPLAY_MS - startTime, config.toastAnimOutMs);
        // Taking the minimum lets whichever phase is active decide; between the phases both are 1.
        float visible = Math.min(in, out);

        graphics.method_51448().method_22903();
        if (config.toastPosition == ToastPosition.BOTTOM_RIGHT) {
            // The manager places toasts from the top; this moves the toast to the bottom corner.
            graphics.method_51448().method_46416(0.0F, graphics.method_51443() - method_29050(), 0.0F);
        }
        if (config.toastAnimation == ToastAnimation.SLIDE) {
            // At visible 0 the toast is shifted right by its full width; at 1 it sits in its slot.
            graphics.method_51448().method_46416(method_29049() * (1.0F - visible), 0.0F, 0.0F);
        } else if (config.toastAnimation == ToastAnimation.FADE) {
            // FADE scales alpha through the shader color, which is reset to opaque after drawing.
            graphics.method_51422(1.0F, 1.0F, 1.0F, visible);
        }

        draw(graphics, manager.method_1995().field_1772);

        // Color and pose are restored so that later toasts and GUI drawing are unaffected.
        graphics.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.method_51448().method_22909();
        return class_368.class_369.field_2210;
    }

    private void draw(class_332 graphics, class_327 font) {
        // A mostly opaque dark background covers the whole toast.
        graphics.method_25294(0, 0, method_29049(), method_29050(), 0xE0101010);
        class_2960 cover = track.cover() != null ? track.cover() : FALLBACK_COVER;
        graphics.method_25290(cover, 4, 4, 0.0F, 0.0F, COVER_SIZE, COVER_SIZE, COVER_SIZE, COVER_SIZE);

        int maxWidth = method_29049() - TEXT_X - 4;
        String author = config.toastShowAuthor ? safe(track.author()) : "";
        String album = config.toastShowAlbum ? safe(track.album()) : "";
        int lines = 1 + (author.isBlank() ? 0 : 1) + (album.isBlank() ? 0 : 1);
        // The lines are centered as a block in the 32 px toast.
        int y = (method_29050() - lines * 10) / 2 + 1;

        graphics.method_51433(font, trim(font, safe(track.title()), maxWidth), TEXT_X, y, 0xFFFFFF, false);
        if (!author.isBlank()) {
            y += 10;
            graphics.method_51433(font, trim(font, author, maxWidth), TEXT_X, y, 0xAAAAAA, false);
        }
        if (!album.isBlank()) {
            y += 10;
            graphics.method_51433(font, trim(font, album, maxWidth), TEXT_X, y, 0x808080, false);
        }
    }

    /**
     * 1 once elapsed reaches durationMs; a duration of 0 or less is always complete.
     */
    private static float progress(long elapsed, int durationMs) {
        if (durationMs <= 0) return 1.0F;
        float t = Math.max(0.0F, Math.min(1.0F, elapsed / (float) durationMs));
        // Smoothstep 3t^2 - 2t^3 eases both ends: t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    private static String trim(class_327 font, String text, int maxWidth) {
        if (font.method_1727(text) <= maxWidth) return text;
        // Cuts the text short enough to leave room for the ellipsis, so the result still fits in
        // maxWidth.
        return font.method_1714(class_2561.method_43470(text), maxWidth - font.method_1727("...")).getString() + "...";
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
