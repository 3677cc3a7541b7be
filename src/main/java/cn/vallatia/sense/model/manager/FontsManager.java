/*
 * Loads two bundled OpenType fonts from the app assets on first request and keeps them in static
 * fields, so later calls for the same type return the same Typeface without reading the asset
 * again.
 */
package cn.vallatia.sense.model.manager;

import android.content.Context;
import android.graphics.Typeface;

public class FontsManager {
    /**
     * Accepted values for getTypeface's typefaceType.
     */
    public static final int HELVETICA_NEUE_LT_PRO_CN = 1;
    public static final int HELVETICA_NEUE_LT_PRO_MD_CN = 2;

    static Typeface typefaceHelveticaNeueLTProCn = null;
    static Typeface typefaceHelveticaNeueLTProMdCn = null;

    // 获取指定类型的字体
    public static Typeface getTypeface(Context context, int typefaceType) {

        // The context is used only for the first load of each font.
        switch (typefaceType) {
            case HELVETICA_NEUE_LT_PRO_CN:
                if (typefaceHelveticaNeueLTProCn == null) {
                    typefaceHelveticaNeueLTProCn = Typeface.createFromAsset(context.getAssets(),
                            "fonts/HelveticaNeueLTPro-Cn.otf");
                }
                return typefaceHelveticaNeueLTProCn;

            case HELVETICA_NEUE_LT_PRO_MD_CN:
                if (typefaceHelveticaNeueLTProMdCn == null) {
                    typefaceHelveticaNeueLTProMdCn = Typeface.createFromAsset(context.getAssets(),
                            "fonts/HelveticaNeueLTPro-MdCn.otf");
                }
                return typefaceHelveticaNeueLTProMdCn;

            // Any other type returns null, so callers must handle a missing font.
            default:
                return null;
        }
    }
}
