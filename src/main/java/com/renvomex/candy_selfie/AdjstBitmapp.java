/*
 * Loads a content or file URI into a bitmap whose upright height is at most about maxHeight,
 * turned by its EXIF orientation. The stream is opened three times through open: once to read the
 * orientation tag, once to read only the bounds, and once to decode with a power-of-two sample
 * size. A single matrix then does the remaining shrink and the turn in one copy. Every failure to
 * open or decode surfaces as an IOException.
 */
package com.renvomex.candy_selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo for the editor: scaled down to about a given height and turned upright by its
 * EXIF orientation.
 */
public class AdjstBitmapp {

    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxHeight) throws IOException {
        int degrees;
        try (InputStream in = open(context, uri)) {
            // Orientations other than the three plain rotations, mirrored ones included, fall to 0
            // degrees and are kept as stored.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // The height the photo has once it stands upright.
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave at least maxHeight
        // rows; e.g. height 1000 and maxHeight 300: 1000/2 = 500 is at least 300, so the size
        // becomes 2, then 1000/4 = 250 stops it, so 500 rows are decoded.
        while (height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        Matrix matrix = new Matrix();
        // Continuing that example, 300 / (1000 / 2) gives 0.6; the scale is applied only when
        // below 1, so a small photo is never enlarged.
        float scale = maxHeight / (float) (height / options.inSampleSize);
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(degrees);
        // With no scale and no turn, the decoded bitmap is returned as is and no second copy is
        // made.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns a null stream from the content resolver into an IOException, so callers deal with a
     * single failure type.
     */
    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
