/*
 * Drives one target through a repeating round: it idles at the bottom of a random lane, then rises
 * toward y 110 while shrinking. It then either falls back as a miss or, once launch is called,
 * flies off on a ballistic arc. update advances the current state each tick and calls back into
 * MiniGame2 to show the start panel or record a miss. Every fourth round after the first shortens
 * the rise, so later rounds are faster.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Bird extends Projectile
{
  private int state = 0;
  private int stateTimer = 0;
  private int idleTicks = 0;
  private int idleLimit = 0;
  public int lane = 0;
  public int riseSteps = 13;
  public int passCount = 0;

  public Bird(Bitmap bitmap)
  {
    super(false);
    image = bitmap;
    resetCounters();
    nextRound();
  }

  private boolean isActiveState()
  {
    return (isState(2)) || (isState(3)) || (isState(4));
  }

  public void resetCounters()
  {
    riseSteps = 13;
    passCount = 0;
  }

  public void setLane(int lane)
  {
    this.lane = lane;
    // Lanes split a 480-wide field into thirds and use their centres: lanes 0, 1 and 2 give x 80,
    // 240 and 400.
    x = ((480.0F * (2 * lane + 1)) / 6.0F);
    y = 480.0F;
    switch (lane)
    {
    }
  }

  @Override
  public void draw(Canvas canvas)
  {
    if ((!isPaused()) && 
      (isActiveState()))
      GraphicsUtil.drawBitmapTransformed(canvas, image, x, y, 2, 0.0F, 0.0F, 0.0F, scaleX, scaleY);
  }

  public void nextRound()
  {
    reset();
    setState(1);

    idleTicks = 0;

    idleLimit = GameUtil.randomInRange(5, 40);
    setLane(GameUtil.randomBelow(3));

    // passCount is checked before it is incremented, so the fifth call (passCount 4) drops
    // riseSteps from 13 to 12.
    if ((passCount > 0) && (passCount % 4 == 0))
    {
      riseSteps -= 1;
    }
    passCount += 1;
  }

  public boolean isState(int state)
  {
    return this.state == state;
  }

  @Override
  public void update()
  {
    if (!isPaused())
    {
      if (isState(1))
      {
        idleTicks += 1;

        if (idleTicks >= idleLimit)
          setState(2);
      }
      else if (isState(2))
      {
        stateTimer += 1;

        y += velocityY;

        scaleX += scaleStep;
        scaleY += scaleStep;

        if (stateTimer >= riseSteps)
        {
          setState(4);

          MiniGame2.instance.showStartPanel();
        }
      }
      else if (isState(4))
      {
        stateTimer += 1;
        y += 10.0F;
        if (stateTimer > 10)
        {
          nextRound();
          MiniGame2.instance.addMiss();
        }
      } else if (isState(3))
      {
        x += velocityX;
        y += velocityY;

        velocityY += accelY;

        stateTimer += 1;
        if (stateTimer > 25)
        {
          nextRound();
          MiniGame2.instance.addMiss();
        }
      }
    }
  }

  public synchronized void setState(int state)
  {
    this.state = state;

    switch (state)
    {
    case 2:
      // Spreads the climb from y to 110 over riseSteps ticks: from y 480 with 13 steps, y moves by
      // about -28.5 per tick, and the scale shrinks by 0.5 in total.
      velocityY = ((110.0F - y) / riseSteps);
      scaleStep = (-0.5F / riseSteps);
      break;
    case 4:
      MiniGame2.playFailSound();
      break;
    default:
      break;
    }
    stateTimer = 0;
  }

  public void launch(int type)
  {
    setState(3);

    if (type == 0)
    {
      accelY = 7.0F;
      velocityY = -14.0F;
      velocityX = GameUtil.randomFloatBelow(5);
    }
    else if (type == 1)
    {
      accelY = 7.0F;
      velocityY = -14.0F;
      velocityX = 25.0F;
    }
    else
    {
      accelY = 7.0F;
      velocityY = -14.0F;
      velocityX = -25.0F;
    }
  }
}
