/*
 * Starts one MIDlet for all the tests and checks rules directly: wrapping, exclusive setting
 * groups, decoding of language strings, a record-store round trip, scrolling of an overflowing
 * text area, the random special theme, and that every screen with items paints.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest
{

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.start();
        Phone.answerSound(true);
    }

    @Test
    public void wrapTextKeepsLinesInsideTheWidth()
    {
        Font font = GameView.fonts[2];
        int width = font.stringWidth("a few words");
        // The width fits only "a few words", the newline forces a break after "here", and the
        // thirty-x word is wider than the width, so it has to be split; all thirty x's must
        // survive.
        String lines[] = GameMidlet.wrapText("a few words fit here\nnew line " + "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", font, width, 0);
        String joined = "";
        for(int i = 0; i < lines.length; i++)
        {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
            joined = joined + lines[i] + "|";
        }

        assertTrue(joined, joined.startsWith("a few|words fit|here|new line x"));
        assertEquals(30, joined.length() - joined.replace("x", "").length());
    }

    @Test
    public void settingGroupsAreExclusive()
    {
        // Setting 8 clears 6, 5 clears 0 and 1, 0 clears 5, and 13 clears 16; setting 3 reads as
        // on after both value 1 and value 2.
        GameMidlet.setSetting(6, 1);
        GameMidlet.setSetting(8, 1);
        assertFalse(GameMidlet.isSettingOn(6));
        assertTrue(GameMidlet.isSettingOn(8));
        GameMidlet.setSetting(5, 1);
        assertFalse(GameMidlet.isSettingOn(1));
        assertFalse(GameMidlet.isSettingOn(0));
        GameMidlet.setSetting(0, 1);
        assertTrue(GameMidlet.isSettingOn(0));
        assertFalse(GameMidlet.isSettingOn(5));
        GameMidlet.setSetting(16, 1);
        GameMidlet.setSetting(13, 1);
        assertFalse(GameMidlet.isSettingOn(16));
        GameMidlet.setSetting(3, 2);
        GameMidlet.setSetting(3, 1);
        assertTrue(GameMidlet.isSettingOn(3));
        GameMidlet.setSetting(3, 2);
        assertTrue(GameMidlet.isSettingOn(3));
    }

    @Test
    public void decodesEachStringEncoding()
    {
        byte saved[] = GameMidlet.langData;
        // encoding, count 1, offsets 7 and 7 + length, then the string
        GameMidlet.langData = new byte[] {0, 1, 0, 7, 0, 10, 0, 'a', 'b', (byte)0xe9};
        // Encoding 0 takes one byte per character, so 0xe9 is é; the count and offsets are 16-bit
        // little-endian, here count 1 and text from 7 to 10.
        assertEquals("ab\u00e9", GameMidlet.decodeString(0));
        // Encoding 1 takes two little-endian bytes per character, 0x3b 0x04 giving U+043B, and a
        // carriage return comes out as a newline.
        GameMidlet.langData = new byte[] {1, 1, 0, 7, 0, 11, 0, 0x3b, 0x04, '\r', 0};
        assertEquals("\u043b\n", GameMidlet.decodeString(0));
        // Encoding 2 is UTF-8: 0xd0 0xbb give U+043B.
        GameMidlet.langData = new byte[] {2, 1, 0, 7, 0, 10, 0, (byte)0xd0, (byte)0xbb, 'x'};
        assertEquals("\u043bx", GameMidlet.decodeString(0));
        // An index past the count gives an empty string.
        assertEquals("", GameMidlet.decodeString(5));
        // Restored because the other tests share this MIDlet.
        GameMidlet.langData = saved;
    }

    @Test
    public void recordStoreRoundTrip()
    {
        byte data[] = {4, 5, 6};
        assertEquals(0, GameMidlet.saveRecord(7, data));
        assertArrayEquals(data, GameMidlet.loadRecord(7));
        GameMidlet.deleteRecordStore(7);
        assertFalse(GameMidlet.recordStoreExists(7));
        assertNull(GameMidlet.loadRecord(7));
        assertEquals(-1, GameMidlet.recordStatus);
    }

    @Test
    public void textWiderThanItsAreaScrollsAndComesRound() throws Exception
    {
        GameView view = GameMidlet.view;
        Graphics g = Image.createImage(GameView.screenWidth, GameView.screenHeight).getGraphics();
        // Area 2 is 20 by 10 at the origin, left-aligned because 404 sets neither bit 1 nor bit 8,
        // and it scrolls two pixels left per tick.
        view.setTextArea(2, 0, 0, 20, 10, 404);
        view.setScroll(2, -2, 0);
        view.drawAreaText("a text much wider than twenty pixels", 2, GameView.fonts[1], g, 0, 0);
        Thread.sleep(200);
        assertTrue(view.scrollPositions[2] < 0);
        // -1000 is below minus the text width, so the next draw restarts the position at the area
        // width, 20.
        view.scrollPositions[2] = -1000;
        view.drawAreaText("a text much wider than twenty pixels", 2, GameView.fonts[1], g, 0, 0);
        assertEquals(20, view.scrollPositions[2]);
        // Text that fits clears the overflow, so the loop stops moving the position.
        view.drawAreaText("fits", 2, GameView.fonts[1], g, 0, 0);
        int stopped = view.scrollPositions[2];
        Thread.sleep(200);
        assertEquals(stopped, view.scrollPositions[2]);
    }

    @Test
    public void specialThemeTakesOneOfTheOthers()
    {
        for(int i = 0; i < 50; i++)
        {
            GameMidlet.view.prepareMode();
            assertTrue(GameMidlet.view.appliedTheme != 1);
            assertTrue(GameMidlet.view.appliedTheme >= 0 && GameMidlet.view.appliedTheme <= 5);
        }

    }

    @Test
    public void everyScreenPaints()
    {
        for(int i = 0; i < GameMidlet.items.length; i++)
            if(GameMidlet.items[i].length > 0)
            {
                GameMidlet.showScreen(i);
                Phone.paint();
            }

    }
}
