/*
 * Static helpers shared by the game: random numbers, a resettable id counter, logging under the
 * tag Game1, touch hit-testing against design-space rectangles, and a one-shot blink toggle.
 * Several helpers use GameView.paint, so as a side effect they change its text size or reset it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.util.Random;

public class GameUtil
{
  private static Random random = new Random();

  private static int idCounter = 0;

  public static boolean showDebugMarker = false;

  public static boolean blinkState = false;

  private static int blinkCounter = 0;

  private static float touchX = 0.0F;

  private static float touchY = 0.0F;

  public static float measureText(String text, float textSize)
  {
    GameView.paint.setTextSize(textSize);
    return GameView.paint.measureText(text);
  }

  /**
   * Restarts the counter, so this returns 0 and the next nextId call returns 1.
   */
  public static int takeFirstId()
  {
    idCounter = 0;
    return nextId();
  }

  public static int randomBelow(int limit)
  {
    return randomInRange(0, limit - 1);
  }

  public static int randomInRange(int min, int max)
  {
    // Both ends are inclusive: randomInRange(5, 40) yields 5 through 40. When max is not above
    // min, min comes back unchanged.
    if (max - min > 0)
      min += Math.abs(random.nextInt()) % (max - min + 1);
    return min;
  }

  public static String describe(Object object)
  {
    return "";
  }

  public static void setTouchPosition(float x, float y)
  {
    touchX = x;
    touchY = y;
  }

  public static void drawTouchMarker(Canvas canvas)
  {
    if (showDebugMarker)
    {
      GameView.paint.setStyle(Paint.Style.FILL);
      GameView.paint.setColor(Color.GREEN);
      canvas.drawRect(touchX - 5.0F, touchY - 5.0F, touchX + 5.0F, touchY + 5.0F, GameView.paint);
      GameView.paint.reset();
    }
  }

  public static void logInfo(Object source, String message)
  {
    if (source != null)
    {
      Log.i("Game1", describe(source) + message);
    }
    else
      Log.i("Game1", "" + message);
  }

  public static void logErrorMessage(String message)
  {
    logError(null, message);
  }

  public static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom)
  {
    // Edges are excluded, so a touch exactly on a border misses.
    if ((x > left) && (x < right) && (y > top) && (y < bottom))
    {
      return true;
    }
    return false;
  }

  public static boolean isTouchInside(float x, float y, RectF bounds, float offsetX, float offsetY)
  {
    // Shifts the rectangle by the offsets, converts it from design units to screen pixels by
    // multiplying by GameConfig.scale, and adds the activity's screen offset. The touch
    // coordinates are therefore compared in screen pixels.
    return isInsideRect(x, y, Game1Activity.offsetX + (bounds.left + offsetX) * GameConfig.scale, Game1Activity.offsetY + (bounds.top + offsetY) * GameConfig.scale, Game1Activity.offsetX + (bounds.right + offsetX) * GameConfig.scale, Game1Activity.offsetY + (bounds.bottom + offsetY) * GameConfig.scale);
  }

  public static int nextId()
  {
    return idCounter++;
  }

  public static int randomSigned(int amount)
  {
    return randomInRange(-amount, amount);
  }

  public static void logError(Object source, String message)
  {
    if (source != null)
    {
      Log.e("Game1", describe(source) + message);
    }
    else
      Log.e("Game1", "" + message);
  }

  public static float randomFloatBelow(int limit)
  {
    // randomInRange(-limit, limit - 1) plus a fraction in [0, 1) gives a float in [-limit, limit).
    return randomInRange(-limit, limit - 1) + random.nextFloat();
  }

  public static boolean coinFlip()
  {
    int rand = randomBelow(2);
    if (rand == 0)
    {
      return true;
    }
    return false;
  }

  public static void resetBlink()
  {
    blinkCounter = 0;
  }

  /**
   * After resetBlink this counts to 21 ticks, flips blinkState once, then parks at -1 and does
   * nothing until resetBlink is called again.
   */
  public static void tickBlink()
  {
    if (blinkCounter > -1)
    {
      blinkCounter += 1;
      if (blinkCounter > 20)
      {
        blinkState = !blinkState;
        blinkCounter = -1;
      }
    }
  }
}
