/*
 * Stand-in for Luban (top.zibin.luban, not served): compresses one picture off the main thread.
 * Files not larger than ignoreBy (KB) are handed back as they are; others are decoded with a
 * sample size that brings the long side near 1280 px and written as JPEG into the target folder.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {
    private static final int LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (listener != null) listener.onStart();
            });
            new Thread(() -> {
                try {
                    final File out = compress();
                    main.post(() -> {
                        if (listener != null) listener.onSuccess(out);
                    });
                } catch (final Throwable e) {
                    main.post(() -> {
                        if (listener != null) listener.onError(e);
                    });
                }
            }).start();
        }

        File compress() throws IOException {
            if (file == null || !file.exists()) {
                throw new IOException("no such file: " + file);
            }
            if (file.length() <= ignoreByKb * 1024L) {
                return file;
            }
            byte[] data = readAll(file);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // Halves the long side until a further halving would drop it below 1280 px, so 5000 px
            // gives sample 2 (2500 px). Luban itself sizes from the aspect ratio and long-side
            // thresholds, and turns JPEGs by their EXIF orientation, which this stub skips.
            while (longSide / (sample * 2) >= LONG_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + file);
            }
            // Without a target folder this stub writes straight into the cache folder, where Luban
            // uses a luban_disk_cache subfolder of it.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static byte[] readAll(File file) throws IOException {
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        }
    }
}
