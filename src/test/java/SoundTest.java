/*
 * Each test starts the MIDlet through the emulator's class loader and reads its per-slot
 * soundStatus bytes, treating 0 as playing and -1 as not started. Sound on must start slot 0 and
 * then slot 1; sound off must leave every slot at -1; a playSound call must not cut a playing slot
 * 1; the in-game track must change after endOfMedia; pause and resume move slot 1 to 3 and back to
 * 0; and a player that throws must not stay in IntQueueWorker's queue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

// The MIDlet finds its sound files only through the emulator's class loader, so these
// tests start it that way and read its state by reflection.
public class SoundTest
{

    @Test
    public void soundOnPlaysTheJingleThenTheMenuMusic() throws Exception
    {
        Class m = Phone.startLoaded();
        Phone.press(m, Canvas.FIRE);
        assertEquals(0, waitStatus(m, 0, 0));
        assertEquals(0, waitStatus(m, 1, 0));
    }

    @Test
    public void soundOffPlaysNothing() throws Exception
    {
        Class m = Phone.startLoaded();
        Phone.press(m, Canvas.DOWN);
        Phone.press(m, Canvas.FIRE);
        Thread.sleep(300);
        byte status[] = (byte[])Phone.field(m, "soundStatus");
        for(int i = 0; i < status.length; i++)
            assertEquals(-1, status[i]);

    }

    @Test
    public void lowerPriorityDoesNotCutHigherAndMusicOnlyPlaysNoEffect() throws Exception
    {
        Class m = Phone.startLoaded();
        Phone.press(m, Canvas.FIRE);
        waitStatus(m, 1, 0);
        // playSound(0) while slot 1 plays leaves slot 1 at 0 and slot 0 not playing; playSound(5)
        // leaves slot 5 at -1.
        Phone.call(m, "playSound", 0);
        assertEquals(0, status(m, 1));
        assertNotEquals(0, status(m, 0));
        Phone.call(m, "playSound", 5);
        assertEquals(-1, status(m, 5));
    }

    @Test
    public void nextInGameTrackDiffersFromTheOneThatEnded() throws Exception
    {
        Class m = Phone.startLoaded();
        Phone.press(m, Canvas.FIRE);
        // The first FIRE answers yes to sound and the next two enter play, as in PlayTest.
        Phone.press(m, Canvas.FIRE);
        Phone.press(m, Canvas.FIRE);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        for(int n = 0; n < 20; n++)
        {
            int playing = -1;
            // Waits up to about a second, 40 times 25 ms, for one of slots 2 to 4 to play.
            for(int t = 0; t < 40 && playing < 0; t++)
            {
                for(int i = 2; i <= 4; i++)
                    if(status(m, i) == 0)
                        playing = i;

                Thread.sleep(25);
            }
            Player player = (Player)((Object[])Phone.field(m, "players"))[playing];
            ((javax.microedition.media.PlayerListener)midlet).playerUpdate(player, "endOfMedia", null);
            assertNotEquals(0, status(m, playing));
        }
    }

    @Test
    public void pauseStopsWhatPlaysAndResumeStartsItAgain() throws Exception
    {
        Class m = Phone.startLoaded();
        Phone.press(m, Canvas.FIRE);
        waitStatus(m, 1, 0);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Invoked by reflection because the MIDlet class comes from the emulator's own loader.
        m.getMethod("pauseApp", new Class[0]).invoke(midlet, new Object[0]);
        assertEquals(3, status(m, 1));
        Object view = Phone.field(m, "view");
        java.lang.reflect.Method show = view.getClass().getDeclaredMethod("showNotify", new Class[0]);
        show.setAccessible(true);
        show.invoke(view, new Object[0]);
        assertEquals(0, status(m, 1));
    }

    @Test
    public void aSoundTheDeviceRefusesLeavesTheQueue() throws Exception
    {
        Class m = Phone.startLoaded();
        // Slot 5's player is replaced by a proxy that throws on every call, and playState[slot][2]
        // is set to the slot before a new IntQueueWorker thread is given sound 5.
        int slot = ((Integer)Phone.call(m, "findSoundSlot", 5)).intValue();
        ((Object[])Phone.field(m, "players"))[slot] = Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object args[])
            {
                throw new IllegalStateException("refused");
            }
        });
        ((int[][])Phone.field(m, "playState"))[slot][2] = slot;
        Class worker = m.getClassLoader().loadClass("IntQueueWorker");
        ((Thread)worker.newInstance()).start();
        Phone.call(worker, "enqueue", 5);
        Thread.sleep(300);
        assertEquals(0, ((Vector)Phone.field(worker, "queue")).size());
    }

    static int status(Class m, int slot) throws Exception
    {
        return ((byte[])Phone.field(m, "soundStatus"))[slot];
    }

    static int waitStatus(Class m, int slot, int value) throws Exception
    {
        // Polls for up to about three seconds and returns the last value read.
        for(int i = 0; i < 60 && status(m, slot) != value; i++)
            Thread.sleep(50);

        return status(m, slot);
    }
}
