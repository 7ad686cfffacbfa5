/*
 * Keeps a sprite's motion and pause state and leaves frame stepping and drawing to its
 * FrameAnimation. A caller runs update and draw on each tick, and stepY moves the sprite and
 * applies the vertical acceleration. setImage and setFrames call reset first, so every new image
 * starts with no motion and no pause. The pause counter is shared: update counts it down instead
 * of advancing frames, and draw skips while it is above zero.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sprite in the 480x800 frame: position, velocity, scale and an optional FrameAnimation. A
 * paused sprite neither animates nor draws until its pause runs out.
 */
public class Projectile
{
  public float x = 0.0F;
  public float y = 0.0F;
  /** 0 inactive; MiniGame2 sets 1 (moving image) or 2 (animation in place). */
  public int state = 0;
  public FrameAnimation animation = null;
  /** -1 mirrors the sprite horizontally. */
  public float flipDirection = 1.0F;
  protected Bitmap image = null;
  protected float scaleX = 1.0F;
  protected float scaleY = 1.0F;
  protected float scaleStep = 0.0F;
  protected float velocityX = 0.0F;
  protected float velocityY = 0.0F;
  protected float accelY = 0.0F;
  private int pauseTicks = 0;

  public Projectile(boolean animated)
  {
    if (animated)
      animation = new FrameAnimation();
  }

  public Projectile(Bitmap[] frames, int holdLength, int loopLimit)
  {
    animation = new FrameAnimation(frames, holdLength, loopLimit);
  }

  public boolean isPaused()
  {
    return pauseTicks > 0;
  }

  public void pause(int ticks)
  {
    // Replaces any remaining pause instead of adding to it; a value of zero or below ends the
    // pause at once.
    pauseTicks = ticks;
  }

  /** Back to scale 1, unflipped, with no motion and no pause. */
  public void reset()
  {
    flipDirection = 1.0F;
    scaleX = 1.0F;
    scaleY = 1.0F;
    scaleStep = 0.0F;
    velocityX = 0.0F;
    velocityY = 0.0F;
    accelY = 0.0F;
    pauseTicks = 0;
  }

  public void deactivate()
  {
    reset();
    state = 0;
  }

  /** Shows frames as a still image (or a loop), drawn with the given origin flags. */
  public void setImage(Bitmap[] frames, int originFlags)
  {
    reset();
    animation.setFrames(frames);
    animation.setOriginFlags(originFlags);
  }

  /** Plays frames loopLimit times, then rests on the last one. */
  public void setFrames(Bitmap[] frames, int loopLimit)
  {
    reset();
    // setFrames clears the loop limit, so it is set after.
    animation.setFrames(frames);
    animation.setLoopLimit(loopLimit);
  }

  /** Vertical speed and the acceleration added to it per step. */
  public void setSpeed(float speed, float accel)
  {
    velocityY = speed;
    accelY = accel;
  }

  /**
   * Moves one step and accelerates. Returns true while the vertical speed was below limit, i.e.
   * while the sprite was still rising faster than that.
   */
  public boolean stepY(int limit)
  {
    // The speed is sampled before the acceleration is applied, so the result reflects the speed
    // used in this step: with velocityY -3, accelY 1 and limit 0, the calls return true, true,
    // true, and then false once velocityY has reached 0.
    boolean moving = velocityY < limit;
    x += velocityX;
    y += velocityY;
    velocityY += accelY;
    return moving;
  }

  public boolean isOffScreen()
  {
    // The bounds are strict, so a sprite exactly on an edge, such as x 480 or y 0, still counts as
    // on screen.
    return (x < 0.0F) || (x > 480.0F) || (y < 0.0F) || (y > 800.0F);
  }

  public void update()
  {
    if (isPaused())
      pauseTicks -= 1;
    else if ((animation != null) && (animation.frames != null))
      animation.advance();
  }

  public void draw(Canvas canvas)
  {
    if (isPaused())
      return;
    if ((animation != null) && (animation.frames != null))
      animation.draw(canvas, x, y, 0.0F, 0.0F, 0.0F, flipDirection * scaleX, scaleY);
  }
}
