/*
 * Runs on the decode thread's looper. A decode message carries a preview frame with its width and
 * height in arg1 and arg2. decodeFrame() rotates the frame, decodes it within the activity's crop
 * rectangle, and replies to the activity's handler with decode_succeeded and the text, or with
 * decode_failed. When a decode succeeds with the flash on, the cropped area is also saved as a
 * JPEG. A quit message stops this thread's looper.
 */
package app.qrscan;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.leo.libqrcode.CaptureActivity;
import com.ellano.qrcodeapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import decoding.CroppedYuvSource;

/**
 * 解码消息处理器
 */
public final class DecodeHandler extends Handler /* 消息处理器 -> 解码任务 */ {

    public WeakReference<CaptureActivity> activityRef;

    public DecodeHandler(CaptureActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public final void decodeFrame(byte[] frameData, int width, int height) {
        // 将帧顺时针旋转 90 度
        byte[] rotatedFrame = new byte[frameData.length];
        // Source pixel (i, j) moves to row i, column height-1-j of an output that is height pixels
        // wide. For a 4×2 frame, (0,0) goes to index 1 and (3,1) to index 6. Only the first
        // width*height bytes are moved; the rest of the copy stays zero.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                rotatedFrame[i * height + height - j - 1] = frameData[i + j * width];
            }
        }

        // If the activity has been collected, the frame is dropped and no reply of either kind is
        // sent.
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // Width and height are swapped because the rotated frame is height pixels wide.
        String resultText = QrDecoder.decodeRegion(
                rotatedFrame,
                height, width,
                activity.getCropX(), activity.getCropY(),
                activity.getCropWidth(), activity.getCropHeight());

        if (resultText != null) {
            if (activity.isFlashOn()) {
                CroppedYuvSource source = new CroppedYuvSource(rotatedFrame, height, width,
                        activity.getCropX(), activity.getCropY(),
                        activity.getCropWidth(), activity.getCropHeight(), false);
                int[] pixels = source.renderPixels();
                int size = source.getWidth();

                // The stride equals the crop width, so the pixel rows are read back to back.
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, size, size, source.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    // The same fixed file is replaced on every flash-on success. Errors are only
                    // printed and do not stop the result being sent.
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qrcode/";
                    File dirFile = new File(dirPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File imageFile = new File(dirPath + "Qrcode.jpg");
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    imageFile.createNewFile();
                    FileOutputStream fileOS = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS);
                    fileOS.flush();
                    fileOS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (activity.getHandler() != null) {
                Message message = new Message();
                message.obj = resultText;
                message.what = R.id.decode_succeeded;
                activity.getHandler().sendMessage(message);
            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(R.id.decode_failed);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            try {
                // quit() makes Looper.loop() in DecodeThread.run() return, letting that thread
                // end.
                Looper looper = Looper.myLooper();
                looper.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
