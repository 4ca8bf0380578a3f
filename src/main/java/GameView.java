/*
 * Runs a full-screen Canvas through a loop that lasts until state is 3: in state 1 it loads once,
 * then about every 50 ms it applies a pending theme, lowers the fade overlay and moves the scroll
 * offset of each overflowing text area before repainting. paint draws a loading bar, a plain play
 * background, a screen GameMidlet paints or the item list, then a black overlay of alpha fadeAlpha
 * while effect is 0. keyPressed and pause hand soft keys and game actions to GameMidlet, opening
 * the in-game menu, screen 7, during play. drawAreaText draws the eleven text areas and records
 * the overflow the loop scrolls by.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameView extends Canvas
    implements Runnable
{

    /**
     * Each area starts with bounds from row 0 down the full screen height and text style 3, so
     * drawAreaText's vertical clip adds nothing until setAreaBounds narrows it.
     */
    public GameView(GameMidlet midlet)
    {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        for(int i = 0; i < AREAS; i++)
        {
            areaBounds[i][1] = screenHeight;
            areaStyles[i] = 3;
        }
    }

    /**
     * Only setState(3) ends the loop; serviceRepaints makes each tick's paint finish before the 50
     * ms sleep, so fade and scroll move one step per painted frame.
     */
    public void run()
    {
        while(state != 3)
        {
            if(state == 1)
            {
                GameMidlet.loadLanguageInfo();
                GameMidlet.loadLanguage(System.getProperty("microedition.locale"));
                for(int i = 0; i < GameMidlet.images.length; i++)
                    GameMidlet.imageData[i * 10 + 9] = GameMidlet.imageData[i * 10 + 8];

                GameMidlet.loadImages();
                // image 0 holds the soft-bar icons
                headerImage = GameMidlet.images[1];
                GameMidlet.initSounds();
                GameMidlet.loadLinkInfo();
                GameMidlet.showScreen(8);
                state = 4;
            }
            if(areasDirty)
                clearAreas();
            // state 0: the MIDlet has not yet applied its saved settings
            if(!themeReady && state != 0)
            {
                // The theme is copied only once; while themeReady stays true, later changes to
                // appliedTheme don't reach backgroundStyle.
                backgroundStyle = appliedTheme;
                themeReady = true;
            }
            // With fadeStep 16, a fade at 40 goes 24, 8, 0 over three ticks, and Math.max keeps it
            // from going negative.
            if(fadeAlpha > 0)
                fadeAlpha = Math.max(0, fadeAlpha - fadeStep);
            // Wrapped areas move vertically by their second step and single-line areas
            // horizontally by their first; setScroll(2, -2, 0) moves area 2 two pixels left per
            // tick, and drawAreaText brings the position round.
            for(int i = 0; i < AREAS; i++)
                if(areaOverflow[i])
                    scrollPositions[i] += areaWrap[i] ? areaSteps[i][1] : areaSteps[i][0];

            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(50);
            }
            catch(InterruptedException interruptedexception) { }
        }
    }

    public void setState(int s)
    {
        state = s;
        switch(s)
        {
        default:
            break;

        case 2:
            GameMidlet.history.removeAllElements();
            GameMidlet.showScreen(0);
            GameMidlet.playSound(0);
            break;

        case 3:
            GameMidlet.stopAllSounds();
            break;

        case 6:
            // newGame is consumed once: the first setState(6) after it is set closes the current
            // screen, so paint shows only the plain play background.
            if(newGame)
            {
                newGame = false;
                leaveMenu();
            }
            break;

        case 9:
        case 10:
            GameMidlet.performAction(1);
            break;

        case 11:
            if(GameMidlet.secondaryCount > 0)
                GameMidlet.showScreen(6);
            else
                GameMidlet.showScreen(5);
            break;
        }
    }

    protected void paint(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        if(state == 1)
        {
            // On a 240-pixel-wide screen the bar is 160 wide starting at x 40, and progress 50
            // fills 80 pixels of it; it is 8 rows high at mid-screen.
            int w = (screenWidth * 2) / 3;
            int x = (screenWidth - w) / 2;
            int y = screenHeight / 2;
            g.setColor(colors[6]);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(colors[7]);
            g.drawRect(x, y, w, 8);
            g.fillRect(x, y, (w * loadingBar.progress) / 100, 8);
        } else
        if(state == 6 && !inGameMenu)
        {
            g.setColor(colors[backgroundStyle]);
            g.fillRect(0, 0, screenWidth, screenHeight);
        } else
        if(GameMidlet.currentScreen == 5 || GameMidlet.currentScreen == 6)
        {
            GameMidlet.paintScreen(g);
        } else
        {
            g.setColor(colors[6]);
            g.fillRect(0, 0, screenWidth, screenHeight);
            GameMidlet.drawItems(g);
        }
        if(effect == 0 && fadeAlpha > 0)
        {
            // Drawn only after startEffect has set effect to 0 (it starts at -1): one row of black
            // pixels with alpha fadeAlpha is blended onto each screen line, since drawRGB is told
            // to process alpha.
            int row[] = new int[screenWidth];
            for(int i = 0; i < screenWidth; i++)
                row[i] = fadeAlpha << 24;

            g.setClip(0, 0, screenWidth, screenHeight);
            for(int y = 0; y < screenHeight; y++)
                g.drawRGB(row, 0, screenWidth, 0, y, screenWidth, 1, true);

        }
    }

    protected void keyPressed(int key)
    {
        if(state <= 1 || state == 3)
            return;
        if(state == 6 && !inGameMenu)
        {
            // During play only the soft keys, codes -6 and -7, do anything, and either one opens
            // the in-game menu.
            if(key == -6 || key == -7)
            {
                inGameMenu = true;
                GameMidlet.showScreen(7);
            }
            return;
        }
        if(key == -6)
        {
            if(GameMidlet.leftTarget >= 0)
                GameMidlet.performAction(GameMidlet.leftTarget);
            else
                GameMidlet.activateSelected();
            return;
        }
        if(key == -7)
        {
            if(GameMidlet.rightTarget >= 0)
                GameMidlet.performAction(GameMidlet.rightTarget);
            else
                GameMidlet.goBack();
            return;
        }
        switch(getGameAction(key))
        {
        default:
            break;

        case UP:
            GameMidlet.selectPrevious();
            break;

        case DOWN:
            GameMidlet.selectNext();
            break;

        case FIRE:
            GameMidlet.activateSelected();
            break;
        }
    }

    public void pause()
    {
        // Sounds are paused in every state; only during play is the in-game menu opened as well,
        // so the player comes back to the menu rather than straight into play.
        GameMidlet.pauseSounds();
        if(state == 6 && !inGameMenu)
        {
            inGameMenu = true;
            GameMidlet.showScreen(7);
        }
    }

    protected void showNotify()
    {
        GameMidlet.resumeSounds();
    }

    public void leaveMenu()
    {
        GameMidlet.clearScreen(GameMidlet.currentScreen);
        GameMidlet.currentScreen = -1;
    }

    public void prepareMode()
    {
        // theme 1 takes one of the other five at random
        appliedTheme = GameMidlet.randomBelow(5);
        // For draws 0 to 4, bumping every value from 1 up maps them to 0, 2, 3, 4 and 5, so the
        // result is never 1.
        if(appliedTheme >= 1)
            appliedTheme++;
    }

    public void startEffect(int x, int y, int kind, boolean flag, boolean flag1, boolean flag2)
    {
        effect = kind;
    }

    public void drawBackground(Graphics g, int style)
    {
        g.setColor(colors[style]);
        g.fillRect(GameMidlet.baseMarginX, GameMidlet.topY, GameMidlet.listWidth, GameMidlet.listHeight);
    }

    public void setTextArea(int a, int x, int y, int w, int h, int anchor)
    {
        // areas[a] holds x, y, width, height and the anchor bits; drawAreaText centres on bit 1
        // and right-aligns on bit 8, so 404 (256+128+16+4) sets neither and is left-aligned.
        areas[a][0] = x;
        areas[a][1] = y;
        areas[a][2] = w;
        areas[a][3] = h;
        areas[a][4] = anchor;
    }

    public void setAreaBounds(int a, int x, int y, int w, int h)
    {
        // Only the top row and height are kept; drawAreaText clips horizontally to the area's own
        // x and width.
        areaBounds[a][0] = y;
        areaBounds[a][1] = h;
    }

    public void setAreaWrap(int a, boolean on)
    {
        areaWrap[a] = on;
    }

    public void setAreaStyle(int a, int style)
    {
        areaStyles[a] = style;
    }

    public void setScroll(int a, int dx, int dy)
    {
        areaSteps[a][0] = dx;
        areaSteps[a][1] = dy;
    }

    public void clearAreas()
    {
        for(int i = 0; i < AREAS; i++)
            scrollPositions[i] = 0;

        areasDirty = false;
    }

    public void drawAreaText(String s, int a, Font font, Graphics g, int c1, int c2)
    {
        if(s == null)
            return;
        int area[] = areas[a];
        int x = area[0];
        int y = area[1];
        int w = area[2];
        int h = area[3];
        int f = 0;
        // The font's index is found by identity; a font not in fonts ends at the last index.
        while(f < fonts.length - 1 && fonts[f] != font)
            f++;
        int align = 0;
        if((area[4] & 1) != 0)
        {
            x += w / 2;
            align = 1;
        } else
        if((area[4] & 8) != 0)
        {
            x += w;
            align = 2;
        }
        // held to the bounds' rows only: a title bar is wider than the list it heads
        g.setClip(area[0], y, w, h);
        g.clipRect(area[0], areaBounds[a][0], w, areaBounds[a][1]);
        if(areaWrap[a])
        {
            String lines[] = GameMidlet.wrapText(s, font, w, 0);
            int size = lines.length * font.getHeight();
            areaOverflow[a] = size > h;
            if(areaOverflow[a])
            {
                // Five lines of a 12-pixel font are 60 high, which overflows a 40-high area, so
                // the position runs down from 40, just below the area, until it drops under -60,
                // all text above, and then restarts at 40.
                if(scrollPositions[a] < -size)
                    scrollPositions[a] = h;
                y += scrollPositions[a];
            }
            for(int i = 0; i < lines.length; i++)
            {
                GameMidlet.drawText(g, x, y, lines[i], f, align, areaStyles[a], c1, c2);
                y += font.getHeight();
            }

        } else
        {
            // Single-line text is measured against the width instead; while it overflows, x
            // becomes the area's left edge plus the scroll position with alignment forced left,
            // and a position below minus the text width restarts at w, just right of the area.
            int size = font.stringWidth(s);
            areaOverflow[a] = size > w;
            if(areaOverflow[a])
            {
                if(scrollPositions[a] < -size)
                    scrollPositions[a] = w;
                x = area[0] + scrollPositions[a];
                align = 0;
            }
            GameMidlet.drawText(g, x, y + h / 2, s, f, align | 16, areaStyles[a], c1, c2);
        }
    }

    static final int AREAS = 11;

    public static int screenWidth;

    public static int screenHeight;

    public static int colors[];

    public static Font fonts[];

    public static Image headerImage = null;

    public static LoadingBar loadingBar = new LoadingBar();

    /**
     * Shared across threads and read by the tests; this class treats 1 as loading, 3 as exit, 4 as
     * loaded and 6 as play.
     */
    public static int state = 0;

    public Thread thread;

    public boolean inGameMenu = false;

    public boolean newGame = false;

    public boolean redraw = false;

    public boolean areasDirty = false;

    /**
     * Offset of each area's text from its x for single-line text or its y for wrapped text, moved
     * by the loop and brought round by drawAreaText.
     */
    public int scrollPositions[] = new int[AREAS];

    public int backgroundStyle = 0;

    public int levelLow = 0;

    public int levelMedium = 1;

    public int levelHigh = 2;

    public int level = levelMedium;

    public int controlScheme = 0;

    public int altLayout = 0;

    public int theme = 0;

    public int appliedTheme = 0;

    public boolean themeSpecial = false;

    public boolean themeReady = false;

    public int fadeAlpha = 0;

    public int fadeStep = 16;

    int effect = -1;

    int areas[][] = new int[AREAS][5];

    int areaBounds[][] = new int[AREAS][2];

    boolean areaWrap[] = new boolean[AREAS];

    int areaStyles[] = new int[AREAS];

    int areaSteps[][] = new int[AREAS][2];

    boolean areaOverflow[] = new boolean[AREAS];
}
