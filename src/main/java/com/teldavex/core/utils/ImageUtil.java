/*
 * Helpers for the picture pipeline: read a file's EXIF rotation, decode it at a reduced size, turn
 * the bitmap upright, and write it back as JPEG or read it as Base64 text. Read and write failures
 * are logged and reported by a fallback value (0, null, false or an empty string) rather than
 * thrown.
 */
package com.teldavex.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import timber.log.Timber;

public class ImageUtil {
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The rotation that turns the picture upright, from its EXIF orientation.
     */
    public static int getImageDegree(String path) {
        try {
            // A file without an orientation tag counts as normal and yields 0; mirrored
            // orientations fall to the default as well.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Timber.w(e, "read exif failed");
            return 0;
        }
    }

    /**
     * Decodes the picture scaled down by powers of two until it fits within maxWidth x maxHeight
     * in either orientation.
     */
    public static Bitmap loadBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float longSide = Math.max(options.outWidth, options.outHeight);
        float shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: 4000x3000 with limits 1080x1920 compares long 4000 with 1920 and short 3000
        // with 1080; halved, 2000 and 1500 pass, so sample becomes 2; quartered, 1000 fails, so
        // decoding yields 2000x1500, never below the limits.
        while (longSide / (sample * 2) >= Math.max(maxWidth, maxHeight)
                && shortSide / (sample * 2) >= Math.min(maxWidth, maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // On running out of memory null is returned, so callers must check for it.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean storeJPEGImage(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100; the result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Timber.w(e, "store failed: %s", path);
            return false;
        }
    }

    public static String imageToBase64(String path) {
        try {
            // NO_WRAP keeps the whole Base64 text on one line with no line breaks.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            Timber.w(e, "read failed: %s", path);
            return "";
        }
    }
}
