/*
 * Lists local audio files with title, artist, file size and an mm:ss duration, plus a play or
 * pause icon driven by each bean's state field. Tapping the icon passes the position and state to
 * the ChooseMusicImp callback.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.base.RecyclerViewHolder;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.LocalMusicBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocalMusicSelectorAdapter
        extends ComRecyclerViewAdapter<LocalMusicBean> {

    private ChooseMusicImp chooseMusicImp;

    public LocalMusicSelectorAdapter(Context context, List<LocalMusicBean> dataLists) {
        super(context, dataLists, R.layout.item_local_music_layout);
    }

    @Override
    public void convert(RecyclerViewHolder holder, LocalMusicBean itemData, int position) {
        TextView tvMusicName = (TextView) holder.getView(R.id.tv_music_name);
        TextView tvMusicInfo = (TextView) holder.getView(R.id.tv_music_info);
        TextView tvMusicTime = (TextView) holder.getView(R.id.tv_music_time);
        ImageView ivPlay = (ImageView) holder.getView(R.id.iv_play);
        String name = itemData.title;
        if (itemData.state == 1) {
            ivPlay.setImageResource(R.mipmap.ic_pause);
        }
        if (itemData.state == 2) {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
        if (itemData.state == 0) {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
        tvMusicName.setText(name);
        // The duration is treated as milliseconds and formatted in UTC so no zone offset shifts
        // it: 185000 shows "03:05". Minutes wrap past an hour, so 3660000 shows "01:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CANADA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        date.setTime(itemData.duration);
        tvMusicTime.setText(simpleDateFormat.format(date));
        String size;
        // Integer division truncates, so 2621440 bytes shows "2MB" and 1536 shows "1KB". The
        // comparisons are strict, so exactly 1024 falls through to "1024B".
        if (itemData.size > 1024 * 1024) {
            size = itemData.size / 1024 / 1024 + "MB";
        } else if (itemData.size > 1024) {
            size = itemData.size / 1024 + "KB";
        } else {
            size = itemData.size + "B";
        }
        tvMusicInfo.setText(itemData.artist + "   " + size);
        // setChooseModuleImp must be called first. The state sent is the bean's value at bind
        // time.
        ivPlay.setOnClickListener(v -> chooseMusicImp.play(position, itemData.state));

    }

    public void setChooseModuleImp(ChooseMusicImp chooseMusicImp) {

        this.chooseMusicImp = chooseMusicImp;

    }

    public interface ChooseMusicImp {
        void play(int position, int state);
    }
}
