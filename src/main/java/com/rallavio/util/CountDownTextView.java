/*
 * Turns a text view into a countdown button. When idle it shows the normal text in the click
 * color, and while an Android CountDownTimer runs it shows prefix, remaining time and suffix in
 * the normal color. The setters store settings, and the text and color setters apply at once only
 * when they match the current state, which they judge by whether mTimer is null. startCountDown
 * builds the timer: its onTick formats each step through formatTime and its onFinish restores the
 * idle state. onDetachedFromWindow cancels the timer unless keep-counting was set.
 */
package com.rallavio.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时 TextView：未开始时显示普通文本，开始后显示 前缀 + 剩余时间 + 后缀，结束后恢复普通文本
 */
public class CountDownTextView extends AppCompatTextView {
    private String mNormalText = "";
    private String mCountDownPrefix = "";
    private String mCountDownSuffix = "";
    private int mTextClickColor;
    private int mTextNormalColor;
    private boolean mCloseKeepCountDown;
    /**
     * Passed to setEnabled for the length of a run, so by default the view cannot be clicked while
     * counting.
     */
    private boolean mCountDownClickable;
    private boolean mShowFormatTime;
    /**
     * Unit of both the length given to startCountDown and the tick step, so each tick is one unit.
     */
    private TimeUnit mIntervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener mStartListener;
    private OnCountDownTickListener mTickListener;
    private OnCountDownFinishListener mFinishListener;
    /**
     * Set when a run starts and reset to null by onFinish and by onDetachedFromWindow; the setters
     * use its null state to tell idle from counting.
     */
    private CountDownTimer mTimer;

    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long millisUntilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors start as the color from the layout attributes, so until a color setter runs
        // the text keeps one color in every state.
        mTextClickColor = mTextNormalColor = getCurrentTextColor();
    }

    /** 未开始倒计时的文本 */
    public CountDownTextView setNormalText(String normalText) {
        mNormalText = normalText;
        if (mTimer == null) {
            setText(normalText);
        }
        return this;
    }

    /** 可点击（未在倒计时）时的文本颜色 */
    public CountDownTextView setTextClickColor(int color) {
        mTextClickColor = color;
        if (mTimer == null) {
            setTextColor(color);
        }
        return this;
    }

    /** 倒计时中（非可点击）的文本颜色 */
    public CountDownTextView setTextNormalColor(int color) {
        mTextNormalColor = color;
        if (mTimer != null) {
            setTextColor(color);
        }
        return this;
    }

    /** 倒计时时间文字的前后缀 */
    public CountDownTextView setCountDownText(String prefix, String suffix) {
        mCountDownPrefix = prefix;
        mCountDownSuffix = suffix;
        return this;
    }

    /** 离开页面后是否继续倒计时 */
    public CountDownTextView setCloseKeepCountDown(boolean closeKeepCountDown) {
        mCloseKeepCountDown = closeKeepCountDown;
        return this;
    }

    /** 倒计时中文本是否可点击 */
    public CountDownTextView setCountDownClickable(boolean countDownClickable) {
        mCountDownClickable = countDownClickable;
        return this;
    }

    /** 是否显示格式化时间（时:分:秒） */
    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        mShowFormatTime = showFormatTime;
        return this;
    }

    /** 计时时间单位 */
    public CountDownTextView setIntervalUnit(TimeUnit intervalUnit) {
        mIntervalUnit = intervalUnit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener listener) {
        mStartListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener listener) {
        mTickListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        mFinishListener = listener;
        return this;
    }

    /**
     * 开始倒计时
     * @param time 以计时单位计的时长
     */
    public void startCountDown(long time) {
        // Cancelling first stops the old timer's callbacks, so a restart never leaves two timers
        // writing the text.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // One tick per unit: with SECONDS the interval is 1000 ms.
        final long interval = mIntervalUnit.toMillis(1);
        setEnabled(mCountDownClickable);
        setTextColor(mTextNormalColor);
        // The total is converted in the same unit, e.g. time 60 with SECONDS gives 60000 ms
        // ticking every 1000 ms.
        mTimer = new CountDownTimer(mIntervalUnit.toMillis(time), interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ceiling division turns the remaining milliseconds into whole units: 59400 ms
                // with a 1000 ms interval gives (59400 + 999) / 1000 = 60, so the first tick shows
                // 60 rather than 59.
                long left = (millisUntilFinished + interval - 1) / interval;
                setText(mCountDownPrefix + formatTime(mIntervalUnit.toSeconds(left), left) + mCountDownSuffix);
                if (mTickListener != null) {
                    mTickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the view is restored, so the setters treat the view as idle
                // again.
                mTimer = null;
                setEnabled(true);
                setTextColor(mTextClickColor);
                setText(mNormalText);
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        }.start();
        // Runs synchronously inside startCountDown, after the timer has been started.
        if (mStartListener != null) {
            mStartListener.onStart();
        }
    }

    /**
     * Example: 3725 seconds gives 01:02:05; hours do not wrap, so 100 hours prints as 100:00:00.
     */
    private String formatTime(long seconds, long left) {
        if (!mShowFormatTime) {
            return String.valueOf(left);
        }
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With mCloseKeepCountDown set, the timer keeps running and writing to this view after
        // detach; otherwise it is cancelled, onFinish never runs and no finish listener fires.
        if (!mCloseKeepCountDown && mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
