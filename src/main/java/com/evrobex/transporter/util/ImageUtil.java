/*
 * Converts between Android image types. compress re-encodes a Bitmap as JPEG at falling quality to
 * meet a size limit. drawableToBitmap renders any Drawable into a Bitmap. Bitmap2Bytes encodes a
 * Bitmap as full-quality JPEG bytes. All are static and keep no state.
 */
package com.evrobex.transporter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：压缩、Drawable转Bitmap、Bitmap转JPEG字节。
 */
public class ImageUtil {

    private ImageUtil() {

    }

    /**
     * Lowers the JPEG quality in steps of 10 until the image takes at most maxKB kilobytes, or the
     * quality reaches 10, and returns the image decoded from that JPEG.
     */
    public static Bitmap compress(Bitmap bitmap, int maxKB) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // With maxKB 100 the limit is 102400 bytes; quality steps through 100, 90 and down to 10,
        // for at most ten encodings, and at 10 the loop stops even if the JPEG is still larger.
        while (out.size() > maxKB * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Math.max(1, ...) covers drawables such as a ColorDrawable, whose intrinsic size is -1,
        // which createBitmap would reject.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
