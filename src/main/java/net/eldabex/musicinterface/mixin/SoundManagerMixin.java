/*
 * Tracks sound instances of category field_15253 that pass through the target's play method, and
 * works out whether music not owned by the mod's player is active. A static identity map holds
 * each tracked instance with its start time. The map is pruned on every tick, loses single entries
 * on stop(instance) and is cleared on stop(). After changes, the external-music flag in
 * VanillaMusicGate is recomputed. Foreign music that starts while the player is playing or paused
 * interrupts the player.
 */
package net.eldabex.musicinterface.mixin;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.player.VanillaMusicGate;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1144.class)
public abstract class SoundManagerMixin {

    @Unique
    private static final long MUSICINTERFACE$INSTANCE_START_GRACE_MS = 1_500L;

    /**
     * Identity keys keep instances that compare equal as separate entries. Values are
     * System.currentTimeMillis at play time. The map is static, so it is shared by every instance
     * of the target.
     */
    @Unique
    private static final Map<class_1113, Long> MUSICINTERFACE$activeMusicInstances = new IdentityHashMap<>();

    @Shadow
    public abstract boolean method_4877(class_1113 soundInstance);

    @Shadow
    public abstract void method_4870(class_1113 soundInstance);

    @Inject(method = "play", at = @At("HEAD"))
    private void musicinterface$trackMusicSoundStart(class_1113 soundInstance, CallbackInfo ci) {
        if (!musicinterface$isTrackedMusic(soundInstance)) {
            return;
        }

        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client == null) {
            return;
        }

        // Pruning before the insert means the flag computed next reflects only live sounds plus
        // this new one.
        musicinterface$pruneMusicInstances();
        MUSICINTERFACE$activeMusicInstances.put(soundInstance, System.currentTimeMillis());
        musicinterface$refreshExternalMusicState(client);

        // Only a foreign sound interrupts, and only when the player has a track playing or paused.
        // The player's own instances pass through untouched.
        if (!client.player.ownsInstance(soundInstance)
                && (client.player.isPlaying() || client.player.isPaused())) {
            client.player.interruptForExternalMusic();
        }
    }

    @Inject(method = "tick(Z)V", at = @At("TAIL"))
    private void musicinterface$refreshMusicSoundState(boolean paused, CallbackInfo ci) {
        musicinterface$pruneMusicInstances();
    }

    @Inject(method = "stop(Lnet/minecraft/client/resources/sounds/SoundInstance;)V", at = @At("TAIL"))
    private void musicinterface$onStopTrackedMusicSound(class_1113 soundInstance, CallbackInfo ci) {
        if (musicinterface$isTrackedMusic(soundInstance)) {
            MUSICINTERFACE$activeMusicInstances.remove(soundInstance);
        }
        // The flag is recomputed on every single-sound stop, tracked or not. A null client resets
        // it to false.
        musicinterface$refreshExternalMusicState(MusicInterfaceClient.get());
    }

    @Inject(method = "stop()V", at = @At("TAIL"))
    private void musicinterface$clearMusicTrackingOnStop(CallbackInfo ci) {
        MUSICINTERFACE$activeMusicInstances.clear();
        // A full stop drops all tracking, whether or not a client exists.
        VanillaMusicGate.setExternalMusicPlaying(false);
    }

    @Unique
    private boolean musicinterface$isTrackedMusic(class_1113 soundInstance) {
        return soundInstance != null && soundInstance.method_4774() == class_3419.field_15253;
    }

    /**
     * Drops entries the target no longer reports active, and a query that throws counts as
     * inactive. Worked case: 400 ms after play, an unreported instance stays (400 < 1500), but at
     * 2000 ms it is removed if still inactive. The flag is refreshed afterwards.
     */
    @Unique
    private void musicinterface$pruneMusicInstances() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<class_1113, Long>> it = MUSICINTERFACE$activeMusicInstances.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<class_1113, Long> entry = it.next();
            class_1113 instance = entry.getKey();

            boolean active;
            try {
                active = method_4877(instance);
            } catch (Throwable ignored) {
                active = false;
            }

            // Newly started sounds may not be reported active yet; keep them for a short grace period.
            if (!active && now - entry.getValue() < MUSICINTERFACE$INSTANCE_START_GRACE_MS) {
                active = true;
            }

            if (!active) {
                it.remove();
            }
        }

        musicinterface$refreshExternalMusicState(MusicInterfaceClient.get());
    }

    @Unique
    private void musicinterface$refreshExternalMusicState(MusicInterfaceClient client) {
        if (client == null) {
            VanillaMusicGate.setExternalMusicPlaying(false);
            return;
        }

        boolean externalMusicPlaying = false;

        // The loop stops at the first instance the player does not own. Only that instance is
        // logged, and only when its id namespace is musicinterface.
        for (class_1113 instance : MUSICINTERFACE$activeMusicInstances.keySet()) {
            if (client.player.ownsInstance(instance)) {
                continue;
            }

            externalMusicPlaying = true;
            if ("musicinterface".equals(instance.method_4775().method_12836())) {
                MusicInterface.LOGGER.debug("External music sound active: {}", instance.method_4775());
            }
            break;
        }

        VanillaMusicGate.setExternalMusicPlaying(externalMusicPlaying);
    }
}
