/*
 * Paints the game screen on each onDraw. It loads the background image and draws it into the
 * shared Game1Activity frame canvas. It then draws the frame bitmap at the screen's half width and
 * half height, with origin flag 2 and GameConfig.scale. Last, it fills black bars at the screen
 * edges, chosen by GameConfig.fitMode and sized by the activity's offsets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import hupu.wznba.m2.main.uc.Game1Activity;

public class GameCanvasView extends View
{
    final Game1Activity activity;

    public GameCanvasView(Game1Activity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    protected void onDraw(Canvas canvas)
    {
        Paint paint = new Paint();

        Bitmap bg = GraphicsUtil.loadBitmap("img/uc.png");

        // save and restoreToCount surround the transformed draw, so the bars below are drawn with
        // the canvas state saved here.
        int state = canvas.save();
        int color = 0xFF000000;
        canvas.drawRGB(0, 0, 0);
        Game1Activity.frameCanvas.drawBitmap(bg, 0.0F, 0.0F, paint);
        GraphicsUtil.drawBitmapTransformed(canvas, Game1Activity.frameBitmap, GameConfig.getHalfWidth(),
                GameConfig.getHalfHeight(), 2, 0.0F, 0.0F, 0.0F, GameConfig.scale, GameConfig.scale);
        canvas.restoreToCount(state);
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Fit mode 2 fills black bands offsetY tall at top and bottom. Fit mode 3 fills bars
        // offsetX wide at left and right.
        if (GameConfig.fitMode == 2)
        {
            // Example: screenHeight 900 and offsetY 50 give black rectangles from 0 to 50 and from
            // 850 to 900, each the full screen width.
            canvas.drawRect(0.0F, 0.0F, GameConfig.screenWidth, Game1Activity.offsetY, paint);
            canvas.drawRect(0.0F, GameConfig.screenHeight - Game1Activity.offsetY, GameConfig.screenWidth,
                    GameConfig.screenHeight, paint);
        } else if (GameConfig.fitMode == 3)
        {
            canvas.drawRect(0.0F, 0.0F, Game1Activity.offsetX, GameConfig.screenHeight, paint);
            canvas.drawRect(GameConfig.screenWidth - Game1Activity.offsetX, 0.0F, GameConfig.screenWidth,
                    GameConfig.screenHeight, paint);
        }
        paint.reset();
    }
}
