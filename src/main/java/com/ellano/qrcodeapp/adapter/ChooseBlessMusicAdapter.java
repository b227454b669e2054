/*
 * Shows music tracks with name, singer and duration, plus a play button whose icon follows each
 * bean's state. A tap passes the row position and the current state to the ChooseMusicImp
 * callback. The adapter does not change any state itself; the callback decides what happens.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.base.RecyclerViewHolder;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.BlessMusicBean;

import java.util.List;

public class ChooseBlessMusicAdapter
        extends ComRecyclerViewAdapter<BlessMusicBean> {

    private ChooseMusicImp chooseMusicImp;

    public ChooseBlessMusicAdapter(Context context, List<BlessMusicBean> dataLists) {
        super(context, dataLists, R.layout.item_bless_music);
    }

    @Override
    public void convert(RecyclerViewHolder holder, BlessMusicBean itemData, int position) {
        TextView tvMusicName = (TextView) holder.getView(R.id.tv_music_name);
        TextView tvMusicInfo = (TextView) holder.getView(R.id.tv_music_info);
        TextView tvMusicTime = (TextView) holder.getView(R.id.tv_music_time);
        ImageView ivPlay = (ImageView) holder.getView(R.id.iv_play);

        String name = itemData.getM_name();
        // State 1 shows the pause icon and states 0 and 2 show the play icon. Any other value
        // leaves whatever icon the recycled view already had.
        if (itemData.getState() == 1) {
            ivPlay.setImageResource(R.mipmap.ic_pause);
        }
        if (itemData.getState() == 2) {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
        if (itemData.getState() == 0) {
            ivPlay.setImageResource(R.mipmap.ic_play);
        }
        tvMusicName.setText(name);
        tvMusicTime.setText(itemData.getDuration());
        tvMusicInfo.setText(itemData.getSinger());
        // setChooseModuleImp must be called before a tap. The state passed is the value the bean
        // had when this row was last bound.
        ivPlay.setOnClickListener(v -> chooseMusicImp.play(position, itemData.getState()));

    }

    public void setChooseModuleImp(ChooseMusicImp chooseMusicImp) {

        this.chooseMusicImp = chooseMusicImp;

    }

    public interface ChooseMusicImp {
        void play(int position, int state);
    }
}
