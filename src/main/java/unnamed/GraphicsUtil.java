/*
 * Drawing helpers that load bitmaps from the app's assets and draw them on a Canvas with a chosen
 * anchor, rotation and scale. They also draw digit-strip numbers, clipped regions, rectangles and
 * text. All of them draw through the shared GameView.paint, and a colour filter set by the filter
 * helpers stays on that paint until it is reset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.io.IOException;
import java.io.InputStream;

public final class GraphicsUtil
{
  /**
   * takeFirstId resets the shared counter, so these four constants are 0, 1, 0 and 1 in
   * declaration order.
   */
  public static final int firstId = GameUtil.takeFirstId();
  
  public static final int secondId = GameUtil.nextId();
  
  public static final int thirdId = GameUtil.takeFirstId();
  
  public static final int fourthId = GameUtil.nextId();

  private static ColorMatrix colorMatrix = new ColorMatrix();

  public static final Bitmap loadBitmap(String path)
  {
    return loadScaledBitmap(path, 1.0F);
  }

  /**
   * Returns null when the asset cannot be loaded. Otherwise a scale of 0.5 turns a 200 by 100
   * bitmap into 100 by 50, truncating fractional sizes.
   */
  public static final Bitmap loadScaledBitmap(String path, float scale)
  {
    Bitmap originalBitmap = loadAssetBitmap(path);
    Bitmap scaledBitmap = null;
    if (originalBitmap == null)
    {
      scaledBitmap = null;
    }
    else
    {
      if (scale != 1.0F)
      {
        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int)(originalBitmap.getWidth() * scale), (int)(originalBitmap.getHeight() * scale), true);
      }
      else
      {
        scaledBitmap = originalBitmap;
      }
      System.gc();
    }
    return scaledBitmap;
  }

  public static void applySaturation(float saturation)
  {
    // A negative saturation keeps the matrix's current contents but still installs it as the
    // filter.
    if (saturation >= 0.0F)
      colorMatrix.setSaturation(saturation);
    GameView.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
  }

  public static void applyTintColor(int tintColor)
  {
    // Keeps each channel and adds the tint's components as offsets, so argb(0, 40, 30, 20) raises
    // red, green and blue by 40, 30 and 20 and leaves alpha alone.
    colorMatrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, Color.red(tintColor), 0.0F, 1.0F, 0.0F, 0.0F, Color.green(tintColor), 0.0F, 0.0F, 1.0F, 0.0F, Color.blue(tintColor), 0.0F, 0.0F, 0.0F, 1.0F, Color.alpha(tintColor) });

    GameView.paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
  }

  public static void fillRect(Canvas canvas, float left, float top, float right, float bottom, int color)
  {
    GameView.paint.setColor(color);
    GameView.paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(left, top, right, bottom, GameView.paint);
    GameView.paint.reset();
  }

  public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y)
  {
    canvas.drawBitmap(bitmap, x, y, GameView.paint);
  }

  public static void drawBitmapClipped(Canvas canvas, Bitmap bitmap, float x, float y, float clipX, float clipY, float clipWidth, float clipHeight)
  {
    canvas.save();
    // Shows only a clipWidth by clipHeight window at (x, y); shifting the bitmap by (clipX, clipY)
    // puts that part of the source in the window.
    canvas.clipRect(x, y, x + clipWidth, y + clipHeight);
    drawBitmap(canvas, bitmap, x - clipX, y - clipY);
    canvas.restore();
  }

  public static void drawBitmapAligned(Canvas canvas, Bitmap bitmap, float x, float y, int originFlags)
  {
    drawBitmapTransformed(canvas, bitmap, x, y, originFlags, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
  }

  public static void drawBitmapTransformed(Canvas canvas, Bitmap bitmap, float x, float y, int originFlags, float rotation, float offsetX, float offsetY, float scaleX, float scaleY)
  {
    float drawX;
    float drawY;
    canvas.save();
    // The angle is negated, so a positive rotation turns counterclockwise about (x, y).
    canvas.rotate(-rotation, x, y);
    // originFlags choose what (x, y) means: 2 is the centre, 1 is the bottom centre of the scaled
    // image, 0 is its top-left corner, and any other value is the unscaled top-left. For 0, a 100
    // by 40 bitmap at scale 2 drawn at (0, 0) is scaled about pivot (100, 40) and covers 0 to 200
    // by 0 to 80.
    switch (originFlags)
    {
    case 0:
      x = x + offsetX + bitmap.getWidth() * Math.abs(scaleX) / 2.0F;
      y = y + offsetY + bitmap.getHeight() * Math.abs(scaleY) / 2.0F;
      drawX = x - bitmap.getWidth() / 2;
      drawY = y - bitmap.getHeight() / 2;
      break;
    case 1:
      x += offsetX;
      y = y + offsetY - bitmap.getHeight() * Math.abs(scaleY) / 2.0F;
      drawX = x - bitmap.getWidth() / 2;
      drawY = y - bitmap.getHeight() / 2;
      break;
    case 2:
      drawX = x - bitmap.getWidth() / 2 + offsetX;
      drawY = y - bitmap.getHeight() / 2 + offsetY;
      x += offsetX;
      y += offsetY;
      break;
    default:
      drawX = x;
      drawY = y;
    }
    canvas.scale(scaleX, scaleY, x, y);
    drawBitmap(canvas, bitmap, drawX, drawY);
    canvas.restore();
  }

  public static void drawNumber(Canvas canvas, Bitmap numberBitmap, int number, float x, float y, int maxDigits)
  {
    int clipWidth = numberBitmap.getWidth() / 10;
    int clipHeight = numberBitmap.getHeight();
    int maxValue;
    if (maxDigits > 0)
    {
      // With maxDigits 3, anything above 999 is drawn as 999; zero or less means no limit.
      maxValue = (int)Math.pow(10.0D, maxDigits) - 1;
      if (number > maxValue)
        number = maxValue;
    }
    // move to the last digit, then draw the digits from right to left
    int remaining = number;
    // Steps x right one cell per extra digit, so 472 starts two cells right of x.
    while (true)
    {
      remaining /= 10;
      if (remaining <= 0)
        break;
      x += clipWidth;
    }

    // Digit d is drawn from cell d of the ten-cell strip; the do-while still draws a single cell
    // when the number is 0.
    do
    {
      drawBitmapClipped(canvas, numberBitmap, x, y, (number % 10) * clipWidth, 0.0F, clipWidth, clipHeight);
      x -= clipWidth;
      number /= 10;
    }
    while (number > 0);
  }

  public static void fillRectF(Canvas canvas, RectF rect, float offsetX, float offsetY, int color)
  {
    fillRect(canvas, offsetX + rect.left, offsetY + rect.top, offsetX + rect.right, offsetY + rect.bottom, color);
  }

  public static void drawText(Canvas canvas, String text, float x, float y, float textSize, int color)
  {
    drawTextAligned(canvas, text, x, y, textSize, color, 3);
  }

  public static void drawTextAligned(Canvas canvas, String text, float x, float y, float textSize, int color, int alignment)
  {
    float alignOffsetX = 0.0F;
    float alignOffsetY = 0.0F;
    GameView.paint.setTextSize(textSize);
    GameView.paint.setColor(color);
    GameView.paint.setTextAlign(Paint.Align.LEFT);
    Paint.FontMetrics metrics = GameView.paint.getFontMetrics();
    // Places the baseline from the font metrics so that the text's line height sits roughly
    // centred on y.
    float baseline = y - (float)Math.ceil(metrics.descent - metrics.ascent) / 2.0F - (metrics.top + 1.0F);
    switch (alignment)
    {
    // Alignment 2 centres the text horizontally on x and lifts it 3 pixels; every other value
    // draws from x at the left.
    case 2:
      alignOffsetX -= GameUtil.measureText(text, textSize) / 2.0F;
      alignOffsetY -= 3.0F;
    }
    canvas.drawText(text, x + alignOffsetX, baseline + alignOffsetY, GameView.paint);
  }

  public static void drawAssetImage(Canvas canvas, String assetName, float x, float y, int originFlags)
  {
    Bitmap bitmap = null;
    try
    {
      // If BitmapCache throws an IOException, the method returns without drawing.
      bitmap = BitmapCache.loadBitmap(assetName);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }
    drawBitmapTransformed(canvas, bitmap, x, y, originFlags, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
  }

  public static Bitmap loadAssetBitmap(String path)
  {
    Bitmap result=null;
    try {
    InputStream is = Game1Activity.instance.getAssets().open(path);
    result = BitmapFactory.decodeStream(is);
    is.close();
    System.gc();
    }catch(Exception e){
	GameUtil.logErrorMessage("getFromAssets:"+e);
	result = null;
    }
    return result;
  }
  
  
}
