package cn.uc.gamesdk.view.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawable加载管理器
 */
public class DrawableUtil {

    /**
     * 创建按下颜色增强的颜色状态列表
     * 
     * @param colorNormal
     * @param colorPressed
     * @return
     */
    public static ColorStateList createStateColorList(int colorNormal,
            int colorPressed) {

        // ColorStateList uses the first state set that matches. The pressed entry must come before
        // the empty set, which matches every state and so acts as the default.
        return new ColorStateList(
                new int[][] {
                        // pressed
                        new int[] { android.R.attr.state_pressed },
                        // empty
                        new int[] {} },
                // pressed
                new int[] { colorPressed,
                        // default
                        colorNormal });
    }

    /**
     * 创建按下颜色增强的颜色状态列表,十六进制
     * 
     * @param colorNormal
     * @param colorPressed
     * @return
     */
    public static ColorStateList createStateColorListFromHex(
            String colorNormal, String colorPressed) {

        // Same ordering as createStateColorList. Both strings must be in a format Color.parseColor
        // accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
        return new ColorStateList(
                new int[][] {
                        // pressed
                        new int[] { android.R.attr.state_pressed },
                        // empty
                        new int[] {} },
                new int[] {
                        // pressed
                        Color.parseColor(colorPressed),
                        // default
                        Color.parseColor(colorNormal) });
    }

    /**
     * 从asset中加载9片图、图片
     * 
     * @param path
     *            资源路径
     */
    public static Drawable loadDrawableFromAsset(Context context, String path) {
        // Returns a NinePatchDrawable when the decoded image carries a nine-patch chunk, a plain
        // BitmapDrawable otherwise, and null when the asset cannot be opened.
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            // 获取图像padding矩形
            Rect outpadding = new Rect();
            // 创建规范化图像
            Bitmap bitmap = BitmapFactory.decodeStream(is, outpadding, null);
            // 加载9片chunk
            byte[] npRawChunk = bitmap.getNinePatchChunk();
            if (npRawChunk == null) {
                return new BitmapDrawable(bitmap);
            }
            // 返回9片图
            return new NinePatchDrawable(context.getResources(), bitmap,
                    npRawChunk, outpadding, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamBytes.closeQuietly(is);
        }
        return null;
    }

    /**
     * 创建状态选择器
     * 
     * @param normal
     * @param pressed
     */
    public static Drawable createStateDrawable(Drawable normal,
            Drawable pressed) {
        // StateListDrawable also takes the first matching entry. Focused or pressed shows the
        // pressed image, and any other enabled state shows normal. A disabled view matches no
        // entry.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_focused }, pressed);
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[] { android.R.attr.state_enabled }, normal);
        return drawable;
    }

    /**
     * 给View设置asset中的背景图、9片图
     * 
     * @param view
     * @param path
     */
    public static void setBackgroundFromAsset(View view, String path) {
        // An empty path leaves the current background in place. A load that returns null sets no
        // background.
        if (StringUtils.isNotEmpty(path)) {
            Drawable background = loadDrawableFromAsset(view.getContext(), path);
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 给View设置状态图
     * 
     * @param normalPath
     *            正常状态背景图
     * @param pressedPath
     *            高亮状态背景图
     */
    public static void setStateBackground(View view, String normalPath,
            String pressedPath) {
        // 验证参数合法性
        if (StringUtils.isNotEmpty(pressedPath) && StringUtils.isNotEmpty(normalPath)) {
            // 普通状态图
            Drawable normal = loadDrawableFromAsset(view.getContext(),
                    normalPath);
            // 高亮状态图
            Drawable pressed = loadDrawableFromAsset(view.getContext(),
                    pressedPath);
            // 状态选择器
            Drawable bg = createStateDrawable(normal, pressed);
            // Reached only when both paths are non-empty; with either one missing, the view keeps
            // its old background.
            view.setBackgroundDrawable(bg);
        }
    }
    
    
    /**
     * Decodes the asset as a plain bitmap with no nine-patch handling. Returns null if the asset
     * cannot be opened, and the stream is closed either way.
     */
    public static BitmapDrawable loadBitmapDrawable(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            return new BitmapDrawable(context.getResources(), is);
        } catch (IOException e) {
            return null;
        } finally {
            StreamBytes.closeQuietly(is);
        }
    }
}
