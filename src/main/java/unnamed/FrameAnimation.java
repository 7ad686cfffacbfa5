/*
 * Steps through an array of bitmaps, holding each one for holdLength calls to advance, and draws
 * the current frame through GraphicsUtil with the stored origin flags. A positive loopLimit stops
 * the animation on the last frame after that many passes. A limit of zero or below makes it loop
 * forever.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FrameAnimation
{
    public Bitmap[] frames;

    private boolean holdComplete = false;
    private int holdLength = 2;
    private int frameIndex = 0;
    private int holdCounter = 0;
    private int loopLimit = -1;
    private int loopCount = 0;

    private int originFlags = 1;

    public FrameAnimation()
    {
    }

    public FrameAnimation(Bitmap[] frames, int holdLength, int loopLimit)
    {
        this.frames = frames;
        this.holdLength = holdLength;
        this.loopLimit = loopLimit;
    }

    public void setLoopLimit(int loopLimit)
    {
        this.loopLimit = loopLimit;
    }

    public void draw(Canvas canvas, float x, float y, float rotation, float offsetX, float offsetY,
            float scaleX, float scaleY)
    {
        GraphicsUtil.drawBitmapTransformed(canvas, this.frames[this.frameIndex], x, y, this.originFlags, rotation,
                offsetX, offsetY, scaleX, scaleY);

    }

    public void setFrames(Bitmap[] frames)
    {
        this.frames = frames;
        reset();
    }

    public boolean isFinished()
    {
        return (this.loopLimit > 0) && (this.loopCount >= this.loopLimit);
    }

    /**
     * reset also sets loopLimit back to -1, so after setFrames the animation loops forever until
     * setLoopLimit is called again.
     */
    void reset()
    {
        this.frameIndex = 0;
        this.holdCounter = 0;
        this.loopLimit = -1;
        this.loopCount = 0;
        this.holdComplete = false;
    }

    public void setOriginFlags(int originFlags)
    {
        this.originFlags = originFlags;
    }

    public void advance()
    {
        if (!isFinished())
        {
            this.holdCounter += 1;
            // Example with holdLength 2: the first call raises holdCounter to 1, and the second
            // raises it to 2, which moves to the next frame and resets the counter to 0.
            if (this.holdCounter >= this.holdLength)
            {
                this.holdComplete = true;
                this.holdCounter = 0;
            } else
            {
                this.holdComplete = false;
            }
            if (this.holdComplete)
            {
                this.frameIndex += 1;
                if (this.frameIndex >= this.frames.length)
                {
                    if (this.loopLimit > 0)
                    {

                        this.loopCount += 1;
                    }
                    // After the final pass the index stays on the last frame, so draw keeps
                    // showing it. Otherwise it wraps back to frame 0.
                    if (isFinished()) this.frameIndex = (this.frames.length - 1);
                    else
                        this.frameIndex = 0;
                }
            }
        }
    }
}
