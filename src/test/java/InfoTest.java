/*
 * Opens the main-menu entry three DOWNs below the initial selection, screen 9, and checks the
 * start and end of its text, then goes back with the right soft key, moves one DOWN and opens
 * screen 3. text() joins the non-empty wrapped lines of GameMidlet.wrappedTexts[0] with single
 * spaces, so the checks don't depend on where lines broke.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InfoTest
{

    @Test
    public void showsHelpAndAbout() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(9, GameMidlet.currentScreen);
        String help = text();
        assertTrue(help, help.startsWith("Menus: Play starts a game"));
        assertTrue(help, help.endsWith("Right soft key: back."));
        Phone.key(-7);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(3, GameMidlet.currentScreen);
        assertTrue(text().startsWith("(c) 2008, Program developers Program"));
    }

    static String text()
    {
        String lines[] = GameMidlet.wrappedTexts[0];
        String s = "";
        for(int i = 0; i < lines.length; i++)
            if(lines[i] != null && lines[i].length() > 0)
                s = s + (s.length() > 0 ? " " : "") + lines[i];

        return s;
    }
}
