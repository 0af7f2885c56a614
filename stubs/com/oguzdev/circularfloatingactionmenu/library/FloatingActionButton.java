// Stand-in for CircularFloatingActionMenu (fork): a floating button shown as a window of its own over the app.
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {

    private final WindowManager windowManager;
    private boolean isAttached = false;

    private FloatingActionButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Positions 10 and 11 put the button in the bottom end corner; the caller's y offset lifts it.
     */
    public void setPosition(int position, ViewGroup.LayoutParams layoutParams) {
        // The position is ignored: any value gives bottom-end gravity, and only on window params,
        // where the library picks the gravity from the position.
        if (layoutParams instanceof WindowManager.LayoutParams) {
            ((WindowManager.LayoutParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.END;
        }
    }

    public void attach(ViewGroup.LayoutParams layoutParams) {
        if (!isAttached) {
            windowManager.addView(this, layoutParams);
            isAttached = true;
        }
    }

    public void detach() {
        if (isAttached) {
            windowManager.removeView(this);
            isAttached = false;
        }
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;
        private WindowManager.LayoutParams layoutParams;
        private int position;
        private int layoutDirection = View.LAYOUT_DIRECTION_LTR;

        public Builder(Context context) {
            this.context = context;
        }

        public static WindowManager.LayoutParams getDefaultSystemWindowParams(Context context) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            return params;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public Builder setLayoutDirectionFrom(Activity activity) {
            this.layoutDirection = activity.getResources().getConfiguration().getLayoutDirection();
            return this;
        }

        /**
         * Ignored: the button always gets a window of its own, while the library puts a button
         * that is not a system overlay in the activity's content view.
         */
        public Builder setSystemOverlay(boolean isSystemOverlay) {
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLayoutParams(WindowManager.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(context);
            button.setLayoutDirection(layoutDirection);
            if (contentView != null) {
                button.addView(contentView, contentParams);
            }
            button.setPosition(position, layoutParams);
            button.attach(layoutParams);
            return button;
        }
    }
}
