/*
 * Stages moments of a match by writing the fields of the players and the ball directly, then calls
 * tick once and reads what the rules decided. Each test starts at the main menu, enters a match
 * and pauses it, so the game thread leaves the players alone and only the calls to tick in the
 * test move them. fire gives the user the ball at a chosen spot, puts the CPU at another, presses
 * fire and returns the selection that tick chose.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The players' rules, run on a paused match so that only the test moves them. */
public class EnemyActorTest extends FromTheMenu {

    @Before
    public void pausedMatch() {
        Game.toMatch();
        Game.pause();
    }

    /** The user, holding the ball at (x, depth), presses fire with the CPU at (cpuX, cpuDepth). */
    private static int fire(int ballFlags, int x, int depth, int cpuX, int cpuDepth) {
        BasketballCanvas c = Game.canvas;
        EnemyActor user = c.userPlayer;
        c.ball.flags = ballFlags;
        user.setSelection(1);
        user.lastX = x;
        user.lastZ = depth;
        c.cpuPlayer.lastX = cpuX;
        c.cpuPlayer.lastZ = cpuDepth;
        // 16 is the key flag this helper uses for the fire press.
        c.keyFlags = 16;
        user.tick();
        return user.selection;
    }

    @Test
    public void fireWithTheBallEndsAnUnclearedPlayJumpsWhenBlockedAndDunksOtherwise() {
        BasketballCanvas c = Game.canvas;
        EnemyActor user = c.userPlayer;
        // With ball flags 0x20 the play ends with result 7 and raises bit 0x8000 of the canvas
        // flags; both are reset afterwards so the next calls to fire start from an open play.
        fire(0x20, 0, -150, 100, -200);
        assertEquals(7, c.playResult);
        assertTrue((c.flags & 0x8000) != 0);
        c.flags = 0;
        c.playResult = -1;

        // With the CPU close in front the user jumps (selection 6), and the jump sets bits 0x30 on
        // the ball.
        assertEquals(6, fire(0x60, -20, -30, -20, -10));
        assertEquals(0x30, c.ball.flags & 0x30);

        // With the CPU far away the user dunks (selection 5); pressing -6 continues from the pause
        // menu so the game thread plays the dunk out and scores it.
        assertEquals(5, fire(0x60, -20, -30, 100, -200));
        Game.press(-6);
        Game.waitFor("the dunk", () -> user.score == 2);
        assertEquals(1, c.matchDunks);
        assertEquals(1, c.matchTwoPointMakes);
        assertEquals(1, c.matchTwoPointAttempts);
    }

    @Test
    public void theSkillsMeterThresholdDecidesTheUsersShot() {
        BasketballCanvas c = Game.canvas;
        // The shot threshold each skill level gives the user, read once a match has started at
        // that level.
        int[] thresholds = {70, 80, 98};
        for (int skill = 0; skill < 3; skill++) {
            Game.toMenu();
            c.skillLevel = skill;
            Game.toMatch();
            assertEquals(thresholds[skill], c.userPlayer.shotPower);
        }
        Game.pause();
        EnemyActor user = c.userPlayer;
        // Skill level 2 is left in place, so the threshold is 98 here.
        assertEquals(6, fire(0x60, 0, -255, 100, -200));
        // Released at meter 66 the shot scores 66*100/68 = 97, below 98, and gets no chance (-1);
        // at meter 67 it scores 98 and the chance becomes 256.
        c.meterHeight = 66;
        c.keyFlags = 32;
        user.tick();
        assertEquals(-1, c.ball.scoreChance);
        c.ball.flags &= ~1;
        c.meterHeight = 67;
        c.keyFlags = 32;
        user.tick();
        assertEquals(256, c.ball.scoreChance);
    }

    @Test
    public void aBlockCountsForTheDefender() {
        BasketballCanvas c = Game.canvas;
        EnemyActor cpu = c.cpuPlayer;
        // Selection 8 on the CPU counts a block in matchBlocks; the same selection on the user
        // counts one in cpuBlocks and leaves matchBlocks at 1.
        cpu.flags |= 0x10;
        cpu.height = 5;
        cpu.setSelection(8);
        cpu.tick();
        assertEquals(1, c.matchBlocks);
        EnemyActor user = c.userPlayer;
        user.height = 5;
        user.setSelection(8);
        user.tick();
        assertEquals(1, c.cpuBlocks);
        assertEquals(1, c.matchBlocks);
    }
}
