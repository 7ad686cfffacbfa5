/*
 * Drives MiniGame1 frame by frame under Robolectric: each frame is update() followed by render()
 * onto a 480x800 bitmap, and taps arrive as onAction codes. The codes as used here are 1 and 2 for
 * moves, 3 to continue after success and 4 to return with the score. setUp resets the static play
 * counters in MessagePlugin and loads the avatar images before each test. play() makes a game and
 * leaves it on screen 1. run() and the tests then follow the fields those calls change:
 * screenState, failed, money, stage and the counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;

import hupu.wznba.m2.main.uc.Game1Activity;
import hupu.wznba.m2.main.uc.R;
import hupu.wznba.m2.plugin.MessagePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Mini game 1's rules, frame by frame: the fall, the money, five rounds to success, the plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniGame1Test {

    /**
     * A single canvas is shared by every frame; render draws on it so that the drawing code runs,
     * but no test reads its pixels.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() {
        Game1Activity.instance = Robolectric.buildActivity(Game1Activity.class).get();
        GameView.paint = new Paint();
        GameImages.loadAvatarImages();
        // The game starts with two plays left and none used; after one continue, the success test
        // expects 0 left and 2 used.
        MessagePlugin.playsLeft = 2;
        MessagePlugin.playsUsed = 0;
    }

    private MiniGame1 play() {
        MiniGame1 game = new MiniGame1();
        game.init();
        game.onAction(0, 4);
        return game;
    }

    private void frame(MiniGame1 game) {
        game.update();
        game.render(canvas);
    }

    /** Taps (left and right in turn) whenever the hero stands, until the screen changes or n frames pass. */
    private void run(MiniGame1 game, int state, int n) {
        // A tap goes in only while the hero is free, the round is undecided and icons remain. A
        // tap past the last icon is a fall, so run never sends one.
        for (int i = 0; i < n && game.screenState == state; i++) {
            if (!game.busy && !game.won && !game.roundOver && !game.failed && game.correctCount < game.itemCount) {
                game.onAction(1 + i % 2, 0);
            }
            frame(game);
        }
    }

    @Test
    public void aTapPastTheLastIconOrAnEmptyPurseIsAFall() {
        MiniGame1 game = play();
        // Taps left with three frames after each tap until correctCount reaches itemCount.
        while (game.correctCount < game.itemCount) {
            game.onAction(1, 0);
            for (int i = 0; i < 3; i++) {
                frame(game);
            }
        }
        // One more tap with no icon left sets failed at once, before any frame runs.
        game.onAction(2, 0);
        assertTrue(game.failed);
        // Twenty frames later the game is on screen 2 without the success view, which is the
        // failure result.
        for (int i = 0; i < 20; i++) {
            frame(game);
        }
        assertEquals(2, game.screenState);
        assertFalse(game.showingSuccess);

        game = play();
        // With 15 icons and a single tap, the money is expected to run out within 260 frames, and
        // the fall follows with money at 0.
        game.itemCount = 15;
        game.onAction(1, 0);
        for (int i = 0; i < 260 && !game.failed; i++) {
            frame(game);
        }
        assertTrue(game.failed);
        assertEquals(0, game.money);
    }

    @Test
    public void fiveRoundsPayTheMoneyLeftAndContinueSpendsAPlay() {
        MiniGame1 game = play();
        // Up to 2000 frames of play; five rounds end on screen 2 with the success view shown and
        // stage at 5.
        run(game, 1, 2000);
        assertEquals(2, game.screenState);
        assertTrue(game.showingSuccess);
        assertEquals(5, game.stage);
        assertTrue(game.money > 0);
        assertEquals(game.money, MiniGame1.totalMoney);

        // Action 3 starts again on screen 1 and moves the counters from 2 left and 0 used to 0
        // left and 2 used.
        game.onAction(3, 0);
        assertEquals(1, game.screenState);
        assertEquals(2, MessagePlugin.playsUsed);
        assertEquals(0, MessagePlugin.playsLeft);
        // Action 4 hands the static totalMoney to MessagePlugin.score.
        game.onAction(4, 0);
        assertEquals(MiniGame1.totalMoney, MessagePlugin.score);
    }

    @Test
    public void aMusicTrackPlaysPausesAndResumes() throws Exception {
        // Every source reports a length of 1000 ms and no preparation delay, so the shadow players
        // have a known source to prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundManager.init();
        SoundManager sound = new SoundManager(new int[] { R.raw.win }, SceneIds.noSounds);
        // players is private, so reflection reads the first MediaPlayer of the array, and its
        // isPlaying state is checked after each call.
        java.lang.reflect.Field players = SoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        MediaPlayer music = ((MediaPlayer[]) players.get(sound))[0];
        sound.playMusic(R.raw.win);
        assertTrue(music.isPlaying());
        sound.pauseMusic();
        assertFalse(music.isPlaying());
        sound.resumeMusic();
        assertTrue(music.isPlaying());
        sound.release();
    }
}
