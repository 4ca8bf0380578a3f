/*
 * Enters play with two FIREs, waits for state 6 with no screen, then calls pauseApp directly:
 * sounds must be paused and the in-game menu, screen 7, open; showNotify, called as when the
 * canvas reappears, must resume sounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest
{

    @Test
    public void pauseInPlayOpensGameMenuAndResumeGoesOn() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(6, -1);
        GameMidlet.instance.pauseApp();
        assertTrue(GameMidlet.soundsPaused);
        assertTrue(GameMidlet.view.inGameMenu);
        assertEquals(7, GameMidlet.currentScreen);
        GameMidlet.view.showNotify();
        assertFalse(GameMidlet.soundsPaused);
    }
}
