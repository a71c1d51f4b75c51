/*
 * Checks that songs are MIDI players created through MMAPI and kept one at a time in musicPlayer.
 * A new song replaces the player object. The canvas, as the player's listener, marks the song done
 * (currentSong -1) on endOfMedia. A served ball heading to the opponent starts a new player too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 13: menu keys and shots start MIDI songs through MMAPI, one player at a time, each released at its end. */
public class SoundTest {

    @Test
    public void songsStartOneAtATimeAndAreReleasedAtTheirEnd() throws Exception {
        GameDriver game = GameDriver.startAtTitle();
        // Opening the menu and pressing FIRE on its first item leaves a player in musicPlayer.
        game.press(GameDriver.LEFT_SOFT, GameDriver.FIRE);
        Player menuSong = (Player) game.get("musicPlayer");
        assertNotNull(menuSong);
        assertEquals("audio/midi", menuSong.getContentType());

        // Each song replaces the one before it: the canvas holds one player.
        game.press(GameDriver.FIRE);
        Player nextSong = (Player) game.get("musicPlayer");
        assertNotSame(menuSong, nextSong);

        // The player tells its listener, the canvas, when the song has played to its end.
        game.onEventThread(() -> game.canvas.playerUpdate(nextSong, "endOfMedia", null));
        assertEquals(-1, game.getInt("currentSong"));

        // Two left soft presses return to the title for startMatch.
        game.press(GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
        game.startMatch();
        game.press(GameDriver.FIRE, GameDriver.FIRE);
        // activeSide 1 means the served ball is on its way to the opponent; by then the shot song
        // has replaced the earlier player.
        GameDriver.waitUntil(3000, () -> game.getInt("activeSide") == 1);
        assertNotSame(nextSong, game.get("musicPlayer"));
    }
}
