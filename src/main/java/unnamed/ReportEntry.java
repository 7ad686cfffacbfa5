/*
 * One line of a match report drawn over the frame image: a blue section title, an optional green
 * name, then the message in yellow for a win or red for a loss. The kind string picks the form:
 * "0" and "2" add a name from FightScene.pickRandomName, and "-1" swaps the message for a fixed
 * result line and draws only that. measureTitle must run before drawing so the columns are offset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ReportEntry {
    public static String[] sectionTitles = {"第一节：", "第二节：", "第三节：", "第四节："};
    public static String[] resultMessages = {"我们获得胜利！     (点击屏幕任意位置返回)", "我们失败了！     (点击屏幕任意位置返回)"};
    /**
     * Stays 0 until measureTitle runs; it is measured from the first title only and used as the
     * offset for all four.
     */
    public static float sectionTitleWidth = 0.0f;
    public static float fontSize = 19.0f;
    public String text = "";
    public String scoreText = "";
    public float x = 0.0f;
    public float y = 0.0f;
    public int sectionIndex = 0;
    public int textColor = 0;
    /**
     * Width of scoreText at fontSize; stays 0 for kinds without a name, so the message then
     * follows the title directly.
     */
    public float scoreOffset = 0.0f;
    public String kind = "";
    public float titleX = 0.0f;
    public float titleY = 0.0f;
    public float boxLeft = 0.0f;
    public float boxTop = 0.0f;
    public float boxWidth = 0.0f;
    public float boxHeight = 0.0f;
    public boolean ready = false;
    Bitmap icon = null;
    public boolean win = true;
    public boolean hasScore = false;
    public int frameIndex = 0;
    public int frameCount = 0;

    public ReportEntry(String message, float x, float y, boolean win, int sectionIndex, String kind) {
        this.text = message;
        this.x = x;
        this.y = y;
        this.win = win;
        this.sectionIndex = sectionIndex;
        this.kind = kind;
        // Yellow for a win and red for a loss.
        if (win) {
            this.textColor = Color.YELLOW;
        } else {
            this.textColor = Color.RED;
        }
        if (kind.equals("0") || kind.equals("2")) {
            this.hasScore = true;
            this.scoreText = FightScene.pickRandomName();
            this.scoreOffset = GameUtil.measureText(this.scoreText, fontSize);
        } else if (kind.equals("-1")) {
            if (win) {
                this.text = resultMessages[0];
            } else {
                this.text = resultMessages[1];
            }
        }
        markReady();
    }

    public static void measureTitle() {
        sectionTitleWidth = GameUtil.measureText(sectionTitles[0], fontSize);
    }

    public void draw(Canvas canvas) {
        if (this.ready) {
            GraphicsUtil.drawBitmapAligned(canvas, GameImages.frameImage, GameConfig.getDesignWidth(), this.y, 2);
            if (this.kind.equals("-1")) {
                GraphicsUtil.drawText(canvas, this.text, this.x, this.y, fontSize, this.textColor);
                return;
            }
            // sectionIndex indexes sectionTitles, so it must be 0 to 3 for any kind other than
            // "-1".
            GraphicsUtil.drawText(canvas, sectionTitles[this.sectionIndex], this.x, this.y, fontSize, Color.BLUE);
            if (this.hasScore) {
                GraphicsUtil.drawText(canvas, this.scoreText, this.x + sectionTitleWidth, this.y, fontSize, Color.GREEN);
            }
            // Message x is x plus title width plus name width, e.g. x 20, title 76 and name 40
            // give 136.
            GraphicsUtil.drawText(canvas, this.text, this.x + sectionTitleWidth + this.scoreOffset, this.y, fontSize, this.textColor);
        }
    }

    public void markReady() {
        this.ready = true;
    }
}
