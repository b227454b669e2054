/*
 * Stand-in for the colorpicker library (top.defaults.colorpicker, not served): a hue/saturation
 * wheel, with a brightness bar and an alpha bar below it when enabled. Touching the wheel or a bar
 * picks a colour and tells every subscribed observer; setInitialColor tells those already subscribed.
 */
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the wheel and both bars itself as a single View, unlike the library's ColorPickerView,
 * which is a LinearLayout that holds a separate wheel view and slider views.
 */
public class ColorPickerView extends View {
    private static final int BAR_HEIGHT_DP = 24;
    private static final int GAP_DP = 8;

    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private boolean enabledBrightness = true;
    private boolean enabledAlpha = true;
    /** hue, saturation, value */
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xFF;
    /** 0 = wheel, 1 = brightness bar, 2 = alpha bar */
    private int touching = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setEnabledBrightness(boolean enabled) {
        enabledBrightness = enabled;
        if (!enabled) hsv[2] = 1f;
        requestLayout();
        invalidate();
    }

    public void setEnabledAlpha(boolean enabled) {
        enabledAlpha = enabled;
        if (!enabled) alpha = 0xFF;
        requestLayout();
        invalidate();
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        if (!enabledBrightness) hsv[2] = 1f;
        alpha = enabledAlpha ? Color.alpha(color) : 0xFF;
        invalidate();
        notifyObservers(false);
    }

    /**
     * Private in this stub, whereas the library's ColorPickerView exposes getColor publicly, so
     * code using this stub can read the colour only through a subscribed observer.
     */
    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    private void notifyObservers(boolean fromUser) {
        int color = getColor();
        for (ColorObserver observer : new ArrayList<>(observers)) {
            observer.onColor(color, fromUser, true);
        }
    }

    private int barCount() {
        return (enabledBrightness ? 1 : 0) + (enabledAlpha ? 1 : 0);
    }

    private float barsHeight() {
        return barCount() * (BAR_HEIGHT_DP + GAP_DP) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = width + (int) barsHeight();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private float wheelRadius() {
        float usableHeight = getHeight() - getPaddingTop() - getPaddingBottom() - barsHeight();
        float usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0f, Math.min(usableWidth, usableHeight) / 2f);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + wheelRadius();
    }

    private float barTop(int index) {
        return getPaddingTop() + 2 * wheelRadius() + GAP_DP * density + index * (BAR_HEIGHT_DP + GAP_DP) * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = wheelRadius();
        if (r <= 0) return;
        float cx = centerX();
        float cy = centerY();
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 30) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(cx, cy, hues, null);
        Shader radial = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setShader(null);
        if (hsv[2] < 1f) {
            paint.setColor(Color.argb((int) ((1f - hsv[2]) * 255), 0, 0, 0));
            canvas.drawCircle(cx, cy, r, paint);
        }
        // 当前选中位置
        double angle = Math.toRadians(hsv[0]);
        float px = cx + (float) (Math.cos(angle) * hsv[1] * r);
        float py = cy + (float) (Math.sin(angle) * hsv[1] * r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(px, py, 8 * density, paint);
        paint.setStyle(Paint.Style.FILL);

        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        int index = 0;
        if (enabledBrightness) {
            float top = barTop(index++);
            int full = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
            paint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
            canvas.drawRect(left, top, right, top + BAR_HEIGHT_DP * density, paint);
            paint.setShader(null);
            drawThumb(canvas, left + hsv[2] * (right - left), top);
        }
        if (enabledAlpha) {
            float top = barTop(index);
            int opaque = Color.HSVToColor(hsv);
            paint.setShader(new LinearGradient(left, 0, right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(left, top, right, top + BAR_HEIGHT_DP * density, paint);
            paint.setShader(null);
            drawThumb(canvas, left + alpha / 255f * (right - left), top);
        }
    }

    private void drawThumb(Canvas canvas, float x, float top) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(x - 3 * density, top, x + 3 * density, top + BAR_HEIGHT_DP * density, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = hit(x, y);
                if (touching < 0) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (touching >= 0) {
                    pick(touching, x, y);
                    invalidate();
                    notifyObservers(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int hit(float x, float y) {
        float dx = x - centerX();
        float dy = y - centerY();
        if (Math.hypot(dx, dy) <= wheelRadius()) return 0;
        int index = 0;
        if (enabledBrightness) {
            float top = barTop(index++);
            if (y >= top && y <= top + BAR_HEIGHT_DP * density) return 1;
        }
        if (enabledAlpha) {
            float top = barTop(index);
            if (y >= top && y <= top + BAR_HEIGHT_DP * density) return 2;
        }
        return -1;
    }

    private void pick(int part, float x, float y) {
        if (part == 0) {
            float dx = x - centerX();
            float dy = y - centerY();
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            if (hue < 0) hue += 360f;
            hsv[0] = hue;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius());
        } else {
            float left = getPaddingLeft();
            float right = getWidth() - getPaddingRight();
            float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
            if (part == 1) {
                hsv[2] = fraction;
            } else {
                alpha = Math.round(fraction * 255);
            }
        }
    }
}
