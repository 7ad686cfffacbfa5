/*
 * Builds a filled arrow-tag shape whose point sits at the middle of its left edge, wrapped in a
 * ShapeDrawable. The constructor traces the outline with createPath, applies createPaint's
 * settings, and getShape hands the result out.
 */
package cn.uc.gamesdk.view.drawable;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public class ArrowDrawable {
	
	private ShapeDrawable shape;

	/**
	 * 绘制左侧带尖角的箭头形状
	 */
	public ArrowDrawable(int width, int height, int fillColor, int strokeColor) {
		Path path = createPath(width, height);

		shape = new ShapeDrawable(new PathShape(path, width, height));
		shape.getPaint().set(createPaint(fillColor, strokeColor));
		shape.invalidateSelf();
	}

	private Paint createPaint(int fillColor, int strokeColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Rounds every corner of the outline with a radius of 5 pixels.
		paint.setPathEffect(new CornerPathEffect(5));
		paint.setStrokeWidth(1);
		paint.setColor(fillColor);
		return paint;
	}

	private Path createPath(float width, float height) {
		Path path = new Path();
		// For width 90 and height 40 the outline runs (0,20), (20,40), (90,40), (90,0), (20,0), so
		// the point takes the left two ninths of the width.
		path.moveTo(0, (int) (height / 2));
		path.lineTo( (int) (2 * width / 9), (int) height);
		path.lineTo((int) width, (int) height);
		path.lineTo((int) width, 0);
		path.lineTo( (int) (2 * width / 9), 0);
		path.close();
		return path;
	}
	
	public ShapeDrawable getShape(){
		return shape;
	}
	
		
}
