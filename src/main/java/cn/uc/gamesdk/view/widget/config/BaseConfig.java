/*
 * Common layout values for widget configs, plus reflective scaling of every public int field to
 * the device's resolution.
 */
package cn.uc.gamesdk.view.widget.config;

import android.content.Context;

import java.lang.reflect.Field;

import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.ScreenUtil;

public abstract class BaseConfig {

	private static final String TAG = "BaseConfig";

	public int x, y;

	// 控件宽度
	public int width;

	// 控件高度
	public int height;

	// 控件标题
	public String title;

	// 控件内容
	public String content;

	public String text;

	// 字体大小
	public int textSize;

	// 控件间隔
	public int margin;

	public int gravity;

	public int padding;

	/**
	 * 分辨率适配功能 根据相对分辨率,将Config内与分辨率相关的元素(如宽高等)，转换成与设备匹配的Config
	 */
	public void adaptResolution(Context context) {
		//设置对应的分辨率相关属性
		Field[] fields = this.getClass().getFields();
		// getFields includes inherited and subclass public fields, so every public primitive int,
		// gravity too, is scaled in place; object fields are skipped, and a second call scales
		// again.
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if ("int".equals(field.getType().getName())) {
				try {
					field.setInt(this,
							ScreenUtil.scale(field.getInt(this)));
				} catch (IllegalArgumentException e) {
					Logger.warnWithException(TAG, "resolutionAdapter", "非法参数异常",
							e);
				} catch (IllegalAccessException e) {
					Logger.warnWithException(TAG, "resolutionAdapter", "非法访问出错",
							e);
				}
			}
		}
	}

}
