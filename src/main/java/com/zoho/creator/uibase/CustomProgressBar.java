/*
 * A ProgressBar that can move toward a target value one unit per frame and draw itself as a filled
 * pie. A call to setProgressByAnimation records the target, then draw steps currentProgress by one
 * after each frame and asks for another frame, so getProgress trails the target until it arrives.
 * setProgressByAnimationAndMoveToNextProgress adds a Timer that raises the target by one each
 * period, posting each step back to the view's thread. Separately, the indeterminate spinner is
 * tinted with a custom color, a default green, or the current application's theme color, and init
 * reapplies that tint.
 */
package com.zoho.creator.uibase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ProgressBar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressBar extends ProgressBar {
    int backGroundColor = Color.BLACK;
    int progressBarColor = Color.parseColor("#B65A6F");
    private static final int ANDROID_DEFAULT_GREEN_COLOR = Color.parseColor("#009688");

    public interface OnMaxReachedListener {
        public void onMaxReached(View progressBar);
    }

    /**
     * Only mode 2, the pie drawing, has special handling here; any other value uses the stock
     * ProgressBar drawing.
     */
    int progressBarMode = 0;
    Paint mPaint;
    Paint mBackgroundPaint;
    int mViewSize;
    RectF mInnerRectF;
    /**
     * newProgress is the target; currentProgress is what is drawn and what getProgress returns.
     */
    int newProgress = 0;
    int currentProgress = 0;
    boolean isDecreasingProgress = false;
    boolean isIncreaseProgressByAnimation = false;
    OnMaxReachedListener onMaxReachedListener = null;
    MoveProgressTimerTask moveProgressTimerTask = null;
    private boolean isZCAppSpecificProgressBar = true;
    private boolean isCustomColor = false;

    public CustomProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Also called again by setProgressColor, so the paints pick up the current colors;
     * setCustomProgressBarBackgroundColor only takes effect on the next call.
     */
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(progressBarColor);
        mPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(backGroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mInnerRectF = new RectF();
        // Passing the current drawable back through the override reapplies the tint rules below.
        setIndeterminateDrawable(getIndeterminateDrawable());
    }

    @Override
    public void setProgress(int progress) {
        setProgressByAnimation(progress, false);
    }

    /**
     * Without animation the value is applied at once. With animation only one step is taken here,
     * and draw takes the rest.
     */
    public void setProgressByAnimation(int progress, boolean isIncreaseProgressByAnimation) {
        newProgress = progress;
        if (currentProgress > newProgress) {
            isDecreasingProgress = true;
        } else {
            isDecreasingProgress = false;
        }
        this.isIncreaseProgressByAnimation = isIncreaseProgressByAnimation;
        if (isIncreaseProgressByAnimation) {
            increaseProgressToTargetProgress();
        } else {
            super.setProgress(progress);
            currentProgress = progress;
            if (progressBarMode == 2) {
                invalidate();
            }
        }
    }

    public void setCustomProgressBarBackgroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setCustomColor(boolean isCustomColor) {
        this.isCustomColor = isCustomColor;
    }

    public void setProgressColor(int progressBarColor) {
        if (this.progressBarColor != progressBarColor) {
            this.progressBarColor = progressBarColor;
            init();
        }
    }

    public void setProgressBarMode(int progressBarMode) {
        this.progressBarMode = progressBarMode;
        if (progressBarMode == 2) {
            // The pie is drawn by draw itself, so the stock progress drawable is removed.
            setProgressDrawable(null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (progressBarMode == 2) {
            mViewSize = Math.min(getWidth(), getHeight());
            mInnerRectF.set(0, 0, mViewSize, mViewSize);
            // Centres the largest square that fits; in a 200x100 view the square is 100 wide and
            // shifted 50 to the right.
            mInnerRectF.offset((getWidth() - mViewSize) / 2, (getHeight() - mViewSize) / 2);
            canvas.drawArc(mInnerRectF, 0, 360, true, mBackgroundPaint);
            // Integer math before the float conversion: a progress of 33 gives 11880 / 100 = 118
            // degrees.
            float angle = (currentProgress * 360) / 100;
            canvas.drawArc(mInnerRectF, -90, angle, true, mPaint);
        } else {
            super.draw(canvas);
        }
        // Fires on every draw pass while progress is at or past max, not just once.
        if (currentProgress >= getMax()) {
            if (onMaxReachedListener != null) {
                onMaxReachedListener.onMaxReached(this);
            }
        } else if (isIncreaseProgressByAnimation) {
            // Each frame advances by one unit, and the invalidate inside that call schedules the
            // next frame until the target is reached.
            increaseProgressToTargetProgress();
        }
    }

    private void increaseProgressToTargetProgress() {
        if (isDecreasingProgress) {
            // Stops exactly at the target in either direction, so a finished animation leaves both
            // values equal.
            if (currentProgress - 1 >= newProgress) {
                currentProgress--;
                super.setProgress(currentProgress);
                if (progressBarMode == 2) {
                    invalidate();
                }
            }
        } else {
            if (currentProgress + 1 <= newProgress) {
                currentProgress++;
                super.setProgress(currentProgress);
                if (progressBarMode == 2) {
                    invalidate();
                }
            }
        }
    }

    public void setOnMaxReachedListener(OnMaxReachedListener onMaxReachedListener) {
        this.onMaxReachedListener = onMaxReachedListener;
    }

    public void setProgressByAnimationAndMoveToNextProgress(int progress, boolean isIncreaseProgressByAnimation, int maximumProgress, long milliSeconds) {

        // Cancelling both the task and its Timer stops the old sequence before a new one starts.
        if (moveProgressTimerTask != null) {
            moveProgressTimerTask.cancel();
            moveProgressTimerTask.getTimer().cancel();
        }

        setProgressByAnimation(progress, isIncreaseProgressByAnimation);

        // A period of zero or less, or a start already at the maximum, skips the timer and only
        // sets the value.
        if ((milliSeconds != -1) && progress < maximumProgress && milliSeconds > 0) {
            moveProgressTimerTask = new MoveProgressTimerTask(progress, maximumProgress, this);
            // With progress 40, maximum 43 and 500 ms, ticks post 40, 41, 42 and 43, starting at
            // once, and the fifth tick cancels the timer.
            moveProgressTimerTask.getTimer().scheduleAtFixedRate(moveProgressTimerTask, 0, milliSeconds);
        }
    }

    @Override
    public int getProgress() {
        return currentProgress;
    }

    /**
     * Keeps its own step counter, separate from the bar's currentProgress, and owns the Timer that
     * runs it.
     */
    class MoveProgressTimerTask extends TimerTask {

        Timer timer = new Timer();
        int currentProgress;
        int targetProgress;
        CustomProgressBar progressBar;

        MoveProgressTimerTask(int currentProgress, int targetProgress, CustomProgressBar progressBar) {
            this.currentProgress = currentProgress;
            this.targetProgress = targetProgress;
            this.progressBar = progressBar;
        }

        @Override
        public void run() {
            if (progressBar != null && currentProgress <= targetProgress) {
                final int stepProgress = currentProgress;
                // Timer ticks run on a background thread, so the progress change is posted to the
                // view's thread; stepProgress freezes the value before the counter increments.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setProgressByAnimation(stepProgress, true);
                        }
                    }
                });
                currentProgress++;
            } else {
                timer.cancel();
            }
        }

        public Timer getTimer() {
            return timer;
        }
    }

    /**
     * Unwraps nested ContextThemeWrapper layers until an Activity is found, giving null if the
     * chain ends without one.
     */
    private static Activity scanForActivity(final Context context)
    {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity)context;
        else if (context instanceof ContextThemeWrapper)
            return scanForActivity(((ContextThemeWrapper)context).getBaseContext());

        return null;
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        // A custom color wins over every application rule; mutate lets the filter apply without
        // changing other users of the same drawable.
        if (isCustomColor) {
            d.mutate();
            d.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_ATOP);
            super.setIndeterminateDrawable(d);
            return;
        }
        ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        Context context = getContext();
        // When app-specific tinting is off, the drawable is passed on untinted.
        if (context != null && isZCAppSpecificProgressBar) {
            ApplicationUIHelper applicationHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
            if(applicationHelper.isDefaultColorForProgressbar(context)) {
                d.mutate();
                d.setColorFilter(ANDROID_DEFAULT_GREEN_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else if (currentApplication != null) {
                d.mutate();
                boolean isOfflineMode = context instanceof ZCBaseActivity && ((ZCBaseActivity) context).isOfflineMode();
                // Offline screens use black; otherwise the application's theme color is resolved
                // against the host Activity.
                d.setColorFilter(isOfflineMode ? Color.BLACK : ZCBaseUtil.getThemeColor(currentApplication.getThemeColor(), scanForActivity(context)), PorterDuff.Mode.SRC_ATOP);
            }
        }
        super.setIndeterminateDrawable(d);
    }

    public void setZCAppSpecificProgressBar(boolean zcAppSpecificProgressBar) {
        this.isZCAppSpecificProgressBar = zcAppSpecificProgressBar;
    }
}
