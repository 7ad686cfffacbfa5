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
    private SpriteButton.Listener style;
    private boolean exclusive = false;
    private boolean stopOnFirstHit = true;
    private boolean slowMotion = false;

    public ObjectChain(int x, int y, SpriteButton.Listener style) {
        this.style = style;
        setPosition(x, y);
    }

    public ObjectChain(SpriteButton.Listener style) {
        this(0, 0, style);
    }

    public SpriteButton addItem(int buttonId, float x, float y, Bitmap bitmap) {
        return addItemSized(buttonId, x, y, bitmap, 0, 0);
    }

    public SpriteButton addItemSized(int buttonId, float x, float y, Bitmap bitmap, int width, int height) {
        // Plain items have no shadows, no text and zero width and height.
        return addItemFull(buttonId, x, y, bitmap, null, null, width, height, null, 0.0f, 0.0f, 0.0f);
    }

    public SpriteButton addItemWithShadows(int buttonId, float x, float y, Bitmap bitmap, Bitmap shadow1, Bitmap shadow2) {
        return addItemWithShadowsType(buttonId, x, y, bitmap, shadow1, shadow2, 0);
    }

    public SpriteButton addItemWithShadowsType(int buttonId, float x, float y, Bitmap bitmap, Bitmap shadow1, Bitmap shadow2, int shadowType) {
        // Shadow items always use mode 2 and carry no text.
        return addItemFull(buttonId, x, y, bitmap, shadow1, shadow2, shadowType, 2, null, 0.0f, 0.0f, 0.0f);
    }

    public SpriteButton addItemFull(int buttonId, float x, float y, Bitmap bitmap, Bitmap shadow1, Bitmap shadow2, int shadowType, int mode, String text, float textOffsetX, float textOffsetY, float textSize) {
        SpriteButton spriteButton;
        // A non-null text selects the text constructor, which takes no shadow bitmaps, so shadow1
        // and shadow2 are dropped.
        if (text == null) {
            spriteButton = new SpriteButton(this.style, buttonId, x, y, bitmap, shadow1, shadow2, shadowType, mode);
        } else {
            spriteButton = new SpriteButton(this.style, buttonId, x, y, bitmap, shadowType, mode, text, textOffsetX, textOffsetY, textSize);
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

    public SpriteButton addTextItem(int buttonId, float x, float y, Bitmap bitmap, String text, float textOffsetX, float textOffsetY, float textSize) {
        return addItemFull(buttonId, x, y, bitmap, null, null, 0, 1, text, textOffsetX, textOffsetY, textSize);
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

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    /**
     * Returns true if any node handled the touch. With exclusive off and stopOnFirstHit on, it
     * returns at the first hit and later nodes never see the touch. Otherwise every node is
     * offered it.
     */
    public boolean checkHit(int touchType, float touchX, float touchY) {
        boolean handled = false;
        SpriteButton node = this.head;
        while (node != null) {
            if (node.handleTouch(touchType, touchX, touchY, this.x, this.y, this.exclusive)) {
                if (!this.exclusive && this.stopOnFirstHit) {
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
