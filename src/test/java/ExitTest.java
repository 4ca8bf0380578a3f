/*
 * Starts the MIDlet, answers yes to sound and picks the entry UP reaches from the initial
 * selection; the view must reach state 3, GameMidlet must no longer be the running MIDlet, and the
 * loop thread must end within two seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{

    @Test
    public void exitDestroysTheMidlet() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals(3, GameView.state);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
        GameMidlet.view.thread.join(2000);
        assertFalse(GameMidlet.view.thread.isAlive());
    }
}
