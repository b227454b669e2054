/*
 * Wraps one camera preview buffer together with its format, rotation, optional crop rectangle,
 * scale and mirror flag. toLuminanceSource rotates the raw data, then crops and scales it into a
 * ZXing luminance source for decoding. decodeBitmap goes the other way: it cuts a region from the
 * unrotated buffer, compresses it to JPEG and then rotates the decoded bitmap. mapPoint takes a
 * point from the cropped, scaled image back to frame coordinates, so cropRect, scale and mirrored
 * must keep the values used when the luminance source was built.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.RawImageData;

import java.io.ByteArrayOutputStream;

public class PreviewFrame {

    public boolean mirrored;
    /**
     * scale starts at 1, so mapPoint multiplies by 1 until setScale is called.
     */
    public int format, rotation, scale = 1;
    public Rect cropRect;
    public RawImageData frame;

    public PreviewFrame(byte[] data, int width, int height, int format, int rotation) {

        this.frame = new RawImageData(data, width, height);
        this.rotation = rotation;
        this.format = format;

        // Requires at least one byte per pixel for the luminance plane; a 640x480 frame needs
        // 307200 bytes or more.
        if (width * height > data.length)
            throw new IllegalArgumentException("Image data does not match the resolution. "
                    + width + "x" + height + " > " + data.length);
    }

    public PlanarYUVLuminanceSource toLuminanceSource() {
        final RawImageData data = frame.rotateCameraPreview(rotation).cropAndScale(cropRect, scale);
        return new PlanarYUVLuminanceSource(data.getData(),
                data.getWidth(), data.getHeight(), 0, 0, data.getWidth(), data.getHeight(), false);
    }

    public Bitmap toBitmap() {
        return toBitmap(1);
    }

    public Bitmap toBitmap(int scale) {
        return decodeBitmap(cropRect, scale);
    }

    public Bitmap decodeBitmap(Rect rect, int scale) {

        // For 90 or 270 degrees the rect's x and y are swapped to match the unrotated buffer; left
        // 10, top 20, right 110, bottom 220 becomes 20, 10, 220, 110.
        if (rect == null)
            rect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        else if (isRotated())
            rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);

        YuvImage image = new YuvImage(frame.getData(), format, frame.getWidth(), frame.getHeight(), null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compressToJpeg(rect, 90, outputStream);
        byte[] data = outputStream.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes at half width and half height.
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        return bitmap;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public byte[] getData() {
        return frame.getData();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getFormat() {
        return format;
    }

    public int getScale() {
        return scale;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isRotated() {
        return rotation % 180 != 0;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public ResultPoint mapPoint(ResultPoint p) {
        // Example: with scale 2 and the crop at (100,50), point (10,20) maps to (120,90); when
        // mirrored on a 640-wide frame, x becomes 520. cropRect must be set, or this throws
        // NullPointerException.
        float x = p.getX() * scale + cropRect.left;
        float y = p.getY() * scale + cropRect.top;
        if (mirrored) x = frame.getWidth() - x;
        return new ResultPoint(x, y);
    }
}
