/*
 * Shows a ViewPager of ad images that turns pages on its own, with a row of dots marking the
 * current page. initViews builds one ImageView and one dot for each ad, sets the adapter and calls
 * setListener. setListener starts a background thread that sends a message every 6000 ms, and the
 * handler moves the pager one page forward, going back to 0 after the last page. A page listener
 * that is added only once swaps the sizes of the old and new dots. Detaching clears scrollThread
 * so the loop stops, and reattaching starts a new thread if an adapter is already set.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellano.chflibrary.utlis.ImageLoaderUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class BannerLayout extends RelativeLayout {

    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> dots = new ArrayList<>();

    /**
     * Index of the dot currently drawn as selected. It is reset to 0 whenever initViews rebuilds
     * the dots, to match the first dot being built as selected.
     */
    private int curDotPosition = 0;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    /**
     * Called with the page position when a page image is tapped. It must be set before any tap,
     * because the click listener calls it with no null check.
     */
    public IAdapterOnClickItem iAdapterOnClickItem;

    private LinearLayout.LayoutParams dotParams;
    private LinearLayout.LayoutParams selectedDotParams;
    private ViewGroup.LayoutParams imgParams;

    private LayoutInflater inflater;


    /**
     * Time in milliseconds between automatic page turns.
     */
    private static int PAGER_TIOME = 6000;
    private boolean isAutoroll = true;
    /**
     * Written on the main thread and read by the scroll thread. volatile makes a change, such as
     * the null written on detach, visible to that thread at its next check.
     */
    private volatile Thread scrollThread;
    /**
     * Makes sure the page listener is added only once, however many times initViews or
     * onAttachedToWindow call setListener.
     */
    private boolean pageListenerAdded = false;
    private static int HANDLER_KRY = 1;

    public BannerLayout(Context context) {
        super(context);
        init(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_banner_layout, this);

        dotContainer = findViewById(R.id.dot_container_banner);
        viewPager = findViewById(R.id.vp_banner);
        // Keeps up to three pages on each side of the current one, so nearby images are not
        // rebuilt as the user swipes.
        viewPager.setOffscreenPageLimit(3);
    }


    /**
     * Rebuilds all pages and dots from scratch. Every call also runs setListener, which starts the
     * scroll thread and adds the page listener only when they are not already there.
     */
    public void initViews(List<AdBean> imgList) {
        // Clears the old pages, the dots and the selection before building new ones, so calling
        // this again replaces the banner instead of adding to it.
        dots.clear();
        imageViews.clear();
        curDotPosition = 0;
        dotContainer.removeAllViews();
        setLayoutParams();

        for (int i = 0; i < imgList.size(); i++) {
            //初始化图片
            ImageView imageView = inflater.inflate(R.layout.banner_item_image, null).findViewById(R.id.banner_image);
            imageView.setLayoutParams(imgParams);
            ImageLoaderUtil.loadImage(getContext(), imageView, imgList.get(i).getImg());
            imageViews.add(imageView);
            //初始化小圆点
            View dotView = new View(getContext());
            // Only the first dot starts as the wide selected shape, matching page 0 and
            // curDotPosition 0.
            if (i == 0) {
                dotView.setLayoutParams(selectedDotParams);
                dotView.setBackgroundResource(R.drawable.bg_banner_dot_selected);
            } else {
                dotView.setLayoutParams(dotParams);
                dotView.setBackgroundResource(R.drawable.bg_banner_dot);
            }
            dotContainer.addView(dotView);
            dots.add(dotView);
        }
        VpAdapter vpAdapter = new VpAdapter();
        viewPager.setAdapter(vpAdapter);
        setListener();
    }

    /**
     * Works only on the views that exist now, so images built by a later initViews need this call
     * again.
     */
    public void imageCanClick() {
        if (imageViews == null) return;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setClickable(true);
        }
    }

    public void setiAdapterOnClickItem(IAdapterOnClickItem iAdapterOnClickItem) {
        this.iAdapterOnClickItem = iAdapterOnClickItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without an adapter there are no pages yet, so no scroll thread is started until
        // initViews runs.
        if (viewPager.getAdapter() != null) {
            setListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running thread sees that it is no longer scrollThread after its current sleep and
        // exits. Removing queued messages stops a page turn that is already waiting.
        scrollThread = null;
        handler.removeMessages(HANDLER_KRY);
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds this view. Page changes therefore run there and not on the scroll thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_KRY) {
                // With four images, the last index is 3: from item 3 the pager goes to 0, and from
                // any other item it goes to the next page.
                if (viewPager.getCurrentItem() == imageViews.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }
    };

    private void setListener() {
        // A new thread starts only when none is recorded. After a detach the field is null, so
        // reattaching starts a new one.
        if (scrollThread == null) {
            scrollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends one message every PAGER_TIOME milliseconds for as long as isAutoroll is
                    // true and this thread is still the scroll thread. Nothing shown ever sets
                    // isAutoroll to false.
                    while (isAutoroll) {
                        SystemClock.sleep(PAGER_TIOME);
                        // This identity check stops an old thread that wakes after a new scroll
                        // thread has replaced it, so only one thread keeps sending page turns.
                        if (scrollThread != Thread.currentThread()) break;
                        Message message = Message.obtain();
                        message.what = HANDLER_KRY;
                        handler.sendEmptyMessage(HANDLER_KRY);
                    }
                }
            });
            scrollThread.start();
        }
        if (pageListenerAdded) return;
        pageListenerAdded = true;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Going from page 0 to page 2 makes dot 2 the 20x10 selected shape and turns dot 0
                // back into a 10x10 dot. When the same page is selected again, the dot is only set
                // as selected.
                dots.get(position).setLayoutParams(selectedDotParams);
                dots.get(position).setBackgroundResource(R.drawable.bg_banner_dot_selected);
                if (curDotPosition != position) {
                    dots.get(curDotPosition).setLayoutParams(dotParams);
                    dots.get(curDotPosition).setBackgroundResource(R.drawable.bg_banner_dot);
                }
                curDotPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void setLayoutParams() {
        // These are pixel sizes: plain dots are 10x10, the selected dot is 20x10, and each dot has
        // 8 px margins on its left and right.
        dotParams = new LinearLayout.LayoutParams(10, 10);
        dotParams.leftMargin = 8;
        dotParams.rightMargin = 8;
        selectedDotParams = new LinearLayout.LayoutParams(20, 10);
        selectedDotParams.leftMargin = 8;
        selectedDotParams.rightMargin = 8;
        imgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The pages are the ImageViews built in initViews, so the page count always equals the size of
     * imageViews.
     */
    private class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);

            // The listener is attached again each time a page is created, and it reports that
            // page's position.
            view.setOnClickListener(v -> {
                iAdapterOnClickItem.onclick(position);
            });

            // The same ImageView objects are reused each time a page is created. A view that still
            // has a parent cannot be added to another one, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only from the pager. It stays in imageViews so it can be shown
            // again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so a view and its key match only when they are
            // the same object.
            return view == object;
        }
    }

}
