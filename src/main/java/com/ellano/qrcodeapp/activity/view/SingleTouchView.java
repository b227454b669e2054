/*
 * Draws one bitmap from a centre point and a scale, and turns single-finger gestures into changes
 * of those two values. A touch inside the image drags the centre, and in edit mode a touch near
 * the bottom-right handle changes the scale. Both values start lazily in initPosition; the offset
 * getters call it too, so they work before the first draw as long as a bitmap is set. Touches
 * outside the image return false so the view underneath receives them. A tap that never moves
 * beyond the touch slop becomes performClick.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 海报上的二维码图：单指拖动图片移动位置，编辑状态下拖动右下角的控制点缩放。
 * 缩放和偏移（图片左上角在本控件中的位置）按图片原始像素给出，合成海报时再换算到海报尺寸。
 */
public class SingleTouchView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private Bitmap mBitmap;
    private PointF mCenterPoint;//图片中心，为空时下次绘制放到控件中心
    private float mScale;//图片缩放，0 表示还没按控件大小算初始值
    private boolean isEditable;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Handle radius in px; the hit area tested in ACTION_DOWN is twice this radius.
     */
    private final float mControlRadius;
    /**
     * Smallest allowed short side of the scaled image, in px.
     */
    private final float mMinSize;
    private final int mTouchSlop;

    private int mode = MODE_NONE;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mMoved;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted with the density, e.g. at density 3 the handle
        // radius is 36 px and the minimum side is 120 px.
        mControlRadius = 12 * density;
        mMinSize = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setImageBitamp(Bitmap bitmap) {
        mBitmap = bitmap;
        // Scale 0 makes initPosition compute a fitting scale for the new bitmap, while the current
        // centre is kept.
        mScale = 0;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        invalidate();
    }

    /**
     * 图片回到控件中心（控件还没有新尺寸时，在下次绘制时取中心）
     */
    public void resetCenterPoint() {
        mCenterPoint = null;
        invalidate();
    }

    public float getImageScale() {
        // Each getter calls initPosition first, so its value is ready even if nothing has been
        // drawn yet.
        initPosition();
        return mScale;
    }

    public float getBitmapOffsetX() {
        initPosition();
        // Centre minus half the scaled width, e.g. centre x 300, width 400 and scale 0.5 give 300
        // - 100 = 200.
        return mCenterPoint.x - mBitmap.getWidth() * mScale / 2;
    }

    public float getBitmapOffsetY() {
        initPosition();
        return mCenterPoint.y - mBitmap.getHeight() * mScale / 2;
    }

    /**
     * 初始位置在控件中心，初始大小为控件短边的一半
     */
    private void initPosition() {
        // Taken once from the current size; resetCenterPoint clears it so the centre is taken
        // again.
        if (mCenterPoint == null) {
            mCenterPoint = new PointF(getWidth() / 2f, getHeight() / 2f);
        }
        // Also needs a bitmap; without one, mScale stays 0 and is computed on a later call.
        if (mScale == 0 && mBitmap != null) {
            // The longest bitmap side is fitted to half the short view side: a view of 800x1200
            // and a bitmap of 400x200 give 800 / 2 / 400 = 1.0.
            mScale = Math.min(getWidth(), getHeight()) / 2f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until there is a bitmap and a measured width, so initPosition here sees
        // a real view size.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        initPosition();
        float left = getBitmapOffsetX();
        float top = getBitmapOffsetY();
        float right = left + mBitmap.getWidth() * mScale;
        float bottom = top + mBitmap.getHeight() * mScale;
        // Scale first and then translate, so the bitmap's top-left pixel lands at (left, top).
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(left, top);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (isEditable) {
            canvas.drawRect(left, top, right, bottom, mFramePaint);
            // The handle sits on the bottom-right corner, the same point that ACTION_DOWN tests.
            canvas.drawCircle(right, bottom, mControlRadius, mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touches are taken until a bitmap and a centre exist.
        if (mBitmap == null || mCenterPoint == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = getBitmapOffsetX();
                float top = getBitmapOffsetY();
                float right = left + mBitmap.getWidth() * mScale;
                float bottom = top + mBitmap.getHeight() * mScale;
                // The handle is tested first, so in edit mode a touch near the corner scales
                // rather than drags, even when that point is inside the image.
                if (isEditable && Math.hypot(x - right, y - bottom) <= mControlRadius * 2) {
                    mode = MODE_ZOOM;
                } else if (x >= left && x <= right && y >= top && y <= bottom) {
                    mode = MODE_DRAG;
                } else {
                    // 图片以外的点击交给下面的海报图
                    return false;
                }
                // The down point is kept for the slop test, and the last point for the per-move
                // deltas.
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone beyond the system touch slop, mMoved stays true until
                // the next ACTION_DOWN.
                if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mode == MODE_DRAG) {
                    // Moves the centre by the change since the previous event, so the image
                    // follows the finger.
                    mCenterPoint.offset(x - mLastX, y - mLastY);
                } else if (mode == MODE_ZOOM) {
                    // 控制点到中心的距离即缩放后图片对角线的一半
                    float halfDiagonal = (float) Math.hypot(x - mCenterPoint.x, y - mCenterPoint.y);
                    // Divides by the unscaled diagonal: a 300x400 bitmap has a diagonal of 500, so
                    // a finger 250 px from the centre gives scale 1.0.
                    float scale = halfDiagonal * 2 / (float) Math.hypot(mBitmap.getWidth(), mBitmap.getHeight());
                    // A scale whose short side would fall below mMinSize is ignored and the
                    // previous scale kept, e.g. with mMinSize 120 a 300x400 bitmap cannot go below
                    // 0.4.
                    if (Math.min(mBitmap.getWidth(), mBitmap.getHeight()) * scale >= mMinSize) {
                        mScale = scale;
                    }
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop counts as a tap.
                if (!mMoved) {
                    performClick();
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a drag or zoom
                // is active.
                return mode != MODE_NONE;
        }
    }
}
