/*
 * Records the text of the emulator's next message through a MessageListener, then opens the
 * main-menu entry labelled "More games" and checks that screen 6 lists two links. After going back
 * and reopening it, DOWN and the left soft key open the second link, which must make the emulator
 * ask to handle its URL and leave GameMidlet no longer running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest
{

    @Test
    public void listsTheLinksAndOpensTheSelectedOne() throws Exception
    {
        final String asked[] = new String[1];
        Message.addListener(new MessageListener() {

            public void showMessage(int level, String title, String text, Throwable throwable)
            {
                asked[0] = text;
            }
        });
        Phone.start();
        Phone.answerSound(true);
        assertEquals("More games", GameMidlet.getItemText((short)0, (short)2));
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // setState(11) shows screen 6 only when GameMidlet.secondaryCount is above 0, and screen 5
        // otherwise.
        Phone.waitFor(11, 6);
        assertEquals(6, GameMidlet.currentScreen);
        assertEquals(2, GameMidlet.countSelectable(6));
        assertEquals("Program Two", GameMidlet.getItemText((short)6, (short)0));
        assertEquals("Program Three", GameMidlet.getItemText((short)6, (short)1));
        Phone.key(-7);
        assertEquals(0, GameMidlet.currentScreen);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(11, 6);
        Phone.press(Canvas.DOWN);
        Phone.key(-6);
        // Polls for up to about two seconds, 40 times 50 ms, for the message.
        for(int i = 0; i < 40 && asked[0] == null; i++)
            Thread.sleep(50);

        assertEquals("MIDlet requests that the device handle the following URL: http://localhost/games/three", asked[0]);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }
}
