/*
 * After answering yes to sound, byte 1 of record 1 is 1 and the selection starts at 1; UP goes to
 * 6 and DOWN back to 1. Three DOWNs and FIRE open screen 9, and the right soft key returns to the
 * main menu with entry 4 still selected.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest
{

    @Test
    public void movesThroughMainMenuAndComesBack() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
        assertEquals(1, GameMidlet.loadRecord(1)[1]);
        assertEquals(1, GameMidlet.selectedIndex);
        Phone.press(Canvas.UP);
        assertEquals(6, GameMidlet.selectedIndex);
        Phone.press(Canvas.DOWN);
        assertEquals(1, GameMidlet.selectedIndex);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(9, GameMidlet.currentScreen);
        Phone.key(-7);
        assertEquals(0, GameMidlet.currentScreen);
        assertEquals(4, GameMidlet.selectedIndex);
    }
}
