/*
 * Runs a one-on-one basketball game on a 128 by 128 Nokia full-screen canvas, along with its
 * title, menu, settings, help, stats, team selection and result screens. A background thread calls
 * updateState every 40 ms and then repaints, and updateState and paint both switch on the same
 * state number. changeState is the one place that releases the outgoing screen's images and sounds
 * and loads the new screen's. Key events only set latch booleans and keyFlags bits, which the
 * update code then consumes. During a match, updateGame drives the actors in sprites, the shot
 * clock and a pause overlay, while drawMatch repaints only the regions that changed. Career stats
 * and the sound, vibration and light settings are kept in two record stores.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class BasketballCanvas extends FullCanvas implements Runnable {
   private GameMIDlet game;
   private Display display;
   private Thread gameThread;
   private long stateTimer;
   /**
    * Set by showNotify and when some states are entered; run repaints only while this is true and
    * this canvas is the current displayable.
    */
   private boolean visible;
   /**
    * Current screen number, or -1 until the constructor's first changeState. Screens 0 to 15 are
    * handled, with 12 being the match; updateState, paint and changeState all switch on this
    * value.
    */
   private int state = -1;
   private int previousState = -1;
   private int titleImageIndex = -1;
   private int levelImageIndex = -1;
   private boolean soundEnabled = true;
   private boolean vibrationEnabled = true;
   /**
    * In the help screens, true shows the topic list with a cursor and false shows the chosen
    * topic's text. Selecting a topic clears it, and the left soft key sets it again.
    */
   private boolean helpOpen = true;
   /**
    * Cursor row shared by every menu; it also serves as the about-text scroll offset and the skill
    * cursor. While a submenu borrows it, savedMenuIndex holds the main-menu or pause-menu row so
    * that row can be restored.
    */
   private int menuIndex;
   private int savedMenuIndex;
   /**
    * The *ImageIndex fields below are slots in this cache and start at -1; each changeState case
    * releases the slots that its own screen loaded.
    */
   public ImageCache images = new ImageCache();
   private int hoopScoreImageIndex = -1;
   private int courtImageIndex = -1;
   private int ballImageIndex = -1;
   private int hoopImageIndex = -1;
   private int teamLogosImageIndex = -1;
   private int resultImageIndex = -1;
   private int circleImageIndex = -1;
   /**
    * True while a shot meter is on screen, so that a later paint can erase it once shotTimer has
    * gone negative.
    */
   private boolean shotPending;
   public boolean playerSwitched;
   public boolean homeSide;
   /**
    * Fixed layout built by startGame: slots 0 and 1 are the two players (drawMatch and updateGame
    * cast both to EnemyActor), 2 is the ball and 3 is the net. It is null outside a match, and
    * changeState checks for null to know whether match assets still need releasing.
    */
   public Player[] sprites;
   public Projectile ball;
   public Actor net;
   /**
    * swapPlayers exchanges these two fields, so after a change of possession userPlayer may hold
    * the actor stored in sprites[1]. Code that needs a fixed side reads sprites[0] and sprites[1]
    * instead.
    */
   public EnemyActor userPlayer;
   public EnemyActor cpuPlayer;
   /**
    * Top-left corners of the green circle and of the 8 by 1 ball shadow as last drawn. drawMatch
    * repaints the court under these positions before it stores and draws the new ones.
    */
   public int circleX;
   public int circleY;
   public int shadowX;
   public int shadowY;
   public int idleCounter;
   public int skillLevel;
   /**
    * Career totals, saved in the basketball record store. When a match ends, changeState adds the
    * match* fields to them; the cpu* fields are only shown on the result screen.
    */
   public int twoPointAttempts;
   public int twoPointMakes;
   public int threePointAttempts;
   public int threePointMakes;
   public int blocks;
   public int dunks;
   public int gamesPlayed;
   public int wins;
   public int matchTwoPointAttempts;
   public int matchTwoPointMakes;
   public int matchThreePointAttempts;
   public int matchThreePointMakes;
   public int matchBlocks;
   public int matchDunks;
   public int cpuTwoPointAttempts;
   public int cpuTwoPointMakes;
   public int cpuThreePointAttempts;
   public int cpuThreePointMakes;
   public int cpuBlocks;
   public int cpuDunks;
   /**
    * Bit layout kept by handleKey: 1 left, 2 right, 4 up and 8 down while held; 16 while fire is
    * held and 32 once fire has been released. Cleared when the canvas is shown again, when a match
    * starts and when it is left.
    */
   public int keyFlags;
   /**
    * Edge latches are set on a press and are not cleared on release, so the update code sees each
    * press once and clears the latch it acts on. changeState and setGameSubState clear all of
    * them.
    */
   private boolean upPressed;
   private boolean downPressed;
   private boolean rightPressed;
   private boolean leftPressed;
   private boolean leftSoftPressed;
   private boolean rightSoftPressed;
   private boolean firePressed;
   private int frameCounter;
   /**
    * Number shown in the middle of the score bar. It starts at 24 for each possession and is
    * lowered by updateShotClock.
    */
   public int shotClock;
   public int meterBase;
   public int meterHeight;
   /**
    * Dirty flags read by drawMatch. The bottom bar and result text are redrawn only when
    * messagePending is set, and the top score bar only when scoreBarDirty is set; both flags are
    * cleared after drawing.
    */
   public boolean messagePending;
   public boolean scoreBarDirty;
   /**
    * Outcome code of the last play, or -1 when there is none. When it is not -1, it indexes
    * GameMIDlet.textLines for the result line; 10 and 11 mark a finished match.
    */
   public int playResult;
   /**
    * Match overlay mode: 0 playing, 1 showing a play result, 2 pause menu, 3 settings, 4 help, 5
    * end-game confirm. updateGame and drawMatch both switch on it.
    */
   private int subState;
   /**
    * Each match update moves both timers by 40, even while paused. gameTimer restarts on every
    * setGameSubState and times the one-second result pause. shotTimer is held at 1000 while the
    * meter is drawn; once it falls below zero, the meter can be erased.
    */
   public long shotTimer;
   public long gameTimer;
   /**
    * Court origin in GameMIDlet.toFixed units; the projection subtracts it so positions are
    * measured from this point.
    */
   public static final int courtOriginX = GameMIDlet.toFixed(9);
   public static final int courtOriginY = GameMIDlet.toFixed(-16);
   /**
    * 0 while waiting for the tip-off to resolve, 1 while the shot clock runs; updateGame calls
    * updateTipOff or updateShotClock to match.
    */
   public int actionMode;
   /**
    * Bit 32768 asks updateShotClock to reset possession, and is cleared once that reset is done.
    */
   public int flags;
   public boolean gameOver;
   public boolean userWon;
   /**
    * When true, the next drawMatch repaints the whole court instead of only the patches under
    * moving sprites.
    */
   private boolean needsRepaint;
   public int selectSoundIndex;
   public int chargeSoundIndex;
   public int missSoundIndex;
   public int whistleSoundIndex;
   public BitmapFont smallFont;
   public BitmapFont numberFont;
   /**
    * Starting picks on the team screen. The stepping code in updateState keeps the two indexes
    * different.
    */
   public int userTeamIndex = 7;
   public int cpuTeamIndex = 12;
   public int userScore;
   public int cpuScore;
   public boolean selectingUser = true;
   public boolean lightsEnabled = true;
   public boolean moreGamesEnabled = false;
   /**
    * Two strings per side, copied by prepareTeams. Entry 0 goes in the narrow score-bar box and
    * the result line, and entry 1 on the loading screen.
    */
   public String[] teamNames;
   public String[] cpuTeamNames;
   public short[] userPalette;
   public short[] cpuPalette;
   /**
    * Team tables used only during team selection: two strings and six palette shorts per team.
    * releaseTeamData drops them once the chosen entries are copied.
    */
   public String[] teamTextData;
   public short[] teamPaletteData;
   /**
    * Three slots, filled starting at index soundCount. Each state resets soundCount to 0 before
    * loading, so the load order decides each index, and at most three sounds are loaded at a time.
    */
   private Sound[] sounds;
   public int soundCount;

   /**
    * Loads the fonts and reads saved stats and settings before the first changeState, so the
    * stored lights flag already applies when the title screen paints. The game thread starts last,
    * once state 0 is set up.
    */
   public BasketballCanvas(GameMIDlet midlet) {
      this.game = midlet;
      this.display = Display.getDisplay(this.game);
      this.smallFont = BitmapFont.load("/Font4x6White.png", 4, 6, 16, false);
      this.numberFont = BitmapFont.load("/Numbers_Red.png", 4, 7, 10, true);
      // A false argument means read; on an empty store the current zero totals and default flags
      // are written instead.
      this.persistStats(false);
      this.persistSettings(false);
      this.sounds = new Sound[3];
      this.soundCount = 0;

      // getAppProperty returns null when the attribute is absent; equals then throws, and the
      // catch leaves the flag false.
      try {
         String moreGames = midlet.getAppProperty("JAMDAT-MoreGames");
         if (moreGames.equals("true")) {
            this.moreGamesEnabled = true;
         } else {
            this.moreGamesEnabled = false;
         }
      } catch (Exception ex) {
         this.moreGamesEnabled = false;
      }

      this.changeState(0);
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   // Copies the chosen teams' names and palette data out of the loaded tables.
   public void prepareTeams() {
      // Strings sit at index*2 and index*2+1 and palette shorts at index*6 to index*6+5. For team
      // 7 that is strings 14 and 15 and shorts 42 to 47.
      this.teamNames = new String[]{this.teamTextData[this.userTeamIndex << 1], this.teamTextData[(this.userTeamIndex << 1) + 1]};
      this.userPalette = new short[]{this.teamPaletteData[this.userTeamIndex * 6], this.teamPaletteData[this.userTeamIndex * 6 + 1],
            this.teamPaletteData[this.userTeamIndex * 6 + 2], this.teamPaletteData[this.userTeamIndex * 6 + 3],
            this.teamPaletteData[this.userTeamIndex * 6 + 4], this.teamPaletteData[this.userTeamIndex * 6 + 5]};
      this.cpuTeamNames = new String[]{this.teamTextData[this.cpuTeamIndex << 1], this.teamTextData[(this.cpuTeamIndex << 1) + 1]};
      this.cpuPalette = new short[]{this.teamPaletteData[this.cpuTeamIndex * 6], this.teamPaletteData[this.cpuTeamIndex * 6 + 1],
            this.teamPaletteData[this.cpuTeamIndex * 6 + 2], this.teamPaletteData[this.cpuTeamIndex * 6 + 3],
            this.teamPaletteData[this.cpuTeamIndex * 6 + 4], this.teamPaletteData[this.cpuTeamIndex * 6 + 5]};
   }

   /**
    * After this call, paint case 10 and the team stepping code would fail on the null tables, so
    * it runs only when team selection is left.
    */
   public void releaseTeamData() {
      this.teamTextData = null;
      this.teamPaletteData = null;
   }

   public void onEnter() {
   }

   public void onExit() {
   }

   /**
    * Fills the whole screen first, so any area the level image leaves uncovered shows the fill
    * color; if the image slot is empty, only the fill shows.
    */
   public void drawBackground(Graphics g) {
      g.setColor(0xff334166);
      g.fillRect(0, 0, 128, 128);
      Image img = this.images.getImageAt(this.levelImageIndex);
      if (img != null) {
         g.drawImage(img, 0, 0, 20);
      }
   }

   /**
    * Draws the lines currently loaded into GameMIDlet.textLines, top-left anchored, one every
    * lineHeight pixels. It then restores the font's spacing so the caller's own spacing is
    * unchanged.
    */
   public void drawTextLines(Graphics g, int x, int top, int spacing, int lineHeight) {
      int prevSpacing = this.smallFont.spacing;
      this.smallFont.spacing = spacing;

      for (int i = 0; i < GameMIDlet.lineCount; i++) {
         this.smallFont.drawString(g, GameMIDlet.textLines[i], x, top + i * lineHeight, 20);
      }

      this.smallFont.spacing = prevSpacing;
   }

   /**
    * Each line is stepped by rowOffsetX and rowOffsetY, which makes the menus slant, and the
    * menuIndex row gets a marker. With offsets 2 and 10 from 48,44, row 2 text sits at 52,64 and
    * its marker at 41,63.
    */
   public void drawMarkerColumn(Graphics g, Image markerImage, int x, int top, int rowOffsetX, int rowOffsetY) {
      for (int i = 0; i < GameMIDlet.lineCount; i++) {
         this.smallFont.drawString(g, GameMIDlet.textLines[i], x + i * rowOffsetX, top + i * rowOffsetY, 20);
      }

      if (markerImage != null) {
         // The marker image is clipped to a 7 by 7 cell, and the caller's clip is restored
         // afterwards so later drawing is not confined to that cell.
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipW = g.getClipWidth();
         int clipH = g.getClipHeight();
         g.setClip(x + this.menuIndex * rowOffsetX - 11, top + this.menuIndex * rowOffsetY - 1, 7, 7);
         g.drawImage(markerImage, x + this.menuIndex * rowOffsetX - 11, top + this.menuIndex * rowOffsetY - 1, 20);
         g.setClip(clipX, clipY, clipW, clipH);
      } else {
         // Without a marker image, a white 2 by 2 square is drawn just left of the selected line.
         g.setColor(-1);
         g.fillRect(x + this.menuIndex * rowOffsetX - 2, top + this.menuIndex * rowOffsetY + 2, 2, 2);
      }
   }

   /**
    * Dispatches on state. Every screen except the match redraws its full area each frame, while
    * state 12 goes through drawMatch's partial updates.
    */
   public void paint(Graphics g) {
      int saveClipX = g.getClipX();
      int saveClipY = g.getClipY();
      int saveClipW = g.getClipWidth();
      int saveClipH = g.getClipHeight();
      int centerX = saveClipX + saveClipW / 2;
      int centerY = saveClipY + saveClipH / 2;
      // Turns the backlight on at full level on every paint while lights are enabled; run does the
      // same after every update.
      if (this.lightsEnabled) {
         DeviceControl.setLights(0, 100);
      }

      switch (this.state) {
         case 0:
            g.setColor(0);
            g.fillRect(saveClipX, saveClipY, saveClipW, saveClipH);
            Image titleImg = this.images.getImageAt(this.titleImageIndex);
            g.drawImage(titleImg, 5, 0, 20);
            break;
         case 1:
            g.setColor(0);
            g.fillRect(saveClipX, saveClipY, saveClipW, saveClipH);
            this.drawTextLines(g, 2, 2, 0, 7);
            break;
         case 2:
            // The clip is opened to the full screen, because an earlier drawBottomBar or clipped
            // draw may have narrowed it.
            g.setClip(0, 0, 128, 128);
            this.drawBackground(g);
            Image indicatorImg = this.images.getImageAt(this.ballImageIndex);
            this.drawMarkerColumn(g, indicatorImg, 48, 44, 2, 10);
            this.drawBottomBar(g, GameMIDlet.exitLabel, GameMIDlet.selectLabel, 0xff000000, 0xff240089);
            break;
         case 3:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 30, 17);
            // The topic list shows the cursor and a Select label; topic text has only a Back
            // label, so the right soft key does nothing there.
            if (this.helpOpen) {
               Image helpImg = this.images.getImageAt(this.ballImageIndex);
               this.drawMarkerColumn(g, helpImg, 48, 44, 2, 10);
               this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xff000000, 0xff240089);
            } else {
               this.drawTextLines(g, 12, 40, 1, 7);
               this.drawBottomBar(g, GameMIDlet.backLabel, "", 0xff000000, 0xff240089);
            }
            break;
         case 4:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 40, 17);
            this.smallFont.spacing = 0;

            // Eight lines starting at menuIndex are shown. updateState keeps menuIndex between 0
            // and lineCount - 8, so with 12 lines the view runs from rows 0 to 7 down to rows 4 to
            // 11.
            for (int i = 0; i < 8; i++) {
               this.smallFont.drawString(g, GameMIDlet.textLines[this.menuIndex + i], 2, 49 + i * 7, 20);
            }

            this.smallFont.spacing = 1;
            // The lower white triangle shows that more lines are below, and the upper one that
            // lines are above.
            g.setColor(0xffffffff);
            if (this.menuIndex < GameMIDlet.lineCount - 8) {
               g.fillRect(64, 115, 1, 1);
               g.fillRect(63, 114, 3, 1);
               g.fillRect(62, 113, 5, 1);
            }

            if (this.menuIndex > 0) {
               g.fillRect(64, 109, 1, 1);
               g.fillRect(63, 110, 3, 1);
               g.fillRect(62, 111, 5, 1);
            }

            // Anchor 40 is BOTTOM|RIGHT, so the version string ends at x 126 just above the bar.
            String tempVersion = "V" + this.game.getAppProperty("MIDlet-Version");
            this.smallFont.drawString(g, tempVersion, 126, 115, 40);
            this.drawBottomBar(g, GameMIDlet.backLabel, "", 0xff000000, 0xff240089);
            break;
         case 5:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 35, 17);
            // Each setting shows one of two alternative lines, chosen by its flag. Rows step 3
            // right and 14 down, and the cursor image follows the same step, bottom-right anchored
            // from 20,60.
            if (this.soundEnabled) {
               this.smallFont.drawString(g, GameMIDlet.textLines[0], 22, 53, 20);
            } else {
               this.smallFont.drawString(g, GameMIDlet.textLines[1], 22, 53, 20);
            }

            if (this.vibrationEnabled) {
               this.smallFont.drawString(g, GameMIDlet.textLines[2], 25, 67, 20);
            } else {
               this.smallFont.drawString(g, GameMIDlet.textLines[3], 25, 67, 20);
            }

            if (this.lightsEnabled) {
               this.smallFont.drawString(g, GameMIDlet.textLines[4], 28, 81, 20);
            } else {
               this.smallFont.drawString(g, GameMIDlet.textLines[5], 28, 81, 20);
            }

            this.smallFont.drawString(g, GameMIDlet.textLines[6], 31, 95, 20);
            g.drawImage(this.images.getImageAt(this.ballImageIndex), 20 + this.menuIndex * 3, 60 + this.menuIndex * 14, 40);
            this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xff000000, 0xff240089);
            break;
         case 6:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 35, 17);
            // Labels are right-anchored at 63 and values left-anchored at 65, so the two columns
            // meet at the screen's middle.
            this.smallFont.drawString(g, GameMIDlet.textLines[0], 63, 44, 24);
            this.smallFont.drawString(g, this.twoPointMakes + "/" + this.twoPointAttempts, 65, 44, 20);
            this.smallFont.drawString(g, GameMIDlet.textLines[1], 63, 52, 24);
            this.smallFont.drawString(g, this.threePointMakes + "/" + this.threePointAttempts, 65, 52, 20);
            this.smallFont.drawString(g, GameMIDlet.textLines[2], 63, 60, 24);
            this.smallFont.drawString(g, Integer.toString(this.blocks), 65, 60, 20);
            this.smallFont.drawString(g, GameMIDlet.textLines[3], 63, 68, 24);
            this.smallFont.drawString(g, Integer.toString(this.dunks), 65, 68, 20);
            this.smallFont.drawString(g, GameMIDlet.textLines[4], 63, 76, 24);
            this.smallFont.drawString(g, this.wins + "/" + this.gamesPlayed, 65, 76, 20);
            this.drawBottomBar(g, GameMIDlet.backLabel, "", 0xff000000, 0xff240089);
            break;
         case 7:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 42, 17);
            this.drawTextLines(g, 34, 63, 1, 7);
            this.drawBottomBar(g, GameMIDlet.noLabel, GameMIDlet.confirmLabel, 0xff000000, 0xff240089);
            break;
         case 8:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 42, 17);
            this.drawTextLines(g, 20, 60, 1, 7);
            this.drawBottomBar(g, "", GameMIDlet.continueLabel, 0xff000000, 0xff240089);
            break;
         case 9:
            this.drawBackground(g);
            Image skillImg = this.images.getImageAt(this.ballImageIndex);
            this.drawMarkerColumn(g, skillImg, 45, 53, 3, 14);
            this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xff000000, 0xff240089);
            break;
         case 10: {
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 39, 17);
            g.setColor(0xff544b9c);
            // The highlight band marks which side the left and right keys currently change.
            if (this.selectingUser) {
               g.fillRect(0, 46, 128, 35);
            } else {
               g.fillRect(0, 81, 128, 35);
            }

            this.smallFont.drawString(g, GameMIDlet.textLines[0], 8, 63, 20);
            this.smallFont.drawString(g, this.teamTextData[this.userTeamIndex * 2 + 1], 64, 73, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[1], 8, 98, 20);
            this.smallFont.drawString(g, this.teamTextData[this.cpuTeamIndex * 2 + 1], 64, 108, 17);
            // Small white triangles on either side of each logo box show that left and right step
            // through teams.
            g.setColor(0xffffffff);
            g.fillRect(60, 60, 1, 1);
            g.fillRect(61, 59, 1, 3);
            g.fillRect(62, 58, 1, 5);
            g.fillRect(99, 60, 1, 1);
            g.fillRect(98, 59, 1, 3);
            g.fillRect(97, 58, 1, 5);
            g.fillRect(60, 95, 1, 1);
            g.fillRect(61, 94, 1, 3);
            g.fillRect(62, 93, 1, 5);
            g.fillRect(99, 95, 1, 1);
            g.fillRect(98, 94, 1, 3);
            g.fillRect(97, 93, 1, 5);
            g.setColor(0xff240089);
            g.fillRect(64, 48, 31, 24);
            g.fillRect(64, 83, 31, 24);
            g.setColor(0xffffffff);
            g.drawRect(64, 48, 31, 24);
            g.drawRect(64, 83, 31, 24);
            // The logo sheet holds six 24 by 22 cells per row. The clip shows a single cell and
            // the sheet is shifted so that cell lands in the box: team 7 is column 1, row 1, so
            // the sheet is drawn at 44,27.
            g.setClip(68, 49, 24, 22);
            int tx = this.userTeamIndex % 6;
            int ty = this.userTeamIndex / 6;
            g.drawImage(this.images.getImageAt(this.teamLogosImageIndex), 68 - 24 * tx, 49 - 22 * ty, 20);
            g.setClip(68, 85, 24, 22);
            tx = this.cpuTeamIndex % 6;
            ty = this.cpuTeamIndex / 6;
            g.drawImage(this.images.getImageAt(this.teamLogosImageIndex), 68 - 24 * tx, 85 - 22 * ty, 20);
            g.setClip(0, 117, 128, 11);
            this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xff000000, 0xff240089);
            break;
         }
         case 11:
            if (GameMIDlet.textLines != null) {
               g.setColor(0xff334166);
               g.fillRect(0, 40, 128, 128);
               this.smallFont.drawString(g, GameMIDlet.titleText, 64, 118, 17);
               // Entry 1 of the copied names is used, since the team tables were already released
               // when team selection was left.
               this.smallFont.drawString(g, this.teamNames[1], 64, 51, 17);
               this.smallFont.drawString(g, GameMIDlet.textLines[0], 64, 75, 17);
               this.smallFont.drawString(g, this.cpuTeamNames[1], 64, 100, 17);
            }
            break;
         case 12:
            this.drawMatch(g);
            break;
         case 13:
            this.drawBackground(g);
            this.smallFont.drawString(g, GameMIDlet.titleText, 64, 40, 17);
            this.drawTextLines(g, 25, 63, 1, 7);
            this.drawBottomBar(g, GameMIDlet.noLabel, GameMIDlet.confirmLabel, 0xff000000, 0xff240089);
            break;
         case 14: {
            this.drawBackground(g);
            // Result table: a header with the win or lose image, a logo cell on each side, and a
            // middle column of labels, with user values right-anchored at 26 and cpu values at
            // 105.
            g.setColor(0xff000000);
            g.fillRect(11, 40, 107, 36);
            g.drawRect(10, 79, 109, 36);
            g.drawRect(40, 79, 49, 36);
            g.setColor(0xffffffff);
            g.drawRect(10, 39, 109, 38);
            g.drawLine(10, 52, 118, 52);
            g.drawRect(40, 52, 49, 25);
            g.setColor(0xff240089);
            g.fillRect(11, 53, 29, 23);
            g.fillRect(90, 53, 29, 23);
            g.fillRect(41, 80, 48, 35);
            g.drawImage(this.images.getImageAt(this.resultImageIndex), 64, 42, 17);
            this.smallFont.spacing = 0;
            this.smallFont.drawString(g, GameMIDlet.textLines[0], 64, 61, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[1], 64, 81, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[2], 64, 88, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[3], 64, 94, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[4], 64, 101, 17);
            this.smallFont.drawString(g, GameMIDlet.textLines[5], 64, 107, 17);
            this.smallFont.drawString(g, Integer.toString(this.userScore), 26, 81, 24);
            this.smallFont.drawString(g, Integer.toString(this.matchTwoPointMakes), 26, 88, 24);
            this.smallFont.drawString(g, Integer.toString(this.matchThreePointMakes), 26, 94, 24);
            this.smallFont.drawString(g, Integer.toString(this.matchBlocks), 26, 101, 24);
            this.smallFont.drawString(g, Integer.toString(this.matchDunks), 26, 107, 24);
            this.smallFont.drawString(g, Integer.toString(this.cpuScore), 105, 81, 24);
            this.smallFont.drawString(g, Integer.toString(this.cpuTwoPointMakes), 105, 88, 24);
            this.smallFont.drawString(g, Integer.toString(this.cpuThreePointMakes), 105, 94, 24);
            this.smallFont.drawString(g, Integer.toString(this.cpuBlocks), 105, 101, 24);
            this.smallFont.drawString(g, Integer.toString(this.cpuDunks), 105, 107, 24);
            this.smallFont.spacing = 1;
            g.setClip(14, 54, 24, 22);
            int tx = this.userTeamIndex % 6;
            int ty = this.userTeamIndex / 6;
            g.drawImage(this.images.getImageAt(this.teamLogosImageIndex), 14 - 24 * tx, 54 - 22 * ty, 20);
            g.setClip(92, 54, 24, 22);
            tx = this.cpuTeamIndex % 6;
            ty = this.cpuTeamIndex / 6;
            g.drawImage(this.images.getImageAt(this.teamLogosImageIndex), 92 - 24 * tx, 54 - 22 * ty, 20);
            this.drawBottomBar(g, "", GameMIDlet.continueLabel, 0xff000000, 0xff240089);
            break;
         }
         default:
            break;
      }
   }

   /**
    * Leaves the clip at rows 11 to 127, so the bar and everything below the score bar stay
    * drawable. Labels are anchored BOTTOM|LEFT (36) and BOTTOM|RIGHT (40) on row 126.
    */
   private void drawBottomBar(Graphics g, String leftText, String rightText, int lineColor, int fillColor) {
      g.setClip(0, 11, 128, 117);
      g.setColor(fillColor);
      g.fillRect(0, 117, 128, 11);
      g.setColor(lineColor);
      g.drawLine(0, 117, 128, 117);
      this.smallFont.drawString(g, leftText, 1, 126, 36);
      this.smallFont.drawString(g, rightText, 127, 126, 40);
   }

   /**
    * Draws in layers guarded by dirty flags: the whole court, then the score bar, then the shot
    * clock every frame, then either an overlay panel for subStates 2 to 5 or the play itself. In
    * play, each visible sprite first covers its old area, the circle and ball shadow then move,
    * and sprites paint from farthest to nearest.
    */
   private void drawMatch(Graphics g) {
      if (this.needsRepaint) {
         g.setClip(0, 11, 128, 106);
         this.needsRepaint = false;
         Image courtImg = this.images.getImageAt(this.courtImageIndex);
         DirectGraphics dg = DirectUtils.getDirectGraphics(g);
         g.drawImage(courtImg, 0, 11, 20);
         // The right half of the court is the left-half image mirrored and drawn at x 64.
         dg.drawImage(courtImg, 64, 11, 20, DirectGraphics.FLIP_HORIZONTAL);
      }

      if (this.scoreBarDirty) {
         g.setClip(0, 0, 128, 11);
         g.setColor(0xff000000);
         g.fillRect(0, 0, 128, 11);
         g.setColor(0xff00ff00);
         g.drawRect(0, 0, 18, 10);
         // Names and scores come from sprites[0] and sprites[1], not from userPlayer and
         // cpuPlayer, so each side's box stays put after swapPlayers. Scores under 10 get a
         // leading zero: 7 shows as 07.
         String teamName = this.teamNames[0];
         this.smallFont.drawString(g, teamName, 2, 2, 20);
         g.setColor(0xffcccccc);
         g.drawRect(19, 0, 18, 10);
         int score = ((EnemyActor)this.sprites[0]).score;
         String scoreText;
         if (score < 10) {
            scoreText = "0" + Integer.toString(score);
         } else {
            scoreText = Integer.toString(score);
         }

         this.numberFont.drawString(g, scoreText, 24, 2, 20);
         g.setColor(0xffff0000);
         g.drawRect(109, 0, 18, 10);
         teamName = this.cpuTeamNames[0];
         this.smallFont.drawString(g, teamName, 111, 2, 20);
         g.setColor(0xffcccccc);
         g.drawRect(90, 0, 18, 10);
         score = ((EnemyActor)this.sprites[1]).score;
         if (score < 10) {
            scoreText = "0" + Integer.toString(score);
         } else {
            scoreText = Integer.toString(score);
         }

         this.numberFont.drawString(g, scoreText, 95, 2, 20);
         this.scoreBarDirty = false;
      }

      // The clock cell is blanked and redrawn on every frame, since shotClock can change on any
      // update.
      g.setClip(0, 0, 128, 11);
      g.setColor(0xff000000);
      g.fillRect(58, 0, 12, 11);
      g.setColor(0xffcccccc);
      g.drawRect(54, 0, 18, 10);
      String timerText;
      if (this.shotClock < 10) {
         timerText = "0" + Integer.toString(this.shotClock);
      } else {
         timerText = Integer.toString(this.shotClock);
      }

      this.numberFont.drawString(g, timerText, 59, 2, 20);
      // Overlay panels redraw in full on a black box every frame. setGameSubState sets
      // needsRepaint, so the court comes back over a panel when it closes.
      if (this.subState == 2) {
         g.setClip(10, 15, 108, 100);
         g.setColor(0);
         g.fillRect(10, 15, 108, 100);
         g.setColor(0xffffff);
         g.drawRect(10, 15, 107, 99);
         this.smallFont.drawString(g, GameMIDlet.titleText, 64, 17, 17);
         Image ballImg = this.images.getImageAt(this.ballImageIndex);
         this.drawMarkerColumn(g, ballImg, 34, 40, 3, 14);
         this.drawBottomBar(g, GameMIDlet.continueLabel, GameMIDlet.selectLabel, 0xffffffff, 0xff000000);
      } else if (this.subState == 3) {
         g.setClip(10, 15, 108, 100);
         g.setColor(0);
         g.fillRect(10, 15, 108, 100);
         g.setColor(0xffffff);
         g.drawRect(10, 15, 107, 99);
         this.smallFont.drawString(g, GameMIDlet.titleText, 64, 17, 17);
         if (this.soundEnabled) {
            this.smallFont.drawString(g, GameMIDlet.textLines[0], 34, 40, 20);
         } else {
            this.smallFont.drawString(g, GameMIDlet.textLines[1], 34, 40, 20);
         }

         if (this.vibrationEnabled) {
            this.smallFont.drawString(g, GameMIDlet.textLines[2], 37, 54, 20);
         } else {
            this.smallFont.drawString(g, GameMIDlet.textLines[3], 37, 54, 20);
         }

         if (this.lightsEnabled) {
            this.smallFont.drawString(g, GameMIDlet.textLines[4], 40, 68, 20);
         } else {
            this.smallFont.drawString(g, GameMIDlet.textLines[5], 40, 68, 20);
         }

         // The settings cursor is clipped to its 7 by 7 cell and the clip is then returned to the
         // panel, so the bottom bar draws normally.
         g.setClip(25 + this.menuIndex * 3, 40 + this.menuIndex * 14, 7, 7);
         g.drawImage(this.images.getImageAt(this.ballImageIndex), 25 + this.menuIndex * 3, 40 + this.menuIndex * 14, 20);
         g.setClip(10, 15, 108, 100);
         this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xffffffff, 0xff000000);
      } else if (this.subState == 4) {
         g.setClip(10, 15, 108, 100);
         g.setColor(0);
         g.fillRect(10, 15, 108, 100);
         g.setColor(0xffffff);
         g.drawRect(10, 15, 107, 99);
         this.smallFont.drawString(g, GameMIDlet.titleText, 64, 17, 17);
         if (this.helpOpen) {
            Image helpImg = this.images.getImageAt(this.ballImageIndex);
            this.drawMarkerColumn(g, helpImg, 34, 36, 3, 12);
            this.drawBottomBar(g, GameMIDlet.backLabel, GameMIDlet.selectLabel, 0xffffffff, 0xff000000);
         } else {
            this.drawTextLines(g, 12, 28, 1, 8);
            this.drawBottomBar(g, GameMIDlet.backLabel, "", 0xffffffff, 0xff000000);
         }
      } else if (this.subState == 5) {
         g.setClip(10, 15, 108, 100);
         g.setColor(0);
         g.fillRect(10, 15, 108, 100);
         g.setColor(0xffffff);
         g.drawRect(10, 15, 107, 99);
         this.smallFont.drawString(g, GameMIDlet.titleText, 64, 20, 17);
         this.drawTextLines(g, 30, 58, 1, 8);
         this.drawBottomBar(g, GameMIDlet.noLabel, GameMIDlet.confirmLabel, 0xffffffff, 0xff000000);
      } else {
         // Collects only sprites with flag bit 1 set, so count can be smaller than sprites.length.
         Player[] activePlayers = new Player[this.sprites.length];
         int count = 0;

         for (int i = 0; i < activePlayers.length; i++) {
            if (this.sprites[i] != null && (this.sprites[i].flags & 1) != 0) {
               activePlayers[count] = this.sprites[i];
               count++;
            }
         }

         // Sort visible sprites so the farthest ones are drawn first.
         for (int i = count - 1; i != 0; i--) {
            for (int j = 0; j < i; j++) {
               if (activePlayers[i].lastZ > activePlayers[j].lastZ) {
                  Player temp = activePlayers[i];
                  activePlayers[i] = activePlayers[j];
                  activePlayers[j] = temp;
               }
            }
         }

         // drawCached runs on every visible sprite before any of them paints, so all old positions
         // are covered before anything is drawn at a new one.
         for (int i = 0; i < count; i++) {
            activePlayers[i].drawCached(g);
         }

         // The circle under sprites[0] moves by repainting the court at its last spot and then
         // projecting 14 units back along z. It is centered on the sprite's frame: with a frame 12
         // wide, it starts 4 pixels left of the projected x.
         this.drawCourt(g, this.circleX, this.circleY, 20, 7);
         int[] shadowCoords = this.toScreenCoords(this.sprites[0].lastX, 0, this.sprites[0].lastZ - 14);
         Animation anim = this.sprites[0].state;
         int frameWidth = this.images.getHandle(anim.appliedId).getWidth() / anim.frameCount;
         this.circleX = shadowCoords[0] - (20 - frameWidth >> 1);
         this.circleY = shadowCoords[1];
         g.setClip(this.circleX, this.circleY, 20, 7);
         g.drawImage(this.images.getImageAt(this.circleImageIndex), this.circleX, this.circleY, 20);
         // The ball shadow is handled only while the ball's bit 1 is set, and is placed 10 units
         // back along z at height 0.
         if ((this.sprites[2].flags & 1) != 0) {
            this.drawCourt(g, this.shadowX, this.shadowY, 8, 1);
            int[] ballCoords = this.toScreenCoords(this.sprites[2].lastX, 0, this.sprites[2].lastZ - 10);
            this.shadowX = ballCoords[0];
            this.shadowY = ballCoords[1];
            g.setColor(0);
            g.setClip(this.shadowX, this.shadowY, 8, 1);
            g.fillRect(this.shadowX, this.shadowY, 8, 1);
         }

         for (int i = 0; i != count; i++) {
            activePlayers[i].paint(g);
         }

         // While attackReady holds, the meter is redrawn every frame and shotTimer is pinned at
         // 1000. Once it stops, shotTimer drops by 40 per update, so the erase comes about a
         // second later unless updateTipOff forces it.
         if (this.userPlayer.attackReady) {
            this.shotTimer = 1000L;
            this.drawPlayerMeter(g, this.userPlayer);
            this.shotPending = true;
         } else {
            // After a player switch during the shot-clock phase, one frame of the meter is drawn
            // in its yellow, full-bar style, and then the flag is cleared.
            if (this.playerSwitched && this.actionMode == 1) {
               this.drawPlayerMeter(g, this.userPlayer);
               this.playerSwitched = false;
            }

            if (this.shotPending && this.shotTimer < 0L) {
               this.erasePlayerMeter(g, this.userPlayer);
               this.shotPending = false;
            }
         }

         // Redrawn only on request: the bottom bar with its divider at x 100 and, in result mode,
         // the result line. onPlayFinished, setGameSubState and showNotify set the request.
         if (this.messagePending) {
            this.drawBottomBar(g, "", GameMIDlet.pauseLabel, 0xff000000, 0xff000000);
            g.setColor(0xffffffff);
            g.drawLine(100, 117, 100, 127);
            if (this.subState == 1) {
               this.drawResultText(g);
            }

            this.messagePending = false;
         }
      }

      // Counts every drawMatch call, overlay frames included, and updateShotClock uses it to pace
      // the clock.
      this.frameCounter++;
   }

   /**
    * Marks everything dirty so the next drawMatch rebuilds the court, score bar and bottom bar
    * after the canvas was covered. Held keys and soft-key latches are dropped, since their
    * releases may have gone elsewhere.
    */
   public void showNotify() {
      this.visible = true;
      this.needsRepaint = true;
      this.scoreBarDirty = true;
      this.messagePending = true;
      this.keyFlags = 0;
      this.leftSoftPressed = false;
      this.rightSoftPressed = false;
      if (this.lightsEnabled) {
         DeviceControl.setLights(0, 100);
      }

      this.repaint();
   }

   /**
    * Hiding the canvas during a match opens the pause menu; other screens simply keep running.
    */
   public void hideNotify() {
      if (this.state == 12) {
         this.setGameSubState(2);
      }
   }

   /**
    * -6 and -7 are the Nokia FullCanvas soft key codes. Pressing a soft key only sets a latch and
    * does not touch keyFlags.
    */
   public void keyPressed(int keyCode) {
      if (keyCode == -6) {
         this.leftSoftPressed = true;
      } else if (keyCode == -7) {
         this.rightSoftPressed = true;
      } else {
         this.handleKey(keyCode, true);
      }
   }

   public void keyReleased(int keyCode) {
      this.handleKey(keyCode, false);
   }

   /**
    * Turns each key into one of the digit codes 50, 52, 53, 54 or 56 ('2' up, '4' left, '5' fire,
    * '6' right, '8' down) and updates keyFlags and the matching latch. For example, pressing '9'
    * recurses as '8' and '6', setting bits 8 and 2.
    */
   private void handleKey(int keyCode, boolean pressed) {
      // Diagonal number keys are split into their two directions.
      if (keyCode == 49) {
         this.handleKey(50, pressed);
         this.handleKey(52, pressed);
      } else if (keyCode == 51) {
         this.handleKey(50, pressed);
         this.handleKey(54, pressed);
      } else if (keyCode == 55) {
         this.handleKey(56, pressed);
         this.handleKey(52, pressed);
      } else if (keyCode == 57) {
         this.handleKey(56, pressed);
         this.handleKey(54, pressed);
      } else {
         // Non-digit keys are mapped through their MIDP game action: UP 1, LEFT 2, RIGHT 5, DOWN
         // 6, FIRE 8. Other actions keep the raw code, which then matches no case below.
         if (keyCode < 48 || keyCode > 57) {
            int action = this.getGameAction(keyCode);
            switch (action) {
               case 1:
                  keyCode = 50;
                  break;
               case 2:
                  keyCode = 52;
                  break;
               case 5:
                  keyCode = 54;
                  break;
               case 6:
                  keyCode = 56;
                  break;
               case 8:
                  keyCode = 53;
                  break;
               default:
                  break;
            }
         }

         switch (keyCode) {
            case 50:
               // A release clears only the held bit; the latch stays set until the update code
               // consumes it.
               if (pressed) {
                  this.keyFlags |= 4;
                  this.upPressed = true;
               } else {
                  this.keyFlags &= -5;
               }
               break;
            case 52:
               if (pressed) {
                  this.keyFlags |= 1;
                  this.leftPressed = true;
               } else {
                  this.keyFlags &= -2;
               }
               break;
            case 53:
               // A press sets bit 16 and clears 32, and a release does the reverse, so bit 32
               // marks a finished fire press until the next one.
               if (pressed) {
                  this.keyFlags |= 16;
                  this.keyFlags &= -33;
                  this.firePressed = true;
               } else {
                  this.keyFlags &= -17;
                  this.keyFlags |= 32;
               }
               break;
            case 54:
               if (pressed) {
                  this.keyFlags |= 2;
                  this.rightPressed = true;
               } else {
                  this.keyFlags &= -3;
               }
               break;
            case 56:
               if (pressed) {
                  this.keyFlags |= 8;
                  this.downPressed = true;
               } else {
                  this.keyFlags &= -9;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Down and up wrap the cursor over lineCount rows: with 6 rows, up from 0 goes to 5. The left
    * soft key asks to exit. Fire or the right soft key opens the screen for the row: 0 skill, 1
    * stats, 2 settings, 3 help, 4 about, 5 exit confirm; any other row only plays the sound.
    */
   public void updateMenuInput() {
      if (this.downPressed) {
         this.downPressed = false;
         this.menuIndex++;
         this.menuIndex = this.menuIndex % GameMIDlet.lineCount;
         this.playSound(this.selectSoundIndex);
      }

      if (this.upPressed) {
         this.upPressed = false;
         this.menuIndex--;
         if (this.menuIndex < 0) {
            this.menuIndex = GameMIDlet.lineCount - 1;
         }

         this.playSound(this.selectSoundIndex);
      }

      if (this.leftSoftPressed) {
         this.leftSoftPressed = false;
         this.changeState(13);
         this.playSound(this.selectSoundIndex);
      }

      if (this.firePressed || this.rightSoftPressed) {
         this.firePressed = false;
         this.rightSoftPressed = false;
         if (this.menuIndex == 0) {
            this.changeState(9);
         } else if (this.menuIndex == 1) {
            this.changeState(6);
         } else if (this.menuIndex == 3) {
            this.changeState(3);
         } else if (this.menuIndex == 4) {
            this.changeState(4);
         } else if (this.menuIndex == 2) {
            this.changeState(5);
         } else if (this.menuIndex == 5) {
            this.changeState(13);
         }

         this.playSound(this.selectSoundIndex);
      }
   }

   /**
    * Fixed-step loop. Each pass updates with a 40 ms step, repaints, then sleeps out the rest of a
    * 40 ms frame but never less than 5 ms: a 30 ms pass sleeps 10, a 50 ms pass sleeps 5. The loop
    * runs while gameThread is not null, and an escaping exception ends it.
    */
   public void run() {
      try {
         while (this.gameThread != null) {
            long startTime = System.currentTimeMillis();
            this.updateState(40);
            if (this.lightsEnabled) {
               DeviceControl.setLights(0, 100);
            }

            // serviceRepaints blocks until paint returns, so updates and paints on this thread
            // take turns. Painting is skipped while another displayable is current.
            if (this.display.getCurrent() == this && this.visible) {
               this.repaint();
               this.serviceRepaints();
            }

            int elapsed = (int)(System.currentTimeMillis() - startTime);
            int sleepTime = 40 - elapsed;
            if (sleepTime < 5) {
               sleepTime = 5;
            }

            Thread.sleep(sleepTime);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void updateState(int dt) {
      this.stateTimer += dt;
      switch (this.state) {
         case 0:
            // Leaves after 6 s or on any key. Every latch is cleared first so the skipping key
            // does not also act on the next screen.
            if (this.stateTimer >= 6000L || this.firePressed || this.upPressed || this.downPressed || this.leftPressed || this.rightPressed || this.leftSoftPressed || this.rightSoftPressed) {
               this.upPressed = false;
               this.downPressed = false;
               this.leftPressed = false;
               this.rightPressed = false;
               this.leftSoftPressed = false;
               this.rightSoftPressed = false;
               this.firePressed = false;
               this.stateTimer = 0L;
               this.changeState(1);
            }
            break;
         case 1:
            if (this.stateTimer >= 6000L || this.firePressed || this.upPressed || this.downPressed || this.leftPressed || this.rightPressed || this.leftSoftPressed || this.rightSoftPressed) {
               this.upPressed = false;
               this.downPressed = false;
               this.leftPressed = false;
               this.rightPressed = false;
               this.leftSoftPressed = false;
               this.rightSoftPressed = false;
               this.firePressed = false;
               this.stateTimer = 0L;
               this.changeState(2);
            }
            break;
         case 2:
            this.updateMenuInput();
            break;
         // Up and down move the cursor only while the topic list is open. Fire or the right soft
         // key opens the chosen topic's text. The left soft key goes from text back to the list,
         // and from the list back to the main menu.
         case 3:
            if (this.downPressed) {
               this.downPressed = false;
               if (this.helpOpen) {
                  this.menuIndex++;
                  this.menuIndex = this.menuIndex % GameMIDlet.lineCount;
                  this.playSound(this.selectSoundIndex);
               }
            }

            if (this.upPressed) {
               this.upPressed = false;
               if (this.helpOpen) {
                  this.menuIndex--;
                  if (this.menuIndex < 0) {
                     this.menuIndex = GameMIDlet.lineCount - 1;
                  }

                  this.playSound(this.selectSoundIndex);
               }
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               if (this.helpOpen) {
                  this.helpOpen = false;
                  if (this.menuIndex == 0) {
                     this.game.showText("General Help", 2, 88);
                  } else if (this.menuIndex == 1) {
                     this.game.showText("Movement Help", 2, 88);
                  } else if (this.menuIndex == 2) {
                     this.game.showText("Jumpshot Help", 2, 88);
                  } else if (this.menuIndex == 3) {
                     this.game.showText("Rebounds Help", 2, 88);
                  } else if (this.menuIndex == 4) {
                     this.game.showText("Dunk Help", 2, 88);
                  } else if (this.menuIndex == 5) {
                     this.game.showText("Scoring Help", 2, 88);
                  }

                  this.playSound(this.selectSoundIndex);
               }
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               if (this.helpOpen) {
                  this.changeState(2);
               } else {
                  this.game.showText("Help Menu", 2, 0);
                  this.helpOpen = true;
               }

               this.playSound(this.selectSoundIndex);
            }
            break;
         // The about text scrolls with clamping, not wrapping: up stops at 0 and down stops at
         // lineCount - 8.
         case 4:
            if (this.upPressed) {
               this.upPressed = false;
               this.menuIndex--;
               if (this.menuIndex < 0) {
                  this.menuIndex = 0;
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.downPressed) {
               this.downPressed = false;
               this.menuIndex++;
               if (this.menuIndex > GameMIDlet.lineCount - 8) {
                  this.menuIndex--;
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }
            break;
         // The four rows wrap over 0 to 3. Toggles take effect at once and are written to the
         // settings store when changeState leaves this screen, whichever way it is left.
         case 5:
            if (this.upPressed) {
               this.upPressed = false;
               this.menuIndex--;
               if (this.menuIndex < 0) {
                  this.menuIndex = 3;
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.downPressed) {
               this.downPressed = false;
               this.menuIndex++;
               this.menuIndex %= 4;
               this.playSound(this.selectSoundIndex);
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               switch (this.menuIndex) {
                  case 0:
                     this.soundEnabled = !this.soundEnabled;
                     // The flag flips before playSound, so the charge sound is heard only when
                     // sound has just been switched on; likewise vibrate below buzzes only when
                     // vibration has just been switched on.
                     this.playSound(this.chargeSoundIndex);
                     break;
                  case 1:
                     this.vibrationEnabled = !this.vibrationEnabled;
                     this.vibrate();
                     this.playSound(this.selectSoundIndex);
                     break;
                  case 2:
                     this.lightsEnabled = !this.lightsEnabled;
                     this.playSound(this.selectSoundIndex);
                     break;
                  case 3:
                     this.changeState(7);
                     this.playSound(this.selectSoundIndex);
                     break;
                  default:
                     break;
               }
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }
            break;
         case 6:
            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }
            break;
         // Fire or the left soft key cancels back to settings. The right soft key zeroes all eight
         // career totals, writes them at once and shows the done screen.
         case 7:
            if (this.firePressed || this.leftSoftPressed) {
               this.firePressed = false;
               this.leftSoftPressed = false;
               this.changeState(5);
               this.playSound(this.selectSoundIndex);
            }

            if (this.rightSoftPressed) {
               this.rightSoftPressed = false;
               this.blocks = 0;
               this.dunks = 0;
               this.gamesPlayed = 0;
               this.twoPointAttempts = 0;
               this.threePointAttempts = 0;
               this.twoPointMakes = 0;
               this.threePointMakes = 0;
               this.wins = 0;
               this.persistStats(true);
               this.changeState(8);
               this.playSound(this.selectSoundIndex);
            }
            break;
         case 8:
            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               this.changeState(5);
               this.playSound(this.selectSoundIndex);
            }
            break;
         // Three skill levels that wrap in both directions. menuIndex copies skillLevel on every
         // update so the marker in paint follows it.
         case 9:
            if (this.upPressed) {
               this.upPressed = false;
               this.skillLevel--;
               if (this.skillLevel < 0) {
                  this.skillLevel = 2;
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.downPressed) {
               this.downPressed = false;
               this.skillLevel++;
               this.skillLevel %= 3;
               this.playSound(this.selectSoundIndex);
            }

            this.menuIndex = this.skillLevel;
            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.rightSoftPressed = false;
               this.changeState(10);
               this.playSound(this.selectSoundIndex);
            }
            break;
         case 10:
            // Up or down switches which side the left and right keys change.
            if (this.upPressed || this.downPressed) {
               this.upPressed = false;
               this.downPressed = false;
               this.selectingUser = !this.selectingUser;
               this.playSound(this.selectSoundIndex);
            }

            // The team count is teamTextData.length / 2, since each team has two strings. Stepping
            // moves past the index held by the other side, also where it wraps around.
            if (this.leftPressed) {
               this.leftPressed = false;
               if (this.selectingUser) {
                  this.userTeamIndex--;
                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.userTeamIndex--;
                  }

                  if (this.userTeamIndex < 0) {
                     this.userTeamIndex = (this.teamTextData.length >> 1) - 1;
                  }

                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.userTeamIndex--;
                  }
               } else {
                  this.cpuTeamIndex--;
                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.cpuTeamIndex--;
                  }

                  if (this.cpuTeamIndex < 0) {
                     this.cpuTeamIndex = (this.teamTextData.length >> 1) - 1;
                  }

                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.cpuTeamIndex--;
                  }
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.rightPressed) {
               this.rightPressed = false;
               if (this.selectingUser) {
                  // With 14 teams and the cpu on 0, stepping the user right from 13 gives 14; that
                  // wraps to 0, and the last check moves it on to 1.
                  this.userTeamIndex++;
                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.userTeamIndex++;
                  }

                  if (this.userTeamIndex >= this.teamTextData.length >> 1) {
                     this.userTeamIndex = 0;
                  }

                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.userTeamIndex++;
                  }
               } else {
                  this.cpuTeamIndex++;
                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.cpuTeamIndex++;
                  }

                  if (this.cpuTeamIndex >= this.teamTextData.length >> 1) {
                     this.cpuTeamIndex = 0;
                  }

                  if (this.userTeamIndex == this.cpuTeamIndex) {
                     this.cpuTeamIndex++;
                  }
               }

               this.playSound(this.selectSoundIndex);
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(9);
               this.playSound(this.selectSoundIndex);
            }

            // Fire or the right soft key confirms both teams and moves to the loading screen;
            // changeState clears the fire latch.
            if (this.firePressed || this.rightSoftPressed) {
               this.rightSoftPressed = false;
               this.changeState(11);
               this.playSound(this.selectSoundIndex);
            }
            break;
         // Runs on the update after the loading screen was first painted. startGame loads every
         // match asset in this single step before the match state starts.
         case 11:
            this.startGame();
            this.changeState(12);
            this.playSound(this.whistleSoundIndex);
            break;
         // The right soft key opens the pause menu, except when it is already open.
         case 12:
            this.updateGame(40);
            if (this.rightSoftPressed && this.subState != 2) {
               this.rightSoftPressed = false;
               this.setGameSubState(2);
            }
            break;
         case 13:
            if (this.firePressed || this.leftSoftPressed) {
               this.firePressed = false;
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }

            // The right soft key asks the MIDlet to shut down; fire or the left soft key returns
            // to the main menu.
            if (this.rightSoftPressed) {
               this.rightSoftPressed = false;
               this.game.destroyApp(true);
               this.playSound(this.selectSoundIndex);
            }
            break;
         case 14:
            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }
            break;
         // Only the left soft key leaves this screen, back to the main menu.
         case 15:
            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.changeState(2);
               this.playSound(this.selectSoundIndex);
            }
            break;
         default:
            break;
      }
   }

   private void updateGame(int dt) {
      switch (this.subState) {
         case 1:
            // After one second of showing the result, which is 25 updates of 40 ms, the result
            // screen opens if the match has ended; otherwise playResult is reset and play resumes.
            if (this.gameTimer >= 1000L) {
               if (this.gameOver) {
                  this.changeState(14);
                  return;
               }

               this.playResult = -1;
               this.messagePending = true;
               this.setGameSubState(0);
            }
            // falls through to run the play after the result pause
         case 0:
            // Every non-null actor ticks once per update, during play and during the result pause
            // alike.
            for (int i = 0; i < this.sprites.length; i++) {
               Player sprite = this.sprites[i];
               if (sprite != null) {
                  sprite.tick();
               }
            }

            switch (this.actionMode) {
               case 0:
                  this.updateTipOff();
                  break;
               case 1:
                  this.updateShotClock();
                  break;
               default:
                  break;
            }

            // onPlayFinished runs once per outcome: it switches to subState 1, which this test
            // excludes until the pause ends. Otherwise the game checks whether someone has reached
            // 21.
            if (this.playResult != -1 && this.subState != 1) {
               this.onPlayFinished();
            } else {
               // The check compares sprites[0] with sprites[1], so the sides stay fixed, and a tie
               // counts for sprites[0]. At 21 to 19, result 10 and userWon are set; the next
               // update calls onPlayFinished, and a second later state 14 opens.
               if (this.userPlayer.score < 21 && this.cpuPlayer.score < 21) {
                  break;
               }

               if (((EnemyActor)this.sprites[0]).score >= ((EnemyActor)this.sprites[1]).score) {
                  this.playResult = 10;
                  this.gameOver = true;
                  this.userWon = true;
                  break;
               }

               this.playResult = 11;
               this.gameOver = true;
               this.userWon = false;
            }
            break;
         // Pause menu rows: 0 resume, 1 settings, 2 help, 3 end game. The left soft key also
         // resumes. No sounds are played here.
         case 2:
            if (this.downPressed) {
               this.downPressed = false;
               this.menuIndex++;
               this.menuIndex = this.menuIndex % GameMIDlet.lineCount;
            }

            if (this.upPressed) {
               this.upPressed = false;
               this.menuIndex--;
               if (this.menuIndex < 0) {
                  this.menuIndex = GameMIDlet.lineCount - 1;
               }
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               if (this.menuIndex == 0) {
                  this.setGameSubState(0);
               } else if (this.menuIndex == 1) {
                  this.setGameSubState(3);
               } else if (this.menuIndex == 2) {
                  this.setGameSubState(4);
               } else if (this.menuIndex == 3) {
                  this.setGameSubState(5);
               }
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.setGameSubState(0);
            }
            break;
         // In-match settings have three rows, with no reset entry. Leaving through the left soft
         // key runs setGameSubState(2), which saves them.
         case 3:
            if (this.downPressed) {
               this.downPressed = false;
               this.menuIndex++;
               this.menuIndex %= 3;
            }

            if (this.upPressed) {
               this.upPressed = false;
               this.menuIndex--;
               if (this.menuIndex < 0) {
                  this.menuIndex = 2;
               }
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               if (this.menuIndex == 0) {
                  this.soundEnabled = !this.soundEnabled;
                  this.playSound(this.whistleSoundIndex);
               } else if (this.menuIndex == 1) {
                  this.vibrationEnabled = !this.vibrationEnabled;
                  this.vibrate();
               } else if (this.menuIndex == 2) {
                  this.lightsEnabled = !this.lightsEnabled;
               }
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.setGameSubState(2);
            }
            break;
         // Same flow as the help screen outside a match, except that the old text is cleared
         // before a topic's text is shown.
         case 4:
            if (this.downPressed) {
               this.downPressed = false;
               if (this.helpOpen) {
                  this.menuIndex++;
                  this.menuIndex = this.menuIndex % GameMIDlet.lineCount;
               }
            }

            if (this.upPressed) {
               this.upPressed = false;
               if (this.helpOpen) {
                  this.menuIndex--;
                  if (this.menuIndex < 0) {
                     this.menuIndex = GameMIDlet.lineCount - 1;
                  }
               }
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               if (this.helpOpen) {
                  this.helpOpen = false;
                  this.game.clearText();
                  if (this.menuIndex == 0) {
                     this.game.showText("General Help", 2, 88);
                  } else if (this.menuIndex == 1) {
                     this.game.showText("Movement Help", 2, 88);
                  } else if (this.menuIndex == 2) {
                     this.game.showText("Jumpshot Help", 2, 88);
                  } else if (this.menuIndex == 3) {
                     this.game.showText("Rebounds Help", 2, 88);
                  } else if (this.menuIndex == 4) {
                     this.game.showText("Dunk Help", 2, 88);
                  } else if (this.menuIndex == 5) {
                     this.game.showText("Scoring Help", 2, 88);
                  }
               }
            }

            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               if (this.helpOpen) {
                  this.setGameSubState(2);
               } else {
                  this.game.showText("Help Menu", 2, 0);
                  this.helpOpen = true;
               }
            }
            break;
         // Confirming returns to the main menu without counting the match in the career stats.
         // savedMenuIndex is zeroed so the cursor starts on the top row, and entering state 2 with
         // sprites set releases the match assets.
         case 5:
            if (this.leftSoftPressed) {
               this.leftSoftPressed = false;
               this.setGameSubState(2);
            }

            if (this.firePressed || this.rightSoftPressed) {
               this.firePressed = false;
               this.rightSoftPressed = false;
               this.savedMenuIndex = 0;
               this.menuIndex = 0;
               this.changeState(2);
            }
            break;
         default:
            break;
      }

      this.gameTimer += dt;
      this.shotTimer -= dt;
   }

   private void updateTipOff() {
      EnemyActor attacker = this.userPlayer;
      EnemyActor defender = this.cpuPlayer;
      int attackerFlags = attacker.flags;
      int defenderFlags = defender.flags;
      // While a meter is still on screen, a negative shotTimer makes the next paint erase it
      // through erasePlayerMeter.
      if (this.shotPending) {
         this.shotTimer = -1L;
      }

      // The tip-off resolves only once both players have bit 32 set. The side holding bit 16
      // receives the ball: its lastX and lastZ are copied to the ball at height 0.
      if ((attackerFlags & 32) != 0 && (defenderFlags & 32) != 0) {
         // Both actors take route 1, the ball holder first. The holder gets selection 2 and the
         // other actor 3, except that an actor with bit 64 always gets selection 1.
         if ((attackerFlags & 16) != 0) {
            attacker.applyRoute(attacker.getRoute(1));
            if ((attackerFlags & 64) != 0) {
               attacker.setSelection(1);
            } else {
               attacker.setSelection(2);
            }

            defender.applyRoute(defender.getRoute(1));
            if ((defenderFlags & 64) != 0) {
               defender.setSelection(1);
            } else {
               defender.setSelection(3);
            }
         } else {
            defender.applyRoute(defender.getRoute(1));
            if ((defenderFlags & 64) != 0) {
               defender.setSelection(1);
            } else {
               defender.setSelection(2);
            }

            attacker.applyRoute(attacker.getRoute(1));
            if ((attackerFlags & 64) != 0) {
               attacker.setSelection(1);
            } else {
               attacker.setSelection(3);
            }
         }

         if ((attackerFlags & 16) != 0) {
            this.ball.lastX = attacker.lastX;
            this.ball.lastY = 0;
            this.ball.lastZ = attacker.lastZ;
         } else {
            this.ball.lastX = defender.lastX;
            this.ball.lastY = 0;
            this.ball.lastZ = defender.lastZ;
         }

         // The ball's flags become exactly bits 32 and 64. actionMode 1 hands control to
         // updateShotClock, and ball bit 32 is what lets the clock count down.
         this.ball.flags = 96;
         this.needsRepaint = true;
         this.actionMode = 1;
      }
   }

   private void updateShotClock() {
      // frameCounter only advances in drawMatch, so this counts painted game frames, not
      // updates. The clock drops once every 10 painted frames while ball bit 32 is set. At 40 ms
      // per frame that is about 0.4 s per tick, so a full 24 lasts roughly 9.6 s.
      if (this.frameCounter % 10 == 0 && (this.ball.flags & 32) != 0) {
         this.shotClock--;
      }

      // The clock expires only while ball bits 16 and 1024 are both clear. If ball bit 512 is set,
      // the first expiry just clears it with no whistle; otherwise the whistle sounds, result 2 is
      // set and a reset is requested.
      if (this.shotClock <= 0 && (this.ball.flags & 16) == 0 && (this.ball.flags & 1024) == 0) {
         if ((this.ball.flags & 512) == 0) {
            this.playSound(this.whistleSoundIndex);
            this.flags |= 32768;
            this.playResult = 2;
         } else {
            this.ball.flags &= -513;
         }
      }

      // The reset swaps possession unless ball bit 512 is set. It puts both actors on route 3 with
      // the same starting values as startGame (repeatCount -255 and -126), clears their bits 32,
      // 128 and 256, and returns to tip-off mode. Result 2 is then handled by onPlayFinished in
      // the same update.
      if ((this.flags & 32768) != 0) {
         if ((this.ball.flags & 512) == 0) {
            this.swapPlayers();
         }

         EnemyActor attacker = this.userPlayer;
         EnemyActor defender = this.cpuPlayer;
         defender.applyRoute(defender.getRoute(3));
         attacker.applyRoute(attacker.getRoute(3));
         attacker.lastY = 0;
         attacker.flags &= -33;
         attacker.animTimer = 0;
         attacker.repeatCount = -255;
         attacker.setSelection(0);
         attacker.flags &= -129;
         attacker.flags &= -257;
         attacker.update();
         defender.lastY = 0;
         defender.flags &= -33;
         defender.animTimer = 0;
         defender.repeatCount = -126;
         defender.setSelection(0);
         defender.flags &= -129;
         defender.flags &= -257;
         defender.update();
         this.ball.lastY = 0;
         this.ball.markDirty();
         this.flags &= -32769;
         this.actionMode = 0;
      }
   }

   /**
    * Only the userPlayer and cpuPlayer fields are exchanged. The sprites order and each actor's
    * bit 64 stay as they were, which is how onPlayFinished and the score bar still tell the sides
    * apart. The new userPlayer receives bit 16, which decides the ball holder in updateTipOff.
    */
   public void swapPlayers() {
      EnemyActor temp = this.cpuPlayer;
      this.cpuPlayer = this.userPlayer;
      this.userPlayer = temp;
      Player attacker = this.userPlayer;
      Player defender = this.cpuPlayer;
      attacker.flags &= -129;
      attacker.flags &= -257;
      defender.flags &= -129;
      defender.flags &= -257;
      attacker.flags |= 16;
      defender.flags &= -17;
      this.shotClock = 24;
      this.playerSwitched = false;
   }

   /**
    * Releases what the outgoing state loaded, then loads for the new state, then records the state
    * and clears the timer and every latch. Releasing first matters because each load resets
    * soundCount to 0 and reuses sound slots. Clearing the latches last keeps the key that caused
    * the change from acting on the new screen.
    */
   private void changeState(int newState) {
      switch (this.state) {
         case 0:
            this.images.release(this.titleImageIndex);
            break;
         case 1:
            this.game.clearText();
            break;
         // Leaving the main menu stores its cursor in savedMenuIndex and gives the submenu a zero
         // cursor. Submenus restore it when they exit, and entering state 2 restores it again.
         case 2:
            this.releaseSound(this.selectSoundIndex);
            this.savedMenuIndex = this.menuIndex;
            this.menuIndex = 0;
            this.game.clearText();
            this.images.release(this.ballImageIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 3:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.menuIndex = this.savedMenuIndex;
            this.images.release(this.ballImageIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 4:
            this.game.clearText();
            this.menuIndex = this.savedMenuIndex;
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 5:
            // Settings are saved whenever this screen is left, whether through Back or the reset
            // entry.
            this.persistSettings(true);
            this.game.clearText();
            this.menuIndex = this.savedMenuIndex;
            this.releaseSound(this.chargeSoundIndex);
            this.releaseSound(this.selectSoundIndex);
            this.soundCount = 0;
            this.images.release(this.ballImageIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 6:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 7:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 8:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 9:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.ballImageIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 10:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            // prepareTeams reads teamTextData and teamPaletteData, so it must run before
            // releaseTeamData nulls them. From here on, the loading screen and the score bar use
            // only the copied names.
            this.prepareTeams();
            this.releaseTeamData();
            this.images.release(this.levelImageIndex);
            this.images.release(this.teamLogosImageIndex);
            break;
         case 11:
            this.game.clearText();
            this.images.release(this.levelImageIndex);
            break;
         // Only match images are released here. Actor assets and match sounds are released when
         // state 2 or 14 is entered, where sprites is still set.
         case 12:
            this.game.clearText();
            this.images.release(this.courtImageIndex);
            this.images.release(this.ballImageIndex);
            this.images.release(this.hoopImageIndex);
            this.images.release(this.hoopScoreImageIndex);
            this.images.release(this.circleImageIndex);
            this.keyFlags = 0;
            break;
         case 13:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         case 14:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            this.images.release(this.teamLogosImageIndex);
            this.images.release(this.resultImageIndex);
            this.savedMenuIndex = 0;
            break;
         case 15:
            this.game.clearText();
            this.releaseSound(this.selectSoundIndex);
            this.images.release(this.levelImageIndex);
            break;
         default:
            break;
      }

      switch (newState) {
         case 0:
            this.display.setCurrent(this);
            this.titleImageIndex = this.images.loadImageDefault("title");
            this.visible = true;
            break;
         case 1:
            this.game.showText("Copyright", 0, 126);
            this.visible = true;
            break;
         case 2:
            // Reached from a match through the pause menu's end game; sprites is then still set,
            // so the actors, match sounds and images are released. From the other screens sprites
            // is already null.
            if (this.sprites != null) {
               this.sprites = null;
               this.cpuPlayer.releaseAssets();
               this.userPlayer.releaseAssets();
               this.ball.releaseAssets();
               this.net.releaseAssets();
               this.cpuPlayer = null;
               this.userPlayer = null;
               this.ball = null;
               this.net = null;
               this.releaseSound(this.missSoundIndex);
               this.releaseSound(this.chargeSoundIndex);
               this.releaseSound(this.whistleSoundIndex);
               this.images.release(this.courtImageIndex);
               this.images.release(this.ballImageIndex);
               this.images.release(this.hoopImageIndex);
               this.images.release(this.hoopScoreImageIndex);
               this.images.release(this.circleImageIndex);
            }

            this.menuIndex = this.savedMenuIndex;
            this.game.showText("Main Menu", 0, 0);
            this.levelImageIndex = this.images.loadImageDefault("level");
            this.ballImageIndex = this.images.loadImageDefault("sm_ball");
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.display.setCurrent(this);
            break;
         case 3:
            this.game.showText("Help Menu", 2, 0);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.menuIndex = 0;
            this.ballImageIndex = this.images.loadImageDefault("sm_ball");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 4:
            this.game.showText("About Text", 0, 126);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 5:
            this.game.showText("Settings", 0, 0);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.chargeSoundIndex = this.loadSound("/charge.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            this.ballImageIndex = this.images.loadImageDefault("sm_ball");
            this.menuIndex = 0;
            break;
         case 6:
            this.game.showText("Stats Text", 0, 0);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 7:
            this.game.showText("Reset Stats", 0, 0);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 8:
            this.game.showText("Reset Done", 0, 80);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 9:
            this.game.showText("Skill Level", 0, 0);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            this.ballImageIndex = this.images.loadImageDefault("sm_ball");
            this.visible = true;
            this.display.setCurrent(this);
            break;
         case 10:
            // loadTables is called before anything in state 10 reads teamTextData.
            this.game.loadTables();
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.game.showText("Select Teams", 0, 0);
            this.levelImageIndex = this.images.loadImageDefault("level");
            this.teamLogosImageIndex = this.images.loadImageDefault("teamlogos");
            break;
         case 11:
            this.game.showText("Loading Screen", 0, 0);
            break;
         case 12:
            this.display.setCurrent(this);
            this.needsRepaint = true;
            break;
         case 13:
            this.game.showText("Exit Game", 0, 80);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         case 14:
            // Final scores are copied out before sprites is dropped, because the result screen
            // paints from userScore and cpuScore.
            if (this.sprites != null) {
               this.userScore = ((EnemyActor)this.sprites[0]).score;
               this.cpuScore = ((EnemyActor)this.sprites[1]).score;
               this.sprites = null;
               this.cpuPlayer.releaseAssets();
               this.userPlayer.releaseAssets();
               this.ball.releaseAssets();
               this.net.releaseAssets();
               this.cpuPlayer = null;
               this.userPlayer = null;
               this.ball = null;
               this.net = null;
               this.releaseSound(this.missSoundIndex);
               this.releaseSound(this.chargeSoundIndex);
               this.releaseSound(this.whistleSoundIndex);
               this.images.release(this.courtImageIndex);
               this.images.release(this.ballImageIndex);
               this.images.release(this.hoopImageIndex);
               this.images.release(this.hoopScoreImageIndex);
               this.images.release(this.circleImageIndex);
            }

            // Match totals are folded into the career totals and saved at once. A match counts as
            // a win only when userWon was set by the 21-point check.
            this.twoPointAttempts += this.matchTwoPointAttempts;
            this.twoPointMakes += this.matchTwoPointMakes;
            this.threePointAttempts += this.matchThreePointAttempts;
            this.threePointMakes += this.matchThreePointMakes;
            this.blocks += this.matchBlocks;
            this.dunks += this.matchDunks;
            this.gamesPlayed++;
            if (this.userWon) {
               this.wins++;
            }

            this.persistStats(true);
            if (this.userWon) {
               this.game.showText("Victory Text", 1, 0);
               this.resultImageIndex = this.images.loadImageDefault("YouWin");
            } else {
               this.game.showText("Defeated Text", 1, 0);
               this.resultImageIndex = this.images.loadImageDefault("YouLose");
            }

            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            this.teamLogosImageIndex = this.images.loadImageDefault("teamlogos");
            break;
         case 15:
            this.game.showText("More Games", 0, 60);
            this.soundCount = 0;
            this.selectSoundIndex = this.loadSound("/select.ott");
            this.levelImageIndex = this.images.loadImageDefault("level");
            break;
         default:
            break;
      }

      this.previousState = this.state;
      this.state = newState;
      this.stateTimer = 0L;
      this.upPressed = false;
      this.downPressed = false;
      this.firePressed = false;
      this.leftPressed = false;
      this.rightPressed = false;
      this.leftSoftPressed = false;
      this.rightSoftPressed = false;
   }

   /**
    * Builds a fresh match: two recolored actors, the ball and net, zeroed per-match counters,
    * skill-based values, match images and sounds, and finally subState 0. Only the loading state
    * calls it, right before state 12.
    */
   private void startGame() {
      this.images.release(this.levelImageIndex);
      this.game.clearText();
      this.frameCounter = 0;
      this.keyFlags = 0;
      Player.setEngine(this);
      this.sprites = new Player[4];
      // Each actor's palette is applied once through recolorFrames and then dropped, and the
      // canvas copy is nulled. Another match therefore needs prepareTeams to run again through
      // team selection.
      this.userPlayer = new EnemyActor("J", 0);
      this.userPlayer.paletteMap = this.userPalette;
      this.userPalette = null;
      this.userPlayer.recolorFrames();
      this.userPlayer.paletteMap = null;
      this.cpuPlayer = new EnemyActor("S", 0);
      this.cpuPlayer.paletteMap = this.cpuPalette;
      this.cpuPalette = null;
      this.cpuPlayer.recolorFrames();
      this.cpuPlayer.paletteMap = null;
      ResourceArchive.reset();
      this.ball = new Projectile("ball", 3);
      this.net = new Actor("net", 3);
      this.userPlayer.bindPartners(this.cpuPlayer, this.ball, this.net);
      this.cpuPlayer.bindPartners(this.userPlayer, this.ball, this.net);
      // drawMatch, updateGame and changeState rely on this slot order.
      this.sprites[0] = this.userPlayer;
      this.sprites[1] = this.cpuPlayer;
      this.sprites[2] = this.ball;
      this.sprites[3] = this.net;
      this.shotClock = 24;
      this.playResult = -1;
      this.matchTwoPointAttempts = 0;
      this.matchTwoPointMakes = 0;
      this.matchThreePointAttempts = 0;
      this.matchThreePointMakes = 0;
      this.matchBlocks = 0;
      this.matchDunks = 0;
      this.cpuTwoPointAttempts = 0;
      this.cpuTwoPointMakes = 0;
      this.cpuThreePointAttempts = 0;
      this.cpuThreePointMakes = 0;
      this.cpuBlocks = 0;
      this.cpuDunks = 0;
      // Bit 64 marks the actor created as userPlayer and stays with it through swapPlayers. Bit 1
      // makes an actor visible in drawMatch, and bit 16 gives it the ball at tip-off; this actor
      // starts with both.
      this.userPlayer.flags = this.userPlayer.flags | 64;
      this.userPlayer.selectRoute(3);
      this.cpuPlayer.selectRoute(3);
      EnemyActor attacker = this.userPlayer;
      attacker.flags |= 17;
      attacker.lastX = 0;
      attacker.lastY = 0;
      attacker.lastZ = -255;
      attacker.animTimer = 0;
      attacker.repeatCount = attacker.lastZ;
      attacker.setSelection(0);
      // Skill levels 0, 1 and 2 give shotPower 70, 80 and 98.
      if (this.skillLevel == 0) {
         attacker.shotPower = 70;
      } else if (this.skillLevel == 1) {
         attacker.shotPower = 80;
      } else {
         attacker.shotPower = 98;
      }

      this.updateScreenPosition(attacker);
      EnemyActor defender = this.cpuPlayer;
      defender.flags |= 1;
      defender.lastX = 0;
      defender.lastY = 0;
      defender.lastZ = -126;
      defender.animTimer = 0;
      defender.repeatCount = defender.lastZ;
      // The other actor gets layer 5 on the two lower skill levels and 8 on the hardest.
      if (this.skillLevel < 2) {
         defender.layer = 5;
      } else {
         defender.layer = 8;
      }

      defender.setSelection(0);
      this.updateScreenPosition(defender);
      Projectile ball = this.ball;
      ball.flags = 0;
      ball.lastX = 0;
      ball.lastY = 0;
      ball.lastZ = GameMIDlet.toFixed(9);
      Actor net = this.net;
      net.flags = 0;
      // The net has a fixed screen spot. Its lastZ of 1000 puts it first in drawMatch's
      // far-to-near sort, behind everything, whenever its bit 1 is set.
      net.state.screenX = 57;
      net.state.screenY = 25;
      net.lastZ = 1000;
      this.idleCounter = 0;
      this.scoreBarDirty = true;
      this.messagePending = true;
      this.playerSwitched = false;
      this.actionMode = 0;
      this.flags = 0;
      this.gameOver = false;
      this.userWon = false;
      this.courtImageIndex = this.images.loadImageDefault("court");
      this.ballImageIndex = this.images.loadImageDefault("ball");
      this.hoopImageIndex = this.images.loadImageDefault("sm_hoop");
      this.hoopScoreImageIndex = this.images.loadImageDefault("sm_hoopScore");
      this.circleImageIndex = this.images.loadImageDefault("greencircle");
      // With soundCount reset, the sounds get slots in load order: miss 0, whistle 1, charge 2.
      this.soundCount = 0;
      this.missSoundIndex = this.loadSound("/miss.ott");
      this.whistleSoundIndex = this.loadSound("/whistle.ott");
      this.chargeSoundIndex = this.loadSound("/charge.ott");
      this.setGameSubState(0);
   }

   /**
    * Shows the overlay's text, saves or restores the pause-menu cursor, clears the latches,
    * restarts gameTimer, and marks the court and bottom bar for redrawing.
    */
   private void setGameSubState(int newSubState) {
      switch (newSubState) {
         case 0:
            this.game.showText("Game Text", 1, 0);
            break;
         case 1:
            this.game.showText("Game Text", 1, 0);
            break;
         case 2:
            // Moving from in-match settings back to the pause menu saves the settings.
            if (this.subState == 3) {
               this.persistSettings(true);
            }

            // Returns the cursor to the pause-menu row stored when settings or help were opened.
            this.menuIndex = this.savedMenuIndex;
            this.game.showText("Game Paused", 1, 0);
            break;
         case 3:
            this.savedMenuIndex = this.menuIndex;
            this.menuIndex = 0;
            this.game.showText("Settings", 0, 0);
            break;
         case 4:
            this.savedMenuIndex = this.menuIndex;
            this.menuIndex = 0;
            this.game.showText("Help Menu", 2, 0);
            break;
         case 5:
            this.game.showText("End Game", 1, 0);
            break;
         default:
            break;
      }

      this.leftSoftPressed = false;
      this.rightSoftPressed = false;
      this.firePressed = false;
      this.upPressed = false;
      this.downPressed = false;
      this.subState = newSubState;
      this.gameTimer = 0L;
      this.needsRepaint = true;
      this.messagePending = true;
   }

   /**
    * Repaints the court inside one rectangle by clipping to it and drawing whichever half or
    * halves of the court it overlaps.
    */
   public void drawCourt(Graphics g, int x, int y, int width, int height) {
      g.setClip(x, y, width, height);
      // A patch that reaches the score bar's rows marks the bar dirty, so drawMatch redraws it on
      // the next frame.
      if (y <= 11) {
         this.scoreBarDirty = true;
      }

      // The court image covers the left half; the right half is its mirror.
      if (x + width < 64) {
         g.drawImage(this.images.getImageAt(this.courtImageIndex), 0, 11, 20);
      } else if (x >= 64) {
         DirectGraphics dg = DirectUtils.getDirectGraphics(g);
         dg.drawImage(this.images.getImageAt(this.courtImageIndex), 64, 11, 20, DirectGraphics.FLIP_HORIZONTAL);
      } else {
         Image tempImg = this.images.getImageAt(this.courtImageIndex);
         g.drawImage(tempImg, 0, 11, 20);
         DirectGraphics directGraph = DirectUtils.getDirectGraphics(g);
         directGraph.drawImage(tempImg, 64, 11, 20, DirectGraphics.FLIP_HORIZONTAL);
      }
   }

   /**
    * Uses the same projection as toScreenCoords but writes the result into the entity's state. The
    * top is raised by three quarters of the frame height, so the projected point lies a quarter of
    * the frame above its bottom edge; a 20-pixel frame moves up 15.
    */
   public void updateScreenPosition(Player entity) {
      int localX = entity.lastX;
      int localY = courtOriginX - entity.lastY;
      int localZ = entity.lastZ - courtOriginY;
      int screenX = GameMIDlet.mulFixed(localY, 55) - GameMIDlet.mulFixed(localZ, 32);
      int depth = GameMIDlet.mulFixed(screenX, 32) + GameMIDlet.mulFixed(localZ, 55);
      // A zero depth is replaced by 1 so divFixed never divides by zero.
      if (depth == 0) {
         depth = 1;
      }

      int reciprocal = GameMIDlet.divFixed(GameMIDlet.PROJECTION_SCALE, depth);
      int scaledX = GameMIDlet.mulFixed(localX, reciprocal);
      int scaledY = GameMIDlet.mulFixed(screenX, reciprocal);
      entity.state.screenX = GameMIDlet.fromCenter(GameMIDlet.fromFixedRound(scaledX));
      entity.state.screenY = GameMIDlet.fromCenter(GameMIDlet.fromFixedRound(scaledY)) - entity.state.frameHeight * 3 / 4;
   }

   // Projects a court position onto the screen.
   public int[] toScreenCoords(int worldX, int worldY, int worldZ) {
      // Measures y down from courtOriginX and z from courtOriginY. It then combines y and z with
      // the weights 55 and 32 to get a vertical term and a depth, divides PROJECTION_SCALE by that
      // depth, scales x and the vertical term by the result, rounds, and maps from the screen
      // center.
      int localX = worldX;
      int localY = courtOriginX - worldY;
      int localZ = worldZ - courtOriginY;
      int screenX = GameMIDlet.mulFixed(localY, 55) - GameMIDlet.mulFixed(localZ, 32);
      int depth = GameMIDlet.mulFixed(screenX, 32) + GameMIDlet.mulFixed(localZ, 55);
      if (depth == 0) {
         depth = 1;
      }

      int reciprocal = GameMIDlet.divFixed(GameMIDlet.PROJECTION_SCALE, depth);
      int scaledX = GameMIDlet.mulFixed(localX, reciprocal);
      int scaledY = GameMIDlet.mulFixed(screenX, reciprocal);
      return new int[]{GameMIDlet.fromCenter(GameMIDlet.fromFixedRound(scaledX)), GameMIDlet.fromCenter(GameMIDlet.fromFixedRound(scaledY))};
   }

   /**
    * Starts the result pause and picks whose name leads the result line. homeSide is true when the
    * current userPlayer holds bit 64, that is when it is the actor created as userPlayer.
    */
   private void onPlayFinished() {
      this.messagePending = true;
      this.setGameSubState(1);
      if ((this.userPlayer.flags & 64) != 0) {
         this.homeSide = true;
      } else {
         this.homeSide = false;
      }

      // Results 2 and 3 credit the other side, so homeSide is flipped. Result 2 is the shot-clock
      // expiry set in updateShotClock.
      if (this.playResult == 2 || this.playResult == 3) {
         this.homeSide = !this.homeSide;
      }

      if (this.playResult == 1) {
         this.playSound(this.chargeSoundIndex);
      }

      if (this.playResult == 0) {
         this.playSound(this.chargeSoundIndex);
      }

      if (this.playResult == 8) {
         this.vibrate();
      }
   }

   /**
    * The text line is chosen by indexing with playResult, so the loaded game text needs an entry
    * for every result code that reaches here, up to 11.
    */
   private void drawResultText(Graphics g) {
      String teamName;
      if (this.homeSide) {
         teamName = this.teamNames[0];
      } else {
         teamName = this.cpuTeamNames[0];
      }

      this.smallFont.drawString(g, teamName + ": " + GameMIDlet.textLines[this.playResult], 2, 125, 36);
   }

   /**
    * Uses the scored-hoop image while playerSwitched is set. The hoop's left edge sits 6 pixels
    * left of centerX; the two meter positions give 6 and 103, so the crop branch acts only for x
    * below 6.
    */
   private void drawHoop(Graphics g, int centerX, int y) {
      SpriteImage hoop;
      if (this.playerSwitched) {
         hoop = this.images.getHandle(this.hoopScoreImageIndex);
      } else {
         hoop = this.images.getHandle(this.hoopImageIndex);
      }

      // Crop the hoop where it would run past the left screen edge.
      int visibleWidth;
      // When the left edge would be negative, the visible width shrinks by that amount and the
      // hoop is drawn from x 0.
      if (0 > centerX - 6) {
         visibleWidth = hoop.getWidth() + (centerX - 6);
      } else {
         visibleWidth = hoop.getWidth();
      }

      // Passes the visible width and height, and then the cut-off width, to the handle before
      // drawing; with no crop the second value is 0.
      hoop.setFrameParam(0, visibleWidth, hoop.getHeight());
      hoop.setFrameParam(1, hoop.getWidth() - visibleWidth, 0);
      if (0 > centerX - 6) {
         hoop.draw(g, 0, y - hoop.getHeight());
      } else {
         hoop.draw(g, centerX - 6, y - hoop.getHeight());
      }
   }

   /**
    * Draws the small ball inside a 7 by 7 clip and restores the caller's clip afterwards.
    */
   private void drawBallIcon(Graphics g, int x, int y) {
      Image img = this.images.getImageAt(this.ballImageIndex);
      int saveClipX = g.getClipX();
      int saveClipY = g.getClipY();
      int saveClipW = g.getClipWidth();
      int saveClipH = g.getClipHeight();
      g.setClip(x, y, 7, 7);
      g.drawImage(img, x, y, 20);
      g.setClip(saveClipX, saveClipY, saveClipW, saveClipH);
   }

   /**
    * The fill shrinks as the absolute charge grows. With height 68, charge 3 or -3 and meterBase
    * 9: 6*68/9 = 45, minus 9*3/9 = 3, gives 42, so the fill starts at y 59. A charge of 9 or more
    * clamps to an empty bar.
    */
   private void drawShotMeter(Graphics g, int centerX, int centerY, int width, int height, int charge) {
      this.meterHeight = (9 - GameMIDlet.absValue(charge)) * height / 9;
      this.meterHeight -= this.meterBase * GameMIDlet.absValue(charge) / 9;
      if (this.meterHeight <= 0) {
         this.meterHeight = 0;
      }

      int minX = centerX;
      int maxX = minX + width;
      int minY = centerY;
      int maxY = minY + height;
      int indicatorY = minY + (height - this.meterHeight);
      int indicatorH = this.meterHeight;
      Image courtImage = this.images.getImageAt(this.courtImageIndex);
      // The clip is widened around the bar for the frame and the hoop, and the court half under it
      // is redrawn first, so the previous frame's meter does not show through.
      g.setClip(centerX - 5, centerY - 5, width + 10, height + 14);
      if (minX > 64) {
         DirectGraphics dg = DirectUtils.getDirectGraphics(g);
         dg.drawImage(courtImage, 64, 11, 20, DirectGraphics.FLIP_HORIZONTAL);
      } else {
         g.drawImage(courtImage, 0, 11, 20);
      }

      int outlineColor;
      // After a switch, the whole bar is filled under a yellow outline and the ball icon sits
      // above the bar. Otherwise the outline is blue and the icon rides on top of the fill.
      if (this.playerSwitched) {
         outlineColor = 0xffffff00;
         indicatorY = centerY;
         indicatorH = height;
      } else {
         outlineColor = 0xff00d3ff;
      }

      g.setColor(0xff000000);
      g.drawRect(minX - 2, minY, maxX - minX + 3, maxY - minY + 1);
      g.setColor(outlineColor);
      g.drawRect(minX - 1, minY, maxX - minX + 1, maxY - minY);
      g.setColor(0xff000000);
      g.drawRect(minX, minY, maxX - minX - 1, maxY - minY - 1);
      g.setColor(0xff00ff00);
      g.fillRect(minX + 1, indicatorY, maxX - minX - 2, indicatorH - 1);
      this.drawHoop(g, centerX, centerY);
      int iconY;
      if (this.playerSwitched) {
         iconY = centerY - this.images.getHandle(this.ballImageIndex).getHeight() - 3;
      } else {
         iconY = indicatorY - this.images.getHandle(this.ballImageIndex).getHeight();
      }

      this.drawBallIcon(g, centerX, iconY);
   }

   /**
    * The meter goes at x 109 when the player's lastX is negative, otherwise at x 12. A deltaY of 1
    * counts as no charge.
    */
   private void drawPlayerMeter(Graphics g, EnemyActor player) {
      // The bar is 7 wide and 68 high from y 33, mirrored to the far side when the player is on
      // the negative x half.
      int barWidth = 7;
      int barHeight = 68;
      int charge = 0;
      if (player.deltaY == 1) {
         charge = 0;
      } else {
         charge = player.deltaY;
      }

      int barX = player.lastX < 0 ? 109 : 12;
      int barY = 33;
      this.drawShotMeter(g, barX, barY, barWidth, barHeight, charge);
   }

   /**
    * Erases the meter by redrawing the court half under a clip that covers the bar, the hoop above
    * it and four rows below.
    */
   private void erasePlayerMeter(Graphics g, EnemyActor player) {
      int centerX = player.lastX < 0 ? 109 : 12;
      int barWidth = 7;
      int barHeight = 68;
      SpriteImage hoopImg = this.images.getHandle(this.hoopImageIndex);
      int hoopWidth = hoopImg.getWidth();
      int hoopHeight = hoopImg.getHeight();
      int topY = 33;
      g.setClip(centerX - (hoopWidth >> 1), topY - hoopHeight, barWidth + hoopWidth, barHeight + hoopHeight + 4);
      Image courtImage = this.images.getImageAt(this.courtImageIndex);
      if (centerX > 64) {
         DirectGraphics dg = DirectUtils.getDirectGraphics(g);
         dg.drawImage(courtImage, 64, 11, 20, DirectGraphics.FLIP_HORIZONTAL);
      } else {
         g.drawImage(courtImage, 0, 11, 20);
      }
   }

   /**
    * Reads or writes the career totals as a single record of eight ints in a fixed order, so reads
    * and writes must keep the same order. All exceptions are swallowed, and on failure the fields
    * keep their current values.
    */
   private void persistStats(boolean save) {
      try {
         RecordStore recordStore = RecordStore.openRecordStore("basketball", true);
         // A new store gets an empty first record, which has id 1, and the save is forced, so the
         // first launch stores the current values.
         if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(null, 0, 0);
            save = true;
         }

         if (save) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(this.twoPointAttempts);
            dos.writeInt(this.twoPointMakes);
            dos.writeInt(this.threePointAttempts);
            dos.writeInt(this.threePointMakes);
            dos.writeInt(this.blocks);
            dos.writeInt(this.dunks);
            dos.writeInt(this.gamesPlayed);
            dos.writeInt(this.wins);
            byte[] data = baos.toByteArray();
            dos.close();
            recordStore.setRecord(1, data, 0, data.length);
         } else {
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            this.twoPointAttempts = dis.readInt();
            this.twoPointMakes = dis.readInt();
            this.threePointAttempts = dis.readInt();
            this.threePointMakes = dis.readInt();
            this.blocks = dis.readInt();
            this.dunks = dis.readInt();
            this.gamesPlayed = dis.readInt();
            this.wins = dis.readInt();
            dis.close();
         }

         recordStore.closeRecordStore();
      } catch (Exception ex) {
      }
   }

   /**
    * Same scheme as persistStats, with three booleans: sound, vibration and lights, in that order.
    */
   private void persistSettings(boolean save) {
      try {
         RecordStore recordStore = RecordStore.openRecordStore("settings", true);
         if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(null, 0, 0);
            save = true;
         }

         if (save) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(this.soundEnabled);
            dos.writeBoolean(this.vibrationEnabled);
            dos.writeBoolean(this.lightsEnabled);
            byte[] data = baos.toByteArray();
            dos.close();
            recordStore.setRecord(1, data, 0, data.length);
         } else {
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            this.soundEnabled = dis.readBoolean();
            this.vibrationEnabled = dis.readBoolean();
            this.lightsEnabled = dis.readBoolean();
            dis.close();
         }

         recordStore.closeRecordStore();
      } catch (Exception ex) {
      }
   }

   /**
    * Reads up to 40 bytes of the resource into a fixed buffer, stores it as a Nokia Sound of type
    * 1 in slot soundCount, and returns that slot while advancing the count. If all three slots are
    * used, the array store throws and the catch returns -1, which playSound and releaseSound
    * ignore.
    */
   public int loadSound(String resourcePath) {
      try {
         InputStream stream = this.getClass().getResourceAsStream(resourcePath);
         byte[] buffer = new byte[40];
         stream.read(buffer, 0, buffer.length);
         stream.close();
         this.sounds[this.soundCount] = new Sound(buffer, 1);
         this.sounds[this.soundCount].init(buffer, 1);
         return this.soundCount++;
      } catch (Exception ex) {
         ex.printStackTrace();
         return -1;
      }
   }

   /**
    * Only drops the reference. soundCount is not lowered, so a freed slot is refilled only after a
    * state resets soundCount.
    */
   public void releaseSound(int soundIndex) {
      if (soundIndex >= 0 && soundIndex < this.sounds.length && this.sounds[soundIndex] != null) {
         this.sounds[soundIndex] = null;
      }
   }

   /**
    * Does nothing when sound is off or the index is -1; otherwise plays the clip once at gain 64.
    */
   public void playSound(int soundIndex) {
      if (this.soundEnabled && soundIndex >= 0 && soundIndex < this.sounds.length) {
         try {
            if (this.sounds[soundIndex] != null) {
               this.sounds[soundIndex].setGain(64);
               this.sounds[soundIndex].play(1);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Runs the vibrator at strength 50 for 200 ms while vibration is enabled, ignoring any device
    * error.
    */
   public void vibrate() {
      if (this.vibrationEnabled) {
         try {
            DeviceControl.startVibra(50, 200L);
         } catch (Exception ex) {
         }
      }
   }
}
