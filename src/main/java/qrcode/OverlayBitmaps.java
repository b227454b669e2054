package qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 二维码中心图的预处理：按尺寸缩放、裁成圆形
 */
public final class OverlayBitmaps {

    /**
     * Only static helpers; never instantiated.
     */
    private OverlayBitmaps() {
    }

    /**
     * Scales the image so its longer side is maxSide pixels, keeping the aspect ratio; returns
     * null for an empty image or a size below one pixel.
     */
    public static Bitmap scale(Bitmap src, float maxSide) {
        // Null, empty or sub-pixel targets give null rather than an exception.
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0 || maxSide < 1) {
            return null;
        }
        // A 400x200 image with maxSide 100 gives ratio 0.25 and 100x50; smaller images are scaled
        // up.
        float ratio = maxSide / Math.max(src.getWidth(), src.getHeight());
        // At least 1, because a very thin image could round to 0. A 1000x1 image at maxSide 100
        // gives a height of 0.1, which becomes 1.
        int w = Math.max(1, Math.round(src.getWidth() * ratio));
        int h = Math.max(1, Math.round(src.getHeight() * ratio));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * Cuts the largest centred circle out of the image; outside the circle is transparent.
     */
    public static Bitmap toCircle(Bitmap src) {
        // The circle fits the shorter side; the longer side is cropped equally at both ends.
        int side = Math.min(src.getWidth(), src.getHeight());
        // ARGB_8888 so the corners outside the circle can stay transparent.
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 300x200 image, side is 200 and the shader moves 50 pixels left, which centres the
        // crop.
        matrix.setTranslate(-(src.getWidth() - side) / 2f, -(src.getHeight() - side) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return out;
    }
}
