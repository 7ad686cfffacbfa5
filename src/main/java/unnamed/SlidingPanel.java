/*
 * An avatar image that slides in from one side and comes to rest at its starting x. start loads
 * the avatar, moves x 480 away and sets a velocity toward home. update, called once per frame,
 * waits phaseDuration frames, then moves with a speed that grows by 0.5 each frame; once it passes
 * home it eases back over five frames. draw shows the image only while active.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SlidingPanel {
    public String avatarId = "";
    public String label = "";
    public float x = 0.0f;
    public float y = 0.0f;
    public int level = 0;
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float gravity = 0.0f;
    public float accel = 0.0f;
    public float startX = 0.0f;
    public float startY = 0.0f;
    public boolean active = false;
    Bitmap image = null;
    public boolean movingRight = true;
    public int phase = 0;
    public int frameCounter = 0;
    /**
     * start overwrites this with 10, which is the delay in frames before the slide begins.
     */
    public int phaseDuration = 30;

    public SlidingPanel(float x, float y, boolean movingRight, int level) {
        this.x = x;
        this.y = y;
        this.movingRight = movingRight;
        this.level = level;
        reset();
    }

    public void reset() {
        this.active = false;
    }

    public void draw(Canvas canvas) {
        if (this.active) {
            GraphicsUtil.drawBitmapAligned(canvas, this.image, this.x, this.y, 2);
        }
    }

    /**
     * The current x becomes home, and a finished slide ends with x exactly at home, so repeated
     * starts reuse the same home.
     */
    public void start(String avatarId, String label) {
        this.avatarId = avatarId;
        this.label = label;
        this.image = GameImages.loadAvatar(avatarId);
        if (this.image == null) {
            this.image = GameImages.loadAvatar("100001");
        }
        this.active = true;
        this.startX = this.x;
        this.startY = this.y;
        this.velX = -30.0f;
        this.velY = 0.0f;
        this.gravity = -0.5f;
        this.accel = 0.0f;
        // movingRight starts the panel to the right of home moving left; otherwise velocity and
        // gravity flip sign so it starts left and moves right.
        if (this.movingRight) {
            this.x += 480.0f;
        } else {
            this.x -= 480.0f;
            this.velX = -this.velX;
            this.gravity = -this.gravity;
        }
        this.phase = 1;
        this.frameCounter = 0;
        this.phaseDuration = 10;
        // Scales only the initial speed by (5 - level) / 5, e.g. level 2 gives -30 * 3 / 5 = -18;
        // gravity keeps its full size.
        this.velX = (((float) (5 - this.level)) * this.velX) / 5.0f;
    }

    public void update() {
        if (this.active) {
            if (this.phase == 1) {
                if (this.frameCounter >= this.phaseDuration) {
                    this.x += this.velX;
                    this.y += this.velY;
                    this.velX += this.gravity;
                    this.velY += this.accel;
                    // The panel has crossed startX, so phase 2 begins and eases back from the
                    // overshoot.
                    if ((this.movingRight && this.x < this.startX) || (!this.movingRight && this.x > this.startX)) {
                        this.phase = 2;
                        this.frameCounter = 0;
                        // A fifth of the overshoot per frame: frames 1 to 4 cover four fifths,
                        // then frame 5 snaps exactly to startX and phase 0 leaves it resting
                        // there.
                        this.velX = (this.startX - this.x) / 5.0f;
                    }
                } else {
                    this.frameCounter++;
                }
            } else if (this.phase == 2) {
                this.frameCounter++;
                if (this.frameCounter < 5) {
                    this.x += this.velX;
                } else {
                    this.x = this.startX;
                    this.phase = 0;
                }
            }
        }
    }
}
