/*
 * Checks FightScene's static lineups and its timed result sequence under Robolectric with native
 * graphics, so that drawn pixels can be read back from a bitmap. Before each test, setUp puts an
 * unstarted activity in the static Game1Activity.instance and a fresh Paint in GameView.paint,
 * because static fields carry over between tests. Each test calls loadTeams before making a scene.
 * init runs after that call, and the result line it sets follows the win flag given to loadTeams.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import hupu.wznba.m2.main.uc.Game1Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The fight scene's rules: at most five a side, the first side wins, taps count once the result shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightSceneTest {

    @Before
    public void setUp() {
        // get() without setup() runs no lifecycle callback; only the instance is stored.
        Game1Activity.instance = Robolectric.buildActivity(Game1Activity.class).get();
        GameView.paint = new Paint();
    }

    /**
     * Player i gets id "10000" + i and name "p" + i, so team(3) gives ids 100000, 100001 and
     * 100002 with names p0, p1 and p2.
     */
    private static JSONArray team(int n) throws Exception {
        JSONArray team = new JSONArray();
        for (int i = 0; i < n; i++) {
            team.put(new JSONObject().put("id", "10000" + i).put("name", "p" + i));
        }
        return team;
    }

    @Test
    public void lineupsTakeAtMostFive() throws Exception {
        // Seven players are offered but only five slots fill, so myLineup[4] holds p4, the fifth;
        // the enemy's two players leave slot 2 inactive.
        FightScene.loadTeams(true, team(7), team(2));
        assertEquals(5, FightScene.myCount);
        assertEquals(2, FightScene.enemyCount);
        assertTrue(FightScene.myLineup[4].active);
        assertTrue(FightScene.enemyLineup[1].active);
        assertFalse(FightScene.enemyLineup[2].active);
        assertEquals("p4", FightScene.myLineup[4].label);
    }

    @Test
    public void theWinOrLoseLineAndTheScoresFollowTheResult() throws Exception {
        for (boolean win : new boolean[] { true, false }) {
            FightScene.loadTeams(win, team(3), team(3));
            FightScene scene = new FightScene();
            scene.init();
            // Pick slot 4 carries the result line: message 0 on a win, message 1 on a loss.
            assertEquals(ReportEntry.resultMessages[win ? 0 : 1], FightScene.pickSlots[4].text);
            int ticks = 0;
            while (!scene.canTap) {
                scene.update();
                ticks++;
            }
            // Taps only count after 4 * 27 + 54 = 162 update() calls, and the count is the same
            // for a win and for a loss.
            assertEquals(4 * 27 + 54, ticks);
            assertTrue(scene.showBanner);
            assertEquals(win, scene.myScore > scene.enemyScore);
            assertEquals(scene.myScoreBase, scene.myScore);
        }
    }

    @Test
    public void anAssetThatCannotBeLoadedIsNotDrawn() {
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The path names no bundled asset, so the call has to leave the frame as it was: a new
        // ARGB_8888 bitmap is all 0, and the point drawn at stays 0.
        GraphicsUtil.drawAssetImage(new Canvas(frame), "img/none.png", 240, 362, 2);
        assertEquals(0, frame.getPixel(240, 362));
    }
}
