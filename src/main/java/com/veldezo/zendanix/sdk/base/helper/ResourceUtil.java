package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

import mobi.zendanix.sdk.ZendaNixSDK;

/**
 * Images from the assets folder by file name (drawn for xhdpi), dp sizes and drawn backgrounds.
 */
public class ResourceUtil {

    public static int getDip(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An asset image, loaded with the context kept by ZendaNixSDK.getInstance(Context). */
    public static Drawable getDrawable(String name) {
        return getNinePatchDrawable(ZendaNixSDK.getContext(), name);
    }

    /**
     * An asset image; a compiled nine-patch (with its chunk) becomes a NinePatchDrawable, any
     * other image a BitmapDrawable stretched to the view. Null when the asset can't be read.
     */
    public static Drawable getNinePatchDrawable(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null) {
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Logger.e("加载图片失败：" + name);
            return null;
        }
    }

    /** A solid rounded rectangle, radius in dp. */
    public static Drawable getColorDrawable(Context context, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(getDip(context, radiusDp));
        return drawable;
    }

    /** Background of an input row: white with a light grey border. */
    public static Drawable getInputBackground(Context context) {
        GradientDrawable drawable = (GradientDrawable) getColorDrawable(context, 0xFFFFFFFF, 4);
        drawable.setStroke(getDip(context, 1), 0xFFDDDDDD);
        return drawable;
    }
}
