import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts GameMidlet in MicroEmulator's headless phone, sharing its classes with the test,
// and presses its keys the way the phone does.
public class Phone
{

    public static void start() throws Exception
    {
        // The system class loader lets the test read the same static fields, and memory record
        // stores make every start begin empty.
        Headless.main(new String[] {
            "--usesystemclassloader", "--rms", "memory", "GameMidlet"
        });
        // State 4 with screen 8 is the sound question shown after loading.
        waitFor(4, 8);
    }

    public static void press(int gameAction)
    {
        // Goes through getKeyCode so the code matches the canvas's own key mapping.
        key(GameMidlet.view.getKeyCode(gameAction));
    }

    public static void key(int code)
    {
        // Calls keyPressed on the test thread, so its effects are visible as soon as it returns.
        GameMidlet.view.keyPressed(code);
    }

    public static void answerSound(boolean on) throws Exception
    {
        // DOWN moves to "no"; FIRE alone answers yes.
        if(!on)
            press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitFor(4, 0);
    }

    // waits until the view is in the state and shows the screen (-1: none)
    public static void waitFor(int state, int screen) throws Exception
    {
        // Gives up after 100 × 50 ms = 5 s without failing; callers assert what they need.
        for(int i = 0; i < 100 && (GameView.state != state || GameMidlet.currentScreen != screen); i++)
            Thread.sleep(50);

        // the thread that shows a screen sets currentScreen before it lays the screen out
        Thread.sleep(100);
    }

    public static void paint()
    {
        // Paints onto an off-screen image the size of the screen.
        GameMidlet.view.paint(Image.createImage(GameView.screenWidth, GameView.screenHeight).getGraphics());
    }

    // Starts it with the emulator's own class loader, as the phone loads a MIDlet: its classes are
    // new at each start (reached by reflection) and its record stores are files under user.home.
    public static Class startLoaded() throws Exception
    {
        Headless.main(new String[] {
            "--rms", "file", "GameMidlet"
        });
        Class midlet = MIDletBridge.getCurrentMIDlet().getClass();
        Class view = midlet.getClassLoader().loadClass("GameView");
        // Waits up to 5 s for loading to finish.
        for(int i = 0; i < 100 && ((Integer)field(view, "state")).intValue() != 4; i++)
            Thread.sleep(50);

        return midlet;
    }

    public static Object field(Class c, String name) throws Exception
    {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Static fields only.
        return f.get(null);
    }

    public static Object call(Class c, String name, int arg) throws Exception
    {
        // Static methods taking one int only.
        Method m = c.getDeclaredMethod(name, new Class[] {Integer.TYPE});
        m.setAccessible(true);
        return m.invoke(null, new Object[] {new Integer(arg)});
    }

    public static void press(Class midlet, int gameAction) throws Exception
    {
        key(midlet, ((Canvas)field(midlet, "view")).getKeyCode(gameAction));
    }

    public static void key(Class midlet, int code) throws Exception
    {
        Object view = field(midlet, "view");
        Method m = view.getClass().getDeclaredMethod("keyPressed", new Class[] {Integer.TYPE});
        m.setAccessible(true);
        m.invoke(view, new Object[] {new Integer(code)});
    }
}
