/*
 * Pairs a bitmap with a rotation in degrees and derives the size and transform that draw it
 * upright. Width and height swap for odd multiples of 90. The matrix moves the bitmap's center to
 * the origin, rotates, then moves it to the center of the rotated bounds.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {

    public Bitmap bitmap;
    public int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Reduced modulo 360 only here, so 450 becomes 90; setRotation stores its value unreduced.
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotatedWidth(){
        if (bitmap == null) {
            return  0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public Matrix getRotationMatrix (){
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotatedHeight(){
        if (bitmap == null) {
            return  0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public boolean isSideways() {
        // Example: 270 / 90 = 3, which is odd, so sideways; 180 gives 2, so not sideways; -90
        // gives -1, which is also sideways.
        return (rotation / 90) % 2 != 0;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // Nulled so later size queries return 0 instead of reading a recycled bitmap.
            bitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
