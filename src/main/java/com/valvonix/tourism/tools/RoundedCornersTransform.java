/*
 * Glide transformation that centre-crops the image, draws it through a shader as a rounded
 * rectangle, then squares off each corner whose flag is off. key() joins the radius and the four
 * flags, and equals, hashCode and the disk cache key all use it, so transforms with equal settings
 * share cache entries. Call setNeedCorner before Glide uses the transform.
 */
package com.valvonix.tourism.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Centre-crops and rounds the chosen corners with the given radius (px). */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.valvonix.tourism.tools.RoundedCornersTransform";
    private final float radius;
    /**
     * All four flags are false until setNeedCorner runs, so by default every corner is square.
     */
    private boolean leftTop, rightTop, leftBottom, rightBottom;

    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap src = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = src.getWidth(), h = src.getHeight();
        // ARGB_8888 with alpha keeps the area outside the rounded corners transparent.
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        out.setHasAlpha(true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        float r = radius;
        // Each unwanted corner gets an r by r square, painted with the same shader over the
        // rounded curve, which restores the sharp image corner.
        if (!leftTop) canvas.drawRect(0, 0, r, r, paint);
        if (!rightTop) canvas.drawRect(w - r, 0, w, r, paint);
        if (!leftBottom) canvas.drawRect(0, h - r, r, h, paint);
        if (!rightBottom) canvas.drawRect(w - r, h - r, w, h, paint);
        canvas.setBitmap(null);
        // centerCrop may return the input unchanged; only a new intermediate bitmap goes back to
        // the pool, because the input is not this method's to pool.
        if (src != toTransform) pool.put(src);
        return out;
    }

    private String key() {
        // Concatenation prints the float and the booleans as text: radius 8 with only the top
        // corners on gives ID followed by 8.0truetruefalsefalse.
        return ID + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }
}
