/*
 * Enters play, opens the in-game menu with the left soft key and resumes with FIRE, which must
 * close it and leave no screen. The right soft key opens the menu again; DOWN and FIRE return to
 * the main menu, screen 0, and FIRE, DOWN, FIRE start a game through the second choice, which must
 * again show no screen and no menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{

    @Test
    public void playsEitherModeAndUsesTheGameMenu() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(6, -1);
        assertEquals(-1, GameMidlet.currentScreen);
        Phone.key(-6);
        assertTrue(GameMidlet.view.inGameMenu);
        assertEquals(7, GameMidlet.currentScreen);
        Phone.press(Canvas.FIRE);
        assertFalse(GameMidlet.view.inGameMenu);
        assertEquals(-1, GameMidlet.currentScreen);
        Phone.key(-7);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(0, GameMidlet.currentScreen);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(6, -1);
        assertEquals(-1, GameMidlet.currentScreen);
        assertFalse(GameMidlet.view.inGameMenu);
    }
}
