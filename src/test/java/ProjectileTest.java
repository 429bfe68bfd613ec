/*
 * Drives the ball's flight tick by tick on the shared match canvas and checks how a shot ends: a
 * make, a miss that rebounds, or a ball leaving the court. All tests reuse Game.canvas and its
 * single ball, so ball() resets the flight fields before each case, and scores carry over from
 * shot to shot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ball's flight, run on a paused match so that only the test moves it. */
public class ProjectileTest {

    @BeforeClass
    public static void pausedMatch() {
        // The match is reached through the menu and paused before any test runs, so the game loop
        // never ticks the ball alongside the test.
        Game.startToMenu();
        Game.toMatch();
        Game.pause();
    }

    /** The ball at the court's centre line, starting an arc from height startY at speed deltaY. */
    private static Projectile ball(int selection, int startY, int deltaY) {
        Projectile ball = Game.canvas.ball;
        ball.startY = startY;
        ball.deltaY = deltaY;
        ball.height = 0;
        ball.lastX = 0;
        ball.lastZ = -100;
        ball.deltaZ = 0;
        ball.deltaX = 0;
        ball.setSelection(selection);
        return ball;
    }

    /** A shot from the rim's height, rising 10 a tick: it comes back down after 20 ticks. */
    private static Projectile shoot(int scoreChance, int flags) {
        Projectile ball = ball(0, 130, 10);
        ball.scoreChance = scoreChance;
        ball.flags = flags;
        // Ticks until the ball leaves selection 0, its in-flight state; the 100-tick cap ends the
        // loop if the ball never comes down, so a later assertion fails instead of the test
        // hanging.
        for (int i = 0; i < 100 && ball.selection == 0; i++) ball.tick();
        return ball;
    }

    @Test
    public void aShotThatGoesInScoresThreeFromBeyondTheLineElseTwoAndShowsTheNet() {
        BasketballCanvas c = Game.canvas;
        EnemyActor shooter = c.userPlayer;
        // Scores build up on the shared shooter, so expectations are relative to this baseline:
        // the 0x101 shot adds 3 and the 0x1 shot adds 2 more, giving points + 5.
        int points = shooter.score;
        Projectile ball = shoot(256, 0x101);
        assertEquals(points + 3, shooter.score);
        assertEquals(1, c.playResult);
        assertEquals(1, c.matchThreePointMakes);
        assertEquals(-1, ball.selection);
        assertEquals(1, c.net.flags & 1);
        assertEquals(0, c.net.selection);

        shoot(256, 0x1);
        assertEquals(points + 5, shooter.score);
        assertEquals(0, c.playResult);
        assertEquals(1, c.matchTwoPointMakes);
    }

    @Test
    public void aMissReboundsOnHalfTheArcAndRestartsTheShotClock() {
        BasketballCanvas c = Game.canvas;
        c.shotClock = 5;
        // A negative scoreChance misses; the rebound keeps half the upward speed, 10 becoming 5,
        // and sets bit 0x80 while clearing 0x200 and 0x10.
        Projectile ball = shoot(-1, 0x211);
        assertEquals(1, ball.selection);
        assertEquals(5, ball.deltaY);
        assertEquals(0x80, ball.flags & 0x290);
        assertEquals(ball.lastY, ball.startY);
        assertEquals(24, c.shotClock);
    }

    @Test
    public void aFallingBallThatLeavesTheCourtWhistlesResult3() {
        BasketballCanvas c = Game.canvas;
        Projectile ball = ball(1, 50, 0);
        ball.lastX = 100;
        ball.tick();
        assertEquals(1, ball.selection);
        ball.lastX = 400;
        ball.tick();
        assertEquals(-1, ball.selection);
        assertEquals(3, c.playResult);
        assertTrue((c.flags & 0x8000) != 0);
    }
}
