/*
 * Holds the game's bitmaps in static fields, filled and cleared by load and release pairs for
 * common UI, mini-game 1, mini-game 2 and avatars. The g1 and g2 helper arrays point at slots of
 * g1Images and g2Images rather than loading again. A release indexes its arrays without null
 * checks (except animationPaths), so it must follow its load. Paths are passed to
 * GraphicsUtil.loadBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public final class GameImages {
    public static Bitmap bgImage;
    public static Bitmap[] numberImages;
    /**
     * Holds path strings, not bitmaps: loadCommonImages fills 37 of them, animation_0.png to
     * animation_36.png.
     */
    public static String[] animationPaths;
    public static Bitmap frameImage;
    public static Bitmap[] g1Images;
    public static Bitmap[] g1HeroesA;
    public static Bitmap[] g1HeroesB;
    public static Bitmap[] g1SlamImages;
    public static Bitmap[] g2Images;
    public static Bitmap[] g2HandImage;
    public static Bitmap[] g2HandFrames;
    /**
     * Parallel to avatarIds: slot i holds the scaled image for avatarIds[i].
     */
    public static Bitmap[] avatarImages;
    /**
     * Twenty ids, one per slot of the 20-entry avatarImages array that loadAvatarImages fills by
     * index, so this list needs at least 20 entries.
     */
    public static String[] avatarIds = {"100007", "100012", "100018", "110002", "110005", "110006", "120001", "120002", "120003", "120004", "120010", "120020", "130001", "130002", "130006", "130008", "140001", "140002", "140003", "140008"};

    /**
     * Builds the path from the id under www/image/avatar/96/; SlidingPanel falls back to id 100001
     * when this returns null.
     */
    public static Bitmap loadAvatar(String avatarId) {
        return GraphicsUtil.loadBitmap("www/image/avatar/96/" + avatarId + ".png");
    }

    public static void loadCommonImages() {
        bgImage = GraphicsUtil.loadBitmap("www/image/ui/bg.png");
        frameImage = GraphicsUtil.loadBitmap("www/image/ui/frame.png");
        numberImages = new Bitmap[10];
        for (int i = 0; i < 10; i++) {
            // numberImages[d] holds the image for digit d, e.g. index 7 loads www/image/ui/7.png.
            numberImages[i] = GraphicsUtil.loadBitmap("www/image/ui/" + i + ".png");
        }
        animationPaths = new String[37];
        for (int i2 = 0; i2 < 37; i2++) {
            animationPaths[i2] = "www/image/ui/animation_" + i2 + ".png";
        }
    }

    public static void releaseCommonImages() {
        bgImage = null;
        frameImage = null;
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = null;
        }
        numberImages = null;
        if (animationPaths != null) {
            // Uses the fixed count 37 rather than length, matching the size allocated in
            // loadCommonImages.
            for (int i2 = 0; i2 < 37; i2++) {
                animationPaths[i2] = null;
            }
            animationPaths = null;
        }
    }

    public static void loadGame1Images() {
        // Slot layout: 0 to 6 backgrounds and UI, 7 to 10 the four hero images, 11 to 20 the
        // slam-dunk frames, 21 to 23 more UI; the helper arrays below depend on these indices.
        g1Images = new Bitmap[24];
        g1Images[0] = GraphicsUtil.loadBitmap("img/g1/g1_bg.png");
        g1Images[1] = GraphicsUtil.loadBitmap("img/g1/foot.png");
        g1Images[2] = GraphicsUtil.loadBitmap("img/g1/basket.png");
        g1Images[3] = GraphicsUtil.loadBitmap("img/g1/g1_menu_bg.png");
        g1Images[4] = GraphicsUtil.loadBitmap("img/g1/g1_menu_button.png");
        g1Images[5] = GraphicsUtil.loadBitmap("img/g1/number.png");
        g1Images[6] = GraphicsUtil.loadBitmap("img/g1/moneyIcon.png");
        g1Images[7] = GraphicsUtil.loadBitmap("img/g1/g1_hero1.png");
        g1Images[8] = GraphicsUtil.loadBitmap("img/g1/g1_hero2.png");
        g1Images[9] = GraphicsUtil.loadBitmap("img/g1/g1_hero3.png");
        g1Images[10] = GraphicsUtil.loadBitmap("img/g1/g1_hero4.png");
        for (int i = 0; i < 10; i++) {
            // Slot i+11 takes frame i+1, so slot 11 is g1_slamDunk1.png and slot 20 is
            // g1_slamDunk10.png.
            g1Images[i + 11] = GraphicsUtil.loadBitmap("img/g1/g1_slamDunk" + (i + 1) + ".png");
        }
        g1Images[21] = GraphicsUtil.loadBitmap("img/g1/basket2.png");
        g1Images[22] = GraphicsUtil.loadBitmap("img/g1/over.png");
        g1Images[23] = GraphicsUtil.loadBitmap("www/image/n_button_big.png");
        // The hero images are split into pairs: slots 7 and 8 go to g1HeroesA, slots 9 and 10 to
        // g1HeroesB.
        g1HeroesA = new Bitmap[2];
        g1HeroesA[0] = g1Images[7];
        g1HeroesA[1] = g1Images[8];
        g1HeroesB = new Bitmap[2];
        g1HeroesB[0] = g1Images[9];
        g1HeroesB[1] = g1Images[10];
        g1SlamImages = new Bitmap[10];
        for (int i2 = 0; i2 < 10; i2++) {
            g1SlamImages[i2] = g1Images[i2 + 11];
        }
    }

    public static void releaseGame1Images() {
        // Nulling g1Images leaves the helper arrays holding their own references, so each one is
        // cleared separately below.
        for (int i = 0; i < g1Images.length; i++) {
            g1Images[i] = null;
        }
        g1Images = null;
        g1HeroesA[0] = null;
        g1HeroesA[1] = null;
        g1HeroesA = null;
        g1HeroesB[0] = null;
        g1HeroesB[1] = null;
        g1HeroesB = null;
        for (int i2 = 0; i2 < 10; i2++) {
            g1SlamImages[i2] = null;
        }
        g1SlamImages = null;
    }

    public static void loadGame2Images() {
        // Twenty slots; 14 to 17 reuse g1 and www images, and 5 to 8 are the hand images that
        // g2HandImage and g2HandFrames point at.
        g2Images = new Bitmap[20];
        g2Images[0] = GraphicsUtil.loadBitmap("img/g2/g2_bg.png");
        g2Images[1] = GraphicsUtil.loadBitmap("img/g2/g2_bg2.png");
        g2Images[2] = GraphicsUtil.loadBitmap("img/g2/ball.png");
        g2Images[3] = GraphicsUtil.loadBitmap("img/g2/button.png");
        g2Images[4] = GraphicsUtil.loadBitmap("img/g2/button2.png");
        g2Images[5] = GraphicsUtil.loadBitmap("img/g2/hand.png");
        g2Images[6] = GraphicsUtil.loadBitmap("img/g2/hand2.png");
        g2Images[7] = GraphicsUtil.loadBitmap("img/g2/hand3.png");
        g2Images[8] = GraphicsUtil.loadBitmap("img/g2/hand4.png");
        g2Images[9] = GraphicsUtil.loadBitmap("img/g2/lose.png");
        g2Images[10] = GraphicsUtil.loadBitmap("img/g2/win.png");
        g2Images[11] = GraphicsUtil.loadBitmap("img/g2/button3.png");
        g2Images[12] = GraphicsUtil.loadBitmap("img/g2/backboard.png");
        g2Images[13] = GraphicsUtil.loadBitmap("img/g2/basket.png");
        g2Images[14] = GraphicsUtil.loadBitmap("img/g1/g1_menu_button.png");
        g2Images[15] = GraphicsUtil.loadBitmap("img/g1/number2.png");
        g2Images[16] = GraphicsUtil.loadBitmap("img/g1/over.png");
        g2Images[17] = GraphicsUtil.loadBitmap("www/image/n_button_big.png");
        g2Images[18] = GraphicsUtil.loadBitmap("img/g2/soundButton.png");
        g2Images[19] = GraphicsUtil.loadBitmap("img/g2/soundButton2.png");
        g2HandImage = new Bitmap[1];
        g2HandImage[0] = g2Images[5];
        g2HandFrames = new Bitmap[3];
        g2HandFrames[0] = g2Images[6];
        g2HandFrames[1] = g2Images[7];
        g2HandFrames[2] = g2Images[8];
    }

    public static void releaseGame2Images() {
        for (int i = 0; i < g2Images.length; i++) {
            g2Images[i] = null;
        }
        g2Images = null;
        g2HandImage[0] = null;
        g2HandImage = null;
        g2HandFrames[0] = null;
        g2HandFrames[1] = null;
        g2HandFrames[2] = null;
        g2HandFrames = null;
    }

    public static void loadAvatarImages() {
        avatarImages = new Bitmap[20];
        for (int i = 0; i < avatarImages.length; i++) {
            avatarImages[i] = GraphicsUtil.loadScaledBitmap("www/image/avatar/604/" + avatarIds[i] + ".png", 0.6f);
        }
    }

    public static void releaseAvatarImages() {
        for (int i = 0; i < avatarImages.length; i++) {
            avatarImages[i] = null;
        }
        avatarImages = null;
    }
}
