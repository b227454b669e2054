/*
 * Shows app promotion tiles, loading each picture with rounded corners and giving even positions a
 * right margin and odd positions a left margin. Tapping a tile whose bean has a URL opens that URL
 * with a VIEW intent and then reports the click. The report sends the tile's one-based position
 * through the Retrofit API, subscribing on the io scheduler and observing on the main thread.
 */
package com.ellano.qrcodeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.base.RecyclerViewHolder;
import com.ellano.chflibrary.utlis.BaseBean;
import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.api.RetrofitServiceManager;
import com.ellano.qrcodeapp.bean.AppBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppAdapter extends ComRecyclerViewAdapter<AppBean> {


    /**
     * Kept so the click handlers can start the VIEW activity and the image loader has a context.
     */
    private Context mContext;

    public AppAdapter(Context context, List<AppBean> dataLists) {
        super(context, dataLists, R.layout.item_app);
        this.mContext = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, AppBean appBean, int position) {
        ImageView ivAd = (ImageView) holder.getView(R.id.iv_ad);
        ImageLoaderUtil.loadRoundRectImage(mContext, ivAd, appBean.getPic());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Position 0 already passes the even test, so 0, 2 and 4 get a 6dp right margin and 1, 3
        // and 5 a 6dp left margin; tiles 0 and 1 therefore sit 12dp apart.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() % 2 == 0) {
            lp.setMargins(0, 0, PhoneStateUtils.dip2px(holder.itemView.getContext(), 6), 0);
        } else {
            lp.setMargins(PhoneStateUtils.dip2px(holder.itemView.getContext(), 6), 0, 0, 0);
        }
        ivAd.setLayoutParams(lp);
        ivAd.setOnClickListener(v -> {
            if (appBean != null && !TextUtils.isEmpty(appBean.getUrl())) {

                // Starting the activity can throw, for example when no installed app handles the
                // URL; the exception is printed and the click is still reported below.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(appBean.getUrl());
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The position is read at click time and made one-based, so tapping the first tile
                // reports "1".
                report( holder.getAdapterPosition() + 1);
            }

        });
    }

    public void report(int position) {
        // The request runs on the io scheduler so the network call stays off the main thread;
        // onError does nothing, so a failed report changes nothing on screen.
        RetrofitServiceManager.getInstance().getApi().reportAppClick("http://stats.example/?service=App.Statistics.index"
                , "二维码生成器", String.valueOf(position))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseBean<Object> baseBean) {
                baseBean.getRet();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
