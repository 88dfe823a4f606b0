/*
 * Decodes an image from a content Uri at a reduced size and then rotates it upright using its EXIF
 * orientation. decodeOriented drives the path. decodeSampledBitmap reads only the bounds in a
 * first pass, picks a power-of-two sample size with calculateInSampleSize, and decodes the pixels
 * in a second pass on a newly opened stream. readExifMatrix then builds a rotation from an
 * ExifSource resolved by FilePathResolver, and rotateBitmap applies it. A failure while decoding
 * gives null, while a failure while rotating gives back the unrotated bitmap.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Doubles the sample size while both half-dimensions, divided by it, still exceed the request,
     * and returns 1 when the image already fits. For example, 4000x3000 with a 500x500 request
     * gives halves of 2000x1500, then 2, then 4, and stops at 500 not above 500, so it returns 4
     * and the decode is 1000x750, never below the request in either dimension.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {

        BitmapFactory.Options options;
        // The bounds pass consumes this stream, so the pixel pass below opens a new one; with
        // inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(is, null, options);
        }

        // This must come after the bounds pass, because calculateInSampleSize reads outWidth and
        // outHeight from these same options.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    public static void logError(Throwable t) {
    }

    /**
     * Catches any Throwable from decoding, including errors such as running out of memory, hands
     * it to logError and returns null; only a successful decode reaches the rotation step.
     */
    public static Bitmap decodeOriented(Context context, Uri uri, int reqWidth, int reqHeight) {
        Bitmap bitmap;

        try {
            bitmap = decodeSampledBitmap(context, uri, reqWidth, reqHeight);
        } catch (Throwable e) {
            logError(e);
            return null;
        }

        Matrix matrix = getOrientationMatrix(context, uri);
        return rotateBitmap(bitmap, matrix);
    }

    public static Matrix getOrientationMatrix(Context context, Uri uri) {
        return readExifMatrix(context, uri);
    }

    /**
     * Copies the bitmap through the matrix with filtering on; on any Throwable it returns the
     * input bitmap unchanged instead.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, Matrix matrix) {
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Throwable e) {
            logError(e);
            return bitmap;
        }
    }

    /*
     * Read the EXIF orientation of the image and build a rotation Matrix suitable for Bitmap.createBitmap()
     */
    public static Matrix readExifMatrix(Context context, Uri uri) {
        // The source is resolved outside the try, so only RuntimeExceptions from reading the EXIF
        // data are caught below.
        ExifSource source = openExifSource(context, uri);

        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = source.getExifInterface(context);
            if (exif != null) {
                // Defaults to 1 when the tag is absent; only the three rotate values change the
                // matrix, so any other value, mirrored ones included, leaves the identity matrix.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        matrix.postRotate(90.f);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        matrix.postRotate(180.f);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        matrix.postRotate(270.f);
                        break;
                    }
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return matrix;
    }

    public static ExifSource openExifSource(Context context, Uri uri) {
        return FilePathResolver.INSTANCE.resolveUri(context, uri);
    }
}
