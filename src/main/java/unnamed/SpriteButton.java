/*
 * A tappable image button that turns raw touch events into state changes and action codes for a
 * Listener. handleTouch hit-tests against bounds, which setState recalculates around the button's
 * centre, and it reports each transition through notifyAsync. draw renders the current image with
 * a look chosen by kind and state. State 2 ignores touches; kind 0 brightens and enlarges in state
 * 1, kind 1 dims in state 2, and kind 2 swaps among three images indexed by state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public class SpriteButton
{
  private int state;
  private boolean flipX = false;

  private boolean flipY = false;

  private float scale = 1.0F;
  /**
   * Selects the visual behaviour: 0 tints and scales, 1 adds a dark overlay, 2 uses per-state
   * images. It is set only in the constructor.
   */
  private int kind = 0;

  private boolean hasLabel = false;

  private float labelSize = 0.0F;
  private String label = null;

  private float labelOffsetX = 0.0F;

  private float labelOffsetY = 0.0F;

  private int labelColor = Color.rgb(115, 12, 7);

  Listener listener;
  public int buttonId;
  private float offsetX;
  private float offsetY;
  private Bitmap image;
  private RectF bounds;
  SpriteButton next;
  private Bitmap[] stateImages;

  public SpriteButton(Listener listener, int buttonId, float offsetX, float offsetY, Bitmap image, int initialState, int kind)
  {
    this(listener, buttonId, offsetX, offsetY, image, null, null, initialState, kind);
  }

  public SpriteButton(Listener listener, int buttonId, float offsetX, float offsetY, Bitmap image, int initialState, int kind, String label, float labelSize, float labelOffsetX, float labelOffsetY)
  {
    this(listener, buttonId, offsetX, offsetY, image, initialState, kind);
    setLabel(label, labelSize, labelOffsetX, labelOffsetY);
  }

  public SpriteButton(Listener listener, int buttonId, float offsetX, float offsetY, Bitmap normalImage, Bitmap pressedImage, Bitmap disabledImage, int initialState, int kind)
  {
    this.listener = listener;
    this.buttonId = buttonId;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.image = normalImage;
    this.bounds = new RectF();
    this.kind = kind;
    this.next = null;

    // Only kind 2 keeps the per-state images; every other kind always draws normalImage.
    if (this.kind == 2)
    {
      this.stateImages = new Bitmap[3];
      this.stateImages[0] = normalImage;
      this.stateImages[1] = pressedImage;
      this.stateImages[2] = disabledImage;
    }
    // Runs last because it computes bounds from the image chosen above, so that image must be
    // non-null here.
    setState(initialState);
  }

  public void notifyAsync(int buttonId, int action)
  {
    // Every notification starts its own thread, so listener calls leave the touch thread, and
    // their order relative to each other is not guaranteed.
    new Thread(new SynchronizedCallTask(this, buttonId, action)).start();
  }

  public synchronized void setStateImages(Bitmap normalImage, Bitmap pressedImage, Bitmap disabledImage)
  {
    if (this.kind == 2)
    {
      this.stateImages = new Bitmap[3];
      this.stateImages[0] = normalImage;
      this.stateImages[1] = pressedImage;
      this.stateImages[2] = disabledImage;
    }
  }

  public synchronized void draw(Canvas canvas, float originX, float originY)
  {
    if (this.kind == 0)
    {
      // The filter set here stays on the shared paint until the reset at the end of draw, so it
      // also colours the label and the overlay.
      if (isState(1))
      {
        GraphicsUtil.applyTintColor(Color.argb(0, 40, 30, 20));
        this.scale = 1.06F;
      }
      else if (isState(2))
      {
        GraphicsUtil.applySaturation(0.1F);
        this.scale = 1.0F;
      }
      else
      {
        this.scale = 1.0F;
      }
    }
    Bitmap currentImage = this.image;
    float centerX = originX + this.offsetX;
    float centerY = originY + this.offsetY;
    float drawScaleX;
    // A flip is a negative scale about the centre, which mirrors the image in place.
    if (this.flipX)
      drawScaleX = -this.scale;
    else
      drawScaleX = this.scale;
    float drawScaleY;
    if (this.flipY)
      drawScaleY = -this.scale;
    else
      drawScaleY = this.scale;
    GraphicsUtil.drawBitmapTransformed(canvas, currentImage, centerX, centerY, 2, 0.0F, 0.0F, 0.0F, drawScaleX, drawScaleY);

    if (this.hasLabel)
    {
      String text = this.label;

      // The label is centred on the button's centre plus its own offset.
      float labelX = this.labelOffsetX + (originX + this.offsetX);

      float labelY = this.labelOffsetY + (originY + this.offsetY);
      GraphicsUtil.drawTextAligned(canvas, text, labelX, labelY, this.labelSize, this.labelColor, 2);
    }

    if ((this.kind == 1) && (isState(2)))
    {
      GraphicsUtil.fillRectF(canvas, this.bounds, originX + this.offsetX, originY + this.offsetY, Color.argb(140, 0, 0, 0));
    }

    GameView.paint.reset();
  }

  public void setLabel(String label, float labelSize, float labelOffsetX, float labelOffsetY)
  {
    this.label = label;
    this.labelOffsetX = labelOffsetX;
    this.labelOffsetY = labelOffsetY;
    this.labelSize = labelSize;
    // A null label leaves hasLabel as it was.
    if (this.label != null)
      this.hasLabel = true;
  }

  public void setFlipX(boolean flipX)
  {
    this.flipX = flipX;
  }

  public boolean isState(int state)
  {
    return this.state == state;
  }

  public boolean handleTouch(int event, float touchX, float touchY, float originX, float originY, boolean multiTouch)
  {
    boolean handled = false;
    // Returns true only when the touch lands inside the button; in state 2 every event is ignored
    // and false is returned.
    if (!isState(2))
      switch (event)
      {
      // Event 0, or event 5 when multiTouch is set, presses the button and reports action 0 if the
      // touch lands inside.
      case 0:
      case 5:
        if ((multiTouch) || (event != 5))
        {
          if (GameUtil.isTouchInside(touchX, touchY, this.bounds, this.offsetX + originX, this.offsetY + originY))
          {
            setState(1);
            notifyAsync(this.buttonId, 0);
            handled = true;
          }
        }
        break;
      // Releasing a pressed button reports action 4 when the touch is still inside and 5 when it
      // is outside; either way the button returns to state 0.
      case 1:
        if ((!multiTouch) && (isState(1)))
        {
          if (GameUtil.isTouchInside(touchX, touchY, this.bounds, this.offsetX + originX, this.offsetY + originY))
          {
            setState(0);
            notifyAsync(this.buttonId, 4);
            handled = true;
          }
          else
          {
            setState(0);
            notifyAsync(this.buttonId, 5);
          }
        }
        break;
      // Moving within a pressed button reports 1, and leaving it unpresses it and reports 3.
      // Sliding into an unpressed button presses it and reports 2.
      case 2:
        if (!multiTouch)
        {
          if (isState(1))
          {
            if (GameUtil.isTouchInside(touchX, touchY, this.bounds, this.offsetX + originX, this.offsetY + originY))
            {
              notifyAsync(this.buttonId, 1);
              handled = true;
            }
            else
            {
              setState(0);
              notifyAsync(this.buttonId, 3);
            }
          }
          else if (GameUtil.isTouchInside(touchX, touchY, this.bounds, this.offsetX + originX, this.offsetY + originY))
          {
            setState(1);
            notifyAsync(this.buttonId, 2);
            handled = true;
          }
        }
        break;
      // Events 3 and 4 cancel a press with action 5.
      case 3:
      case 4:
        if ((!multiTouch) && (isState(1)))
        {
          setState(0);
          notifyAsync(this.buttonId, 5);
        }
        break;
      default:
        break;
      }
    return handled;
  }

  public synchronized void setState(int state)
  {
    this.state = state;
    if ((this.kind == 2) && (state < this.stateImages.length) && (state > -1))
      this.image = this.stateImages[state];
    switch (state)
    {
    case 0:
      // Bounds are centred on the origin at half the image size, using integer division: a 101 by
      // 60 image gives -50 to 50 by -30 to 30.
      this.bounds.set(-this.image.getWidth() / 2, -this.image.getHeight() / 2, this.image.getWidth() / 2, this.image.getHeight() / 2);

      break;
    case 1:
      // Matches the 1.06 draw scale so that the whole enlarged pressed image stays hittable.
      if (this.kind == 0)
        this.bounds.set(-this.image.getWidth() * 1.06F / 2.0F, -this.image.getHeight() * 1.06F / 2.0F, this.image.getWidth() * 1.06F / 2.0F, this.image.getHeight() * 1.06F / 2.0F);
      else
        this.bounds.set(-this.image.getWidth() / 2, -this.image.getHeight() / 2, this.image.getWidth() / 2, this.image.getHeight() / 2);
      break;
    case 2:
      this.bounds.set(-this.image.getWidth() / 2, -this.image.getHeight() / 2, this.image.getWidth() / 2, this.image.getHeight() / 2);
    }
  }

  public static abstract interface Listener
  {
    public abstract void onAction(int buttonId, int action);
  }
}
