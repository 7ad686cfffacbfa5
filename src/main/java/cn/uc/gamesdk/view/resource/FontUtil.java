package cn.uc.gamesdk.view.resource;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体管理器
 */
public class FontUtil {

    public static final String TAG = "FontUtil";

    // 默认字体路径
    private static final String FONT_PATH = "ucgamesdk/loginwidget/font/FZYTK.TTF";

    /**
     * Reads the bundled font from assets on every call, so callers that need it repeatedly should
     * keep the result.
     */
    public static Typeface loadDefaultTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }

    /**
     * style is one of the Typeface style constants, applied on top of the bundled default font.
     */
    public static Typeface loadStyledTypeface(Context context, int style) {
        return Typeface.create(loadDefaultTypeface(context), style);
    }

    public static Typeface loadTypefaceFromAsset(Context context,
            String fontPath) {
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

}
