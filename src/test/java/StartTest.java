/*
 * Starts the game through Phone, then checks that startup leaves state 4 and screen 8, whose item
 * 1 reads "Sound", with a header image and loading progress set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{

    @Test
    public void loadsThenAsksForSound() throws Exception
    {
        Phone.start();
        assertEquals(4, GameView.state);
        assertEquals(8, GameMidlet.currentScreen);
        assertEquals("Sound", GameMidlet.getItemText((short)8, (short)1));
        assertNotNull(GameView.headerImage);
        assertTrue(GameView.loadingBar.progress > 0);
        // Painting runs last, on the state reached above; any exception it throws fails the test.
        Phone.paint();
    }
}
