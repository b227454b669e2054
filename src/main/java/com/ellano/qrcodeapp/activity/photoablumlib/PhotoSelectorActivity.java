/*
 * Shows the device's images, GIFs or videos, grouped by parent folder, in a grid where the user
 * checks one file and then previews it, returns it or sends it to trimming. onCreate runs init,
 * which reads the type and gif extras and starts a background thread. That thread queries
 * MediaStore, fills imageDirsMap through addToDir and picks currentDir, and then loadImages binds
 * a PhotoSelectorAdapter for that folder on the UI thread. The adapter's check callback stores the
 * chosen path in curImagePath, which goNext and preview read. onActivityResult takes a path back
 * from the preview or the trimmer, wraps it in a file Uri and finishes with RESULT_OK.
 */
package com.ellano.qrcodeapp.activity.photoablumlib;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.vip.activity.VideoTrimmerActivity;
import com.ellano.qrcodeapp.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 多图选择
 */
public class PhotoSelectorActivity extends FragmentActivity {

    /**
     * Request code for PreviewPictureActivity; onActivityResult reads the "currentPath" extra from
     * its result.
     */
    public static final int REQUEST_CODE_IMAGE_SWITCHER = 2000;//预览请求码

    /**
     * Size of the folder last picked as currentDir during loading; it is written only inside the
     * loader threads.
     */
    int maxPicSize = 0;//当前选中目录的图片数
    GridView gvPhotos;
    TextView tvTitle;
    Button btnNext;
    /**
     * 类型
     */
    private int type;
    /**
     * Dimming overlay, shown while the folder popup is open and hidden again by the popup's
     * dismiss listener.
     */
    private View transparentView;
    /**
     * Folder whose files fill the grid; it is set first by the loader thread and later by clicks
     * in the folder popup.
     */
    ImageDir currentDir;
    /**
     * 按目录路径分组的图片目录
     */
    private HashMap<String, ImageDir> imageDirsMap = new HashMap<String, ImageDir>();

    ImageFolderPopWindow popDir;
    View lyTopBar;
    /**
     * Last path the user checked; while it is empty, goNext and preview only show a toast.
     */
    private String curImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ellano.qrcodeapp.R.layout.activity_photo_selector);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Selects what is listed, with 1 as the default: 3 means videos (no preview, video toasts,
        // trimming), 2 means all images ordered by folder name, 4 means JPEG, PNG and GIF, and any
        // other value means JPEG and PNG.
        type = getIntent().getIntExtra("type", 1);
        gvPhotos = findViewById(com.ellano.qrcodeapp.R.id.gv_photos);
        tvTitle = findViewById(com.ellano.qrcodeapp.R.id.tv_top_bar_title);
        TextView tvPreview = findViewById(com.ellano.qrcodeapp.R.id.tv_preview);
        btnNext = findViewById(R.id.btn_next);
        // Videos have no picture preview, so the preview button is hidden for type 3.
        if (type == 3) {
            tvPreview.setVisibility(View.GONE);
        }
        transparentView = findViewById(com.ellano.qrcodeapp.R.id.view_gray_transparent);
        // The boolean "gif" extra overrides type and lists only GIF images.
        if (getIntent().getBooleanExtra("gif", false))
            loadGifImagesList();
        else
            loadImagesList();
        // The folder popup spans the full screen width and half the screen height.
        popDir = new ImageFolderPopWindow(getApplicationContext(), PhoneStateUtils.getScreenWidth(getApplicationContext()), PhoneStateUtils.getScreenHeight(getApplicationContext()) / 2);
        popDir.setOutsideTouchable(true);
        lyTopBar = findViewById(com.ellano.qrcodeapp.R.id.ly_top_bar);
        // Any dismissal, including a touch outside the popup, clears the title's selected state
        // and hides the overlay.
        popDir.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvTitle.setSelected(false);
                transparentView.setVisibility(View.GONE);
            }
        });
        popDir.setOnPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup item carries its ImageDir as the view tag; the grid is rebuilt for
                // that folder with a fresh adapter.
                ImageDir dir = (ImageDir) v.getTag();
                currentDir = dir;
                tvTitle.setText(dir.dirName);
                loadImages(currentDir);
                popDir.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载所有图片
     */
    private void loadImagesList() {
        // MediaStore and the file system are read off the UI thread, and every view change is
        // handed back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor mCursor = null;
                // Type 2 sorts by folder display name with no MIME filter, type 3 queries videos
                // with all columns, and type 4 and the default filter by MIME type and sort by
                // modification time.
                if (type == 2) {
                    mCursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                } else if (type == 3) {
                    mCursor = getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                            null, null, MediaStore.Video.Media.TITLE);
                } else if (type == 4) {
                    mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
                } else {
                    mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                }
                List<File> mImgList = new ArrayList<>();
                // Only rows whose file still exists on disk are kept. Images.Media.DATA and
                // Video.Media.DATA are both the MediaColumns.DATA column, so the same read also
                // serves the video query.
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File f = new File(path);
                    if (f.exists()) {
                        mImgList.add(f);
                    }
                }
                // For non-video types, image files found recursively under the folder at
                // FileUtil.path are added after the MediaStore results.
                if (type != 3) {
                    File temp = new File(FileUtil.path);
                    ArrayList<File> mArrayList = getAllImages(temp);
                    for (int i = 0; i < mArrayList.size(); i++) {
                        if (mArrayList.get(i).exists()) {
                            mImgList.add(mArrayList.get(i));
                        }
                    }
                }

                if (mImgList.size() > 0) {
                    Collections.sort(mImgList, new FileComparator());
                    for (int i = 0; i < mImgList.size(); i++) {
                        File f = mImgList.get(i);
                        // Each file is grouped into its parent folder, and that folder is then
                        // tested as the default. A folder named qrcode_make replaces the current
                        // pick whenever it is reached, while the Pictures, "0" and any-folder
                        // checks apply only while currentDir is null or empty.
                        ImageDir dir = addToDir(f);
                        if (dir.getDirName().equals("qrcode_make")) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                        if ((currentDir == null || currentDir.files.size() == 0) && dir.getDirName().equals("Pictures")) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                        if ((currentDir == null || currentDir.files.size() == 0) && dir.getDirName().equals("0")) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                        // Example: with files ordered a/1.jpg and then qrcode_make/2.png, the
                        // first pass reaches this check with currentDir null and maxPicSize 0, so
                        // folder a is taken; the second pass switches to qrcode_make.
                        if ((currentDir == null || currentDir.files.size() == 0) && mImgList.size() > maxPicSize) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //runOnUiThread里面的代码相当于在Handler里面，是线程安全的，不需要自己再写了
                        if (currentDir != null && currentDir.files.size() != 0) {
                            loadImages(currentDir);
                        } else {
                            if (type != 3)
                                ToastUtils.showToast(PhotoSelectorActivity.this.getString(R.string.label_no_found_image));
                            else
                                ToastUtils.showToast(PhotoSelectorActivity.this.getString(R.string.label_no_found_vedio));
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Depth-first walk that returns every file below dir whose extension passes isImageFile. A
     * null, missing or non-directory argument, or a null listing, gives an empty list.
     */
    public static ArrayList<File> getAllImages(File dir) {
        ArrayList<File> result = new ArrayList<File>();
        if (null != dir && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File sonFile : files) {
                    if (sonFile.isDirectory()) {
                        result.addAll(getAllImages(sonFile));
                    } else if (isImageFile(sonFile)) {
                        result.add(sonFile);
                    }
                }
            }
        }
        return result;
    }

    private static boolean isImageFile(File mFile) {
        // 获取文件的扩展名
        String fileName = mFile.getName();
        // Takes the text after the last dot, and a name without a dot yields the whole name. So
        // "photo.JPG" gives "JPG", which is accepted because case is ignored, and "README" gives
        // "README", which is rejected.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        return suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("jpeg")
                || suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("gif")
                || suffix.equalsIgnoreCase("bmp");
    }


    /**
     * 加载Gif图片
     */
    private void loadGifImagesList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor mCursor = null;
                // Only GIF rows from MediaStore are listed here; the folder at FileUtil.path is
                // not scanned.
                mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);

                List<File> mImgList = new ArrayList<File>();
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File f = new File(path);
                    if (f.exists()) {
                        mImgList.add(f);
                    }
                }
                if (mImgList.size() > 0) {
                    Collections.sort(mImgList, new FileComparator());
                    for (int i = 0; i < mImgList.size(); i++) {
                        File f = mImgList.get(i);
                        // Same grouping as loadImagesList, but the only preferred folder is one
                        // named "0"; otherwise the any-folder check applies while currentDir is
                        // null or empty.
                        ImageDir dir = addToDir(f);
                        if (dir.getDirName().equals("0")) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                        if ((currentDir == null || currentDir.files.size() == 0) && mImgList.size() > maxPicSize) {
                            maxPicSize = dir.files.size();
                            currentDir = dir;
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //runOnUiThread里面的代码相当于在Handler里面，是线程安全的，不需要自己再写了
                        if (currentDir != null && currentDir.files.size() != 0) {
                            loadImages(currentDir);
                        } else {
                            ToastUtils.showToast(PhotoSelectorActivity.this.getString(R.string.label_no_found_gif_image));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 所有图片分组
     *
     * @param file 添加图片文件
     * @return 图片所在的目录
     */
    private ImageDir addToDir(File file) {
        // The first file of a new folder creates its ImageDir, keyed by the parent path, and
        // becomes its firstImagePath; later files from that folder are only appended. Any
        // exception is printed and null is returned.
        ImageDir dir = null;
        try {
            File parentFile = file.getParentFile();
            String dirPath = parentFile.getPath();
            if (!imageDirsMap.containsKey(dirPath)) {
                dir = new ImageDir(dirPath);
                dir.dirName = parentFile.getName();
                imageDirsMap.put(dirPath, dir);
                dir.firstImagePath = file.getPath();
                dir.addFile(file.toString());
            } else {
                dir = imageDirsMap.get(dirPath);
                dir.addFile(file.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * 加载列表里面图片
     */
    private void loadImages(final ImageDir dir) {
        // A new adapter replaces the old one on each call, so the grid shows only dir's files,
        // with the checked state taken from dir.selectedFiles.
        if (!TextUtils.isEmpty(dir.getDirName())) {
            tvTitle.setText(dir.dirName);
        }
        PhotoSelectorAdapter adapter = new PhotoSelectorAdapter(this, dir, type);
        gvPhotos.setAdapter(adapter);
        adapter.setOnItemCheckdedChangedListener(new PhotoSelectorAdapter.onItemCheckedChangedListener() {

            @Override
            public void onItemCheckChanged(CompoundButton button, boolean isChecked, ImageDir dir, String imagePath) {
                // Checking clears dir.selectedFiles before adding, so at most one path per folder
                // is selected, and the redraw unchecks the previous cell. Unchecking only removes
                // the path, and curImagePath keeps its last value.
                if (isChecked) {
                    curImagePath = imagePath;
                    dir.selectedFiles.clear();
                    dir.selectedFiles.add(imagePath);
                } else {
                    dir.selectedFiles.remove(imagePath);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onShowPicture(String imagePath) {
                // Taps on a thumbnail or play icon arrive here after the cell has been checked.
                watchDetail(imagePath);
            }
        });

    }

    /**
     * 弹出对话框选择相册
     */
    public void popImageDir(View v) {
        // Toggles the folder popup, and v is marked selected while it is open. Opening shows the
        // overlay and lists every folder in imageDirsMap below the top bar.
        if (popDir.isShowing()) {
            popDir.dismiss();
            v.setSelected(false);
        } else {
            transparentView.setVisibility(View.VISIBLE);
            popDir.popWindow(imageDirsMap, lyTopBar);
            v.setSelected(true);
        }
    }

    public void goNext(View view) {
        // A non-video pick finishes with RESULT_OK and a file Uri for curImagePath. A video path
        // goes to VideoTrimmerActivity, and this screen stays open until onActivityResult receives
        // the trimmed file.
        if (view.getId() == R.id.btn_next) {
            if (TextUtils.isEmpty(curImagePath)) {
                if (type != 3)
                    Toast.makeText(this, "请先选择照片", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "请先选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            if (type != 3) {
                File file = new File(curImagePath);
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(file));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                VideoTrimmerActivity.call(PhotoSelectorActivity.this, curImagePath);
            }
        }
    }

    public void goBack(View view) {
        if (view.getId() == R.id.lin_back) {
            finish();
        }
    }

    /**
     * 预览
     */
    public void preview(View view) {
        // Shows the same empty-selection toasts as goNext; otherwise the checked path is
        // previewed, which does nothing for videos.
        if (TextUtils.isEmpty(curImagePath)) {//没有选择图片
            if (type != 3)
                Toast.makeText(this, "请先选择照片", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "请先选择视频", Toast.LENGTH_SHORT).show();

            return;
        }
        watchDetail(curImagePath);
    }

    private class FileComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            return -1;
        }
    }

    public static final int VIDEO_TRIM_REQUEST_CODE = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the preview, leaves the picker open with its
        // current state.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE_SWITCHER) {
            // PreviewPictureActivity returns the path it was given under "currentPath", and it is
            // wrapped in a file Uri just as in a direct goNext.
            String currentPath = data.getStringExtra("currentPath");
            File file = new File(currentPath);
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == VIDEO_TRIM_REQUEST_CODE) {
            // The trimmer's result Uri is reduced to its path and wrapped again as a file Uri.
            File file = new File(data.getData().getPath());
            Intent intent = new Intent();
            intent.setData(Uri.fromFile(file));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void watchDetail(String imagePath) {
        // Only non-video types open a preview; for type 3 this does nothing, so tapping a video
        // cell just checks it.
        if (type != 3) {
            Intent intent = new Intent(this, PreviewPictureActivity.class);
            intent.putExtra("currentPath", imagePath);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_SWITCHER);
        }
    }
}
