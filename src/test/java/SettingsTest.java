/*
 * Two settings flows share one started MIDlet. The first opens settings from the main menu, ticks
 * the Red theme and confirms with OK, checking tick states, theme and saved record, and that the
 * fade it starts runs out with background style 3. The second opens settings from the in-game
 * menu, ticks another option and leaves with the right soft key, which must put back the saved
 * choice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest
{

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
    }

    @Test
    public void okAppliesAndSavesTheTickedOption() throws Exception
    {
        GameMidlet.showScreen(0);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(2, GameMidlet.currentScreen);
        // the theme Red is the eighteenth option
        for(int i = 0; i < 17; i++)
            Phone.press(Canvas.DOWN);

        Phone.press(Canvas.FIRE);
        assertEquals(1, GameMidlet.checkStates[17]);
        assertEquals(2, GameMidlet.checkStates[14]);
        Phone.key(-6);
        assertEquals(0, GameMidlet.currentScreen);
        assertEquals(3, GameMidlet.view.theme);
        assertTrue(GameMidlet.view.fadeAlpha > 0);
        // The saved record is one index behind the options: option 17 is byte 16 and option 14 is
        // byte 13.
        assertEquals(1, GameMidlet.loadRecord(1)[16]);
        assertEquals(0, GameMidlet.loadRecord(1)[13]);
        for(int i = 0; i < 40 && GameMidlet.view.fadeAlpha > 0; i++)
            Thread.sleep(50);

        assertEquals(0, GameMidlet.view.fadeAlpha);
        assertEquals(3, GameMidlet.view.backgroundStyle);
    }

    @Test
    public void backFromTheGameMenuRestoresTheSavedChoice() throws Exception
    {
        // showScreen(0) starts from the main menu whatever the previous test left.
        GameMidlet.showScreen(0);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(6, -1);
        Phone.key(-6);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(2, GameMidlet.currentScreen);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertTrue(GameMidlet.isSettingOn(0));
        Phone.key(-7);
        assertEquals(7, GameMidlet.currentScreen);
        assertFalse(GameMidlet.isSettingOn(0));
        assertTrue(GameMidlet.isSettingOn(1));
    }
}
