import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet entry point for the Basketball game.
 * Initializes the game canvas and handles application lifecycle.
 * Also holds the fixed-point math helpers, which use 26.6 format (6 fractional bits).
 */
public class GameMIDlet extends MIDlet {

    // --- current text section ---
    public static String   titleText;
    /**
     * Holds up to 20 lines; clearText sets it to null and showText allocates it again before
     * copying.
     */
    public static String[] textLines = new String[20];
    public static int      lineCount;

    // --- menu/command labels loaded from TextResources ---
    public static String confirmLabel;
    public static String noLabel;
    public static String selectLabel;
    public static String backLabel;
    public static String menuLabel;
    public static String continueLabel;
    public static String skipLabel;
    public static String clearLabel;
    public static String pauseLabel;
    public static String exitLabel;

    /** 250 in 26.6 fixed-point. */
    public static final int PROJECTION_SCALE = toFixed(250);

    /** When false, ImageCache never releases cached images. */
    public static boolean releaseImages = true;

    /** 1 in fixed-point; upper clamp for a projectile's depth. */
    public static final int MAX_DEPTH = toFixed(1);

    private BasketballCanvas gameView;

    /** Clears the current text section. */
    public void clearText(){
        titleText = null;
        textLines = null;
    }

    /** Reads the command labels that follow the #Commands key. */
    public void loadText(){
        // Load menu labels from TextResources
        TextResources tr = new TextResources();
        // The #Commands key must be present in the UI text set, or the scan below runs off the end
        // of the array.
        tr.loadUiTexts();
        int i = 0;
        while(!tr.texts[i].equals("#Commands")) i++;
        // Ten labels follow the key in this fixed order, so inserting or removing an entry shifts
        // every label after it.
        confirmLabel = tr.texts[++i];
        noLabel = tr.texts[++i];
        selectLabel = tr.texts[++i];
        backLabel = tr.texts[++i];
        menuLabel = tr.texts[++i];
        continueLabel = tr.texts[++i];
        skipLabel = tr.texts[++i];
        clearLabel = tr.texts[++i];
        pauseLabel = tr.texts[++i];
        exitLabel = tr.texts[++i];
        tr.texts = null;
        tr = null;
    }

    /** Loads the text lines stored under a key. */
    public void showText(String section, int textSet, int wrapWidth){
        // Load text for this section from TextResources
        TextResources tr = new TextResources();

        // This key returns early, so titleText and lineCount keep their previous values.
        if (section.equals("Game Text")) {
            // Take the stat labels from TextResources
            textLines = tr.getStatLabels();
            return;
        }

        // Load the appropriate text category
        if (textSet == 2) {
            tr.loadHelpTexts();
        } else if (textSet == 1) {
            tr.loadPauseTexts();
        } else {
            tr.loadUiTexts();
        }

        // Find the section
        int i = 0;
        // Section keys are stored with a leading '#'.
        String key = "#" + section;
        while (!tr.texts[i].equals(key)) i++;

        // First entry after key is titleText
        titleText = tr.texts[++i];

        // Read lines until the next # key
        int cnt = 0;
        String[] nline = new String[20];
        // Stops at the next '#' entry, so a '#' entry must follow the last section; a section may
        // hold at most 20 lines.
        while(!tr.texts[i+1].startsWith("#")){
            nline[cnt++] = tr.texts[++i];
        }
        tr.texts = null;
        tr = null;

        // If wrap width > 0, wrap the first line
        if(wrapWidth > 0){
            // Wrap the first line at the given width
            nline = wrapText(nline[0], wrapWidth);
            // With wrapping on, only the first line of the section is used, and lineCount becomes
            // the number of wrapped lines.
            cnt = nline.length;
        }

        lineCount = cnt;
        // Lazy-init textLines array (cleared by clearText)
        if(textLines == null){
            textLines = new String[20];
        }
        // Slots past lineCount keep text from an earlier call.
        for(i=0; i<lineCount; i++) textLines[i] = nline[i];
    }

    /**
     * Word-wraps text to imageWidth, counting every character as 4 pixels, and returns at most 20
     * lines in an array of exact length. A line must stay strictly under the width: a width of 40
     * allows 9 characters (36 px) but not 10.
     */
    private static String[] wrapText(String text, int imageWidth) {
        // The trailing space gives the last word a delimiter for indexOf to find, and index
        // length-1 marks the end of the text.
        String t = text + ' ';
        String[] result = new String[20];
        int lineCount = 0;

        String delimiters = "\n ,.!?;:-";   // characters after which a line may break
        int readPos = 0;

        while (true) {
            int wordStart = readPos;
            boolean foundWord = false;
            String lineString = "";
            int lineWidth = 0;

            while (true) {
                foundWord = false;

                // take the first delimiter, in list order, whose next word still fits
                for (int di = 0; di < delimiters.length(); di = di + 1) {
                    int iword = t.indexOf(delimiters.charAt(di), wordStart);
                    if (iword == -1) continue;
                    // Moves past the delimiter, so the piece keeps its delimiter.
                    if (iword < t.length()) iword++;

                    int wordLen = (iword - wordStart) * 4;
                    if (lineWidth + wordLen >= imageWidth) continue;

                    lineString = lineString + t.substring(wordStart, iword);
                    lineWidth += wordLen;
                    wordStart = iword;
                    foundWord = true;
                    break;
                }

                // nothing fits on an empty line: cut the text at the width
                if (!foundWord && lineWidth == 0 && wordStart < t.length() - 1) {
                    int j;
                    for (j = wordStart + 1; (j - wordStart) * 4 < imageWidth; j = j + 1) {}
                    j--;
                    lineString = lineString + t.substring(wordStart, j);
                    wordStart = j;
                }

                // Keeps adding pieces until nothing fits, the text ends, or the line ends in a
                // newline.
                if (foundWord && wordStart != t.length() - 1 && !lineString.endsWith("\n")) {
                    continue;
                }

                // Drops the trailing space or newline kept from the delimiter.
                lineString = lineString.trim();
                result[lineCount++] = lineString;

                // Reaching the added trailing space means all the text has been used; the rest of
                // the text is dropped once twenty lines are full.
                if (wordStart >= t.length() - 1 || lineCount == result.length) {
                    String[] lines = new String[lineCount];
                    System.arraycopy(result, 0, lines, 0, lineCount);
                    return lines;
                }

                break;
            }

            readPos = wordStart;
        }
    }

    /** Loads the team table from TextResources and sets the team palettes. */
    public void loadTables(){
        TextResources tr = new TextResources();

        gameView.teamTextData = tr.getTeamTable();
        tr = null;

        // Six 4444 ARGB colours for each team
        gameView.teamPaletteData = new short[]{-222, -1485, -2031, -1, -820, -1740, -4013, -4030, -3790, -1, -547, -2681, -3513, -3223,
                -3788, -274, -1639, -2458, -152, -1757, -2270, -4096, -2492, -308, -1501, -3275, -3821, -801, -1911,
                -3549, -4081, -4084, -4087, -1, -820, -1639, -2148, -2694, -2985, -282, -1372, -1646, -4004, -4039,
                -4058, -236, -1534, -1792, -3547, -3820, -4093, -128, -1440, -1744, -128, -928, -2512, -801, -1911,
                -3549, -4077, -4094, -4095, -43, -1341, -1663, -990, -1519, -2048, -4087, -4090, -4093, -16, -832,
                -2464, -1009, -1780, -3322, -3258, -3530, -4060, -2148, -2422, -2712, -1757, -2286, -2816, -4096, -3840,
                -3567, -2744, -3288, -3546, -2715, -3261, -3807, -3514, -3786, -3820, -3823, -3821, -3549, -2985, -3275,
                -3821, -801, -1911, -3549, -2918, -3191, -3737, -2986, -820, -3533, -3477, -3512, -3786, -190, -975,
                -1504, -3989, -4006, -4040, -274, -1366, -4096, -3550, -3823, -4096, -973, -1502, -2031, -3001, -3275,
                -3821, -2186, -2459, -3006, -3550, -3823, -4096, -1467, -820, -2013, -2745, -3018, -3565, -4096, -1,
                -3550, -4096, -3823, -3550, -1, -1366, -1639, -3418, -3692, -3997, -31, -848, -1680, -3277, -3549,
                -3822, -3000, -3272, -3274, -274, -820, -1366, -2420, -3547, -3549, -2967, -3240, -3514, -2456, -3003,
                -3276};
    }

    /**
     * Converts an integer to 26.6 fixed-point.
     */
    public static int toFixed(int i) {
        // 64 units per 1.0, so 3 becomes 192.
        return i * 64;
    }

    public static int fromFixedRound(int value) {
        // Rounds halves up: 96 (1.5) gives 2, and -96 (-1.5) gives -1.
        return (value + 32) >> 6;
    }

    public static int mulFixed(int a, int b) {
        // Multiplies in long so the product cannot overflow before the shift. Example: 96 * 128 >>
        // 6 = 192, which is 1.5 * 2.0 = 3.0.
        return (int) (((long) a * b) >> 6);
    }

    /**
     * Arithmetic shift, so negative values round toward minus infinity.
     */
    public static int shiftRight(int value, int shift) {
        return value >> shift;
    }

    public static int divFixed(int a, int b) {
        // Widens before shifting; b == 0 throws ArithmeticException. Example: (192 << 6) / 128 =
        // 96, which is 3.0 / 2.0 = 1.5.
        return (int) (((long) a << 6) / b);
    }

    /**
     * Integer.MIN_VALUE stays negative.
     */
    public static int absValue(int v) {
        return v < 0 ? -v : v;
    }

    /**
     * Scales by about 0.961 (1 - 1/32 - 1/128); 1000 gives 962.
     */
    private static int decay(int v) {
        return v - shiftRight(v, 5) - shiftRight(v, 7);
    }

    /**
     * Scales by about 0.398 (1.5/4 + 1.5/64); 1000 gives 375 + 23 = 398.
     */
    private static int spread(int v) {
        v += shiftRight(v, 1);
        return shiftRight(v, 2) + shiftRight(v, 6);
    }

    /**
     * Approximates sqrt(x*x + y*y) as 0.961 * larger + 0.398 * smaller. Example: (300, 400) gives
     * 385 + 119 = 504 instead of 500.
     */
    public static int distance(int x, int y) {
        x = absValue(x);
        y = absValue(y);

        if (x > y) {
            return decay(x) + spread(y);
        }

        return decay(y) + spread(x);
    }

    /**
     * Normalizes (x, y) into unit-length fixed-point components.
     *
     * @param out output array [unitX, unitY] in fixed-point
     * @param x raw x component
     * @param y raw y component
     * @return magnitude used for normalization
     */
    private static int normalizeVector(int[] out, int x, int y) {
        // The magnitude is only approximate, so the unit vector is only close to length 1.0.
        int magnitude = distance(x, y);

        if (magnitude != 0) {
            out[0] = divFixed(x, magnitude);
            out[1] = divFixed(y, magnitude);
        } else {
            // A zero vector gives the unit vector (1.0, 0).
            out[0] = toFixed(1);
            out[1] = toFixed(0);
        }

        return magnitude;
    }

    /**
     * Overwrites the input array with the unit vector.
     */
    public static int normalizeArray(int[] components) {
        return normalizeVector(components, components[0], components[1]);
    }

    /**
     * Discards the unit vector and returns only the magnitude.
     */
    public static int normalizePair(int x, int y) {
        int[] tmp = new int[2];
        return normalizeVector(tmp, x, y);
    }

    /**
     * Turns an offset from the centre of the 128-pixel screen into a screen coordinate.
     */
    public static int fromCenter(int value) {
        return value + 64;
    }

    @Override
    public void startApp() {
        // Runs on every start, including a resume after pause, so the labels are read again each
        // time; the canvas is created only once.
        loadText();
        if (gameView == null) {
            gameView = new BasketballCanvas(this);
        }
    }

    @Override
    public void pauseApp() {
        if (gameView != null) {
            gameView.onEnter();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        // notifyDestroyed is reached only while a view exists, so a second call does nothing.
        if (gameView != null) {
            gameView.onExit();
            gameView = null;
            notifyDestroyed();
        }
    }

    public GameMIDlet() {
    }
}
