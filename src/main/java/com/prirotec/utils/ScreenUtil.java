/*
 * Keeps one process-wide ratio that init sets and every later scale call uses, so init must run
 * before scaling. Until then the ratio is 1, and scale leaves every size as it was. scale walks
 * the view tree depth first and changes each view in place.
 */
package com.prirotec.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fits view trees drawn for a screen DESIGN_WIDTH dp wide to the width of this screen: sizes,
 * margins, paddings and text sizes are multiplied by the ratio that init reads.
 */
public class ScreenUtil {
    public static final float DESIGN_WIDTH = 360f;
    private static float ratio = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by DESIGN_WIDTH: 1440 px at density 3 is 480 dp, giving 480 /
        // 360 = 1.33.
        ratio = metrics.widthPixels / metrics.density / DESIGN_WIDTH;
    }

    /**
     * Calling scale twice on the same tree multiplies its sizes twice.
     */
    public static void scale(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and stay
            // as they are.
            if (params.width > 0) {
                params.width = fit(params.width);
            }
            if (params.height > 0) {
                params.height = fit(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(fit(margins.leftMargin), fit(margins.topMargin), fit(margins.rightMargin), fit(margins.bottomMargin));
            }
        }
        view.setPadding(fit(view.getPaddingLeft()), fit(view.getPaddingTop()), fit(view.getPaddingRight()), fit(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixels too.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * ratio);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 10 at ratio 1.33 gives 13.
     */
    private static int fit(int size) {
        return Math.round(size * ratio);
    }
}
