package unnamed;

import android.graphics.Canvas;

/**
 * GameView calls init once, then update and render per frame, and release on replacement.
 */
public interface Scene extends SpriteButton.Listener {

	public void init();
	
	public void onPointer(int pointerEventType, float x, float y, int pointerId);
	
	public void render(Canvas canvas);

	public void update();

	public void pause();

	public void resume();

	public void release();

}
