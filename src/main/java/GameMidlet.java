/*
 * Runs as the MIDlet entry point and as a static toolkit shared with the game view: it builds the
 * GameView, loads colors, fonts, language strings and link data from bundled resources, and keeps
 * settings in a one-record store. A table-driven menu system holds each screen in items as groups
 * of four shorts. showScreen calls initScreen to wrap texts and measure heights, drawItems paints
 * them at running y offsets, and the select and activate methods move the selection and dispatch
 * commands through performAction. A sound manager maps rows of soundTable to MMAPI players, lets
 * rows with the same file share one Player, and uses priorities, groups and chaining to decide
 * what plays next. Nearly all state is static and shared, so the screen methods assume that
 * currentScreen, scrollOffset and the geometry set by layoutScreen are current.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameMidlet extends MIDlet
    implements CommandListener, PlayerListener
{

    /**
     * Stores the singleton first because openResource and the other static loaders reach resources
     * through instance. The view is built only once. Colors and fonts are loaded before the
     * display switches to it, then its thread is started, and loadSettings runs last because
     * applySettings writes fields of the view.
     */
    public GameMidlet()
    {
        instance = this;
        if(view == null)
        {
            view = new GameView(this);
            GameView.colors = loadColors();
            GameView.fonts = loadFonts();
            Display.getDisplay(this).setCurrent(view);
            view.thread = new Thread(view);
            view.thread.start();
            loadSettings();
            view.setState(1);
        }
    }

    /**
     * Ends the MIDlet at once whatever the unconditional flag says; performAction calls it with
     * false to quit.
     */
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public void pauseApp()
    {
        // Forwards the pause to the view; before the constructor has created one there is nothing
        // to pause.
        if(view != null)
            view.pause();
    }

    protected void startApp()
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
    }

    /**
     * Returns the resource wrapped in a DataInputStream. A missing resource or any lookup failure
     * is reported as NullPointerException, so loadColors and loadFonts can fall back inside a
     * single catch.
     */
    public static DataInputStream openResource(String name)
        throws NullPointerException
    {
        DataInputStream datainputstream = null;
        try
        {
            InputStream inputstream = instance.getClass().getResourceAsStream(name);
            if(inputstream != null)
                datainputstream = new DataInputStream(inputstream);
        }
        catch(Exception exception)
        {
        }
        if(datainputstream == null)
            throw new NullPointerException();
        else
            return datainputstream;
    }

    /**
     * Splits s into display lines no wider than width pixels and returns them as trimmed strings.
     * It takes one word at a time, ending at the first wordBreaks character, and adds words to the
     * current line while they fit. A word wider than a whole line is broken character by
     * character. Finished lines are joined in result with '\n' and counted in lineCount, and a
     * second pass cuts result apart at each '\n'. A positive indent narrows the width by that many
     * space widths and prefixes each line with as many spaces.
     */
    public static String[] wrapText(String s, Font font, int width, int indent)
    {
        int lineWidth = 0;
        int lineCount = 0;
        String line = "";
        String result = "";
        // Example: an indent of 2 with a 4-pixel space shrinks a 100-pixel width to 92, which
        // leaves room for the two-space prefix added at the end.
        if(indent > 0)
            width -= indent * font.charWidth(' ');
        while(s.length() > 0)
        {
            int k = s.length();
            // Finds the earliest break character. k stays at s.length() when there is none, so the
            // rest of s becomes the final word.
            for(int l = 0; l < wordBreaks.length; l++)
            {
                int k1 = s.indexOf(wordBreaks[l]);
                if(k1 < k && k1 != -1)
                    k = k1;
            }

            String word;
            if(k == s.length())
            {
                word = s.substring(0, k);
                s = "";
            } else
            {
                // The break character stays at the end of the word, so "ab, cd" is taken as "ab,",
                // then " ", then "cd".
                word = s.substring(0, k + 1);
                s = s.substring(k + 1, s.length());
            }
            int wordWidth;
            // Width is measured on the trimmed word, so trailing whitespace does not count.
            // One-character words are measured as they are, so a lone space keeps its width.
            if(word.length() <= 1)
                wordWidth = font.charsWidth(word.toCharArray(), 0, word.length());
            else
                wordWidth = font.charsWidth(word.trim().toCharArray(), 0, word.trim().length());
            // A word that carried whitespace adds one space width to the running line width after
            // it is placed.
            int spaceWidth = 0;
            if(word.trim().length() != word.length())
                spaceWidth = font.charWidth(' ');
            // A word joins the current line only while that line holds no '\n', so a newline in
            // the text closes the line.
            if(lineWidth + wordWidth < width && line.indexOf('\n') == -1)
            {
                line = line + word;
                lineWidth += wordWidth + spaceWidth;
            } else
            if(wordWidth > width)
            {
                // the word is wider than a line: break it by characters
                int l1 = 0;
                while(l1 < word.length())
                {
                    // Walks the characters until the next one would overflow; l1 ends as the
                    // number of characters that fit.
                    if(lineWidth + font.charWidth(word.charAt(l1)) < width)
                    {
                        lineWidth += font.charWidth(word.charAt(l1));
                        l1++;
                        continue;
                    }
                    // Moves all but the last fitting character onto the current line and keeps the
                    // rest of the word for the next line.
                    if(l1 > 1)
                    {
                        line = line + word.substring(0, l1 - 1);
                        word = word.substring(l1 - 1, word.length());
                        wordWidth = font.charsWidth(word.trim().toCharArray(), 0, word.trim().length());
                    }
                    // When the remainder fits on a line, it starts the next line and the outer
                    // loop continues with the next word.
                    if(wordWidth < width)
                    {
                        if(line.indexOf('\n') == 0)
                            lineCount++;
                        result = result + line;
                        if(line.indexOf('\n') == -1 || line.indexOf('\n') == 0)
                            result = result + '\n';
                        line = word;
                        lineWidth = wordWidth + spaceWidth;
                        lineCount++;
                        break;
                    }
                    // Otherwise the line is emitted as it stands, and the scan restarts on the
                    // remainder with an empty line.
                    if(line.indexOf('\n') == 0)
                        lineCount++;
                    result = result + line;
                    if(line.indexOf("\n") == -1 || line.indexOf('\n') == 0)
                        result = result + '\n';
                    line = "";
                    lineCount++;
                    lineWidth = 0;
                    l1 = 0;
                }
            } else
            {
                // Closes the current line, adding a '\n' only when neither the line nor the word
                // already brings one. The word then starts a new line.
                if(line.length() > 0)
                {
                    result = result + line;
                    if(line.indexOf('\n') == -1 && word.indexOf('\n') != 0)
                        result = result + '\n';
                    if(word.indexOf('\n') != 0 || s.indexOf('\n') == 0 && word.indexOf('\n') == 0 || line.indexOf('\n') != -1)
                        lineCount++;
                }
                line = word;
                lineWidth = wordWidth + spaceWidth;
            }
            // After the last word, the unfinished line is appended without a trailing '\n'.
            if(s.length() == 0 && word.length() > 0)
                result = result + line;
        }

        // lineCount counts line breaks, so the array holds one entry more; slots the split below
        // does not reach stay null.
        String as[] = new String[lineCount + 1];
        String s3 = "";
        if(indent > 0)
        {
            for(int i2 = 0; i2 < indent; i2++)
                s3 = s3 + ' ';

        }
        int k2 = 0;
        int n;
        // Cuts result at each '\n' until the text runs out or the array is full, trimming each
        // piece and adding the indent prefix.
        for(n = 0; k2 != -1 && lineCount + 1 != n; n++)
        {
            k2 = result.indexOf("\n");
            String s4;
            if(k2 == -1)
                s4 = result.substring(0, result.length());
            else
                s4 = result.substring(0, k2);
            as[n] = s4.trim();
            if(indent > 0)
                as[n] = s3 + as[n];
            if(k2 >= result.length() || k2 == -1)
            {
                result = "";
                break;
            }
            result = result.substring(k2 + 1, result.length());
        }

        if(lineCount > 0 && result.length() > 0)
            if(indent > 0)
                as[n] = s3 + result;
            else
                as[n] = result;
        return as;
    }

    /**
     * Returns a value chosen uniformly from i to j inclusive, swapping the bounds when they come
     * in reverse order. Clearing the sign bit keeps the remainder non-negative. Example:
     * randomRange(2, 4) adds nextInt modulo 3 to 2, giving 2, 3 or 4, which performAction uses to
     * pick one of three sounds.
     */
    public static final int randomRange(int i, int j)
    {
        if(j == i)
            return i;
        if(j < i)
        {
            int k = i;
            i = j;
            j = k;
        }
        return i + (random.nextInt() & 0x7fffffff) % ((j - i) + 1);
    }

    /**
     * Returns a value from 0 to bound - 1, or 0 when bound is zero or less, so callers can index a
     * collection of that size directly.
     */
    public static final int randomBelow(int bound)
    {
        if(bound <= 0)
            return 0;
        else
            return (random.nextInt() & 0x7fffffff) % bound;
    }

    /**
     * Reads a string stored as a two-byte big-endian length followed by that many bytes in the
     * platform default encoding. Example: the bytes 0x00 0x03 announce three characters. A zero
     * length, a short read, a null stream or any I/O error gives null.
     */
    public static String readString(InputStream inputstream)
    {
        String s = null;
        if(inputstream == null)
            return null;
        try
        {
            byte abyte0[] = new byte[2];
            inputstream.read(abyte0);
            int i = (abyte0[0] & 0xff) << 8 | abyte0[1] & 0xff;
            if(i > 0)
            {
                byte abyte1[] = new byte[i];
                if(inputstream.read(abyte1) == i)
                    s = new String(abyte1);
            }
        }
        catch(Exception exception)
        {
            s = null;
        }
        return s;
    }

    /**
     * Reads the link descriptor /mi into links, appUrl, launchMode and palette, then adds the
     * matching menu entries. The layout is a length-prefixed label, then one ASCII digit for the
     * launch mode, then data that depends on the mode. Mode 0 has a URL string. Mode 1 has the
     * name of an application property that holds the URL. Mode 2 has a count byte and that many
     * string triples, a second count byte and that many string pairs, and six big-endian colors. A
     * read failure keeps whatever was read so far; a missing resource returns before any menu
     * change.
     */
    public static void loadLinkInfo()
    {
        InputStream inputstream = null;
        appUrl = null;
        // Text ids from 32000 upward address this array; getItemText and openLink subtract 32000
        // to get the index.
        links = new String[767];
        launchMode = -1;
        secondaryCount = 0;
        try
        {
            inputstream = instance.getClass().getResourceAsStream("/mi");
            if(inputstream == null)
                return;
            links[0] = readString(inputstream);
            // Falls back to language string 59 when the label is missing or has length zero.
            if(links[0] == null && inputstream != null)
                links[0] = getString(59);
            byte abyte0[] = new byte[1];
            inputstream.read(abyte0);
            // The mode is stored as a character digit, not as a binary value. A non-digit throws,
            // and launchMode stays -1.
            launchMode = Integer.parseInt(new String(abyte0));
            switch(launchMode)
            {
            default:
                break;

            case 0:
            case 1:
                if(launchMode == 0)
                    appUrl = readString(inputstream);
                else
                if(launchMode == 1)
                {
                    String s = readString(inputstream);
                    appUrl = instance.getAppProperty(s);
                }
                break;

            case 2:
                {
                    byte abyte1[] = new byte[1];
                    inputstream.read(abyte1);
                    itemCount = abyte1[0] & 0xff;
                    // Triples fill links from index 1, so item j occupies indices 1 + 3j to 3 +
                    // 3j.
                    int i = 1;
                    for(int j = 0; j < itemCount; j++)
                    {
                        links[i + 0] = readString(inputstream);
                        links[i + 1] = readString(inputstream);
                        links[i + 2] = readString(inputstream);
                        i += 3;
                    }

                    byte abyte3[] = new byte[1];
                    inputstream.read(abyte3);
                    secondaryCount = abyte3[0] & 0xff;
                    if(secondaryCount != 0)
                    {
                        // Pairs follow directly after the triples, starting at 1 + itemCount * 3.
                        int k = 1 + itemCount * 3;
                        for(int i2 = 0; i2 < secondaryCount; i2++)
                        {
                            links[k + 0] = readString(inputstream);
                            links[k + 1] = readString(inputstream);
                            k += 2;
                        }

                    }
                    palette = new int[6];
                    for(int l = 0; l < 6; l++)
                    {
                        byte abyte2[] = new byte[4];
                        inputstream.read(abyte2);
                        // Builds each color as a big-endian 32-bit value. paintScreen and
                        // drawSoftkeys use indices 0 to 2 as backgrounds and text; drawLinkItem
                        // uses 3 to 5.
                        palette[l] = (abyte2[0] & 0xff) << 24 | (abyte2[1] & 0xff) << 16 | (abyte2[2] & 0xff) << 8 | abyte2[3] & 0xff;
                    }

                    break;
                }
            }
        }
        catch(Exception exception)
        {
        }
        finally
        {
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(Exception exception2) { }
        }
        try
        {
            // The strip holds six equal frames side by side. drawSoftkeys needs it loaded, even
            // when it is only measuring.
            softkeyIcons = Image.createImage("/mg/softkeyicons.png");
        }
        catch(Exception ex)
        {
            softkeyIcons = null;
        }
        // Adds an entry for the label to screen 0, right after the item with text id 55, or at the
        // end when there is none. Its text id 32000 shows links[0]. Its command is 5 (open the
        // link) or, in mode 2, 2829, which performAction splits into command 13 with argument 11.
        if(links[0] != null)
        {
            int j1 = findItem(0, 55);
            if(j1 == -1)
                j1 = items[0].length / 4 - 1;
            if(launchMode == 2)
                insertItem(0, j1 + 1, 32000, 2829, 101, -1);
            else
                insertItem(0, j1 + 1, 32000, 5, 101, -1);
        }
        // In mode 2, the first selectable item of screen 5 shows links[3] and carries link index
        // 2. Text area 5 is moved to the lower half of the screen, with wrapping, scroll and style
        // settings.
        if(launchMode == 2)
        {
            int k1 = firstSelectable(5);
            items[5][(k1 << 2) + 0] = 32003;
            items[5][(k1 << 2) + 3] = 32002;
            view.setTextArea(5, 0, GameView.screenHeight >> 1, GameView.screenWidth, GameView.screenHeight >> 1, 52);
            view.setAreaWrap(5, true);
            view.setScroll(5, 0, -2);
            view.setAreaStyle(5, 7);
        }
        if(secondaryCount != 0)
        {
            // Each secondary pair becomes a type 106 link item at the top of screen 6, in order.
            // The first string is the item's text; the second, referenced through the link field,
            // is the URL that command 5 opens.
            for(int l1 = 0; l1 < secondaryCount; l1++)
                insertItem(6, l1, 32001 + itemCount * 3 + l1 * 2 + 0, 5, 106, 32001 + itemCount * 3 + l1 * 2 + 1);

        }
    }

    /**
     * Opens a URL through platformRequest. In mode 2 the URL is the link stored in the selected
     * item's fourth field; otherwise it is appUrl. Failures are swallowed and the result is always
     * true, so performAction's command 5 always ends the MIDlet afterwards.
     */
    public static boolean openLink()
    {
        try
        {
            if(launchMode == 2)
            {
                appUrl = links[items[currentScreen][(selectedIndex << 2) + 3] - 32000];
                instance.platformRequest(appUrl);
            } else
            {
                instance.platformRequest(appUrl);
            }
        }
        catch(Exception exception)
        {
        }
        return true;
    }

    /**
     * Paints the link screens. Screen 6 shows the splash image, the link list and the softkeys.
     * Any other screen shows the splash image above the text of its first selectable item, drawn
     * in text area 5. Side icons from the strip are added at both edges in either case.
     */
    static void paintScreen(Graphics graphics)
    {
        graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        if(currentScreen == 6)
            graphics.setColor(palette[2]);
        else
            graphics.setColor(palette[0]);
        graphics.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        int i = 0;
        switch(currentScreen)
        {
        case 6:
            {
                // Anchor 17 is HCENTER | TOP, so k is the horizontal center of the image.
                int k = GameView.screenWidth >> 1;
                int j1 = (GameView.screenWidth - splashImage.getWidth()) / 6;
                graphics.drawImage(splashImage, k, j1, 17);
                drawItems(graphics);
                drawSoftkeys(graphics);
                break;
            }

        default:
            {
                if(splashImage == null)
                    break;
                try
                {
                    int k = GameView.screenWidth >> 1;
                    i = (GameView.screenWidth - splashImage.getWidth()) / 3;
                    graphics.drawImage(splashImage, k, i, 17);
                    // i ends as the y where the text may start: the gap above the image is
                    // repeated below it. Example: on a 240-wide screen, a 120-wide image gives a
                    // gap of 40, so with a 60-high image the text starts at 140.
                    i = i * 2 + splashImage.getHeight();
                }
                catch(Exception ex)
                {
                }
                int l = firstSelectable(currentScreen);
                Font font = GameView.fonts[2];
                graphics.setFont(font);
                int k1 = drawSoftkeys(graphics);
                graphics.setClip(0, i, GameView.screenWidth, GameView.screenHeight - i);
                graphics.setColor(palette[1]);
                // The text area stops above the icon bar, whose height k1 came from drawSoftkeys.
                view.setTextArea(5, 0, i, GameView.screenWidth, GameView.screenHeight - i - k1, 52);
                view.drawAreaText(getItemText((short)currentScreen, (short)l), 5, font, graphics, palette[1], 0);
                break;
            }
        }
        if(softkeyIcons != null)
        {
            // Each frame is a sixth of the strip width. The clips show frame 5 at the left edge
            // and frame 4 at the right edge, both vertically centered; anchor 6 is VCENTER | LEFT.
            int l1 = GameView.screenHeight >> 1;
            int i1 = softkeyIcons.getWidth() / 6;
            graphics.setClip(0, 0, i1, GameView.screenHeight);
            graphics.drawImage(softkeyIcons, 0 - i1 * 5, l1, 6);
            graphics.setClip(GameView.screenWidth - i1, 0, i1, GameView.screenHeight);
            graphics.drawImage(softkeyIcons, GameView.screenWidth - i1 - i1 * 4, l1, 6);
        }
    }

    /**
     * Reads resource c as an int count followed by that many ints. It returns null when the
     * resource is missing, and a partly filled array when the data ends early.
     */
    public int[] loadColors()
    {
        int ai[] = null;
        try
        {
            DataInputStream datainputstream = openResource("c");
            loadedCount = datainputstream.readInt();
            ai = new int[loadedCount];
            for(int i = 0; i < loadedCount; i++)
                ai[i] = datainputstream.readInt();

        }
        catch(Exception exception) { }
        return ai;
    }

    /**
     * Builds three fonts from resource f, starting from the default font so that missing data
     * still leaves usable fonts. Each entry is a short of flags: bit 0 selects monospace or else
     * bit 2 proportional, bit 4 small or else bit 5 large, and bits 6 to 8 add bold, italic and
     * underline. Unset groups stay at system face, medium size and plain style, whose constants
     * are 0. Example: flags 0x41 give a monospace bold medium font. A count above three raises an
     * index exception that the catch absorbs, keeping the first three fonts.
     */
    public static Font[] loadFonts()
    {
        Font fonts[] = new Font[3];
        for(int i = 0; i < 3; ++i)
            fonts[i] = Font.getDefaultFont();
        try
        {
            DataInputStream stream = openResource("f");
            short count = stream.readShort();
            for(int j = 0; j < count; ++j)
            {
                short flags = stream.readShort();
                int face = 0;
                int size = 0;
                int style = 0;

                if(((flags >> 0) & 0x01) == 1) {face = Font.FACE_MONOSPACE;}
                else if(((flags >> 2) & 0x01) == 1) {face = Font.FACE_PROPORTIONAL;}

                if(((flags >> 4) & 0x01) == 1) {size = Font.SIZE_SMALL;}
                else if(((flags >> 5) & 0x01) == 1) {size = Font.SIZE_LARGE;}

                if(((flags >> 6) & 0x01) == 1) {style = Font.STYLE_BOLD;}
                if(((flags >> 7) & 0x01) == 1) {style |= Font.STYLE_ITALIC;}
                if(((flags >> 8) & 0x01) == 1) {style |= Font.STYLE_UNDERLINED;}
                fonts[j] = Font.getFont(face, style, size);
            }

        }
        catch(Exception exception) { }
        return fonts;
    }

    /**
     * Checks whether store RECSTR plus the number exists by opening it without creating it; any
     * failure counts as absent.
     */
    public static final boolean recordStoreExists(int store)
    {
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore("RECSTR" + store, false);
        }
        catch(Exception exception)
        {
            return false;
        }
        if(recordstore != null)
            try
            {
                recordstore.closeRecordStore();
            }
            catch(Exception exception1) { }
        return true;
    }

    /**
     * Removes the store, deleting its single record first when one is present.
     */
    public static final void deleteRecordStore(int store)
    {
        if(!recordStoreExists(store))
            return;
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("RECSTR" + store, false);
            if(recordstore.getNumRecords() == 1)
                recordstore.deleteRecord(1);
            recordstore.closeRecordStore();
            RecordStore.deleteRecordStore("RECSTR" + store);
        }
        catch(Exception exception) { }
    }

    /**
     * Returns record 1 of the store, the only record these helpers use, or null on any failure.
     * recordStatus is 0 after a successful read and -1 otherwise.
     */
    public static final byte[] loadRecord(int store)
    {
        byte abyte0[] = null;
        RecordStore recordstore = null;
        recordStatus = -1;
        try
        {
            recordstore = RecordStore.openRecordStore("RECSTR" + store, false);
            abyte0 = recordstore.getRecord(1);
            recordStatus = 0;
        }
        catch(Exception exception)
        {
            abyte0 = null;
            recordStatus = -1;
        }
        if(recordstore != null)
            try
            {
                recordstore.closeRecordStore();
            }
            catch(Exception exception1) { }
        return abyte0;
    }

    /**
     * Writes data as record 1 of the store, creating the store and the record when they are
     * missing. The result, also left in recordStatus, is 0 on success, -2 when space is short or
     * the store cannot be found, and -1 on other errors.
     */
    public static final int saveRecord(int store, byte data[])
    {
        recordStatus = 0;
        RecordStore recordstore = null;
        boolean flag = false;
        try
        {
            recordstore = RecordStore.openRecordStore("RECSTR" + store, true);
            // A new store first gets a one-byte record, so that record id 1 exists for setRecord.
            if(recordstore.getNumRecords() < 1)
            {
                recordstore.addRecord(data, 0, 1);
                flag = true;
            }
            // Requires free space of twice the data size. Example: the 21 settings bytes need 42
            // bytes available.
            if(recordstore.getSizeAvailable() < data.length * 2)
            {
                recordStatus = -2;
            } else
            {
                recordstore.setRecord(1, data, 0, data.length);
                flag = false;
            }
        }
        catch(RecordStoreNotFoundException recordstorenotfoundexception)
        {
            recordStatus = -2;
        }
        catch(Exception exception)
        {
            recordStatus = -1;
        }
        if(recordstore != null)
            try
            {
                recordstore.closeRecordStore();
                // a freshly created store that could not take the data is removed again
                if(flag)
                    deleteRecordStore(store);
            }
            catch(Exception exception1) { }
        return recordStatus;
    }

    /**
     * Prepares writer to serialize into an empty buffer, reusing the buffer and the stream when
     * they already exist.
     */
    public static void resetWriteBuffer()
    {
        if(writeBuffer == null)
            writeBuffer = new ByteArrayOutputStream();
        else
            writeBuffer.reset();
        if(writer == null)
            writer = new DataOutputStream(writeBuffer);
    }

    /**
     * Saves everything written through writer since the last reset to store i; an empty buffer
     * writes nothing.
     */
    public static void flushWriteBuffer(int i)
    {
        if(writeBuffer != null)
        {
            byte abyte0[] = writeBuffer.toByteArray();
            if(abyte0.length > 0)
                saveRecord(i, abyte0);
        }
    }

    /**
     * Loads store i into reader for deserializing. When the store has no record, reader and
     * readBuffer keep their previous values.
     */
    public static void openReadBuffer(int i)
    {
        resetWriteBuffer();
        byte abyte0[] = loadRecord(i);
        if(abyte0 != null)
        {
            readBuffer = new ByteArrayInputStream(abyte0);
            reader = new DataInputStream(readBuffer);
        }
    }

    /**
     * Reads the language descriptor /ldf and returns 0 on success or -1 on failure. The first byte
     * is skipped. Then come langMode, a length byte with the default language name, and for mode 3
     * a count byte followed by that many pairs of locale and file name, each with its own length
     * byte. Lengths are read as signed bytes, so a value above 127 becomes negative and the
     * allocation fails into the -1 path.
     */
    public static int loadLanguageInfo()
    {
        InputStream inputstream = null;
        try
        {
            inputstream = instance.getClass().getResourceAsStream("/ldf");
        }
        catch(Exception exception)
        {
            return -1;
        }
        if(inputstream == null)
            return -1;
        try
        {
            inputstream.read();
            langMode = (byte)inputstream.read();
            byte abyte0[] = new byte[(byte)inputstream.read()];
            inputstream.read(abyte0);
            defaultLang = new String(abyte0);
            if(langMode == 3)
            {
                langPairs = new String[(byte)inputstream.read()][2];
                for(int i = 0; i < langPairs.length; i++)
                {
                    byte abyte1[] = new byte[(byte)inputstream.read()];
                    inputstream.read(abyte1);
                    langPairs[i][0] = new String(abyte1);
                    abyte1 = new byte[(byte)inputstream.read()];
                    inputstream.read(abyte1);
                    langPairs[i][1] = new String(abyte1);
                }

            }
        }
        catch(Exception exception1)
        {
            return -1;
        }
        finally
        {
            try
            {
                inputstream.close();
            }
            catch(Exception exception2)
            {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Selects a language file and decodes all of its strings into langStrings. Mode 0 means no
     * language and returns -1. Mode 1 uses the default language, mode 2 uses the locale itself as
     * the file name, and mode 3 maps the locale through langPairs. An unmatched locale or a
     * missing file falls back to the default. -1 is returned only when no file is found or the
     * header is too short.
     */
    public static int loadLanguage(String locale)
    {
        int result = 0;
        InputStream is = null;
        try
        {
            String lang = null;
            switch(langMode)
            {
            case 0:
                result = -1;
                break;

            case 1:
                lang = defaultLang;
                break;

            case 2:
                lang = locale;
                break;

            case 3:
                for(int i = 0; i < langPairs.length; i++)
                    if(langPairs[i][0].compareTo(locale) == 0)
                    {
                        lang = langPairs[i][1];
                        break;
                    }

                break;
            }
            if(result == -1)
                return result;
            if(lang == null)
                lang = defaultLang;
            is = instance.getClass().getResourceAsStream("/lang/" + lang + "." + "lng");
            if(is == null && lang.compareTo(defaultLang) != 0)
                is = instance.getClass().getResourceAsStream("/lang/" + defaultLang + "." + "lng");
            if(is == null)
                return -1;
            // The file starts with a little-endian 16-bit total length that counts these two
            // bytes, so 2 is subtracted. Example: 0x10 0x00 gives 16, leaving 14 bytes of data.
            byte alen[] = new byte[2];
            is.read(alen, 0, 2);
            int length = (alen[1] & 0xff) << 8 | alen[0] & 0xff;
            length -= 2;
            if(length < 0)
                return -1;
            byte data[] = new byte[length];
            if(is.read(data) == length)
                langData = data;
            // Byte 0 of the data names the encoding, and bytes 1 and 2 hold the string count in
            // little-endian order.
            int count = (data[2] & 0xff) << 8 | data[1] & 0xff;
            langStrings = new String[count];
            for(int j = 0; j < count; j++)
                langStrings[j] = decodeString(j);
        }
        catch(Exception exception)
        {
        }
        finally
        {
            try
            {
                is.close();
            }
            catch(Exception exception2)
            {
            }
        }
        return result;
    }

    /**
     * Extracts string i from langData. An offset table starts at byte 3 with one little-endian
     * 16-bit entry per string, and string i runs from entry i to entry i + 1. Example: i = 0 gives
     * j = 2, so the start comes from bytes 3 and 4 and the end from bytes 5 and 6. Mode 0, or an
     * index past the data, gives an empty string.
     */
    public static String decodeString(int i)
    {
        String s = "";
        if(langMode == 0)
            return "";
        i = i + 1;
        int j = i * 2;
        if(j < 0 || j >= langData.length)
            return "";
        int k = (langData[j + 4] & 0xff) << 8 | langData[j + 3] & 0xff;
        int l = (langData[j + 2] & 0xff) << 8 | langData[j + 1] & 0xff;
        byte abyte0[] = new byte[k - l];
        System.arraycopy(langData, l, abyte0, 0, abyte0.length);
        // Encoding 0 maps each byte to one character, 1 reads little-endian UTF-16 pairs, and 2 is
        // modified UTF-8. The last two turn carriage returns into line feeds, which wrapText
        // treats as breaks.
        switch(langData[0])
        {
        case 0:
            {
                int length = abyte0.length;
                StringBuffer buffer = new StringBuffer(length);
                for(int n = 0; n < length; n++)
                    buffer.append((char)(abyte0[n] & 0xff));
                s = buffer.toString();
                break;
            }

        case 1:
            {
                StringBuffer buffer = new StringBuffer(abyte0.length / 2);
                for(int n = 0; n < abyte0.length - 1; n += 2)
                    buffer.append((char)((abyte0[n + 1] & 0xff) << 8 | abyte0[n] & 0xff));
                s = buffer.toString().replace('\r', '\n');
                break;
            }

        case 2:
            {
                // readUTF expects a big-endian length before the bytes, so one is built from the
                // slice size and prepended.
                byte abyte1[] = new byte[abyte0.length + 2];
                abyte1[0] = (byte)(abyte0.length >>> 8);
                abyte1[1] = (byte)abyte0.length;
                System.arraycopy(abyte0, 0, abyte1, 2, abyte0.length);
                try
                {
                    s = (new DataInputStream(new ByteArrayInputStream(abyte1))).readUTF().replace('\r', '\n');
                }
                catch(Exception exception2) { }
                break;
            }

        default:
            break;
        }
        return s;
    }

    /**
     * Returns the language string for id. It returns an empty string when no strings are loaded,
     * the id is out of range or the slot is null.
     */
    public static String getString(int id)
    {
        String s = "";
        if(langStrings != null && id >= 0 && id < langStrings.length && langStrings[id] != null)
            s = langStrings[id];
        return s;
    }

    /**
     * Creates or shares the Player for the sound row in slot. A slot that already records a file
     * number is left alone. Otherwise, a slot using the same file lends its Player:
     * playState[slot][2] is set to that slot's index. Only when nothing matches is a new Player
     * built from /sound/, a two-digit file number and the extension of the row's format; file 5 in
     * format 1 gives /sound/05.amr with MIME type audio/amr. The new Player is realized,
     * prefetched and given this MIDlet as listener.
     */
    public static void loadSound(int slot)
    {
        if(slot < 0)
            return;
        // j is the sound id, k the file number, and l the index into audioExtensions and
        // mimeTypes.
        int j = soundTable[slot][0];
        int k = soundTable[slot][1];
        int l = soundTable[slot][2];
        boolean flag = true;
        if(playState[slot][1] != -1)
            flag = false;
        if(flag)
        {
            for(int i1 = 0; i1 < soundCount; i1++)
            {
                if(playState[i1][1] != k)
                    continue;
                flag = false;
                playState[slot][0] = j;
                playState[slot][1] = playState[i1][1];
                playState[slot][2] = i1;
                break;
            }

        }
        if(flag)
        {
            String s = "";
            if(k < 10)
                s = "0";
            String s1 = "/sound/" + s + k + audioExtensions[l];
            String s2 = mimeTypes[l];
            InputStream inputstream = null;
            try
            {
                inputstream = instance.getClass().getResourceAsStream(s1);
            }
            catch(Exception exception) { }
            try
            {
                inputstream.available();
                players[slot] = Manager.createPlayer(inputstream, s2);
            }
            catch(Exception exception1) { }
            Player player = (Player)players[slot];
            try
            {
                player.realize();
            }
            catch(Exception exception2) { }
            try
            {
                player.prefetch();
            }
            catch(Exception exception3) { }
            try
            {
                player.addPlayerListener(instance);
            }
            catch(Exception exception4) { }
            players[slot] = player;
            // The playState columns hold the sound id, the file number, and the slot whose entry
            // in players holds the Player.
            playState[slot][0] = j;
            playState[slot][2] = slot;
            playState[slot][1] = k;
            try
            {
                inputstream.close();
            }
            catch(Exception exception5) { }
        }
        // When no Player exists, every slot that referred to the same file is cleared and loading
        // is retried. retryCount counts retries for all sounds together, so once it passes 2 no
        // further retry is made.
        if(players[playState[slot][2]] == null)
        {
            for(int j1 = 0; j1 < soundCount; j1++)
                if(playState[j1][1] == playState[slot][1])
                {
                    playState[j1][2] = -1;
                    playState[j1][1] = -1;
                    playState[j1][0] = -1;
                }

            retryCount++;
            if(retryCount <= 2)
                loadSound(slot);
        }
    }

    /**
     * Starts the sound with the given id if its priority (column 3) is at least that of every
     * playing sound, or strictly higher when inclusivePriority is false. With nothing playing, k
     * stays Integer.MIN_VALUE and any sound may start. Lower-priority sounds are stopped first.
     * Then up to three attempts, counted in playWait, try to obtain a prefetched Player, loading
     * one when the slot has none and stopping all sounds when the Player is not ready.
     */
    public static void startSound(int sound)
    {
        Player player = null;
        int j = findSoundSlot(sound);
        int k = Integer.MIN_VALUE;
        if(j >= 0)
        {
            for(int l = 0; l < soundCount; l++)
            {
                if(soundStatus[l] != 0)
                    continue;
                int j1 = soundTable[l][3];
                if(k < j1)
                    k = j1;
            }

            boolean flag = false;
            if(j >= 0)
            {
                int i1 = soundTable[j][3];
                if(inclusivePriority)
                    flag = i1 >= k;
                else
                    flag = i1 > k;
            }
            if(flag)
            {
                stopLowerPriority(sound);
                int k1 = playState[j][2];
                boolean flag1 = false;
                for(; !flag1 && playWait < 3; playWait++)
                {
                    if(k1 < 0)
                    {
                        loadSound(j);
                        k1 = playState[j][2];
                    }
                    if(k1 >= 0 && players[k1] != null)
                    {
                        player = (Player)players[k1];
                        flag1 = player.getState() == Player.PREFETCHED;
                        if(!flag1)
                            stopAllSounds();
                    }
                }

                playWait = 0;
                if(flag1)
                {
                    try
                    {
                        // Prefetches again only if the state has changed since the check above; if
                        // that throws, the sound is not started.
                        int l1 = player.getState();
                        if(l1 != Player.PREFETCHED && l1 != Player.CLOSED)
                            player.prefetch();
                    }
                    catch(Exception exception) { return; }
                    try
                    {
                        // Plays once; playerUpdate chains any follow-up sound at end of media.
                        player.setLoopCount(1);
                        player.start();
                        soundStatus[j] = 0;
                    }
                    catch(Exception exception1) { }
                    try
                    {
                        VolumeControl volumecontrol = (VolumeControl)player.getControl("VolumeControl");
                        // Bit 5 of the flags picks sfxVolume; otherwise musicVolume is used.
                        // Either is scaled by 255/125, so a volume of 100 asks for level 204,
                        // which VolumeControl caps at its maximum of 100.
                        boolean flag2 = (soundTable[j][4] >> 5 & 1) == 1;
                        if(flag2)
                            volumecontrol.setLevel((255 * sfxVolume) / 125);
                        else
                            volumecontrol.setLevel((255 * musicVolume) / 125);
                    }
                    catch(Exception exception2) { }
                }
            }
        }
    }

    /**
     * Stops the Player serving the sound and marks the slot stopped (status 1). Unless bit 1 of
     * the row's flags is set, the Player is also released and closed and the slot state reset to
     * -1, so the next play must load the sound again.
     */
    public static void stopPlayer(int sound)
    {
        if(sound < 0)
            return;
        int j = findSoundSlot(sound);
        int k = playState[j][2];
        if(k < 0)
            return;
        Player player = (Player)players[k];
        try
        {
            if(player.getState() != Player.CLOSED)
                player.stop();
        }
        catch(Exception exception) { }
        soundStatus[j] = 1;
        boolean flag = !((soundTable[j][4] >> 1 & 1) == 1);
        if(flag)
        {
            try
            {
                if(player.getState() == Player.PREFETCHED)
                    player.deallocate();
                if(player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED)
                    player.close();
            }
            catch(Exception exception1) { }
            players[j] = null;
            playState[j][0] = -1;
            playState[j][1] = -1;
            playState[j][2] = -1;
            soundStatus[j] = -1;
        }
    }

    /**
     * Receives MMAPI events from players created by loadSound and ignores them while sounds are
     * paused. It maps the Player back to its slot, then finds the playing slot (status 0) whose
     * playState points at that Player, so a Player shared by several rows is credited to the row
     * actually playing. STOPPED stops that sound. END_OF_MEDIA also marks it finished (status 2)
     * and lets playNextInGroup choose what follows.
     */
    public void playerUpdate(Player player, String event, Object data)
    {
        if(soundsPaused)
            return;
        int i = -1;
        for(int j = 0; j < soundCount; j++)
        {
            if(player == players[j])
            {
                i = j;
                break;
            }
        }

        int k = -1;
        int l = -1;
        for(int i1 = 0; i1 < soundCount; i1++)
        {
            if(i != playState[i1][2] || soundStatus[i1] != 0)
                continue;
            k = playState[i1][0];
            l = findSoundSlot(k);
            break;
        }

        if(l < 0)
            return;
        if(event == STOPPED)
            stopSound(k);
        else
        if(event == END_OF_MEDIA)
        {
            stopSound(k);
            soundStatus[l] = 2;
            playNextInGroup(l);
        }
    }

    /**
     * Builds soundTable and allocates the per-slot arrays on the first call only. It then resets
     * every slot to -1, preloads rows with flag bit 0, and starts the queue worker when any row
     * has flag bit 2.
     */
    public static void initSounds()
    {
        buildSoundTable();
        soundCount = soundTable.length;
        if(players == null)
        {
            players = new Object[soundCount];
            playState = new int[soundCount][4];
            soundStatus = new byte[soundCount];
            savedIds = new int[soundCount];
            startTimes = new long[soundCount];
        }
        for(int i = 0; i < soundCount; i++)
        {
            playState[i][0] = -1;
            playState[i][1] = -1;
            playState[i][2] = -1;
            soundStatus[i] = -1;
            savedIds[i] = -1;
            startTimes[i] = -1L;
            players[i] = null;
        }

        System.gc();
        boolean flag = false;
        for(int j = 0; j < soundCount; j++)
        {
            int k = soundTable[j][4];
            boolean flag1 = (k >> 2 & 1) == 1;
            boolean flag2 = (k >> 0 & 1) == 1;
            if(flag2 && players[j] == null)
                loadSound(j);
            if(flag1)
                flag = true;
        }

        // The worker started here is reused by playSound, which starts a new one when the worker
        // is no longer active.
        if(flag && soundThread == null)
        {
            soundThread = new IntQueueWorker();
            soundThread.start();
        }
        soundsReady = true;
    }

    /**
     * Requests the sound with the given id after checking the settings. Rows with flag bit 3 need
     * setting 1 or 5, other rows need setting 2 or 5 unless they sit in slot 0, and nothing plays
     * while setting 0 holds. Rows with a group in column 5 play a random member of that group,
     * which can be the row itself. A sound that is already playing is not restarted while
     * allowRestart is true. Rows with flag bit 2 go through the IntQueueWorker queue, others start
     * at once through playNow, and a slot not already playing is marked requested (status 4).
     */
    public static void playSound(int sound)
    {
        if(sound < 0)
            return;
        int j = findSoundSlot(sound);
        if(j < 0)
            return;
        int k = soundTable[j][4];
        if((k >> 3 & 1) == 1 && !isSettingOn(1) && !isSettingOn(5) || (k >> 3 & 1) != 1 && !isSettingOn(2) && j != 0 && !isSettingOn(5) || isSettingOn(0))
            return;
        boolean flag = (k >> 2 & 1) == 1;
        int l = sound;
        if(soundTable[j][5] >= 0)
        {
            // pick a random sound of the same group
            Vector vector = new Vector(1, 1);
            int i1 = soundTable[j][5];
            for(int l1 = 0; l1 < soundCount; l1++)
                if(soundTable[j][5] >= 0 && soundTable[l1][5] == i1)
                    vector.addElement(new Integer(soundTable[l1][0]));

            int i2 = vector.size();
            if(i2 > 1)
                l = ((Integer)vector.elementAt(randomBelow(i2))).intValue();
        }
        boolean flag1 = true;
        if(allowRestart && soundStatus[j] == 0)
            flag1 = false;
        if(flag1)
        {
            if(flag)
            {
                // Starts a new worker when the old one is no longer active, then queues the id.
                if(!IntQueueWorker.active)
                {
                    soundThread = new IntQueueWorker();
                    soundThread.start();
                }
                IntQueueWorker.enqueue(l);
            } else
            {
                playNow(l);
            }
            if(soundStatus[j] != 0)
                soundStatus[j] = 4;
        }
    }

    /**
     * Stops the sounds that the given sound outranks, using the same inclusive or strict priority
     * rule as startSound. Only slots that are playing or requested (status 0 or 4) count, and
     * finished slots (status 2) are always included. A candidate row with flag bit 4 is stopped
     * only when its bit 3 matches the new sound's bit 3.
     */
    public static void stopLowerPriority(int sound)
    {
        int j = findSoundSlot(sound);
        if(j < 0)
            return;
        int k = soundTable[j][3];
        boolean flag = (soundTable[j][4] >> 3 & 1) == 1;
        for(int i1 = 0; i1 < soundCount; i1++)
        {
            boolean flag1 = false;
            if(inclusivePriority)
                flag1 = soundTable[i1][3] <= k;
            else
                flag1 = soundTable[i1][3] < k;
            if(soundStatus[i1] != 0 && soundStatus[i1] != 4)
                flag1 = false;
            if(soundStatus[i1] == 2)
                flag1 = true;
            if(!flag1)
                continue;
            int j1 = playState[i1][0];
            int k1 = soundTable[i1][4];
            boolean flag2 = (k1 >> 3 & 1) == 1;
            boolean flag3 = (k1 >> 4 & 1) == 1;
            boolean flag4 = false;
            if(flag3)
            {
                if(flag2 && flag || !flag2 && !flag)
                    flag4 = true;
            } else
            {
                flag4 = true;
            }
            if(flag4)
                stopSoundFor(j1, sound);
        }

    }

    /**
     * Marks the slot of sound as stopped and stops it. Slot 0 and unknown ids are skipped. A sound
     * asked to stop for itself is left alone while it is playing or requested and allowRestart is
     * true.
     */
    public static void stopSoundFor(int sound, int cause)
    {
        int k = findSoundSlot(sound);
        if(k <= 0)
        {
            return;
        } else
        {
            boolean flag = true;
            if(allowRestart && sound == cause && (soundStatus[k] == 0 || soundStatus[k] == 4))
                flag = false;
            if(flag)
            {
                soundStatus[k] = 1;
                stopSound(sound);
            }
            return;
        }
    }

    /**
     * Stops rows with flag bit 2 through the queue worker, which plays them, and all other rows
     * directly through stopPlayer.
     */
    public static void stopSound(int sound)
    {
        if(sound < 0)
            return;
        int j = findSoundSlot(sound);
        boolean flag = (soundTable[j][4] >> 2 & 1) == 1;
        if(!flag)
            stopPlayer(sound);
        else
            IntQueueWorker.stopSound(sound);
    }

    /**
     * Decides what follows a finished sound in slot and returns whether a follow-up was requested.
     * A positive column 6 names a fixed next sound id; for example, row 0 of the table chains to
     * id 1. Otherwise, a row with flag bit 3 that has finished (status 2) continues with another
     * member of its group. With two or more other members one is picked at random, else the same
     * sound plays again. Example: rows 2 to 4 form group 1, so when id 2 ends, id 3 or id 4
     * follows.
     */
    public static boolean playNextInGroup(int slot)
    {
        boolean flag = false;
        int j = soundTable[slot][0];
        if(slot < 0)
        {
            return false;
        } else
        {
            boolean flag1 = (soundTable[slot][4] >> 3 & 1) == 1;
            boolean flag2 = soundStatus[slot] == 2;
            if(soundTable[slot][6] > 0)
            {
                soundStatus[slot] = 2;
                playSound(soundTable[slot][6]);
                return true;
            }
            if(flag1 && flag2)
            {
                int k = j;
                if(soundTable[slot][5] >= 0)
                {
                    int i1 = soundTable[slot][5];
                    Vector vector = new Vector(1, 1);
                    for(int l = 0; l < soundCount; l++)
                        if(soundTable[slot][5] >= 0 && soundTable[l][5] == i1 && j != soundTable[l][0])
                            vector.addElement(new Integer(soundTable[l][0]));

                    int j1 = vector.size();
                    if(j1 > 1)
                    {
                        // The candidates already exclude the current id, so this loop picks
                        // exactly once.
                        for(; k == j; k = ((Integer)vector.elementAt(randomBelow(j1))).intValue()) { }
                    }
                }
                if(k < 0)
                    k = soundTable[slot][0];
                soundStatus[slot] = 2;
                playNow(k);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * Stops whatever each slot records in playState column 0; cleared slots pass -1, which
     * stopSound ignores.
     */
    public static void stopAllSounds()
    {
        for(int i = 0; i < soundCount; i++)
            stopSound(playState[i][0]);

    }

    /**
     * Starts the sound directly unless sounds are paused.
     */
    public static void playNow(int sound)
    {
        if(!soundsPaused)
        {
            startSound(sound);
        }
    }

    /**
     * Starts the deferred sound stored in pendingSound, if any, and clears it.
     */
    public static void playPending()
    {
        if(pendingSound >= 0)
        {
            startSound(pendingSound);
            pendingSound = -1;
        }
    }

    /**
     * Stops every playing or requested sound, saves its id in savedIds and marks the slot paused
     * (status 3) so resumeSounds can replay it. soundsPaused is set first, so playerUpdate ignores
     * the events these stops cause.
     */
    public static void pauseSounds()
    {
        soundsPaused = true;
        for(int i = 0; i < soundCount; i++)
            if(soundStatus[i] == 0 || soundStatus[i] == 4)
            {
                int j = playState[i][0];
                savedIds[i] = j;
                stopSound(j);
                soundStatus[i] = 3;
            }

    }

    /**
     * Clears the pause flag and requests every paused slot again through playSound, so the
     * settings checks apply again.
     */
    public static void resumeSounds()
    {
        soundsPaused = false;
        for(int i = 0; i < soundCount; i++)
            if(soundStatus[i] == 3)
                playSound(savedIds[i]);

    }

    /**
     * Returns the slot for a sound id. A slot currently recording that id in playState comes
     * first, then the table row with that id, else -1. Slot and id differ once buildSoundTable has
     * dropped rows whose file is missing.
     */
    public static int findSoundSlot(int sound)
    {
        int j = -1;
        for(int k = 0; k < soundCount; k++)
            if(playState[k][0] == sound)
            {
                j = k;
                break;
            }

        if(j == -1)
        {
            for(int l = 0; l < soundCount; l++)
                if(soundTable[l][0] == sound)
                    return l;

            return j;
        } else
        {
            return j;
        }
    }

    /**
     * Returns the slot status for a sound id, or -1 when the id is unknown.
     */
    public static int getSoundStatus(int sound)
    {
        int j = findSoundSlot(sound);
        byte byte0 = -1;
        if(j >= 0)
            byte0 = soundStatus[j];
        return byte0;
    }

    /**
     * Each row holds a sound id, file number, format index, priority, flags, group (-1 for none),
     * next sound id (-1 for none), and a last value that this class only copies. Rows whose file
     * is not bundled are dropped, so later rows move to lower slots. Example: if /sound/01.mid is
     * absent, id 2 ends up in slot 1.
     */
    private static void buildSoundTable()
    {
        int table[][] = {
                {0, 0, 0, 0, 0, -1, 1, 14117},
                {1, 1, 0, 1, 8, -1, -1, 91638},
                {2, 2, 0, 1, 8, 1, -1, 69333},
                {3, 3, 0, 1, 8, 1, -1, 59294},
                {4, 4, 0, 1, 8, 1, -1, 59294},
                {5, 5, 1, 2, 0, -1, -1, 359}
                };
        int active[] = new int[table.length];
        int count = 0;

        // keep only the sounds whose file is present
        for(int i = 0; i < table.length; ++i)
        {
            String soundFileName;
            if(table[i][1] < 10) {soundFileName = "/sound/0" + table[i][1] + audioExtensions[table[i][2]];}
            else {soundFileName = "/sound/" + table[i][1] + audioExtensions[table[i][2]];}

            if("".getClass().getResourceAsStream(soundFileName) == null) {active[i] = 0;}
            else {active[i] = 1; ++count;}
        }

        soundTable = new int[count][8];

        int cs = 0;
        for(int i = 0; i < table.length; ++i)
        {
            if(active[i] == 1)
            {
                System.arraycopy(table[i], 0, soundTable[cs], 0, table[i].length);
                ++cs;
            }
        }
    }

    /**
     * Sets the list geometry shared by every draw method: a margin of W/13, a top at 9% of the
     * height plus the header image, a width of 85%, and the height left above the soft bar.
     * Example: on a 240x320 screen with a 14-pixel font and no header, this gives margin 18, top
     * 28, width 204 and height 273. Screen 6 instead loads the splash image, uses 10-pixel margins
     * below it, and centers the list vertically when all its items fit. Finally the scroll areas
     * are reset, and areas 0, 1, 4 and 6 take the new bounds.
     */
    public static void layoutScreen(short screen)
    {
        int i = 0;
        if(GameView.headerImage != null)
            i = GameView.headerImage.getHeight();
        baseMarginX = GameView.screenWidth / 13;
        topY = (GameView.screenHeight * 9) / 100 + i;
        listWidth = (GameView.screenWidth * 85) / 100;
        listHeight = GameView.screenHeight - (GameView.screenHeight * 9) / 100 - (GameView.fonts[1].getHeight() + 2 + 3) - i;
        switch(screen)
        {
        default:
            break;

        case 6:
            try
            {
                splashImage = Image.createImage("/mg/mgsplash.png");
            }
            catch(Exception ex)
            {
            }
            baseMarginX = 10;
            topY = 20 + splashImage.getHeight();
            listWidth = GameView.screenWidth - 20;
            listHeight = GameView.screenHeight - 20 - topY - drawSoftkeys(null);
            // A measuring call with null graphics returns the item height without drawing.
            int j = drawButtonItem(null, null, 0, false, 0);
            int l = countSelectable(currentScreen);
            // Example: 4 items of height 25 need 100 pixels; when that is less than the space,
            // topY becomes H/2 - 50.
            if(j * l < listHeight)
            {
                int i1 = j * l;
                topY = (GameView.screenHeight >> 1) - (i1 >> 1);
                listHeight = i1;
            }
            break;
        }
        resetScrollAreas();
        view.setAreaBounds(0, baseMarginX, topY, listWidth, listHeight);
        view.setAreaBounds(1, baseMarginX, topY, listWidth, listHeight);
        view.setAreaBounds(6, baseMarginX, topY, listWidth, listHeight);
        view.setAreaBounds(4, baseMarginX, topY, listWidth, listHeight);
    }

    /**
     * Draws the header image horizontally centered at 5% of the screen height; anchor 20 is TOP |
     * LEFT.
     */
    public static void drawHeaderImage(Graphics graphics)
    {
        if(GameView.headerImage != null)
        {
            int i = GameView.headerImage.getWidth();
            graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            graphics.drawImage(GameView.headerImage, GameView.screenWidth / 2 - i / 2, (GameView.screenHeight * 5) / 100, 20);
        }
    }

    /**
     * Draws or measures a check item at y = i and returns its step, font height plus 11; with null
     * graphics or text it only returns the step. j indexes checkStates, where 1 means checked. The
     * selected item uses highlight colors and scrolls into view; other items are drawn only near
     * the visible range. Example: a 14-pixel font gives a 17-pixel row, a 25-pixel step, an
     * 8-pixel box and a 4-pixel inner mark.
     */
    public static int drawCheckItem(Graphics graphics, String s, int i, boolean flag, int j)
    {
        Font font = GameView.fonts[1];
        int k = font.getHeight() + 3;
        int l = k + 8;
        int i1 = k >> 1;
        int j1 = 8 + baseMarginX;
        // Centers the box vertically within the row.
        int k1 = (k - i1 >> 1) + i;
        int l1 = i1 + 16;
        if(graphics == null || s == null)
            return l;
        if(flag)
        {
            graphics.setColor(GameView.colors[43]);
            graphics.fillRect(baseMarginX, i, listWidth, k);
            view.setTextArea(1, baseMarginX + l1, i, listWidth - l1, k, 401);
            view.drawAreaText(s, 1, font, graphics, GameView.colors[55], GameView.colors[56]);
            scrollToItem(i, l, selectedIndex);
        } else
        if(i > -l && i <= GameView.screenHeight)
        {
            graphics.setColor(GameView.colors[42]);
            graphics.fillRect(baseMarginX, i, listWidth, k);
            view.setTextArea(0, baseMarginX + l1, i, listWidth - l1, k, 785);
            view.drawAreaText(s, 0, font, graphics, GameView.colors[57], GameView.colors[58]);
        }
        graphics.setClip(baseMarginX, topY, listWidth + 2, listHeight);
        graphics.setColor(GameView.colors[62]);
        graphics.drawRect(baseMarginX, i, listWidth, k);
        graphics.setColor(GameView.colors[49]);
        // Draws a two-pixel shadow along the bottom and right edges.
        graphics.drawLine(baseMarginX + 1, i + k + 1, baseMarginX + listWidth + 2, i + k + 1);
        graphics.drawLine(baseMarginX + 1, i + k + 2, baseMarginX + listWidth + 2, i + k + 2);
        graphics.drawLine(baseMarginX + listWidth + 1, i + 1, baseMarginX + listWidth + 1, i + k + 1);
        graphics.drawLine(baseMarginX + listWidth + 2, i + 1, baseMarginX + listWidth + 2, i + k + 1);
        if(i > -l && i <= GameView.screenHeight)
        {
            byte byte0 = checkStates[j];
            graphics.setClip(baseMarginX, topY, listWidth, listHeight);
            graphics.setColor(GameView.colors[23]);
            graphics.fillRect(j1, k1, i1, i1);
            graphics.setColor(GameView.colors[24]);
            graphics.drawRect(j1, k1, i1 - 1, i1 - 1);
            if(byte0 == 1)
            {
                j1 += 2;
                i1 -= 4;
                k1 = (k - i1 >> 1) + i;
                graphics.setColor(GameView.colors[25]);
                graphics.fillRect(j1, k1, i1, i1);
            }
        }
        return l;
    }

    /**
     * Draws or measures a button at y = i and returns its step, font height plus 11. j is the
     * item's parameter field, and the value 5 selects the alternative color set. The selected
     * button is always drawn; others only near the visible range. The selected button calls
     * scrollToItem even when graphics is null, so measuring can move scrollOffset.
     */
    public static int drawButtonItem(Graphics graphics, String s, int i, boolean flag, int j)
    {
        Font font = GameView.fonts[1];
        int k = font.getHeight() + 3;
        int l = k + 8;
        if(graphics != null)
        {
            graphics.setFont(font);
            if(flag)
            {
                graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
                int i1;
                int j1;
                if(j == 5)
                {
                    graphics.setColor(GameView.colors[26]);
                    i1 = GameView.colors[33];
                    j1 = GameView.colors[32];
                    graphics.setColor(GameView.colors[30]);
                } else
                {
                    i1 = GameView.colors[53];
                    j1 = GameView.colors[54];
                    graphics.setColor(GameView.colors[43]);
                }
                graphics.fillRect(baseMarginX, i, listWidth, k);
                view.setTextArea(1, baseMarginX, i, listWidth, k, 404);
                view.drawAreaText(s, 1, font, graphics, i1, j1);
            } else
            if(i > -l && i <= GameView.screenHeight)
            {
                graphics.setColor(GameView.colors[42]);
                int k1;
                int l1;
                if(j == 5)
                {
                    graphics.setColor(GameView.colors[26]);
                    k1 = GameView.colors[29];
                    l1 = GameView.colors[28];
                } else
                {
                    k1 = GameView.colors[51];
                    l1 = GameView.colors[52];
                }
                graphics.fillRect(0, i, GameView.screenWidth, k);
                view.setTextArea(0, baseMarginX, i, listWidth, k, 788);
                view.drawAreaText(s, 0, font, graphics, k1, l1);
            }
            graphics.setClip(baseMarginX, topY, baseMarginX + listWidth + 2, i + k + 1);
            if(!flag && j == 5)
                graphics.setColor(GameView.colors[27]);
            else
            if(flag && j == 5)
                graphics.setColor(GameView.colors[31]);
            else
                graphics.setColor(GameView.colors[63]);
            graphics.drawRect(baseMarginX, i, listWidth, k);
            graphics.setColor(GameView.colors[46]);
            graphics.drawLine(baseMarginX + 1, i + k + 1, baseMarginX + listWidth + 2, i + k + 1);
            graphics.drawLine(baseMarginX + 1, i + k + 2, baseMarginX + listWidth + 2, i + k + 2);
            graphics.drawLine(baseMarginX + listWidth + 1, i + 1, baseMarginX + listWidth + 1, i + k + 1);
            graphics.drawLine(baseMarginX + listWidth + 2, i + 1, baseMarginX + listWidth + 2, i + k + 1);
        }
        if(flag)
            scrollToItem(i, l, selectedIndex);
        return l;
    }

    /**
     * Preformatted items have neither height nor drawing here, so they add nothing to the layout.
     */
    public static int drawPreformattedText(Graphics graphics, int i, int j)
    {
        return 0;
    }

    /**
     * Draws the wrapped lines as a framed block at y = i, painting only lines fully inside the
     * list. It returns the line count times the font height plus 16; for example, 3 lines of a
     * 16-pixel font give 64.
     */
    public static int drawTextBlock(Graphics graphics, String as[], int i)
    {
        if(as == null)
            return 0;
        Font font = GameView.fonts[2];
        int height = font.getHeight();
        int length = as.length;
        int blockHeight = height * length;
        if(graphics != null)
        {
            int y = i;
            graphics.setColor(GameView.colors[44]);
            graphics.fillRect(baseMarginX, y, listWidth, blockHeight + 2);
            graphics.setColor(GameView.colors[64]);
            graphics.setClip(baseMarginX - 1, topY, listWidth + 2, listHeight);
            graphics.drawRect(baseMarginX - 1, y - 1, listWidth + 1, blockHeight + 3);
            graphics.setClip(baseMarginX + 2, topY + 2, listWidth + 2, listHeight + 4);
            graphics.setColor(GameView.colors[50]);
            graphics.drawLine(baseMarginX + 1, i + blockHeight + 3, baseMarginX + listWidth + 2, i + blockHeight + 3);
            graphics.drawLine(baseMarginX + 1, i + blockHeight + 4, baseMarginX + listWidth + 2, i + blockHeight + 4);
            graphics.drawLine(baseMarginX + listWidth + 1, i + 3, baseMarginX + listWidth + 1, i + blockHeight + 3);
            graphics.drawLine(baseMarginX + listWidth + 2, i + 3, baseMarginX + listWidth + 2, i + blockHeight + 3);
            graphics.setClip(baseMarginX - 1, topY, listWidth + 2, listHeight);
            graphics.setColor(GameView.colors[45]);
            graphics.setFont(font);
            for(int k = 0; k < length; k++)
            {
                if(y >= topY && y + height <= topY + listHeight)
                    graphics.drawString(as[k], baseMarginX + 2, y + 0, 20);
                y += height;
            }

        }
        return blockHeight + 16;
    }

    /**
     * Draws or measures a title bar and returns font height plus 11. When drawing, the bar reaches
     * W/18 beyond the list on each side: baseMarginX and listWidth are widened for the drawing and
     * restored before returning.
     */
    public static int drawTitle(Graphics graphics, String s, int i)
    {
        Font font = GameView.fonts[1];
        int k = font.getHeight() + 3;
        if(graphics != null)
        {
            // the title bar is wider than the list
            baseMarginX -= GameView.screenWidth / 18;
            listWidth += (GameView.screenWidth / 18) * 2;
            graphics.setClip(baseMarginX, topY, listWidth + 2, listHeight);
            graphics.setColor(GameView.colors[59]);
            graphics.setFont(font);
            graphics.fillRect(baseMarginX, i, listWidth, k);
            graphics.setColor(GameView.colors[65]);
            graphics.drawRect(baseMarginX, i, listWidth, k);
            graphics.setColor(GameView.colors[47]);
            graphics.drawLine(baseMarginX + 1, i + k + 1, baseMarginX + listWidth + 2, i + k + 1);
            graphics.drawLine(baseMarginX + 1, i + k + 2, baseMarginX + listWidth + 2, i + k + 2);
            graphics.drawLine(baseMarginX + listWidth + 1, i + 1, baseMarginX + listWidth + 1, i + k + 1);
            graphics.drawLine(baseMarginX + listWidth + 2, i + 1, baseMarginX + listWidth + 2, i + k + 1);
            graphics.setColor(GameView.colors[60]);
            view.setTextArea(6, baseMarginX, i, listWidth, k, 404);
            view.drawAreaText(s, 6, font, graphics, GameView.colors[60], GameView.colors[61]);
            baseMarginX += GameView.screenWidth / 18;
            listWidth -= (GameView.screenWidth / 18) * 2;
        }
        return k + 8;
    }

    /**
     * Draws the bottom soft bar and returns its height, font height plus 5, which layoutScreen
     * also subtracts. The left key hides while a text block is selected. Both keys follow
     * historyEnabled and the history stack, and softkey items recorded by initScreen force them
     * on. Up and down arrows show when the selection can move or, when the screen's second item is
     * a title or header, when content lies outside the list. The icons are frames of image 0: 0
     * left, 1 right, 4 up and 3 down.
     */
    public static int drawSoftBar(Graphics graphics)
    {
        boolean up = false;
        boolean down = false;
        Font font = GameView.fonts[1];
        int barHeight = GameView.fonts[1].getHeight() + 2 + 3;
        int barY = GameView.screenHeight - (GameView.fonts[1].getHeight() + 2 + 3);
        if(graphics != null)
        {
            graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            graphics.setFont(font);
            graphics.setColor(GameView.colors[16]);
            graphics.fillRect(0, barY, GameView.screenWidth, barHeight);
            graphics.setColor(GameView.colors[17]);
            graphics.drawLine(0, barY - 1, GameView.screenWidth, barY - 1);
            short action = items[currentScreen][(selectedIndex << 2) + 2];
            boolean showLeft = action != 103 && action != 104 && action != 105;
            int total = measureContent(currentScreen);
            short kind = items[currentScreen][6];
            if(kind == 50 || kind == 1)
            {
                // overflow is how far the content reaches past the list bottom; scrollOffset falls
                // as the content moves up.
                int overflow = total - topY - listHeight;
                if(-scrollOffset < overflow)
                    down = true;
                if(scrollOffset < topY)
                    up = true;
            }
            if(selectedIndex > firstSelectable(currentScreen))
                up = true;
            if(selectedIndex < lastSelectable(currentScreen))
                down = true;
            boolean showRight = history.size() > 0;
            if(!historyEnabled)
            {
                showLeft = false;
                showRight = false;
            }
            if(leftLabel >= 0)
                showLeft = true;
            if(rightLabel >= 0)
                showRight = true;
            // imageData[5] is the frame height of image 0, which loadImages sets.
            int iconY = barY + (GameView.fonts[1].getHeight() + 2 + 3) / 2 - imageData[5] / 2;
            if(showLeft)
                drawFrame(graphics, 3, iconY, 0, 0);
            if(showRight)
                drawFrame(graphics, GameView.screenWidth - imageData[4] - 3, iconY, 0, 1);
            if(up)
                drawFrame(graphics, GameView.screenWidth / 2, iconY, 0, 4);
            if(down)
                drawFrame(graphics, GameView.screenWidth / 2 - imageData[5], iconY, 0, 3);
        }
        return barHeight;
    }

    /**
     * Draws a link item in the palette colors from /mi and returns its step, font height plus 11.
     */
    public static int drawLinkItem(Graphics graphics, String s, int i, boolean flag)
    {
        Font font = GameView.fonts[1];
        int k = font.getHeight() + 3;
        int l = k + 8;
        if(graphics != null)
        {
            if(flag)
            {
                view.setTextArea(1, baseMarginX, i, listWidth, k, 404);
                view.drawAreaText(s, 1, font, graphics, palette[4], palette[5]);
            } else
            {
                view.setTextArea(0, baseMarginX, i, listWidth, k, 276);
                view.drawAreaText(s, 0, font, graphics, palette[3], palette[5]);
            }
        }
        return l;
    }

    /**
     * Draws the bottom icon bar of the link screens and returns the height of the icon strip. When
     * the screen has buttons, the arrows follow the selection; otherwise they follow scrollOffset
     * against contentHeight. Frames are a sixth of the strip, all anchored at the bottom (anchor
     * 36 is BOTTOM | LEFT). Frame 0 goes at the left when links has an entry for the selected
     * item's link field, frame 1 at the right, frame 2 left of center for up and frame 3 right of
     * center for down.
     */
    public static int drawSoftkeys(Graphics graphics)
    {
        boolean up = false;
        boolean down = false;
        if(countButtons(currentScreen) > 0)
        {
            if(selectedIndex > firstSelectable(currentScreen))
                up = true;
            if(selectedIndex < lastSelectable(currentScreen))
                down = true;
        } else
        {
            if(scrollOffset > -(contentHeight - listHeight))
                down = true;
            if(scrollOffset < 0)
                up = true;
        }
        int height = softkeyIcons.getHeight();
        if(graphics != null)
        {
            int y = GameView.screenHeight - height;
            graphics.setColor(palette[0]);
            graphics.fillRect(0, y, GameView.screenWidth, height);
            short link = (short)(items[currentScreen][(selectedIndex << 2) + 3] - 32000);
            boolean hasLink = links[link] != null;
            int h = GameView.screenHeight;
            if(hasLink)
            {
                int w = softkeyIcons.getWidth() / 6;
                graphics.setClip(0, 0, w, h);
                graphics.drawImage(softkeyIcons, 0 - w * 0, h, 36);
            }
            int w = softkeyIcons.getWidth() / 6;
            graphics.setClip(GameView.screenWidth - w - 0, 0, w, h);
            graphics.drawImage(softkeyIcons, GameView.screenWidth - w - 0 - w * 1, h, 36);
            int frame = softkeyIcons.getWidth() / 6;
            int center = GameView.screenWidth >> 1;
            if(up)
            {
                int x = center - (frame >> 1) - frame;
                graphics.setClip(x, 0, frame, h);
                graphics.drawImage(softkeyIcons, x - frame * 2, h, 36);
            }
            if(down)
            {
                int x = center + (frame >> 1);
                graphics.setClip(x, 0, frame, h);
                graphics.drawImage(softkeyIcons, x - frame * 3, h, 36);
            }
        }
        return height;
    }

    /**
     * Runs a menu command. The low byte is the command and the next byte its argument, so 2317
     * means command 13 with argument 9. Command 1 sets view.newGame and state 6 after a random
     * sound; 2 sets state 3 and ends the MIDlet; 3 leaves the view menu; 4 returns to screen 0; 5
     * opens the link; 7 drops the splash image and shows screen 0; 8 goes back; 9 applies
     * settings; 10 reloads saved settings; 11 and 12 set sound on or off and state 2; 13 starts an
     * ActionRunner thread; 14 opens a screen; 15 sets a view state.
     */
    static void performAction(int action)
    {
        switch(action & 0xff)
        {
        case 1:
            if(view.inGameMenu)
            {
                view.leaveMenu();
                view.inGameMenu = false;
            }
            historyEnabled = false;
            if(isSettingOn(1) || isSettingOn(5))
            {
                stopAllSounds();
                playSound(randomRange(2, 4));
            }
            view.newGame = true;
            view.setState(6);
            break;

        case 2:
            view.setState(3);
            instance.destroyApp(false);
            break;

        case 3:
            historyEnabled = false;
            view.leaveMenu();
            view.inGameMenu = false;
            break;

        case 4:
            history.removeAllElements();
            showScreen(0);
            if(isSettingOn(1) || isSettingOn(5))
            {
                stopAllSounds();
                playSound(1);
            }
            break;

        case 5:
            if(openLink())
                instance.destroyApp(false);
            else
                showScreen(currentScreen);
            break;

        case 7:
            splashImage = null;
            history.removeAllElements();
            showScreen(0);
            break;

        case 8:
            goBack();
            break;

        case 9:
            if(isSettingOn(2) || isSettingOn(1) || isSettingOn(5))
            {
                if(getSoundStatus(0) != 0)
                    if(isSettingOn(1) || isSettingOn(5))
                    {
                        // Reads the entry below the top of history as the screen left from. Coming
                        // from screen 0, sound 1 plays unless it is already playing; otherwise
                        // sound 2 plays when none of sounds 2 to 4 is playing.
                        if(((Integer)history.elementAt(history.size() - 2)).intValue() == 0)
                        {
                            if(getSoundStatus(1) != 0)
                                playSound(1);
                        } else
                        if(getSoundStatus(2) != 0 && getSoundStatus(3) != 0 && getSoundStatus(4) != 0)
                            playSound(2);
                    } else
                    {
                        stopAllSounds();
                    }
            } else
            {
                stopAllSounds();
            }
            applySettings();
            goBack();
            break;

        case 10:
            loadSettings();
            goBack();
            break;

        case 11:
            if(isSettingOn(0))
            {
                setSetting(1, 1);
                applySettings();
            }
            view.setState(2);
            GameView.state = 4;
            break;

        case 12:
            setSetting(0, 1);
            applySettings();
            view.setState(2);
            GameView.state = 4;
            break;

        case 13:
            {
                // The argument byte goes to the runner; for example, 2317 runs it with 9.
                ActionRunner actionrunner = new ActionRunner(view, action >> 8 & 0xff, -1);
                (new Thread(actionrunner)).start();
                historyEnabled = false;
                break;
            }

        case 14:
            // The first screen opened this way starts a new history instead of pushing; later ones
            // push the screen, the selection and the scroll offset.
            if(!historyEnabled)
            {
                history.removeAllElements();
                historyEnabled = true;
            } else
            {
                history.push(new Integer(currentScreen));
                history.push(new Integer(selectedIndex));
                history.push(new Integer(scrollOffset));
            }
            showScreen(action >> 8 & 0xff);
            break;

        case 15:
            historyEnabled = false;
            view.setState(action >> 8 & 0xff);
            break;

        default:
            break;
        }
    }

    /**
     * Returns the total height of the screen's items by calling each draw method in measuring
     * mode, with k1 as the running y. Header and softkey entries (types 1 to 3) add nothing.
     * Measuring the selected button still runs scrollToItem, so this call can move scrollOffset.
     */
    static int measureContent(int screen)
    {
        int j = 0;
        short aword0[] = items[screen];
        currentItemCount = countItems(screen);
        int i1 = 0;
        int j1 = 0;
        int k1 = scrollOffset;
        for(int l1 = 0; l1 < currentItemCount; l1++)
        {
            String s = null;
            if(itemTexts != null && itemTexts[l1] != null)
                s = itemTexts[l1];
            switch(aword0[(l1 << 2) + 2])
            {
            case 1:
            case 2:
            case 3:
                break;

            case 50:
                {
                    int k2 = drawTitle(null, s, 0);
                    j += k2;
                    k1 += k2;
                    break;
                }

            case 102:
                {
                    int l = drawCheckItem(null, s, k1, l1 == selectedIndex, j1);
                    j += l;
                    j1++;
                    k1 += l;
                    break;
                }

            case 103:
            case 104:
                {
                    // Text blocks take their lines from wrappedTexts in order of appearance, so i1
                    // counts the blocks seen so far.
                    String as[] = wrappedTexts[i1];
                    i1++;
                    int l2 = drawTextBlock(null, as, 0);
                    j += l2;
                    k1 += l2;
                    break;
                }

            case 105:
                {
                    int i2 = drawPreformattedText(null, aword0[(l1 << 2) + 1], 0);
                    j += i2;
                    k1 += i2;
                    break;
                }

            default:
                {
                    int l3 = drawButtonItem(null, s, k1, l1 == selectedIndex, 0);
                    j += l3;
                    k1 += l3;
                    break;
                }
            }
        }

        return j;
    }

    /**
     * Resets the scroll of text areas 0, 1, 2, 4 and 6 and marks the areas for redraw.
     */
    public static void resetScrollAreas()
    {
        view.setScroll(0, 0, 0);
        view.setScroll(1, -2, 0);
        view.setScroll(6, -2, 0);
        view.setScroll(4, -2, 0);
        view.setScroll(2, -2, 0);
        view.areasDirty = true;
    }

    public static String[] buildInfoText(int i, Font font, int j)
    {
        String as[] = null;
        switch(i)
        {
        default:
            break;

        case 1:
            {
                // The two year digits come from characters 8 and 9 of this fixed string.
                char ac[] = new String("09-09-2008").toCharArray();
                as = wrapText("(c) 20" + ac[8] + ac[9] + ",\n" + getString(71) + "\n" + getString(0) + "\n" + instance.getAppProperty("MIDlet-Version"), font, j, 0);
                break;
            }

        case 2:
            {
                String s1 = getString(20) + ": \n" + getString(60) + "\n\n" + getString(31) + ": \n" + getString(1) + "\n\n";
                String s2 = s1 + getString(39) + ":\n\n";
                String s3 = s2 + getString(24) + ", " + getString(17) + ":\n" + getString(5) + "\n\n" + getString(25) + ", " + getString(26) + ", " + getString(15) + ", " + getString(18) + ":\n" + getString(3) + "\n\n" + getString(49) + ":\n\n";
                String s4 = s3 + getString(32) + ":\n" + getString(4) + "\n";
                String s5 = s4 + "\n" + getString(72) + "\n";
                as = wrapText(s5 + getString(58), font, j, 0);
                break;
            }
        }
        return as;
    }

    /**
     * Adjusts scrollOffset so the item spanning i to i + j lies within the list. Overflow at the
     * bottom scrolls up by the excess, an item above the top scrolls down by the gap, and the
     * first selectable item resets the offset to topY. Example: with topY 28 and listHeight 273,
     * an item at 290 with height 25 ends at 315, so scrollOffset drops by 14.
     */
    public static void scrollToItem(int i, int j, int k)
    {
        int l = i + j;
        int i1 = topY + listHeight;
        if(l > i1)
            scrollOffset = scrollOffset - (l - i1);
        else
        if(i < topY)
        {
            int j1 = topY - i;
            scrollOffset = scrollOffset + j1;
        }
        if(k == firstSelectable(currentScreen))
            scrollOffset = topY;
    }

    public static void onEmptyScreen()
    {
    }

    /**
     * Returns the check state for an option id: 1 when set, 2 when not. It reads settings, or the
     * view fields that applySettings fills.
     */
    public static byte getOptionState(int i)
    {
        byte byte0 = 2;
        switch(i)
        {
        default:
            break;

        case 1:
            if(isSettingOn(0))
                byte0 = 1;
            break;

        case 2:
            if(isSettingOn(1))
                byte0 = 1;
            break;

        case 3:
            if(isSettingOn(2))
                byte0 = 1;
            break;

        case 4:
            if(isSettingOn(3))
                byte0 = 1;
            break;

        case 5:
            if(!isSettingOn(3))
                byte0 = 1;
            break;

        case 8:
            if(isSettingOn(5))
                byte0 = 1;
            break;

        case 10:
            if(view.level == view.levelLow)
                byte0 = 1;
            break;

        case 11:
            if(view.level == view.levelMedium)
                byte0 = 1;
            break;

        case 12:
            if(view.level == view.levelHigh)
                byte0 = 1;
            break;

        case 14:
            if(view.controlScheme == 1)
                byte0 = 1;
            break;

        case 15:
            if(view.controlScheme == 2)
                byte0 = 1;
            break;

        case 16:
            if(view.controlScheme == 0)
                byte0 = 1;
            break;

        case 18:
            if(view.altLayout == 1)
                byte0 = 1;
            break;

        case 19:
            if(view.altLayout == 0)
                byte0 = 1;
            break;

        case 21:
            if(view.theme == 0)
                byte0 = 1;
            break;

        case 22:
            if(view.theme == 1)
                byte0 = 1;
            break;

        case 23:
            if(view.theme == 2)
                byte0 = 1;
            break;

        case 24:
            if(view.theme == 3)
                byte0 = 1;
            break;

        case 25:
            if(view.theme == 4)
                byte0 = 1;
            break;

        case 26:
            if(view.theme == 5)
                byte0 = 1;
            break;
        }
        return byte0;
    }

    /**
     * Maps an option id to its setting index and sets that setting; only the value 1 acts. Options
     * 5 and 19 set their setting to 0, the reverse of options 4 and 18.
     */
    public static void setOption(int i, int j)
    {
        switch(i)
        {
        default:
            break;

        case 1:
            if(j == 1)
                setSetting(0, 1);
            break;

        case 2:
            if(j == 1)
                setSetting(1, 1);
            break;

        case 3:
            if(j == 1)
                setSetting(2, 1);
            break;

        case 4:
            if(j == 1)
                setSetting(3, 1);
            break;

        case 5:
            if(j == 1)
                setSetting(3, 0);
            break;

        case 8:
            if(j == 1)
                setSetting(5, 1);
            break;

        case 10:
            if(j == 1)
                setSetting(6, 1);
            break;

        case 11:
            if(j == 1)
                setSetting(7, 1);
            break;

        case 12:
            if(j == 1)
                setSetting(8, 1);
            break;

        case 14:
            if(j == 1)
                setSetting(9, 1);
            break;

        case 15:
            if(j == 1)
                setSetting(10, 1);
            break;

        case 16:
            if(j == 1)
                setSetting(11, 1);
            break;

        case 18:
            if(j == 1)
                setSetting(12, 1);
            break;

        case 19:
            if(j == 1)
                setSetting(12, 0);
            break;

        case 21:
            if(j == 1)
                setSetting(13, 1);
            break;

        case 22:
            if(j == 1)
                setSetting(14, 1);
            break;

        case 23:
            if(j == 1)
                setSetting(15, 1);
            break;

        case 24:
            if(j == 1)
                setSetting(16, 1);
            break;

        case 25:
            if(j == 1)
                setSetting(17, 1);
            break;

        case 26:
            if(j == 1)
                setSetting(18, 1);
            break;
        }
    }

    /**
     * Each item is four shorts, so the count is the array length divided by 4.
     */
    static int countItems(int screen)
    {
        short word0 = 0;
        int j = items[screen].length / 4;
        for(int j1 = 0; j1 < j; j1++)
        {
            word0++;
        }

        return word0;
    }

    /**
     * Selectable items have a type from 100 to 199.
     */
    static int countSelectable(int screen)
    {
        short word0 = 0;
        short aword0[] = items[screen];
        int j = aword0.length / 4;
        int k = 0;
        for(int l = 0; l < j; l++)
        {
            short word1 = aword0[k + 2];
            k += 4;
            if(word1 > 99 && word1 < 200)
                word0++;
        }

        return word0;
    }

    /**
     * Text ids below 32000 are language strings, ids from 32000 index links, and negative ids give
     * an empty string.
     */
    static String getItemText(short screen, short item)
    {
        String s = "";
        short text = items[screen][(item << 2) + 0];
        if(text >= 0)
            if(text < 32000)
                s = getString(text);
            else
            if(text - 32000 >= 0 && text - 32000 < links.length)
                s = links[text - 32000];
        return s;
    }

    /**
     * Returns the index of the first item with a type from 100 to 199, or -1 when there is none.
     */
    static int firstSelectable(int screen)
    {
        int j = -1;
        countItems(screen);
        short aword0[] = items[screen];
        boolean flag = false;
        for(int k = 0; !flag;)
        {
            int l = (k << 2) + 2;
            if(l <= aword0.length)
            {
                short word0 = aword0[l];
                if(word0 > 99 && word0 < 200)
                {
                    j = k;
                    flag = true;
                }
            } else
            {
                flag = true;
            }
            k++;
        }

        return j;
    }

    /**
     * Scans backwards for the last selectable item, or -1 when there is none.
     */
    static int lastSelectable(int screen)
    {
        int j = -1;
        short aword0[] = items[screen];
        for(int k = aword0.length / 4 - 1; k >= 0; k--)
        {
            short word0 = aword0[(k << 2) + 2];
            if(word0 > 99 && word0 < 200)
            {
                j = k;
                break;
            }
        }

        return j;
    }

    /**
     * Counts button-like items (types 100 to 149); drawSoftkeys uses the count to choose between
     * selection arrows and scroll arrows.
     */
    static int countButtons(int screen)
    {
        short word0 = 0;
        short aword0[] = items[screen];
        int j = aword0.length / 4;
        int k = 0;
        for(int l = 0; l < j; l++)
        {
            short word1 = aword0[k + 2];
            k += 4;
            if(word1 > 99 && word1 < 150)
                word0++;
        }

        return word0;
    }

    /**
     * Returns the index of the first item on the screen whose text id matches, or -1 for an
     * unknown screen or no match.
     */
    static int findItem(int screen, int text)
    {
        if(screen < 0 || screen >= items.length)
            return -1;
        short aword0[] = items[screen];
        for(int k = 0; k < aword0.length; k += 4)
        {
            if(aword0[k + 0] == text)
                return k / 4;
        }
        return -1;
    }

    /**
     * Inserts an item with fields k, l, i1 and j1 at item position j of screen i by copying into
     * an array four shorts longer. j may equal the item count, which appends. Out-of-range screens
     * or positions are ignored.
     */
    static void insertItem(int i, int j, int k, int l, int i1, int j1)
    {
        if(i < 0 || i >= items.length)
            return;
        short aword0[] = items[i];
        j *= 4;
        if(j < 0 || j > aword0.length)
            return;
        short aword1[] = new short[aword0.length + 4];
        if(j == 0)
            System.arraycopy(aword0, 0, aword1, 4, aword0.length);
        else
        if(j == aword0.length)
        {
            System.arraycopy(aword0, 0, aword1, 0, aword0.length);
        } else
        {
            System.arraycopy(aword0, 0, aword1, 0, j);
            System.arraycopy(aword0, j, aword1, j + 4, aword0.length - j);
        }
        aword1[j + 0] = (short)k;
        aword1[j + 1] = (short)l;
        aword1[j + 2] = (short)i1;
        aword1[j + 3] = (short)j1;
        items[i] = aword1;
    }

    /**
     * Moves the selection down. On a text block it scrolls one line of font 2 while content
     * remains below, and moves on only when the last drawItems pass found a selectable item
     * visible below. Otherwise it advances, wrapping to the first item with the offset reset to
     * topY, and recurses past non-selectable items. The recursion ends because the screen has at
     * least one selectable item.
     */
    static void selectNext()
    {
        if(countSelectable(currentScreen) > 0)
        {
            short aword0[] = items[currentScreen];
            short word0 = aword0[selectedIndex * 4 + 2];
            int i1 = aword0.length / 4;
            if(word0 == 103 || word0 == 104 || word0 == 105)
            {
                // text blocks scroll before the selection moves
                int i2 = measureContent(currentScreen) - topY - listHeight;
                if(-scrollOffset < i2)
                    scrollOffset = scrollOffset - GameView.fonts[2].getHeight();
                if(hasSelectableBelow)
                    if(firstBelowIndex >= 0)
                        selectedIndex = firstBelowIndex;
                    else
                        selectedIndex++;
                return;
            }
            selectedIndex++;
            if(selectedIndex >= i1)
            {
                selectedIndex = 0;
                scrollOffset = topY;
            } else
            {
                view.scrollPositions[6] = 0;
            }
            short word1 = aword0[selectedIndex * 4 + 2];
            if(word1 <= 99 || word1 >= 200)
                selectNext();
        } else
        {
            onEmptyScreen();
        }
        resetScrollAreas();
        measureContent(currentScreen);
    }

    /**
     * Moves the selection up, mirroring selectNext. From a button it jumps to the text block that
     * drawItems noted above, or steps back one. On a text block it scrolls up one line until the
     * offset reaches topY, then steps back. Going past the first selectable item wraps to the
     * last.
     */
    static void selectPrevious()
    {
        boolean flag = countSelectable(currentScreen) > 0;
        int previous = selectedIndex;
        if(flag)
        {
            short aword0[] = items[currentScreen];
            short word0 = aword0[selectedIndex * 4 + 2];
            if(word0 != 103 && word0 != 104 && word0 != 105)
            {
                if(firstAboveIndex >= 0 && firstAboveIndex < selectedIndex)
                    selectedIndex = firstAboveIndex;
                else
                    selectedIndex--;
            } else
            {
                if(scrollOffset < topY)
                    scrollOffset = scrollOffset + GameView.fonts[2].getHeight();
                else
                    selectedIndex--;
                if(hasSelectableAbove && previous == selectedIndex)
                    selectedIndex--;
            }
            int i1 = firstSelectable(currentScreen);
            int j1 = lastSelectable(currentScreen);
            if(selectedIndex < i1)
                selectedIndex = j1;
            else
                view.scrollPositions[6] = 0;
            short word1 = aword0[selectedIndex * 4 + 2];
            if(word1 <= 99 || word1 >= 200)
                selectPrevious();
        } else
        {
            onEmptyScreen();
        }
        measureContent(currentScreen);
    }

    /**
     * Acts on the selected item by type. Type 100 pushes the current screen and selection and
     * opens the screen in the parameter field; 101 runs the parameter as a command; 102 checks the
     * option named in the parameter field.
     */
    static void activateSelected()
    {
        int i = items[currentScreen].length / 4;
        if(selectedIndex < 0 || selectedIndex >= i)
            return;
        short aword0[] = items[currentScreen];
        int j = selectedIndex * 4;
        short word0 = aword0[j + 1];
        short word1 = aword0[j + 3];
        switch(aword0[j + 2])
        {
        case 100:
            history.push(new Integer(currentScreen));
            history.push(new Integer(selectedIndex));
            showScreen(word0);
            break;

        case 101:
            performAction(word0);
            break;

        case 102:
            {
                int index = -1;
                // index counts check items up to the selection, giving this item's slot in
                // checkStates.
                for(int k = 0; k <= selectedIndex; k++)
                    if(items[currentScreen][(k << 2) + 2] == 102)
                        index++;

                int count = countItems(currentScreen);
                if(word1 >= 0)
                {
                    // items of the same group act as radio buttons
                    int n = 0;
                    for(int l = 0; l < count; l++)
                    {
                        short aword1[] = items[currentScreen];
                        if(aword1[(l << 2) + 2] == 102)
                        {
                            if(aword1[(l << 2) + 3] == word1)
                                checkStates[n] = 2;
                            n++;
                        }
                    }

                }
                // Example: in screen 2, option 11 shares group 3 with options 10 and 12, so
                // choosing it clears their marks and sets setting 7 through setOption, which in
                // turn clears settings 6 and 8.
                checkStates[index] = 1;
                setOption(word0, 1);
                break;
            }

        default:
            break;
        }
    }

    /**
     * Prepares the screen after showScreen has set currentScreen. It lays the screen out, resets
     * scrolling and loads each item's text. Softkey items are recorded with their text as label
     * and parameter as target: type 2 for the right key, type 3 for the left. Check states come
     * from getOptionState, and text blocks are wrapped: type 103 from its text, type 104 from
     * buildInfoText with the parameter as selector. Last, it measures the content and selects the
     * first selectable item.
     */
    static void initScreen(short screen)
    {
        layoutScreen(screen);
        scrollOffset = topY;
        view.scrollPositions[6] = 0;
        view.scrollPositions[10] = 0;
        short aword0[] = items[currentScreen];
        currentItemCount = countItems(screen);
        if(itemTexts == null || itemTexts.length != currentItemCount)
            itemTexts = new String[currentItemCount];
        int i = 0;
        int k = 0;
        leftTarget = -1;
        rightTarget = -1;
        leftLabel = -1;
        rightLabel = -1;
        for(short l = 0; l < currentItemCount; l++)
        {
            switch(aword0[(l << 2) + 2])
            {
            case 2:
                rightTarget = aword0[(l << 2) + 1];
                rightLabel = aword0[(l << 2) + 0];
                break;

            case 3:
                leftTarget = aword0[(l << 2) + 1];
                leftLabel = aword0[(l << 2) + 0];
                break;

            case 102:
                k++;
                itemTexts[l] = getItemText(screen, l);
                break;

            default:
                itemTexts[l] = getItemText(screen, l);
                break;

            case 103:
            case 104:
                i++;
                break;
            }
        }

        if(k > 0)
        {
            if(checkStates == null || checkStates.length != k)
                checkStates = new byte[k];
            int i1 = 0;
            for(int j1 = 0; j1 < currentItemCount; j1++)
                if(aword0[(j1 << 2) + 2] == 102)
                {
                    short word1 = aword0[(j1 << 2) + 1];
                    checkStates[i1] = getOptionState(word1);
                    i1++;
                }

        }
        if(i > 0)
        {
            wrappedTexts = new String[i][];
            int k1 = 0;
            for(short l1 = 0; l1 < currentItemCount; l1++)
            {
                short word2 = aword0[(l1 << 2) + 2];
                if(word2 == 103)
                {
                    wrappedTexts[k1] = wrapText(getItemText(screen, l1), GameView.fonts[2], listWidth, 0);
                    k1++;
                } else
                if(word2 == 104)
                {
                    short word3 = aword0[(l1 << 2) + 1];
                    wrappedTexts[k1] = buildInfoText(word3, GameView.fonts[2], listWidth - 2);
                    k1++;
                }
            }

        }
        contentHeight = measureContent(screen);
        selectedIndex = firstSelectable(screen);
    }

    /**
     * Drops the per-screen caches so the next initScreen rebuilds them.
     */
    static void clearScreen(int screen)
    {
        itemTexts = null;
        wrappedTexts = null;
        currentItemCount = 0;
        view.clearAreas();
    }

    /**
     * Paints the current screen's items from scrollOffset downward. Each item is measured first
     * and drawn only when it overlaps the list or is selected. Along the way it records, for the
     * navigation methods, whether a selectable item is visible below a shown text block and
     * whether a text block is visible after a shown item above the selection. Items with a
     * negative type are skipped.
     */
    static void drawItems(Graphics graphics)
    {
        if(currentScreen == -1)
            return;
        view.drawBackground(graphics, view.backgroundStyle);
        short aword0[] = items[currentScreen];
        int i = scrollOffset;
        int blockIndex = 0;
        int j = 0;
        hasSelectableBelow = false;
        hasSelectableAbove = false;
        boolean flag = false;
        anyItemDrawn = false;
        firstBelowIndex = -1;
        firstAboveIndex = -1;
        for(int k = 0; k < currentItemCount; k++)
        {
            short word0 = aword0[(k << 2) + 2];
            if(word0 < 0)
                continue;
            String s;
            if(itemTexts != null && itemTexts[k] != null)
                s = itemTexts[k];
            else
                s = "null";
            graphics.setClip(baseMarginX, topY, listWidth, listHeight);
            switch(word0)
            {
            case 2:
            case 3:
                break;

            case 1:
                drawHeaderImage(graphics);
                break;

            case 50:
                i += drawTitle(graphics, s, i);
                break;

            case 103:
            case 104:
                {
                    String as[] = wrappedTexts[blockIndex];
                    blockIndex++;
                    int l1 = drawTextBlock(null, as, i);
                    if(i + l1 > topY && i < topY + listHeight)
                    {
                        drawTextBlock(graphics, as, i);
                        flag = true;
                        if(anyItemDrawn && lastDrawnIndex < selectedIndex)
                        {
                            hasSelectableAbove = true;
                            firstAboveIndex = k;
                        }
                    }
                    i += l1;
                    break;
                }

            case 105:
                {
                    short word1 = aword0[(k << 2) + 1];
                    int i1 = drawPreformattedText(null, word1, i);
                    if(i + i1 > topY && i < topY + listHeight)
                    {
                        drawPreformattedText(graphics, word1, i);
                        flag = true;
                        if(anyItemDrawn && lastDrawnIndex < selectedIndex)
                            hasSelectableAbove = true;
                    }
                    i += i1;
                    break;
                }

            case 106:
                {
                    boolean flag1 = k == selectedIndex;
                    int k1 = drawLinkItem(null, s, i, flag1);
                    if(i + k1 > topY && i < topY + listHeight || flag1)
                        drawLinkItem(graphics, s, i, flag1);
                    i += k1;
                    break;
                }

            default:
                {
                    boolean flag2 = k == selectedIndex;
                    int j1;
                    if(word0 == 102)
                        j1 = drawCheckItem(null, s, i, flag2, j);
                    else
                        j1 = drawButtonItem(null, s, i, flag2, aword0[(k << 2) + 1]);
                    anyItemDrawn = true;
                    if(i + j1 > topY && i < topY + listHeight || flag2)
                    {
                        if(word0 == 102)
                        {
                            drawCheckItem(graphics, s, i, flag2, j);
                            j++;
                        } else
                        {
                            drawButtonItem(graphics, s, i, flag2, aword0[(k << 2) + 1]);
                        }
                        if(flag && k > selectedIndex)
                        {
                            hasSelectableBelow = true;
                            if(firstBelowIndex < 0)
                                firstBelowIndex = k;
                        }
                        anyItemDrawn = true;
                        lastDrawnIndex = k;
                    } else
                    if(word0 == 102)
                        j++;
                    i += j1;
                    break;
                }
            }
        }

        graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
        if(currentScreen != 6)
            drawSoftBar(graphics);
    }

    /**
     * Restores the previous screen from the two entries that activateSelected pushed: the
     * selection on top, the screen below it.
     */
    static void goBack()
    {
        if(!history.empty())
        {
            int i = ((Integer)history.pop()).intValue();
            showScreen(((Integer)history.pop()).intValue());
            selectedIndex = i;
        }
    }

    /**
     * Clears the old screen's caches, switches currentScreen, and rebuilds the new screen.
     */
    static void showScreen(int screen)
    {
        clearScreen(currentScreen);
        currentScreen = screen;
        initScreen((short)screen);
    }

    /**
     * Loads the 21 setting bytes from store 1, replacing them with zeros when the record has
     * another length. When the store is missing, it fills defaults: settings 1 and 3 on, the rest
     * of 0 to 5 off. applySettings then writes the bytes back and applies them.
     */
    public static void loadSettings()
    {
        if(recordStoreExists(1))
        {
            settings = loadRecord(1);
            if(settings.length != 21)
                settings = new byte[21];
            applySettings();
        } else
        {
            settings[0] = 0;
            settings[1] = 1;
            settings[2] = 0;
            settings[5] = 0;
            settings[3] = 1;
            settings[4] = 0;
            applySettings();
        }
    }

    /**
     * Saves settings to store 1 and copies them to the view: level from settings 6 to 8, control
     * scheme from 9 to 11, layout from 12 and theme from 13 to 18. Bytes 19 and 20 keep the theme
     * and layout applied last time; a difference marks the view for re-preparation, and theme 1
     * also turns on themeSpecial and calls prepareMode. Any change restarts a fade from alpha 255
     * with a positive step and requests a redraw.
     */
    public static void applySettings()
    {
        saveRecord(1, settings);
        if(isSettingOn(6))
            view.level = view.levelLow;
        else
        if(isSettingOn(7))
            view.level = view.levelMedium;
        else
        if(isSettingOn(8))
            view.level = view.levelHigh;
        if(isSettingOn(9))
            view.controlScheme = 1;
        else
        if(isSettingOn(10))
            view.controlScheme = 2;
        else
        if(isSettingOn(11))
            view.controlScheme = 0;
        if(isSettingOn(12))
            view.altLayout = 1;
        else
            view.altLayout = 0;
        boolean changed = false;
        if(isSettingOn(13))
        {
            view.theme = 0;
            view.appliedTheme = 0;
        } else
        if(isSettingOn(14))
        {
            view.theme = 1;
        } else
        if(isSettingOn(15))
        {
            view.theme = 2;
            view.appliedTheme = 2;
        } else
        if(isSettingOn(16))
        {
            view.theme = 3;
            view.appliedTheme = 3;
        } else
        if(isSettingOn(17))
        {
            view.theme = 4;
            view.appliedTheme = 4;
        } else
        if(isSettingOn(18))
        {
            view.theme = 5;
            view.appliedTheme = 5;
        }
        // Runs before bytes 19 and 20 are updated below, so the comparison uses the previously
        // applied values.
        if(settings[20] != view.altLayout)
        {
            view.themeSpecial = false;
            view.themeReady = false;
            changed = true;
        }
        if(settings[19] != view.theme)
        {
            if(view.theme == 1)
            {
                view.themeSpecial = true;
                view.prepareMode();
            } else
            {
                view.themeSpecial = false;
            }
            view.themeReady = false;
            changed = true;
        }
        settings[19] = (byte)view.theme;
        settings[20] = (byte)view.altLayout;
        if(changed)
        {
            view.fadeAlpha = 255;
            if(view.fadeStep < 0)
                view.fadeStep = view.fadeStep * -1;
            view.startEffect(GameView.screenWidth / 2, GameView.screenHeight / 2, 0, false, false, false);
            view.redraw = true;
        }
    }

    /**
     * Sets setting i to 0 or 1; any other value is ignored. Setting 1, 2 or 5 to 1 clears the
     * other two, and setting 0 to 1 clears all three without storing anything at index 0. Settings
     * 6 to 8, 9 to 11 and 13 to 18 each allow one active member.
     */
    public static void setSetting(int i, int j)
    {
        if(i >= -1 && i < settings.length && (j == 0 || j == 1))
        {
            // grouped settings are mutually exclusive
            if(i == 6 && j == 1)
            {
                settings[6] = 1;
                settings[7] = 0;
                settings[8] = 0;
            } else
            if(i == 7 && j == 1)
            {
                settings[6] = 0;
                settings[7] = 1;
                settings[8] = 0;
            } else
            if(i == 8 && j == 1)
            {
                settings[6] = 0;
                settings[7] = 0;
                settings[8] = 1;
            } else
            if(i == 1 && j == 1)
            {
                settings[1] = 1;
                settings[2] = 0;
                settings[5] = 0;
            } else
            if(i == 2 && j == 1)
            {
                settings[1] = 0;
                settings[2] = 1;
                settings[5] = 0;
            } else
            if(i == 0 && j == 1)
            {
                settings[1] = 0;
                settings[2] = 0;
                settings[5] = 0;
            } else
            if(i == 5 && j == 1)
            {
                settings[1] = 0;
                settings[2] = 0;
                settings[5] = 1;
            } else
            if(i == 9 && j == 1)
            {
                settings[9] = 1;
                settings[10] = 0;
                settings[11] = 0;
            } else
            if(i == 10 && j == 1)
            {
                settings[9] = 0;
                settings[10] = 1;
                settings[11] = 0;
            } else
            if(i == 11 && j == 1)
            {
                settings[9] = 0;
                settings[10] = 0;
                settings[11] = 1;
            } else
            if(i == 13 && j == 1)
            {
                settings[13] = 1;
                settings[14] = 0;
                settings[15] = 0;
                settings[16] = 0;
                settings[17] = 0;
                settings[18] = 0;
            } else
            if(i == 14 && j == 1)
            {
                settings[13] = 0;
                settings[14] = 1;
                settings[15] = 0;
                settings[16] = 0;
                settings[17] = 0;
                settings[18] = 0;
            } else
            if(i == 15 && j == 1)
            {
                settings[13] = 0;
                settings[14] = 0;
                settings[15] = 1;
                settings[16] = 0;
                settings[17] = 0;
                settings[18] = 0;
            } else
            if(i == 16 && j == 1)
            {
                settings[13] = 0;
                settings[14] = 0;
                settings[15] = 0;
                settings[16] = 1;
                settings[17] = 0;
                settings[18] = 0;
            } else
            if(i == 17 && j == 1)
            {
                settings[13] = 0;
                settings[14] = 0;
                settings[15] = 0;
                settings[16] = 0;
                settings[17] = 1;
                settings[18] = 0;
            } else
            if(i == 18 && j == 1)
            {
                settings[13] = 0;
                settings[14] = 0;
                settings[15] = 0;
                settings[16] = 0;
                settings[17] = 0;
                settings[18] = 1;
            } else
            {
                settings[i] = (byte)j;
            }
        }
    }

    /**
     * Returns whether a setting byte is 1; indices past the array read as off.
     */
    public static boolean isSettingOn(int setting)
    {
        if(setting >= -1 && setting < settings.length)
        {
            // setting 0 means all sound options are off
            if(setting == 0)
                return settings[1] == 0 && settings[2] == 0 && settings[5] == 0;
            return settings[setting] == 1;
        }
        return false;
    }

    public static int fontHeight(int i)
    {
        return GameView.fonts[i].getHeight();
    }

    /**
     * Draws s with font k at (i, j), using l as anchor. In the high nibble, 16 centers vertically
     * and 32 aligns the bottom; in the low nibble, 1 centers horizontally and 2 aligns right.
     * Example: l = 0x11 centers both ways. The text is then moved 2 pixels down. Style i1 = 3
     * draws an outline in color k1 at the eight neighboring offsets before drawing the text in
     * color j1.
     */
    public static void drawText(Graphics graphics, int i, int j, String s, int k, int l, int i1, int j1, int k1)
    {
        if(s == null)
            return;
        switch(l & 0xf0)
        {
        case 16:
            j -= fontHeight(k) >> 1;
            break;

        case 32:
            j -= fontHeight(k);
            break;

        default:
            break;
        }
        Font font = GameView.fonts[k];
        graphics.setFont(font);
        switch(l & 0xf)
        {
        case 1:
            i -= font.stringWidth(s) >> 1;
            break;

        case 2:
            i -= font.stringWidth(s);
            break;

        default:
            break;
        }
        j += 2;
        switch(i1)
        {
        case 3:
            // outlined text
            graphics.setColor(k1);
            graphics.drawString(s, i - 1, j - 1, 20);
            graphics.drawString(s, i + 1, j - 1, 20);
            graphics.drawString(s, i + 1, j + 1, 20);
            graphics.drawString(s, i - 1, j + 1, 20);
            graphics.drawString(s, i, j - 1, 20);
            graphics.drawString(s, i, j + 1, 20);
            graphics.drawString(s, i - 1, j, 20);
            graphics.drawString(s, i + 1, j, 20);
            graphics.setColor(j1);
            graphics.drawString(s, i, j, 20);
            break;

        default:
            graphics.setColor(j1);
            graphics.drawString(s, i, j, 20);
            break;
        }
    }

    /**
     * Loads the sprite sheets described by imageData, ten shorts per image: file number, columns,
     * rows, anchor, frame width, frame height, x and y offsets, and at index 9 a flag (0 releases,
     * 1 loads). File names pad the number to three digits, so 10 loads /010.png. Frame size is the
     * image size divided by columns and rows. The loading bar advances from its start toward 100;
     * starting at 40 with two images, it reads 40 after the first image and 70 after the second.
     */
    public static void loadImages()
    {
        int start = GameView.loadingBar.progress;
        for(int i = 0; i < images.length; i++)
        {
            if(imageData[i * 10 + 9] == 0)
                images[i] = null;
        }

        for(int i = 0; i < images.length; i++)
        {
            if(imageData[i * 10 + 9] == 1 && images[i] == null)
            {
                short word0 = imageData[i * 10 + 0];
                if(word0 != -1)
                {
                    try
                    {
                        String s1;
                        if(word0 < 10)
                            s1 = "00" + word0 + ".png";
                        else
                        if(word0 < 100)
                            s1 = "0" + word0 + ".png";
                        else
                            s1 = word0 + ".png";
                        Image image = Image.createImage("/" + s1);
                        images[i] = image;
                        if(image != null)
                        {
                            imageData[i * 10 + 4] = (short)(image.getWidth() / imageData[i * 10 + 1]);
                            imageData[i * 10 + 5] = (short)(image.getHeight() / imageData[i * 10 + 2]);
                        }
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
            GameView.loadingBar.progress = ((100 - start) * i) / images.length + start;
            Thread.yield();
        }

    }

    /**
     * Draws frame l of image k at (i, j); the low nibble of l is the column and the next nibble
     * the row. The image's anchor bits shift the position (1 centers x, 8 aligns right, 2 centers
     * y, 0x20 aligns bottom), and the stored offsets are added. Frames that are fully off screen
     * are skipped, and the clip is cut to the visible part so only that frame of the sheet shows.
     * Example: frame 4 of a sheet with 10-pixel frames draws the sheet 40 pixels left of x. Anchor
     * 20, used by both listed images, sets none of these bits.
     */
    public static void drawFrame(Graphics graphics, int i, int j, int k, int l)
    {
        if(k == -1)
            return;
        Image image = images[k];
        if(image != null && l != -1)
        {
            int i1 = k * 10;
            short anchor = imageData[i1 + 3];
            int column = l >> 0 & 0xf;
            int row = l >> 4 & 0xf;
            int w = imageData[i1 + 4];
            int h = imageData[i1 + 5];
            int offsetX = w * column;
            int offsetY = h * row;
            if(anchor != 0)
            {
                if((anchor & 1) != 0)
                    i -= w >> 1;
                else
                if((anchor & 8) != 0)
                    i -= w;
                if((anchor & 2) != 0)
                    j -= h >> 1;
                else
                if((anchor & 0x20) != 0)
                    j -= h;
            }
            int x = i + imageData[i1 + 6];
            int y = j + imageData[i1 + 7];
            int right;
            int bottom;
            if(x > GameView.screenWidth || y > GameView.screenHeight || (right = x + w) < 0 || (bottom = y + h) < 0)
                return;
            int clipX = x;
            int clipY = y;
            if(x < 0)
            {
                w += x;
                clipX = 0;
            }
            if(right > GameView.screenWidth)
                w -= right - GameView.screenWidth;
            if(y < 0)
            {
                h += y;
                clipY = 0;
            }
            if(bottom > GameView.screenHeight)
                h -= bottom - GameView.screenHeight;
            if(w < 0 || h < 0)
                return;
            graphics.setClip(clipX, clipY, w, h);
            graphics.drawImage(image, x - offsetX, y - offsetY, 20);
        }
    }

    /**
     * Characters that end a word in wrapText; each stays attached to the word it ends.
     */
    public static char wordBreaks[] = {
        '\n', ' ', ',', '?', '-', ':', ';', '/', '.', '"',
        '!'
    };

    public static final Random random = new Random();

    /**
     * Six colors read from /mi in launch mode 2 for the link screens.
     */
    public static int palette[];

    public static String appUrl;

    /**
     * Link strings from /mi: index 0 is the menu label, followed by the item triples and the
     * secondary pairs. Text ids from 32000 address them.
     */
    public static String links[];

    /**
     * Stays -1 until /mi supplies a digit: 0 means a fixed URL, 1 a URL from an application
     * property, and 2 a link list.
     */
    public static int launchMode;

    public static int itemCount = 0;

    public static int extraCount = 0;

    public static int secondaryCount = 0;

    public static Image splashImage = null;

    public static Image softkeyIcons = null;

    /**
     * Number of colors read by loadColors; -1 before that.
     */
    int loadedCount = -1;

    /**
     * Outcome of the last record store call: 0 success, -1 error, -2 no space or no store.
     */
    static int recordStatus = 0;

    static ByteArrayOutputStream writeBuffer;

    static DataOutputStream writer;

    static ByteArrayInputStream readBuffer;

    static DataInputStream reader;

    /**
     * Language file body without its two-byte length: encoding byte, string count, offset table
     * and string bytes.
     */
    static byte langData[];

    /**
     * Language mode: 0 none, 1 default language only, 2 locale used as the file name, 3 locale
     * mapped through langPairs.
     */
    static byte langMode = 0;

    static String defaultLang = "";

    static String langPairs[][] = null;

    static String langStrings[];

    /**
     * One row per available sound, in the column layout of buildSoundTable; the row index is the
     * slot.
     */
    public static int soundTable[][] = null;

    public static Object players[];

    /**
     * Per slot: the sound id, the file number, and the slot owning the Player, plus a fourth
     * column this class does not read.
     */
    public static int playState[][];

    /**
     * Per slot: -1 idle or released, 0 playing, 1 stopped, 2 finished, 3 paused, 4 requested.
     */
    public static byte soundStatus[];

    /**
     * Sound ids saved by pauseSounds for resumeSounds.
     */
    public static int savedIds[];

    public static long startTimes[];

    /**
     * Scaled by 255/125 in startSound before being passed to VolumeControl.
     */
    public static short musicVolume = 100;

    public static short sfxVolume = 100;

    /**
     * Indexed by the format column of soundTable, in step with mimeTypes.
     */
    public static final String audioExtensions[] = {
        ".mid", ".amr", ".wav", ".mp3", ".ott", ".mmf", ".spf", ".wav"
    };

    public static final String mimeTypes[] = {
        "audio/midi", "audio/amr", "audio/x-wav", "audio/mpeg", "", "audio/mmf", "", "audio/x-wav"
    };

    public static int soundCount = 0;

    public static IntQueueWorker soundThread;

    /**
     * When true, playSound does not restart a sound that is already playing, and stopSoundFor does
     * not stop a sound for itself.
     */
    static boolean allowRestart = true;

    /**
     * Chooses >= instead of > when startSound and stopLowerPriority compare priorities.
     */
    static boolean inclusivePriority = true;

    static int retryCount = 0;

    /**
     * Attempt counter for startSound's wait for a prefetched Player; it is reset after each use.
     */
    public static int playWait = 0;

    static boolean soundsReady = false;

    /**
     * -1 when nothing is pending; playPending plays and clears it.
     */
    static int pendingSound = -1;

    static boolean soundsPaused = false;

    /**
     * Y of the first item: it starts at topY and falls as the list scrolls down.
     */
    static int scrollOffset = 0;

    /**
     * Total item height from measureContent; drawSoftkeys uses it for the scroll arrows.
     */
    static int contentHeight = 0;

    /**
     * List geometry set by layoutScreen: left margin, top y, width and height.
     */
    static int baseMarginX = 0;

    static int topY = 0;

    static int listWidth = 0;

    static int listHeight = 0;

    /**
     * Screen definitions: one array per screen, four shorts per item. The fields are the text id
     * (a language string, a links entry from 32000, or -1 for none), a parameter (target screen,
     * command, option id or color set), the type, and a group or link field. Types: 1 header
     * image, 2 and 3 right and left softkey, 50 title, 100 submenu, 101 command, 102 check option,
     * 103 wrapped text, 104 info text, 105 preformatted text, 106 link.
     */
    static short items[][] = {
        {
            -1, -1, 1, -1, 55, 1, 100, -1, 46, 2,
            100, -1, 40, 9, 100, -1, 41, 3, 100, -1,
            38, 2, 101, -1
        }, {
            -1, -1, 1, -1, 55, 1, 50, -1, 39, 2317,
            101, -1, 49, 2573, 101, -1
        }, {
            -1, -1, 1, -1, 46, -1, 50, -1, 34, -1,
            50, -1, 73, 2, 102, 1, 74, 3, 102, 1,
            75, 8, 102, 1, 42, 1, 102, 1, 76, -1,
            50, -1, 57, 4, 102, 2, 42, 5, 102, 2,
            77, -1, 50, -1, 78, 10, 102, 3, 79, 11,
            102, 3, 80, 12, 102, 3, 81, -1, 50, -1,
            83, 14, 102, 4, 84, 15, 102, 4, 82, 16,
            102, 4, 85, -1, 50, -1, 86, 18, 102, 5,
            82, 19, 102, 5, 87, -1, 50, -1, 88, 21,
            102, 6, 89, 22, 102, 6, 90, 23, 102, 6,
            91, 24, 102, 6, 92, 25, 102, 6, 93, 26,
            102, 6, 44, 9, 3, -1, 35, 10, 2, -1
        }, {
            -1, -1, 1, -1, 41, -1, 50, -1, -1, 1,
            104, -1
        }, new short[0], {
            -1, -1, 103, -1, 44, 5, 3, -1, 35, 7,
            2, -1
        }, {
            44, 5, 3, -1, 35, 7, 2, -1
        }, {
            -1, -1, 1, -1, 48, 3, 101, -1, 36, 4,
            101, -1, 46, 2, 100, -1, 40, 9, 100, -1,
            35, 3, 2, 1
        }, {
            -1, -1, 1, -1, 34, -1, 50, -1, 57, 11,
            101, -1, 42, 12, 101, -1
        }, {
            -1, -1, 1, -1, 40, -1, 50, -1, -1, 2,
            104, -1
        }
    };

    /**
     * Whether the softkeys and history navigation are active; performAction's command 14 turns it
     * on.
     */
    static boolean historyEnabled = false;

    static int currentScreen = -1;

    static int selectedIndex = 0;

    /**
     * Navigation stack of Integer entries pushed by activateSelected and performAction.
     */
    static Stack history = new Stack();

    /**
     * Per-item texts of the current screen, built by initScreen.
     */
    static String itemTexts[] = null;

    /**
     * Wrapped lines for each text block of the current screen, in item order.
     */
    static String wrappedTexts[][] = null;

    static int currentItemCount = 0;

    /**
     * One state per check item: 1 checked, 2 unchecked.
     */
    static byte checkStates[];

    static int leftTarget = -1;

    static int rightTarget = -1;

    static int leftLabel = -1;

    static int rightLabel = -1;

    /**
     * Set by drawItems for selectNext and selectPrevious.
     */
    static boolean hasSelectableBelow = false;

    static boolean hasSelectableAbove = false;

    static boolean anyItemDrawn = false;

    static int lastDrawnIndex = 0;

    static int firstBelowIndex = -1;

    static int firstAboveIndex = -1;

    /**
     * Bytes 0 to 18 are option flags, and 19 and 20 the theme and layout last applied; saved as
     * record 1 of store 1.
     */
    private static byte settings[] = new byte[21];

    /**
     * Ten shorts per image, in the layout that loadImages reads; the frame sizes at indices 4 and
     * 5 are filled in at load time.
     */
    public static short imageData[] = {
        10, 8, 1, 20, 0, 0, 0, 0, 1, 0,
        11, 1, 1, 20, 0, 0, 0, 0, 1, 0
    };

    /**
     * One slot per ten-short row of imageData.
     */
    public static Image images[] = new Image[imageData.length / 10];

    static GameView view = null;

    /**
     * Set by the constructor; the static methods reach resources and application properties
     * through it.
     */
    static GameMidlet instance = null;
}
