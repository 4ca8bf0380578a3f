/*
 * Gives the emulator an empty temporary home for its file record stores, starts the MIDlet with a
 * new class loader, answers no to sound, ticks the Red theme in the settings and confirms with OK,
 * then presses UP three times and FIRE. A second start loads new classes that must read back
 * setting 0 on and background style 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RestartTest
{

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void settingsAreRememberedOnNextStart() throws Exception
    {
        System.setProperty("user.home", home.getRoot().getPath());
        Class first = Phone.startLoaded();
        Phone.press(first, Canvas.DOWN);
        Phone.press(first, Canvas.FIRE);
        Phone.press(first, Canvas.DOWN);
        Phone.press(first, Canvas.DOWN);
        Phone.press(first, Canvas.FIRE);
        // the theme Red is the eighteenth option; the left soft key is OK
        for(int i = 0; i < 17; i++)
            Phone.press(first, Canvas.DOWN);

        Phone.press(first, Canvas.FIRE);
        Phone.key(first, -6);
        Phone.press(first, Canvas.UP);
        Phone.press(first, Canvas.UP);
        Phone.press(first, Canvas.UP);
        Phone.press(first, Canvas.FIRE);
        Class second = Phone.startLoaded();
        assertNotSame(first, second);
        assertEquals(Boolean.TRUE, Phone.call(second, "isSettingOn", 0));
        Object view = Phone.field(second, "view");
        // Gives the loop time to copy the saved theme into backgroundStyle.
        Thread.sleep(200);
        assertEquals(new Integer(3), view.getClass().getField("backgroundStyle").get(view));
    }
}
