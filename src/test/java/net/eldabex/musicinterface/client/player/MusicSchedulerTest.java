/*
 * Exercises MusicScheduler against a real resource pack in a temp folder. The pack has playable
 * tracks a, b and c, and a track f whose sound file does not exist. Tests start music through
 * playCustom, playPlaylistNow or playCollectionNow. They then step with skipNow, which returns the
 * next track or null, and read the player's current track. The scheduler, player and stores share
 * one MusicInterfaceConfig.
 */
package net.eldabex.musicinterface.client.player;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MusicSchedulerTest {
    class_310 mc;
    MusicDataManager data = new MusicDataManager();
    MusicPlayer player;
    PlaylistManager playlists;
    MusicScheduler s;
    Path assets;

    @BeforeEach
    void setUp(@TempDir Path dir) throws IOException {
        assets = dir.resolve("resourcepacks/p/assets");
        // Only a, b and c get .ogg files. f points at t:gone, which stays missing until the
        // failure test creates it.
        Files.createDirectories(assets.resolve("t/sounds"));
        Files.createDirectories(assets.resolve("musicinterface"));
        StringBuilder json = new StringBuilder("[{\"id\":\"f\",\"sound\":\"t:gone\"}");
        for (String id : List.of("a", "b", "c")) {
            Files.createFile(assets.resolve("t/sounds/" + id + ".ogg"));
            json.append(",{\"id\":\"").append(id).append("\",\"sound\":\"t:").append(id).append("\"}");
        }
        Files.writeString(assets.resolve("musicinterface/music_data.json"), json.append("]"));
        // class_310 is built after the pack files exist, so the reload on the next lines finds
        // them.
        mc = new class_310(dir.toFile());
        MusicInterfaceConfig config = MusicInterfaceConfig.loadOrCreate();
        data.reload(mc.method_1478(), null);
        player = new MusicPlayer(config);
        playlists = new PlaylistManager();
        s = new MusicScheduler(player, data, config, new MusicHistory(config), playlists, FavoriteTracksStore.loadOrCreate());
    }

    void started() {
        // The tests call this wherever the scheduler must count the current track as started
        // before skip or loop behaviour is checked.
        mc.method_1483().method_18670(false);
        s.tick();
    }

    List<String> skips(int n) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) ids.add(skip());
        return ids;
    }

    String skip() {
        return s.skipNow().id();
    }

    String playlist(String... ids) {
        return playlists.importPlaylist("P", List.of(ids)).id;
    }

    @Test
    void trackLoopRepeatsTheStartedTrack() {
        s.playCustom(data.byId("b"));
        started();
        s.cycleLoopMode();
        // The first cycle gives PLAYLIST and the second gives TRACK, so both skips replay b.
        assertEquals(MusicScheduler.LoopMode.TRACK, s.cycleLoopMode());
        assertEquals("b", skip());
        assertEquals("b", skip());
    }

    @Test
    void playlistLoopWrapsToTheFirstTrack() {
        // From the initial mode one cycle is PLAYLIST. The playlist starts on its first track, and
        // skipping past b wraps to a.
        assertEquals(MusicScheduler.LoopMode.PLAYLIST, s.cycleLoopMode());
        s.playPlaylistNow(playlist("a", "b"), false);
        assertEquals("a", player.currentTrack().id());
        assertEquals("b", skip());
        assertEquals("a", skip());
    }

    @Test
    void playlistEndWithoutLoopDropsTheSource() {
        s.playPlaylistNow(playlist("a", "b"), false);
        assertEquals("b", skip());
        // Without looping, skipping past the last track returns null and clears the active
        // playlist.
        assertNull(s.skipNow());
        assertNull(s.activePlaylistId());
    }

    @Test
    void collectionContinuesAfterItsStartTrack() {
        // Starting at b plays b and continues with c rather than going back to a.
        s.playCollectionNow("k", List.of("a", "b", "c"), false, data.byId("b"));
        assertEquals("b", player.currentTrack().id());
        assertEquals("c", skip());
    }

    @Test
    void failedTrackIsLeftOutOfAutoplayUntilItStarts() throws Exception {
        s.playCustom(data.byId("f"));
        // The player gives a silent instance 1.5 s before reporting the track as failed.
        for (long end = System.currentTimeMillis() + 1700; System.currentTimeMillis() < end; Thread.sleep(50)) {
            s.tick();
        }
        // After about 1.7 s of ticks plus one more, f has been reported failed, so seven skips
        // never pick it.
        s.tick();
        assertFalse(skips(7).contains("f"));
        // Once the file exists and resources reload, f starts normally and becomes eligible for
        // autoplay again.
        Files.createFile(assets.resolve("t/sounds/gone.ogg"));
        mc.reloadResources();
        s.playCustom(data.byId("f"));
        started();
        assertTrue(skips(4).contains("f"));
    }
}
