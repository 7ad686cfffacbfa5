package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Buttons form a singly linked list through each button's next field. Drawing, state updates and
 * hit tests all walk it from head in insertion order, offset by x and y.
 */
public class ObjectChain {
    public float x;
    public float y;
    private SpriteButton head = null;
    private SpriteButton.Listener listener;
    private boolean multiTouch = false;
    private boolean stopOnFirstHit = true;
    private boolean slowMotion = false;

    public ObjectChain(int x, int y, SpriteButton.Listener listener) {
        this.listener = listener;
        setPosition(x, y);
    }

    public ObjectChain(SpriteButton.Listener listener) {
        this(0, 0, listener);
    }

    public SpriteButton addItem(int buttonId, float x, float y, Bitmap bitmap) {
        return addItem(buttonId, x, y, bitmap, 0, 0);
    }

    public SpriteButton addItem(int buttonId, float x, float y, Bitmap bitmap, int initialState, int kind) {
        // Plain items have no pressed or disabled image and no label.
        return addItemFull(buttonId, x, y, bitmap, null, null, initialState, kind, null, 0.0f, 0.0f, 0.0f);
    }

    public SpriteButton addItemWithStates(int buttonId, float x, float y, Bitmap bitmap, Bitmap pressedImage, Bitmap disabledImage) {
        return addItemWithStates(buttonId, x, y, bitmap, pressedImage, disabledImage, 0);
    }

    public SpriteButton addItemWithStates(int buttonId, float x, float y, Bitmap bitmap, Bitmap pressedImage, Bitmap disabledImage, int initialState) {
        // Items with state images always use kind 2 and carry no label.
        return addItemFull(buttonId, x, y, bitmap, pressedImage, disabledImage, initialState, 2, null, 0.0f, 0.0f, 0.0f);
    }

    public SpriteButton addItemFull(int buttonId, float x, float y, Bitmap bitmap, Bitmap pressedImage, Bitmap disabledImage, int initialState, int kind, String label, float labelSize, float labelOffsetX, float labelOffsetY) {
        SpriteButton spriteButton;
        // A non-null label selects the label constructor, which takes no state images, so
        // pressedImage and disabledImage are dropped.
        if (label == null) {
            spriteButton = new SpriteButton(this.listener, buttonId, x, y, bitmap, pressedImage, disabledImage, initialState, kind);
        } else {
            spriteButton = new SpriteButton(this.listener, buttonId, x, y, bitmap, initialState, kind, label, labelSize, labelOffsetX, labelOffsetY);
        }
        if (this.head != null) {
            // append to the end of the linked chain
            SpriteButton node = this.head;
            // Each append walks the whole chain to its tail, so adding costs time linear in the
            // chain length.
            while (node.next != null) {
                node = node.next;
            }
            node.next = spriteButton;
        } else {
            this.head = spriteButton;
        }
        return spriteButton;
    }

    public SpriteButton addTextItem(int buttonId, float x, float y, Bitmap bitmap, String label, float labelSize, float labelOffsetX, float labelOffsetY) {
        return addItemFull(buttonId, x, y, bitmap, null, null, 0, 1, label, labelSize, labelOffsetX, labelOffsetY);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void updateAll(int state) {
        SpriteButton node = this.head;
        while (node != null) {
            node.setState(state);
            node = node.next;
        }
    }

    public void drawAll(Canvas canvas) {
        SpriteButton node = this.head;
        while (node != null) {
            // Saturation is applied again before every node's draw while slow motion is set.
            if (this.slowMotion) {
                GraphicsUtil.applySaturation(0.1f);
            }
            node.draw(canvas, this.x, this.y);
            node = node.next;
        }
    }

    public void setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    /**
     * Returns true if any node handled the touch. With multiTouch off and stopOnFirstHit on, it
     * returns at the first hit and later nodes never see the touch. Otherwise every node is
     * offered it.
     */
    public boolean checkHit(int touchType, float touchX, float touchY) {
        boolean handled = false;
        SpriteButton node = this.head;
        while (node != null) {
            if (node.handleTouch(touchType, touchX, touchY, this.x, this.y, this.multiTouch)) {
                if (!this.multiTouch && this.stopOnFirstHit) {
                    return true;
                }
                handled = true;
            }
            node = node.next;
        }
        return handled;
    }

    public void setStopOnFirstHit(boolean stopOnFirstHit) {
        this.stopOnFirstHit = stopOnFirstHit;
    }
}
