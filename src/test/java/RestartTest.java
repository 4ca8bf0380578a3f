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
        Phone.press(first, Canvas.FIRE);
        // Hard is the ninth option; the left soft key is OK
        for(int i = 0; i < 8; i++)
            Phone.press(first, Canvas.DOWN);

        Phone.press(first, Canvas.FIRE);
        Phone.key(first, -6);
        Phone.press(first, Canvas.UP);
        Phone.press(first, Canvas.UP);
        Phone.press(first, Canvas.FIRE);
        Class second = Phone.startLoaded();
        assertNotSame(first, second);
        assertEquals(Boolean.TRUE, Phone.call(second, "isSettingOn", 0));
        Object view = Phone.field(second, "view");
        assertEquals(view.getClass().getField("levelHigh").get(view), view.getClass().getField("level").get(view));
    }
}
