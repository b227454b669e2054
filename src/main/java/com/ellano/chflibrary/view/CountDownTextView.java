/*
 * Text view that runs a countdown for resend buttons. The timer field doubles as the running flag:
 * start ignores a call while one runs, the default click handler calls onBefore only while none
 * runs, and reset clears the flag when the count ends or the view detaches. Listener callbacks
 * report each tick, the end and a cancel.
 */
package com.ellano.chflibrary.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 验证码倒计时控件
 * start(seconds) disables the view and shows the seconds left, then restores its text. A click
 * while idle calls onBefore unless the caller sets its own click listener. Leaving the window
 * during a countdown stops it and calls cancel.
 */
public class CountDownTextView extends AppCompatTextView {

    private OnCountDownListener onCountDownListener;
    private CountDownTimer timer;
    private CharSequence normalText;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a listener set later with setOnClickListener replaces it and
        // onBefore is no longer called.
        setOnClickListener(v -> {
            if (timer == null && onCountDownListener != null) {
                onCountDownListener.onBefore();
            }
        });
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public void start(int seconds) {
        if (timer != null) {
            return;
        }
        // The text is saved here so that reset can restore it after the count.
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: with 59,500 ms left it shows 60s and with 1 ms left it shows 1s, so
                // zero never appears before onFinish.
                long left = (millisUntilFinished + 999) / 1000;
                setText(left + "s");
                if (onCountDownListener != null) {
                    onCountDownListener.onProgress(left);
                }
            }

            @Override
            public void onFinish() {
                // reset runs before onComplete, so the listener finds the view enabled and may
                // start again.
                reset();
                if (onCountDownListener != null) {
                    onCountDownListener.onComplete();
                }
            }
        };
        timer.start();
    }

    private void reset() {
        timer = null;
        setText(normalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            reset();
            if (onCountDownListener != null) {
                onCountDownListener.cancel();
            }
        }
    }

    public interface OnCountDownListener {
        void onBefore();

        void onProgress(long seconds);

        void onComplete();

        void cancel();
    }
}
