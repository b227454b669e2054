/*
 * Lists background music pages from the presenter and lets the user preview tracks in one shared
 * MediaPlayer. The paging cursor is the mid of the last track received. Each row's state is 0 for
 * idle, 1 for playing and 2 for paused. The play callback moves a row between these states and
 * resets the previously active row to 0. Choosing a listed track, or a local audio file, returns a
 * BlessMusicBean under "MUSIC" with RESULT_OK and closes the screen. Local files require login and
 * VIP, and request code 1001 leads back into the system picker (1002). The player is created in
 * setData, stopped in onPause and released in onDestroy.
 */
package com.ellano.qrcodeapp.activity.blessing;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.LoginActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.adapter.ChooseBlessMusicAdapter;
import com.ellano.qrcodeapp.bean.BlessMusicBean;
import com.ellano.qrcodeapp.contract.BlessingMusicContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.BlessingMusicPresenter;
import com.ellano.qrcodeapp.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseBlessMusicActivity extends BaseMVPActivity<BlessingMusicPresenter> implements BlessingMusicContract.IViewListener, OnRefreshListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout smartRefreshLayout;

    private RecyclerView recyclerView;

    private List<BlessMusicBean> blessMusicBeans = new ArrayList<>();

    private ChooseBlessMusicAdapter chooseBlessMusicAdapter;

    private ImageView ivChooseLocalMusic;

    /**
     * Paging cursor: the mid, parsed as an integer, of the last track in the most recent non-empty
     * page. 0 asks for the first page.
     */
    private int lastid = 0;

    /**
     * One player serves every row. Starting a new track resets it, so only one track sounds at a
     * time.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Row whose play state was most recently touched, so it can be reset to 0 when another row is
     * used.
     */
    private int curPosition = 0;

    @Override
    protected int getContainerId() {
        return R.layout.ac_choose_bless_music_layout;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.label_choose_music);
        recyclerView = findViewById(R.id.rv_choose_bless_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(chooseBlessMusicAdapter);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnLoadMoreListener(ChooseBlessMusicActivity.this);
        smartRefreshLayout.setOnRefreshListener(ChooseBlessMusicActivity.this);
        //去除条目变化动画
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Entry point for picking a local audio file, gated by login and VIP in setListener.
        ivChooseLocalMusic = findViewById(R.id.iv_choose_local_music);
    }

    @Override
    protected void setData() {
        // The player exists before autoRefresh triggers the first load, so row play callbacks
        // always find it until onDestroy.
        mediaPlayer = new MediaPlayer();
        smartRefreshLayout.autoRefresh(0);
        chooseBlessMusicAdapter = new ChooseBlessMusicAdapter(this, blessMusicBeans);
        recyclerView.setAdapter(chooseBlessMusicAdapter);
    }

    @Override
    protected void setListener() {
        //点击返回
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        // Not logged in goes to login and non-VIP goes to payment, both with request code 1001. A
        // VIP user goes straight to the system audio picker with request code 1002.
        ivChooseLocalMusic.setOnClickListener(v -> {
            if (UserData.userNoLogin()) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1001);
            } else {
                if (!UserData.isVip()) {
                    startActivityForResult(new Intent(this, PayActivity.class), 1001);
                } else {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 1002);
                }
            }
        });
        //用户音乐点击事件
        chooseBlessMusicAdapter.setOnItemClickLitener(new ComRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Selecting a row returns that track to the caller at once; play controls go
                // through the separate callback below.
                if (DataListUtils.noCorrectIndex(blessMusicBeans, position)) return;
                BlessMusicBean bean = blessMusicBeans.get(position);
                Intent intent = new Intent();
                intent.putExtra("MUSIC", bean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, Object data, int position) {

            }
        });

        // state is the row's current state. 0 loads and plays it; 1 pauses it, but only if the
        // player is actually playing, and marks it 2; any other value resumes it and marks it 1.
        chooseBlessMusicAdapter.setChooseModuleImp((position, state) -> {
            if (DataListUtils.noCorrectIndex(blessMusicBeans, position)) return;
            if (state == 0) {
                // The loading view is hidden again by playMusic: on an empty URL, an exception, a
                // player error, or once prepared.
                showLoading();
                playMusic(position);
            } else if (state == 1) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    blessMusicBeans.get(position).setState(2);
                    chooseBlessMusicAdapter.notifyItemRangeChanged(position, 1);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    blessMusicBeans.get(position).setState(1);
                    chooseBlessMusicAdapter.notifyItemRangeChanged(position, 1);
                }

            }

            // Example: row 3 is playing and the user taps play on row 5. Row 3 is set to 0 and
            // redrawn, and curPosition becomes 5.
            if (curPosition != position) {
                blessMusicBeans.get(curPosition).setState(0);
                chooseBlessMusicAdapter.notifyItemRangeChanged(curPosition, 1);
            }
            curPosition = position;
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // An OK return from login or payment opens the audio picker directly.
        if (requestCode == 1001) {//登录或开通会员回调
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1002);
        } else if (requestCode == 1002) {
            // The picked content Uri is converted to a file path. An empty path shows a toast and
            // leaves the screen open.
            String path = FileUtils.INSTANCE.getFilePathFromUri(this, data.getData());
            if (TextUtils.isEmpty(path)) {
                showToast("选择文件有误");
                return;
            }
            // A local pick gets the file path as url and the file name as m_name; no Uri is stored
            // on it.
            BlessMusicBean bean = new BlessMusicBean();
            bean.setUrl(path);
            File file = new File(path);
            bean.setM_name(file.getName());
            Intent intent = new Intent();
            intent.putExtra("MUSIC", bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        mediaPlayer.stop();
    }

    /**
     * 播放音乐
     */
    private void playMusic(int position) {
        if (TextUtils.isEmpty(blessMusicBeans.get(position).getUrl())) {
            hideLoading();
            return;
        } else {
            try {
                // reset returns the player to the idle state, the only state in which MediaPlayer
                // accepts setDataSource, and drops the previous track.
                mediaPlayer.reset();
                Uri uri = blessMusicBeans.get(position).getUri();
                if (uri == null) {
                    uri = Uri.parse(blessMusicBeans.get(position).getUrl());
                }
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Returning false means MediaPlayer then calls the completion listener, which
                // resets the row to 0.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    hideLoading();
                    return false;
                });
                // Preparation is asynchronous. Playback and setting the row state happen only in
                // onPrepared; the loading view is hidden there or on error.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        hideLoading();
                        mp.start();
                        blessMusicBeans.get(position).setState(1);
                        chooseBlessMusicAdapter.notifyItemRangeChanged(position, 1);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When a track ends, its row goes back to idle so it shows the play
                        // control again.
                        blessMusicBeans.get(position).setState(0);
                        chooseBlessMusicAdapter.notifyItemRangeChanged(position, 1);
                    }
                });
            } catch (Exception e) {
                // Failures such as a bad data source only hide the loading view. The row state is
                // left unchanged.
                e.printStackTrace();
                hideLoading();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check plus clearing the field makes sure the player is released once.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected BlessingMusicPresenter initPresenter() {
        return new BlessingMusicPresenter();
    }


    /**
     * 拉取音乐列表的接口回调
     */
    @Override
    public void sucess(List<BlessMusicBean> list) {
        if (list != null) {
            // Each track's url is parsed once here and cached as its Uri for playMusic.
            for (int i = 0; i < list.size(); i++) {
                Uri uri = Uri.parse(list.get(i).getUrl());
                list.get(i).setUri(uri);
            }
            blessMusicBeans.addAll(list);
            chooseBlessMusicAdapter.notifyDataSetChanged();
            if (list.size() != 0) {
                // mid is text; Integer.valueOf throws NumberFormatException if it is not a decimal
                // integer.
                lastid = Integer.valueOf(list.get(list.size() - 1).getMid());
            }
        } else {
            // Only a null reply marks the end, and only after the first page. An empty list just
            // closes the indicators.
            if (lastid != 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();//不启用加载
            }
        }
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.request(lastid);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        lastid = 0;
        // curPosition goes back to 0 so the reset logic never points past the emptied list.
        curPosition = 0;
        // The count is taken before clearing. Example: 15 rows gives notifyItemRangeRemoved(0,
        // 15).
        int removedCount = blessMusicBeans.size();
        blessMusicBeans.clear();
        chooseBlessMusicAdapter.notifyItemRangeRemoved(0, removedCount);
        mPresenter.request(lastid);
    }
}
