/*
 * Holds one text sticker's settings (text, palette index, look, background flag and size) and
 * turns them into drawing state in applyPaint. applyPaint configures a Paint and may recolor a
 * background Drawable. colorStyle indexes COLOR_DICTS, and textStyle picks one of four looks.
 * bitmap is marked by Expose as not serialized.
 */
package com.bi.minivideo.main.camera.edit.stickerdata;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;

import java.io.File;

public class TextStickerData extends StickerBaseData {

    @Expose(serialize = false)
    public File bitmap;

    public static final int[] COLOR_DICTS = {Color.WHITE, Color.parseColor("#FFD01F"),
            Color.parseColor("#31CB6A"), Color.parseColor("#4AACFF"), Color.parseColor("#DF424D"),
            Color.BLACK};

    /**
     * The default is 28dp converted to pixels through the app context when the object is
     * constructed, so that context must already be available at that point.
     */
    public float textSize = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 28);

    public static final int[] GRADIENTCOLOR_DISTS = {Color.parseColor("#FF2E00"), Color.parseColor("#F1FF55"),
            Color.parseColor("#3EFF68"), Color.parseColor("#007DFF")};

    public static final int TEXT_STYLE_CLASSIC = 0;
    public static final int TEXT_STYLE_MODERN = 1;
    public static final int TEXT_STYLE_NEON = 2;
    public static final int TEXT_STYLE_ACCENT = 3;

    @Expose
    @SerializedName("text")
    public String text = "";
    @SerializedName("checkBg")
    public boolean checkBg = true;
    @SerializedName("colorStyle")
    public int colorStyle = 0;
    @SerializedName("textStyle")
    public int textStyle = 0;

    public void applyPaint(Paint paint, Drawable drawable) {
        int color = Color.BLACK;
        // If colorStyle is out of range, black is used. For example, colorStyle 6 gives
        // Color.BLACK and colorStyle 1 gives the second palette entry.
        if (colorStyle >= 0 && colorStyle < COLOR_DICTS.length) {
            color = COLOR_DICTS[colorStyle];
        }
        paint.setColor(color);
        paint.setTextSize(textSize);

        // Resets the shader, shadow and fill style so a reused Paint does not carry over the
        // previous style's gradient or glow.
        paint.setShader(null);
        paint.setShadowLayer(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();

        // A textStyle outside 0 to 3 matches no case, so the reset paint keeps the palette color
        // and its current typeface.
        switch (textStyle) {
            case TEXT_STYLE_CLASSIC:
                // With a background, the palette color moves to the background and the text takes
                // a contrasting color. A white background gives black text, and any other color
                // gives white text, since COLOR_DICTS[0] is white.
                if (checkBg) {
                    // Only ColorDrawable and GradientDrawable are recolored. A null or any other
                    // drawable fails both instanceof checks and is left unchanged.
                    if (drawable instanceof ColorDrawable) {
                        ((ColorDrawable) drawable).setColor(color);
                    } else if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(color);
                    }

                    //颜色等于白色使用黑色字体
                    if (color == COLOR_DICTS[0]) {
                        paint.setColor(Color.BLACK);
                    } else {
                        paint.setColor(COLOR_DICTS[0]);
                    }

                }
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                paint.setShadowLayer(0, 0, 0, 0);
                break;
            case TEXT_STYLE_MODERN:
                paint.setColor(Color.WHITE);
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // The gradient spans the measured width of text at the size set above. Its four
                // stops pair with the four GRADIENTCOLOR_DISTS entries, and the shader replaces
                // the plain white fill.
                Shader shader = new LinearGradient(0.0f, 0.0f, paint.measureText(text), 0.0f, GRADIENTCOLOR_DISTS,
                        new float[]{0.0f, 0.25f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                break;
            case TEXT_STYLE_NEON:
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                paint.setColor(Color.WHITE);
                // Neon draws white glyphs with a 4dp blurred glow in the chosen palette color.
                paint.setShadowLayer(DisplayUtil.dpToPixels(4), 0, 0, color);
                break;
            case TEXT_STYLE_ACCENT:
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // Accent draws outlined glyphs in the palette color with a 1dp stroke instead of a
                // filled shape.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(color);
                paint.setStrokeWidth(DisplayUtil.dpToPixels(1));
                break;
        }
    }

}
