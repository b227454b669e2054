/*
 * Feeds one ImageDir's file paths to the picker grid, drawing each cell as a Glide thumbnail with
 * a checkbox and, for type 3, a play icon. Check state is read from the folder's selectedFiles on
 * every bind. Check changes and thumbnail taps are forwarded to the onItemCheckedChangedListener,
 * which owns the selection, so it must be set before the user can touch a cell.
 */
package com.ellano.qrcodeapp.activity.photoablumlib;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 多图选择适配器
 *
 */
public class PhotoSelectorAdapter extends BaseAdapter {

	LayoutInflater inflator;
	Activity context;
	onItemCheckedChangedListener itemCheckListener;
	/**
	 * Created on the thread that builds the adapter; PhotoSelectorActivity builds it on the main
	 * thread, so the reload posted below runs there.
	 */
	Handler handler = new Handler();
	ImageDir imageDir;
	private int type;

	public PhotoSelectorAdapter(Activity context, ImageDir imageDir, int type) {
		this.imageDir = imageDir;
		this.context = context;
		this.type = type;
		inflator = LayoutInflater.from(context);
	}

	/**
	 * 当用户选择照片
	 * 
	 * @param l 选择改变监听
	 */
	public void setOnItemCheckdedChangedListener(onItemCheckedChangedListener l){
		this.itemCheckListener=l;
	}
	
	@Override
	public int getCount() {
		return imageDir.getFiles().size();
	}

	@Override
	public String getItem(int pos) {
		// Items are the folder's stored path strings, and positions index imageDir.getFiles()
		// directly.
		return (String) imageDir.getFiles().get(pos);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// Recycled cells keep their ViewHodler in the view tag, so only new cells inflate the
		// layout and look up their children.
		if (convertView == null) {
			convertView = inflator.inflate(com.ellano.qrcodeapp.R.layout.grid_item_photo, null);
			hodler = new ViewHodler();
			hodler.icPlay = (ImageView) convertView.findViewById(com.ellano.qrcodeapp.R.id.icon_play);
			hodler.videoImg = (ImageView) convertView.findViewById(com.ellano.qrcodeapp.R.id.img_video);
			hodler.chSelect = (CheckBox) convertView.findViewById(com.ellano.qrcodeapp.R.id.ch_photo_select);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final ViewHodler viewHolder = hodler;
		 Log.e("uri:",getItem(position));
		 Uri uri = Uri.parse("file://"+getItem(position));
		 final File file=new File(getItem(position));
		 if(type ==3){
			 hodler.icPlay.setVisibility(View.VISIBLE);
		 }else{
			 hodler.icPlay.setVisibility(View.GONE);
		 }

				Glide.with( hodler.videoImg.getContext() )
						.load( uri )
						.listener( new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								if(e != null){
									error1=e.getMessage();
								}
								// 按Uri加载失败后改用文件再加载一次
								handler.post(new Runnable() {
									@Override
									public void run() {
										Glide.with( viewHolder.videoImg.getContext() )
												.load(file)
												.listener(new RequestListener<Drawable>() {
													@Override
													public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
														if(e != null){
															error2=e.getMessage();
														}
														return false;
													}

													@Override
													public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
														return false;
													}
												}).into(viewHolder.videoImg);

									}
								});
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

								return false;
							}
						})
						.into( hodler.videoImg );
		hodler.chSelect.setVisibility(View.VISIBLE);
		hodler.chSelect.setTag(position);

		String path=getItem(position);
		// The old listener is removed before the checked state is restored, so rebinding a
		// recycled cell does not report a change for its previous item.
		hodler.chSelect.setOnCheckedChangeListener(null);
		hodler.chSelect.setChecked(imageDir.selectedFiles.contains(path));
		hodler.chSelect.setOnCheckedChangeListener((button,ischeck)->itemCheckListener.onItemCheckChanged(button, ischeck, imageDir, getItem(position)));

		 // Tapping the image or the play icon checks the cell first, which fires the check
		 // callback if it was unchecked, and then asks for a preview.
		 hodler.videoImg.setOnClickListener((v)-> {
				viewHolder.chSelect.setChecked( true );
				itemCheckListener.onShowPicture(getItem(position));
		 });
		 hodler.icPlay.setOnClickListener((v)-> {
				 viewHolder.chSelect.setChecked( true );
				 itemCheckListener.onShowPicture(getItem(position));
		 });
		return convertView;
	}

	/**
	 * 当用户选择改变接口
	 *
	 */
	public interface onItemCheckedChangedListener {

		/**
		 * 当用户选择改变，回调方法
		 * 
		 * @param button
		 *            当前按钮
		 * @param isChecked
		 *            是否选中
		 * @param dir
		 *            列表
		 * @param imagePath
		 *            当前图片路径
		 */
		public void onItemCheckChanged(CompoundButton button,
                                       boolean isChecked, ImageDir dir, String imagePath);
		/**
		 * Called for thumbnail or play-icon taps with that cell's path.
		 */
		public void onShowPicture(String imagePath);
	}
	/**
	 * 控件
	 *
	 */
	public static class ViewHodler {
		/**
		 * videoImg shows the thumbnail, icPlay the video play icon and chSelect the selection box.
		 */
		ImageView videoImg,icPlay;
		CheckBox chSelect;
	}

	private String error1;
	private String error2;
}
