/*
 * Walks the main menu and its screens with key presses, telling which screen is up by its state
 * number and reading menuIndex and the settings through the reflection in Game.get. Each test
 * starts at the main menu, and the canvas, with its settings, is shared by every test in the
 * class. The settings test also reads counters kept in Sound and DeviceControl to see what reaches
 * the device.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import org.junit.Test;

public class MenuTest extends FromTheMenu {

    private static int menuIndex() {
        return (Integer) Game.get(Game.canvas, "menuIndex");
    }

    private static boolean setting(String name) {
        return (Boolean) Game.get(Game.canvas, name);
    }

    @Test
    public void mainMenuWrapsAndOpensItsSixEntriesAndTheLeftSoftKeyAsksToExit() {
        // The main menu has six entries and labels its soft keys "Salir" and "Selecc.".
        assertEquals(6, GameMIDlet.lineCount);
        assertEquals("Salir", GameMIDlet.exitLabel);
        assertEquals("Selecc.", GameMIDlet.selectLabel);
        Game.choose(0);
        Game.toMenu();
        // The cursor wraps: key 50 from entry 0 moves to entry 5, and key 56 from there moves back
        // to 0.
        Game.press(50);
        assertEquals(5, menuIndex());
        Game.press(56);
        assertEquals(0, menuIndex());
        // The state each entry opens, in order: skill levels, stats, settings, help, about and the
        // exit dialog.
        int[] opens = {9, 6, 5, 3, 4, 13};
        for (int i = 0; i < opens.length; i++) {
            Game.choose(i);
            int state = opens[i];
            Game.waitFor("entry " + i, () -> Game.state() == state);
            Game.toMenu();
        }
        // The left soft key on the main menu opens the exit dialog.
        Game.press(-6);
        Game.waitFor("the exit dialog", () -> Game.state() == 13);
    }

    @Test
    public void skillWrapsAndTeamChoiceNeverGivesBothSidesOneTeam() {
        BasketballCanvas c = Game.canvas;
        Game.choose(0);
        Game.waitFor("the skill levels", () -> Game.state() == 9);
        assertEquals("Dificultad", GameMIDlet.titleText);
        assertEquals(3, GameMIDlet.lineCount);
        // Skill wraps too: up from 0 gives 2, and down twice from there gives 0 and then 1.
        c.skillLevel = 0;
        Game.press(50);
        assertEquals(2, c.skillLevel);
        Game.press(56);
        Game.press(56);
        assertEquals(1, c.skillLevel);
        Game.press(53);
        Game.waitFor("the teams", () -> Game.state() == 10);
        // teamTextData holds two names per team, so it lists 30 teams.
        assertEquals(30, c.teamTextData.length / 2);
        // With the user on 1 and the CPU on 0, key 52 skips the CPU's team 0 and wraps to 29; key
        // 54 wraps back past 0 to 1. Key 56 moves to the CPU's row, where 54 from 29 wraps to 0
        // and then skips the user's 1 to reach 2.
        c.userTeamIndex = 1;
        c.cpuTeamIndex = 0;
        Game.press(52);
        assertEquals(29, c.userTeamIndex);
        Game.press(54);
        assertEquals(1, c.userTeamIndex);
        Game.press(56);
        c.cpuTeamIndex = 29;
        Game.press(54);
        assertEquals(0, c.cpuTeamIndex);
        Game.press(54);
        assertEquals(2, c.cpuTeamIndex);
        // The fire key is held until the loading screen shows its "vs." line, and only then
        // released.
        c.keyPressed(53);
        Game.waitFor("the loading screen", () -> {
            String[] lines = GameMIDlet.textLines;
            return Game.state() == 11 && lines != null && "vs.".equals(lines[0]);
        });
        c.keyReleased(53);
        // Team 1 is the user's and team 2 the CPU's, as the names show.
        assertArrayEquals(new String[] {"BOS", "Boston Celtics"}, c.teamNames);
        assertArrayEquals(new String[] {"CHA", "Charlotte Bobcats"}, c.cpuTeamNames);
        Game.waitFor("the match", () -> Game.state() == 12);
    }

    @Test
    public void settingsAndTheResetOfStatsAreKeptAcrossARestart() {
        BasketballCanvas c = Game.canvas;
        Game.choose(2);
        Game.waitFor("the settings", () -> Game.state() == 5);
        assertEquals("Opciones", GameMIDlet.titleText);
        // Entries 0..2 turn sound, vibration and lights off.
        for (int i = 0; i < 3; i++) Game.choose(i);
        assertEquals(false, setting("soundEnabled"));
        assertEquals(false, setting("vibrationEnabled"));
        assertEquals(false, c.lightsEnabled);
        // Non-zero counters make the effect of the reset visible.
        c.gamesPlayed = 5;
        c.wins = 2;
        Game.choose(3);
        Game.waitFor("the reset question", () -> Game.state() == 7);
        assertEquals("¿Seguro?", GameMIDlet.textLines[0]);
        // -6 answers no and keeps the counters; -7 answers yes and zeroes them.
        Game.press(-6);
        Game.waitFor("the settings", () -> Game.state() == 5);
        assertEquals(5, c.gamesPlayed);
        Game.choose(3);
        Game.waitFor("the reset question", () -> Game.state() == 7);
        Game.press(-7);
        Game.waitFor("the done screen", () -> Game.state() == 8);
        assertEquals("estadísticas", GameMIDlet.textLines[1]);
        assertEquals(0, c.gamesPlayed);
        assertEquals(0, c.wins);
        Game.press(53);
        Game.waitFor("the settings", () -> Game.state() == 5);
        Game.press(-6);
        Game.waitFor("the main menu", () -> Game.state() == 2);

        // A second canvas reads back the settings turned off and the zeroed counters.
        BasketballCanvas again = Game.restarted();
        assertEquals(false, Game.get(again, "soundEnabled"));
        assertEquals(false, Game.get(again, "vibrationEnabled"));
        assertEquals(false, again.lightsEnabled);
        assertEquals(0, again.gamesPlayed);

        // The three settings are turned back on so later tests in the class start with them on.
        Game.choose(2);
        for (int i = 0; i < 3; i++) Game.choose(i);
        assertTrue(setting("soundEnabled") && setting("vibrationEnabled") && c.lightsEnabled);
    }

    @Test
    public void soundVibrationAndLightsReachTheDeviceOnlyWhileTheSettingIsOn() {
        BasketballCanvas c = Game.canvas;
        // Moving the cursor plays a sound while sound is on, none while it is off, and turning
        // sound back on plays one.
        int plays = (Integer) Game.get(Sound.class, "plays");
        Game.press(56);
        assertEquals(plays + 1, Game.get(Sound.class, "plays"));
        Game.choose(2);
        Game.waitFor("the settings", () -> Game.state() == 5);
        plays = (Integer) Game.get(Sound.class, "plays");
        Game.choose(0);
        Game.press(56);
        assertEquals(plays, Game.get(Sound.class, "plays"));
        Game.choose(0);
        assertEquals(plays + 1, Game.get(Sound.class, "plays"));

        // vibraDuration is zeroed first: turning vibration off leaves it at 0, and turning it on
        // again vibrates for 200.
        Game.set(DeviceControl.class, "vibraDuration", 0L);
        Game.choose(1);
        assertEquals(0L, Game.get(DeviceControl.class, "vibraDuration"));
        Game.choose(1);
        assertEquals(200L, Game.get(DeviceControl.class, "vibraDuration"));

        Game.choose(2);
        assertEquals(false, c.lightsEnabled);
        // -1 marks that nothing has set the lights; it stays while lights are off, and turning
        // them on sets level 100.
        Game.set(DeviceControl.class, "lightLevel", -1);
        Game.sleep(200);
        assertEquals(-1, Game.get(DeviceControl.class, "lightLevel"));
        Game.choose(2);
        Game.waitFor("the lights", () -> (Integer) Game.get(DeviceControl.class, "lightLevel") == 100);
    }

    @Test
    public void helpOpensEachOfItsSixTopicsAsWrappedText() {
        Game.choose(3);
        Game.waitFor("the help", () -> Game.state() == 3);
        assertEquals("Ayuda", GameMIDlet.titleText);
        assertEquals("Atrás", GameMIDlet.backLabel);
        String[] topics = {"General", "Movimiento", "Tiro con salto", "Rebotes", "Mates", "Puntos"};
        for (int i = 0; i < topics.length; i++) {
            Game.choose(i);
            assertEquals(topics[i], GameMIDlet.titleText);
            assertTrue(GameMIDlet.lineCount > 1);
            // Each wrapped line must fit within 88 when a character is taken as 4 wide.
            for (int l = 0; l < GameMIDlet.lineCount; l++) assertTrue(GameMIDlet.textLines[l].length() * 4 < 88);
            Game.press(-6);
            assertEquals("Ayuda", GameMIDlet.titleText);
            assertEquals(6, GameMIDlet.lineCount);
        }
    }

    @Test
    public void aboutScrollsWithinItsTextAndTheVersionComesFromTheDescriptor() {
        Game.choose(4);
        Game.waitFor("the about text", () -> Game.state() == 4);
        int lines = GameMIDlet.lineCount;
        assertTrue(lines > 8);
        // Scrolling up at the top stays at 0, and pressing down as many times as there are lines
        // stops at lines - 8, the last position that still fills eight rows.
        Game.press(50);
        assertEquals(0, menuIndex());
        for (int i = 0; i < lines; i++) Game.press(56);
        assertEquals(lines - 8, menuIndex());
        // The version is read from the descriptor that Game.start loads.
        assertEquals("1.0.0", Game.midlet.getAppProperty("MIDlet-Version"));
    }

    @Test
    public void exitDialogAnsweredNoReturnsToTheMenu() {
        Game.press(-6);
        Game.waitFor("the exit dialog", () -> Game.state() == 13);
        // The exit dialog asks its question and labels its soft keys "No" and "Sí"; -6 answers no.
        assertEquals("quieres salir?", GameMIDlet.textLines[1]);
        assertEquals("No", GameMIDlet.noLabel);
        assertEquals("Sí", GameMIDlet.confirmLabel);
        Game.press(-6);
        Game.waitFor("the main menu", () -> Game.state() == 2);
    }
}
