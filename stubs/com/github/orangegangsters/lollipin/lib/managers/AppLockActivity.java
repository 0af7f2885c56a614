// Stand-in for lollipin: the PIN screen. The "type" extra says what it does: 0 sets a new
// PIN (entered twice), 1 removes the PIN after checking it, 4 (the default) checks the PIN. A right
// PIN ends the screen with RESULT_OK; back on the unlock screen leaves the app in the background.
package com.github.orangegangsters.lollipin.lib.managers;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppLockActivity extends AppCompatActivity {
    /**
     * Only three of lollipin's types exist here, and lollipin keeps them on AppLock, along with
     * CHANGE_PIN and CONFIRM_PIN.
     */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int UNLOCK = 4;

    protected LockManager mLockManager;
    protected int type = UNLOCK;
    protected int requestCode;
    private int attempts;
    private String firstPin;
    private TextView titleView;
    private EditText pinView;

    public int getType() {
        return type;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLockManager = LockManager.getInstance();
        type = getIntent().getIntExtra("type", UNLOCK);
        requestCode = getIntent().getIntExtra("requestCode", 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (mLockManager.getAppLock().getLogoId() != 0) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(mLockManager.getAppLock().getLogoId());
            layout.addView(logo);
        }
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(type == ENABLE_PINLOCK ? "Enter a new PIN" : "Enter your PIN");
        layout.addView(titleView);
        // A number field of any length, checked when OK is pressed, whereas lollipin shows its own
        // keypad and checks as soon as four digits (its default length) are typed.
        pinView = new EditText(this);
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinView.setGravity(Gravity.CENTER);
        layout.addView(pinView);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinEntered(pinView.getText().toString());
            }
        });
        layout.addView(ok);
        if (type != ENABLE_PINLOCK) {
            TextView forgot = new TextView(this);
            forgot.setText("Forgot PIN?");
            forgot.setGravity(Gravity.CENTER);
            forgot.setPadding(0, padding, 0, 0);
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForgotDialog();
                }
            });
            layout.addView(forgot);
        }
        setContentView(layout);
    }

    protected void onPinEntered(String pin) {
        pinView.setText("");
        if (pin.isEmpty()) {
            return;
        }
        AppLock appLock = mLockManager.getAppLock();
        if (type == ENABLE_PINLOCK) {
            if (firstPin == null) {
                firstPin = pin;
                titleView.setText("Confirm your PIN");
                return;
            }
            if (!firstPin.equals(pin)) {
                firstPin = null;
                titleView.setText("PINs did not match. Enter a new PIN");
                onPinFailure(++attempts);
                return;
            }
            appLock.setPasscode(pin);
        } else if (!appLock.checkPasscode(pin)) {
            titleView.setText("Wrong PIN. Try again");
            onPinFailure(++attempts);
            return;
        } else if (type == DISABLE_PINLOCK) {
            appLock.setPasscode(null);
        }
        onPinSuccess(++attempts);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (type == UNLOCK && getCallingActivity() == null) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);
}
