/*
 * Plays out a scripted match result: two rows of five player panels, an animation that steps every
 * three ticks, a three-digit score for each side, and four commentary entries revealed one per 27
 * update ticks. After the entries comes a closing entry, and then a tap dismisses the scene
 * through Game1Activity.hideFight. The static lineups, counts and playerFirst come from loadTeams.
 * teamNames is never set here, so it must hold two names before render runs. init fixes both final
 * scores and the commentary picks, update drives the timeline through advanceRound, and render
 * only reads the resulting state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import hupu.wznba.m2.main.uc.Game1Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FightScene implements Scene {

    public static SlidingPanel[] myLineup;
    public static SlidingPanel[] enemyLineup;
    /**
     * Indexes 0–3 hold the commentary entries revealed round by round; index 4 is the closing
     * entry, drawn once showBanner is set.
     */
    public static ReportEntry[] pickSlots;
    public static String[] teamNames;
    /**
     * Counts update ticks; init resets it, and advanceRound zeroes it again after the fourth
     * round, so from then on it times the banner and the tap delay.
     */
    public static int phaseTimer = 0;
    /**
     * Decides which side gets the higher score base and how many commentary picks come from the
     * low index range.
     */
    public static boolean playerFirst = true;
    public static int myCount = 0;
    public static int enemyCount = 0;
    public boolean showBanner = false;
    public int myScoreBase = 0;
    public int enemyScoreBase = 0;
    public int myScore = 0;
    public int enemyScore = 0;
    public int round = 0;
    public int animFrame = 0;
    /**
     * Rows of CommentaryData.commentaryTable, one per entry; pickCards first uses the values 0 and
     * 1 as marks before replacing them.
     */
    public int[] pickIndexes = new int[4];
    /**
     * Only update sets this, 54 ticks after the fourth round.
     */
    boolean canTap = false;

    public FightScene() {
        GameUtil.logError(this, "new Fight()");
        // Images loaded here are freed in release().
        GameImages.loadCommonImages();
        canTap = false;

    }

    /**
     * Must run before init and render, which use the lineups. Each row spans 4 × 87 = 348 units
     * centred on getDesignWidth(), and the enemy row runs right to left. Entries past five are
     * ignored, and panels past the count stay unstarted.
     */
    public static void loadTeams(boolean isPlayerFirst, JSONArray myPlayers, JSONArray enemyPlayers) {
        FightScene.playerFirst = isPlayerFirst;
        // With 87 units between panels, panel 2 lands at x + 174, which is exactly
        // getDesignWidth(); the enemy row mirrors this from x2.
        float x = GameConfig.getDesignWidth() - 174.0f;
        float x2 = GameConfig.getDesignWidth() + 174.0f;
        myLineup = new SlidingPanel[5];
        enemyLineup = new SlidingPanel[5];
        for (int i = 0; i < 5; i++) {
            myLineup[i] = new SlidingPanel(((float) i) * 87.0f + x, 746.0f, true, i);
            enemyLineup[i] = new SlidingPanel(x2 - (((float) i) * 87.0f), 72.0f, false, i);
        }
        // Lengths are capped at 5 because only five panels exist; shorter arrays leave the
        // remaining panels unstarted.
        myCount = myPlayers.length();
        enemyCount = enemyPlayers.length();
        if (myCount > 5) {
            myCount = 5;
        }
        if (enemyCount > 5) {
            enemyCount = 5;
        }
        try {
            for (int i2 = 0; i2 < myCount; i2++) {
                JSONObject player = myPlayers.getJSONObject(i2);
                myLineup[i2].start(player.getString("id"), player.getString("name"));
            }
            for (int i3 = 0; i3 < enemyCount; i3++) {
                JSONObject player = enemyPlayers.getJSONObject(i3);
                enemyLineup[i3].start(player.getString("id"), player.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String pickRandomName() {
        // Only started panels are candidates, since the index comes from
        // GameUtil.randomBelow(myCount).
        return myLineup[GameUtil.randomBelow(myCount)].label;
    }

    @Override
    public void init() {
        phaseTimer = 0;
        animFrame = 0;
        if (playerFirst) {
            // The favoured side's base is 100 adjusted by GameUtil.randomSigned(20); the other
            // side's is lower by 3 plus GameUtil.randomBelow(20), e.g. a base of 112 and a draw of
            // 5 give 104.
            myScoreBase = GameUtil.randomSigned(20) + 100;
            enemyScoreBase = myScoreBase - (GameUtil.randomBelow(20) + 3);
        } else {
            enemyScoreBase = GameUtil.randomSigned(20) + 100;
            myScoreBase = enemyScoreBase - (GameUtil.randomBelow(20) + 3);
        }
        round = 0;
        showBanner = false;
        // Must come before the entries are built, since they read pickIndexes.
        pickCards();
        ReportEntry.measureTitle();
        pickSlots = new ReportEntry[5];
        for (int i = 0; i < 4; i++) {
            // Entries stack 35 units apart from y 515 (515, 550, 585, 620); the flag is true for
            // indexes below 7, the range pickCards draws marked slots from.
            pickSlots[i] = new ReportEntry(CommentaryData.commentaryTable[this.pickIndexes[i]][0], 9.0f, ((float) (i * 35)) + 515.0f, this.pickIndexes[i] < 7, i, CommentaryData.commentaryTable[this.pickIndexes[i]][1]);
        }
        // The closing entry sits just below, at 655, with no table text; its flag follows
        // playerFirst.
        pickSlots[4] = new ReportEntry(null, 9.0f, 655.0f, playerFirst, 4, "-1");
    }

    @Override
    public void onPointer(int event, float x, float y, int pointerId) {
        // A release is ignored until 27 ticks after the closing line appears.
        if (event == MotionEvent.ACTION_UP && canTap) {
            Game1Activity.instance.hideFight();
        }
    }

    @Override
    public void onAction(int buttonId, int action) {
    }

    @Override
    public void render(Canvas canvas) {
        GraphicsUtil.drawBitmapAligned(canvas, GameImages.bgImage, GameConfig.getDesignWidth(), GameConfig.getDesignHeight(), 2);
        for (int i = 0; i < 5; i++) {
            myLineup[i].draw(canvas);
            enemyLineup[i].draw(canvas);
        }
        // animFrame / 3 changes the image every three ticks and stops at 36, the highest value
        // update lets it reach.
        GraphicsUtil.drawAssetImage(canvas, GameImages.animationPaths[this.animFrame / 3], GameConfig.getDesignWidth(), 362.0f, 2);
        for (int i2 = 0; i2 < 3; i2++) {
            // Splits the score into hundreds, tens and ones by dividing by 100, 10 and 1 and
            // taking the remainder of 10: 117 shows 1, 1, 7, and a score of 1000 or more shows
            // only its last three digits.
            GraphicsUtil.drawBitmapAligned(canvas, GameImages.numberImages[(this.myScore / ((int) Math.pow(10.0d, (double) (2 - i2)))) % 10], 65.0f + (((float) i2) * 60.0f), 181.0f, 2);
            GraphicsUtil.drawBitmapAligned(canvas, GameImages.numberImages[(this.enemyScore / ((int) Math.pow(10.0d, (double) (2 - i2)))) % 10], 299.0f + (((float) i2) * 60.0f), 181.0f, 2);
        }
        // Draws one entry per completed round, so round 4 shows all four.
        for (int i3 = 0; i3 < this.round; i3++) {
            pickSlots[i3].draw(canvas);
        }
        if (showBanner) {
            pickSlots[4].draw(canvas);
        }
        GraphicsUtil.drawTextAligned(canvas, teamNames[0], 125.0f, 136.0f, 20.0f, Color.WHITE, 2);
        GraphicsUtil.drawTextAligned(canvas, teamNames[1], 359.0f, 136.0f, 20.0f, Color.WHITE, 2);
        GraphicsUtil.drawTextAligned(canvas, "我方阵容 ", 400.0f, 692.0f, 20.0f, Color.WHITE, 2);
        GraphicsUtil.drawTextAligned(canvas, "敌方阵容", 80.0f, 19.0f, 20.0f, Color.WHITE, 2);
    }

    /**
     * Compares slot i only with the slots before it, so pickCards can fill slots left to right and
     * redraw until each new value is unique.
     */
    public boolean isDuplicate(int i) {
        boolean duplicate = false;
        for (int i2 = 0; i2 < i; i2++) {
            if (this.pickIndexes[i2] == this.pickIndexes[i]) {
                duplicate = true;
            }
        }
        return duplicate;
    }

    @Override
    public void update() {
        phaseTimer++;
        for (int i = 0; i < 5; i++) {
            myLineup[i].update();
            enemyLineup[i].update();
        }
        // Stops once animFrame reaches 108.
        if (this.animFrame / 3 < 36) {
            this.animFrame++;
        }
        // After the fourth round phaseTimer restarts from 0: the closing entry appears at tick 27
        // and taps are accepted from tick 54.
        if (this.round > 3) {
            if (phaseTimer == 27) {
                this.showBanner = true;
            } else if (phaseTimer >= 54) {
                this.canTap = true;
            }
        } else if (phaseTimer % 27 == 0) {
            this.advanceRound();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        GameImages.releaseCommonImages();
    }

    public void pickCards() {
        // Number of slots marked for the low range: 2 by default. With playerFirst, a roll under
        // 600 gives 3 and a roll of 800 or more gives 4; otherwise under 600 gives 1 and 800 or
        // more gives 0.
        int tempCount = 2;
        for (int i = 0; i < 4; i++) {
            this.pickIndexes[i] = 0;
        }
        int r = GameUtil.randomBelow(1000);
        if (playerFirst) {
            if (r < 600) {
                tempCount = 3;
            } else if (r >= 800) {
                tempCount = 4;
            }
        } else if (r < 600) {
            tempCount = 1;
        } else if (r >= 800) {
            tempCount = 0;
        }
        for (int i2 = 0; i2 < tempCount; i2++) {
            int r2;
            // Picks an unmarked slot at random; tempCount is at most 4, so a free slot remains on
            // every pass.
            do {
                r2 = GameUtil.randomBelow(4);
            } while (this.pickIndexes[r2] == 1);
            this.pickIndexes[r2] = 1;
        }
        for (int i3 = 0; i3 < 4; i3++) {
            // Marked slots draw from GameUtil.randomBelow(7) and the others from
            // GameUtil.randomInRange(7, 13), each redrawn until it differs from every earlier
            // slot.
            if (this.pickIndexes[i3] == 1) {
                this.pickIndexes[i3] = GameUtil.randomBelow(7);
                while (this.isDuplicate(i3)) {
                    this.pickIndexes[i3] = GameUtil.randomBelow(7);
                }
            } else {
                this.pickIndexes[i3] = GameUtil.randomInRange(7, 13);
                while (this.isDuplicate(i3)) {
                    this.pickIndexes[i3] = GameUtil.randomInRange(7, 13);
                }
            }
        }
    }

    public void advanceRound() {
        this.round++;
        // The fourth call shows the final scores and zeroes phaseTimer, which moves update onto
        // the banner timeline.
        if (this.round > 3) {
            this.myScore = this.myScoreBase;
            this.enemyScore = this.enemyScoreBase;
            phaseTimer = 0;
            return;
        }
        // The partial score is round quarters of the base plus noise bounded by an eighth of the
        // base minus one: a base of 112 at round 2 gives 56 plus GameUtil.randomSigned(13).
        this.myScore = (this.myScoreBase * this.round) / 4 + GameUtil.randomSigned((this.myScoreBase / 4) / 2 - 1);
        this.enemyScore = (this.enemyScoreBase * this.round) / 4 + GameUtil.randomSigned((this.enemyScoreBase / 4) / 2 - 1);
    }
}
