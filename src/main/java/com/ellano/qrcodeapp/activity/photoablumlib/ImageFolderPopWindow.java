/*
 * A focusable popup listing album directories, with its rows rebuilt from a map each time
 * popWindow is called. Each row shows the directory's cover through Glide, along with its name and
 * file count. Each row also carries its ImageDir as the view tag, so the one shared click listener
 * tells rows apart by reading view.getTag().
 */
package com.ellano.qrcodeapp.activity.photoablumlib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellano.qrcodeapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册目录列表弹窗：每行是一个目录（封面、名称、数量），行的 tag 为该目录的 ImageDir
 */
public class ImageFolderPopWindow extends PopupWindow {
    private final Context context;
    private final ListView lvDirs;
    private View.OnClickListener onPopClickListener;

    public ImageFolderPopWindow(Context context, int width, int height) {
        // Inflated with no parent because the popup supplies its own window; width and height come
        // from the caller.
        super(LayoutInflater.from(context).inflate(R.layout.pop_image_folder, null), width, height);
        this.context = context;
        lvDirs = getContentView().findViewById(R.id.lv_image_dirs);
        // Opaque white background; together with setFocusable(true), the popup takes key input and
        // is dismissed by a touch outside it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
    }

    /**
     * Must be set before popWindow, because each row receives whichever listener is held at the
     * moment it is bound.
     */
    public void setOnPopClickListener(View.OnClickListener onPopClickListener) {
        this.onPopClickListener = onPopClickListener;
    }

    /**
     * 列出全部目录，显示在 anchor 下方
     */
    public void popWindow(HashMap<String, ImageDir> imageDirsMap, View anchor) {
        // Row order is the HashMap's value order, not any sort by name or path.
        List<ImageDir> dirs = new ArrayList<>(imageDirsMap.values());
        lvDirs.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dirs.size();
            }

            @Override
            public ImageDir getItem(int position) {
                return dirs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycles rows; the cover, texts, tag and listener are all set again below, so a
                // reused row never keeps another directory's data.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_image_dir, parent, false);
                }
                ImageDir dir = getItem(position);
                ImageView ivCover = convertView.findViewById(R.id.iv_dir_cover);
                // firstImagePath must be non-null for every directory, because a File is built
                // from it.
                Glide.with(context).load(new File(dir.firstImagePath)).into(ivCover);
                ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(dir.dirName);
                ((TextView) convertView.findViewById(R.id.tv_dir_count)).setText(String.valueOf(dir.files.size()));
                convertView.setTag(dir);
                convertView.setOnClickListener(onPopClickListener);
                return convertView;
            }
        });
        showAsDropDown(anchor);
    }
}
