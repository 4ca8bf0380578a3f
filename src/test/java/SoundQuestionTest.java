/*
 * Answering no must open the main menu with setting 0 on, item 2 of screen 0 at 1, and bytes 1, 2
 * and 5 of record 1 at 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundQuestionTest
{

    @Test
    public void noSavesSoundOffAndOpensMainMenu() throws Exception
    {
        Phone.start();
        Phone.answerSound(false);
        assertEquals(0, GameMidlet.currentScreen);
        assertEquals(1, GameMidlet.items[0][2]);
        assertTrue(GameMidlet.isSettingOn(0));
        byte saved[] = GameMidlet.loadRecord(1);
        assertEquals(0, saved[1]);
        assertEquals(0, saved[2]);
        assertEquals(0, saved[5]);
    }
}
