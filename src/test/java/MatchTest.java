/*
 * Plays matches through key presses while the game thread runs, reading fields of the canvas and
 * the static text of GameMIDlet to check scoring, result screens, the shot clock, the pause menu
 * and the player frames. Each test starts at the main menu and most enter a match with
 * Game.toMatch; every wait polls for up to 20 seconds because the game moves on its own thread.
 * Some tests write scores directly to reach the end of a match quickly. The career counters are
 * compared with those of a second canvas from Game.restarted to check what is stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MatchTest extends FromTheMenu {

    @Test
    public void threePointerFromTheTipOffThenTheCpuPlaysItsEnd() {
        Game.toMatch();
        BasketballCanvas c = Game.canvas;
        EnemyActor user = c.userPlayer;
        EnemyActor cpu = c.cpuPlayer;
        // The user's actor is the first entry of sprites.
        assertSame(user, c.sprites[0]);
        // A jump shot from the tip-off spot is worth 3, so the play ends with result 1 and both
        // three-point counters rise.
        Game.jumpShot();
        Game.waitFor("the basket", () -> user.score == 3);
        assertEquals(1, c.playResult);
        assertEquals(1, c.matchThreePointMakes);
        assertEquals(1, c.matchThreePointAttempts);
        Game.waitFor("the result message", () -> Game.subState() == 1);
        // playResult also indexes textLines for the message shown.
        assertEquals("3 Pts", GameMIDlet.textLines[c.playResult]);
        // After the result, userPlayer names the CPU's actor for its possession and playResult
        // returns to -1.
        Game.waitFor("the CPU's possession", () -> c.userPlayer == cpu && Game.subState() == 0 && c.playResult == -1);
        // The CPU's position is kept so the test can check it moved during its own play.
        int x = cpu.lastX;
        int depth = cpu.lastZ;
        Game.waitFor("the CPU's play", () -> c.playResult != -1 && Game.subState() == 1);
        assertTrue(cpu.lastX != x || cpu.lastZ != depth);
    }

    @Test
    public void twoPointerShowsInTheResultAndCountsOnceInTheCareerAfterARestart() {
        BasketballCanvas c = Game.canvas;
        // The career counters are kept first because earlier tests in the same JVM may have
        // changed them.
        int points = c.twoPointAttempts, makes = c.twoPointMakes, threes = c.threePointMakes, games = c.gamesPlayed, wins = c.wins;
        Game.toMatch();
        EnemyActor user = c.userPlayer;
        // Holds key 50 until the user is close enough for a two-point shot, then releases it.
        c.keyPressed(50);
        Game.waitFor("two-point range", () -> GameMIDlet.distance(user.lastX + 20, user.lastZ) < 245);
        c.keyReleased(50);
        Game.jumpShot();
        Game.waitFor("the basket", () -> user.score == 2);
        // Result 0 is a two-pointer.
        assertEquals(0, c.playResult);
        // Setting the score to 21 ends the match at once.
        user.score = 21;
        Game.waitFor("the result screen", () -> Game.state() == 14);
        assertEquals("Has ganado!", GameMIDlet.titleText);
        // loadImageDefault returns the existing id for a name already loaded, so this yields the
        // id the result screen uses.
        assertEquals(c.images.loadImageDefault("YouWin"), Game.get(c, "resultImageIndex"));
        assertEquals(21, c.userScore);
        assertEquals(1, c.matchTwoPointMakes);
        assertEquals(0, c.matchThreePointMakes);
        // The finished match adds one attempt and one make to the career two-point counts, one
        // game and one win.
        assertEquals(points + 1, c.twoPointAttempts);
        assertEquals(makes + 1, c.twoPointMakes);
        assertEquals(threes, c.threePointMakes);
        assertEquals(games + 1, c.gamesPlayed);
        assertEquals(wins + 1, c.wins);
        Game.press(53);
        Game.waitFor("the main menu", () -> Game.state() == 2);
        // Entry 1 of the main menu opens the stats.
        Game.choose(1);
        Game.waitFor("the stats", () -> Game.state() == 6);
        assertEquals("Estadísticas", GameMIDlet.titleText);

        // A second canvas built from the record stores must show the same raised counters.
        BasketballCanvas restarted = Game.restarted();
        assertEquals(points + 1, restarted.twoPointAttempts);
        assertEquals(makes + 1, restarted.twoPointMakes);
        assertEquals(games + 1, restarted.gamesPlayed);
        assertEquals(wins + 1, restarted.wins);
    }

    @Test
    public void shotClockRunsOutToResult2AndTheBallChangesSides() {
        Game.toMatch();
        BasketballCanvas c = Game.canvas;
        EnemyActor cpu = c.cpuPlayer;
        // Once the CPU has dropped back to defend, the user does nothing, and the shot clock runs
        // out with result 2.
        Game.waitFor("the CPU's defence", () -> cpu.lastZ < -126);
        Game.waitFor("the whistle", () -> c.playResult == 2);
        Game.waitFor("the change of possession", () -> c.userPlayer == cpu);
        // The shot clock is back at 24 for the new possession, and bit 16 is set on the CPU's
        // flags.
        assertEquals(24, c.shotClock);
        assertEquals(16, cpu.flags & 16);
    }

    @Test
    public void twentyOneEndsTheMatchWithATieCountingAsTheUsersWin() {
        Game.toMatch();
        // With both sides at 21 the match ends as the user's win.
        BasketballCanvas c = Game.canvas;
        ((EnemyActor) c.sprites[0]).score = 21;
        ((EnemyActor) c.sprites[1]).score = 21;
        Game.waitFor("the result screen", () -> Game.state() == 14);
        assertEquals("Has ganado!", GameMIDlet.titleText);
        Game.toMenu();
        Game.toMatch();
        ((EnemyActor) c.sprites[1]).score = 21;
        ((EnemyActor) c.sprites[0]).score = 20;
        Game.waitFor("the result screen", () -> Game.state() == 14);
        assertEquals("Has perdido", GameMIDlet.titleText);
        // A 20–21 loss shows the "YouLose" image and stores both final scores.
        assertEquals(c.images.loadImageDefault("YouLose"), Game.get(c, "resultImageIndex"));
        assertEquals(20, c.userScore);
        assertEquals(21, c.cpuScore);
    }

    @Test
    public void pauseMenuContinuesOpensSettingsAndHelpAndEndsTheGameAfterAsking() {
        Game.toMatch();
        BasketballCanvas c = Game.canvas;
        int games = c.gamesPlayed;
        // Showing another screen hides the canvas, which opens the pause menu as an incoming call
        // would; the canvas is then shown again.
        Display.getDisplay(Game.midlet).setCurrent(new Form("call"));
        Game.waitFor("the pause menu", () -> Game.subState() == 2);
        Display.getDisplay(Game.midlet).setCurrent(c);
        assertEquals("Juego pausado", GameMIDlet.titleText);
        assertEquals(4, GameMIDlet.lineCount);
        assertEquals("Cont.", GameMIDlet.continueLabel);
        // Entry 0 continues the match and restores the pause label.
        Game.choose(0);
        assertEquals(0, Game.subState());
        assertEquals("Pausa", GameMIDlet.pauseLabel);

        Game.pause();
        // Entry 1 opens the settings, where entry 0 turns sound off and then on again; -6 returns
        // to the pause menu.
        Game.choose(1);
        assertEquals(3, Game.subState());
        assertEquals("Opciones", GameMIDlet.titleText);
        Game.choose(0);
        assertEquals(false, Game.get(c, "soundEnabled"));
        Game.choose(0);
        assertEquals(true, Game.get(c, "soundEnabled"));
        Game.press(-6);
        assertEquals(2, Game.subState());

        // Entry 2 opens help; its entry 5 is the scoring topic, and -6 leads back first to help
        // and then to the pause menu.
        Game.choose(2);
        assertEquals(4, Game.subState());
        Game.choose(5);
        assertEquals("Puntos", GameMIDlet.titleText);
        Game.press(-6);
        assertEquals("Ayuda", GameMIDlet.titleText);
        Game.press(-6);
        assertEquals(2, Game.subState());

        // Entry 3 asks before ending: -6 declines, while -7 ends the match, drops the sprites and
        // leaves gamesPlayed unchanged.
        Game.choose(3);
        assertEquals("Finalizar partida", GameMIDlet.titleText);
        Game.press(-6);
        assertEquals(2, Game.subState());
        Game.choose(3);
        Game.press(-7);
        Game.waitFor("the main menu", () -> Game.state() == 2);
        assertEquals(null, c.sprites);
        assertEquals(games, c.gamesPlayed);
    }

    @Test
    public void playerFramesAreReadOutOfTheirArchives() {
        BasketballCanvas c = Game.canvas;
        Game.toMatch();
        // Each actor's routes hold image ids; since a name loaded again returns its id, loading a
        // frame's name again must give the stored id.
        int[][] user = ((EnemyActor) c.sprites[0]).routes;
        int[][] cpu = ((EnemyActor) c.sprites[1]).routes;
        assertEquals(user[2][0], c.images.loadImage("J.dat:/JRunB_d", 4, 3));
        assertEquals(cpu[2][0], c.images.loadImage("S.dat:/SRunB_d", 4, 3));
        // The frame's rectangle is 4 wide while its image is 64 wide, and the CPU's dunk frame
        // image is 32 wide.
        assertEquals(4, c.images.getRect(user[2][0]).w);
        assertEquals(64, c.images.getImageAt(user[2][0]).getWidth());
        assertEquals(cpu[7][0], c.images.loadImage("S.dat:/SDunkB_u", 2, 3));
        assertEquals(32, c.images.getImageAt(cpu[7][0]).getWidth());
    }

    @Test
    public void eachSidesFramesAreRecolouredWithItsTeamsPalette() {
        BasketballCanvas c = Game.canvas;
        assertEquals(7, c.userTeamIndex);
        assertEquals(12, c.cpuTeamIndex);
        Game.toMatch();
        EnemyActor user = (EnemyActor) c.sprites[0];
        EnemyActor cpu = (EnemyActor) c.sprites[1];
        // the first palette entries of team 7 (0xF05C) and team 12 (0xFFF0), in 0xAARRGGBB
        int[] colours = {0xFF0055CC, 0xFFFFFF00};
        EnemyActor[] sides = {user, cpu};
        int[] pixel = new int[1];
        for (int side = 0; side < 2; side++) {
            for (int[] route : sides[side].routes) {
                for (int id : route) {
                    Image frame = c.images.getImageAt(id);
                    // The bottom-right pixel of every frame in every route must carry its side's
                    // colour.
                    frame.getRGB(pixel, 0, 1, frame.getWidth() - 1, frame.getHeight() - 1, 1, 1);
                    assertEquals(colours[side], pixel[0]);
                }
            }
        }
    }
}
