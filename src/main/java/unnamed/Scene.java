package unnamed;

import android.graphics.Canvas;

/**
 * GameView calls init2 once, then update and render per frame, and release2 on replacement.
 */
public interface Scene extends SpriteButton.Listener {

	public void init2();
	
	public void onPointer(int pointerEventType, float x, float y, int pointerId);
	
	public void render(Canvas canvas);

	public void update();

	public void pause2();

	public void resume2();

	public void release2();

}
