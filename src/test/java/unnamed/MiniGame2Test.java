/*
 * Checks MiniGame2's scoring and its end under Robolectric, with taps given through onPointer and
 * frames stepped through update(). setUp starts a game with one play left and takes the first Bird
 * from the private aimers array; the tests follow this ball by its state number. rising() steps
 * frames until the ball reaches state 2. A ball that has scored is in state 3, and one that has
 * dropped is in state 4. Tap effects are not seen at once, so tap() waits in 50 ms sleeps rather
 * than stepping frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.plugin.MessagePlugin;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Mini game 2's rules: a tap on the ball's lane scores, a wrong lane locks the buttons, 20 balls end it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGame2Test {

    private MiniGame2 game;
    private Bird ball;

    @Before
    public void setUp() throws Exception {
        Game1Activity.instance = Robolectric.buildActivity(Game1Activity.class).get();
        GameView.paint = new Paint();
        MessagePlugin.playsLeft = 1;
        game = new MiniGame2();
        game.init();
        game.onAction(0, 4);
        Field aimers = MiniGame2.class.getDeclaredField("aimers");
        aimers.setAccessible(true);
        ball = ((Bird[]) aimers.get(game))[0];
    }

    /** A finger on the lane's button (down and up), as GameView hands it on; waits for until or 300 ms. */
    private void tap(int lane, java.util.function.BooleanSupplier until) throws Exception {
        // The button centre of lane n is at x = 80 + 160n and y = 700, so lanes 0, 1 and 2 give x
        // = 80, 240 and 400; pointer action 0 is the finger down and 1 the finger up.
        game.onPointer(0, 80 + 160 * lane, 700, 0);
        game.onPointer(1, 80 + 160 * lane, 700, 0);
        // Without a condition it waits 6 × 50 = 300 ms; with one, it waits up to 100 × 50 ms = 5 s
        // and stops as soon as the condition holds.
        for (int i = 0; i < (until == null ? 6 : 100) && (until == null || !until.getAsBoolean()); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Reads the head of the private gamePanel chain as a SpriteButton and reports whether that
     * button is in state 2, the locked state. A reflection failure becomes an AssertionError, so
     * the method can be used where a BooleanSupplier is needed.
     */
    private boolean buttonsLocked() {
        try {
            Field panel = MiniGame2.class.getDeclaredField("gamePanel");
            Field head = ObjectChain.class.getDeclaredField("head");
            panel.setAccessible(true);
            head.setAccessible(true);
            return ((SpriteButton) head.get(panel.get(game))).isState(2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void rising() {
        // Steps at most 200 frames, stopping once the followed ball is in state 2.
        for (int i = 0; i < 200 && !ball.isState(2); i++) {
            game.update();
        }
    }

    @Test
    public void theBallsLaneScoresAndAWrongLaneLocksTheButtonsUntilTheBallDrops() throws Exception {
        rising();
        // A tap on the ball's own lane adds 100 to roundMoney, here from 0 to 100, and the ball
        // goes to state 3.
        tap(ball.lane, () -> game.roundMoney == 100);
        assertEquals(100, game.roundMoney);
        assertTrue(ball.isState(3));

        rising();
        int lane = ball.lane;
        // (lane + 1) % 3 is always another lane, so lane 2 gives lane 0; the wait ends once the
        // buttons lock.
        tap((lane + 1) % 3, this::buttonsLocked);
        // The right lane tapped while the buttons are locked scores nothing, so roundMoney stays
        // at 100.
        tap(lane, null);
        assertEquals(100, game.roundMoney);
        // The lock lasts until the ball drops into state 4; the next rising ball scores again,
        // taking roundMoney to 200.
        for (int i = 0; i < 200 && !ball.isState(4); i++) {
            game.update();
        }
        rising();
        tap(ball.lane, () -> game.roundMoney == 200);
        assertEquals(200, game.roundMoney);
    }

    @Test
    public void twentyBallsEndTheGameAndReturnGivesTheScore() {
        // With no taps every ball is missed, and up to 2000 frames are stepped until 20 misses end
        // the game with no money.
        for (int i = 0; i < 2000 && game.missCount < 20; i++) {
            game.update();
        }
        assertEquals(20, game.missCount);
        assertEquals(0, MiniGame2.totalMoney);
        // Action 5 returns and hands the static totalMoney to MessagePlugin.score.
        game.onAction(5, 0);
        assertEquals(MiniGame2.totalMoney, MessagePlugin.score);
    }
}
