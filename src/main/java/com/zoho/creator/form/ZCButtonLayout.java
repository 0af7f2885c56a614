/*
 * Builds the view for one form button from a ZCButton and routes its touches to a
 * ZCFormMethodsInterface host. The constructor inflates one of two layouts, chosen by ZCTheme's
 * layout type, then styles it by button type and applies the button's disabled and hidden state.
 * rebuildButtonLayout can apply that state again later. When a touch is released, the listener
 * records the button with the host. It then clicks the button at once, or only shows a progress
 * bar when the host's execution pool size is non-zero.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

public class ZCButtonLayout extends LinearLayout{

	View view = null;
	LayoutInflater inflater = null;
	private ZCFormMethodsInterface zcFormMethodInterface = null;
	private ZCButton zcButton;
	/**
	 * Assigned only in the branch for layout types other than 3; rebuildButtonLayout relies on it
	 * and does nothing while it is null.
	 */
	LinearLayout button = null;
	/**
	 * Display density read at construction and used to turn dp values from ZCTheme into pixels.
	 */
	float scale;
	
	public ZCButtonLayout (Context context, ZCButton button, ZCFormMethodsInterface zcFormMethodInterface) {
		super(context);
		zcButton = button;
		// The context must be an Activity, because the cast throws ClassCastException otherwise;
		// the theme color lookup casts it the same way.
		inflater = ((Activity) context).getLayoutInflater();
		this.zcFormMethodInterface = zcFormMethodInterface;
		// The fields above must be set first, since the touch listener built here reads zcButton
		// and zcFormMethodInterface.
		constructLayoutForButton();
	}

	public ZCButtonType getButtonType () {
		return zcButton.getButtonType();
	}
	
	private void constructLayoutForButton(){
		scale = getContext().getResources().getDisplayMetrics().density;
		LinearLayout verticalLLayoutForBtn = new LinearLayout(getContext());
		verticalLLayoutForBtn.setOrientation(VERTICAL);
		// The listener runs for every touch event, not only clicks, so the loader text and
		// keyboard() are triggered on down, move and up alike. Only ACTION_UP records the button
		// and starts the click. Nothing at all happens while the button's click is disabled.
		OnTouchListener onTouchListenerForButton = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!zcButton.isButtonClickDisabled()) {
					// Submit on a form whose type is 3 gets the updating label, any other submit
					// gets the submitting label, and every other button type gets the loading
					// label.
					if (zcButton.getButtonType() == ZCButtonType.SUBMIT && zcFormMethodInterface.getLoadedForm() != null && zcFormMethodInterface.getLoadedForm().getFormType() == 3) {
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.form_label_updating) + "...");
					} else if (zcButton.getButtonType() == ZCButtonType.SUBMIT) {
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.form_label_submitting) + "...");
					} else {
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.ui_label_loading) + "...");
					}
					zcFormMethodInterface.keyboard();
					if(event.getAction() == MotionEvent.ACTION_UP) {
						zcFormMethodInterface.setButtonClickDone(true);
						zcFormMethodInterface.setZCButton(zcButton);
						zcFormMethodInterface.requestFocusToDummyView();
						// With a non-zero pool size this listener only shows the progress bar and
						// does not call doButtonClick. With zero it calls doButtonClick directly,
						// with isFromSubmitAction true.
						if(zcFormMethodInterface.delugeExectionThreadPoolSize() != 0) {
							zcFormMethodInterface.showSubmitProgressBar();
						}
						if(zcFormMethodInterface.delugeExectionThreadPoolSize() == 0) {
							zcFormMethodInterface.doButtonClick(zcButton, true);
						}
					}
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		};
		// Layout type 3 uses the iOS styled button layout
		if(ZCTheme.INSTANCE.getLayoutType() == 3){
			view = inflater.inflate(R.layout.ios_button_layout, null);
			LinearLayout layoutForButton = (LinearLayout)view.findViewById(R.id.layoutForButton);
			LinearLayout buttonLayout = (LinearLayout)view.findViewById(R.id.buttonLayout);
			GradientDrawable gd = new GradientDrawable();
			ProximaNovaTextView btnTextView = (ProximaNovaTextView)view.findViewById(R.id.buttonTextView);
			// Falls back to the action bar color resource and is replaced by the current
			// application's theme color when one exists.
			int themeColorPrimaryColor = getResources().getColor(R.color.actionbar_bg_color);
			ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(zcApplication != null){
				themeColorPrimaryColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), ((Activity)getContext()));
			}
			if((zcButton.getButtonType() == ZCButtonType.SUBMIT) || zcButton.getButtonType() == ZCButtonType.BUTTON){
				gd.setShape(GradientDrawable.RECTANGLE);
				// Converts dp to pixels and rounds to the nearest whole pixel; for example, a
				// width of 1 at density 2.625 gives 2.625 + 0.5 = 3.125, which casts to 3.
				int submitBorderWidth = (int) ((ZCTheme.INSTANCE.getSubmitButtonBorderWidth() * scale) + 0.5f);
				gd.setStroke(submitBorderWidth, themeColorPrimaryColor);
				// The theme stores the color without a leading '#'. Color.parseColor throws
				// IllegalArgumentException if the result is not a valid color string.
				gd.setColor(Color.parseColor("#"+ZCTheme.INSTANCE.getSubmitButtonColor()));
				float submitCornerRadiusPixel = (ZCTheme.INSTANCE.getSubmitButtonCornerRadius() * scale) + 0.5f;
				gd.setCornerRadius(submitCornerRadiusPixel);
				btnTextView.setTextColor(themeColorPrimaryColor);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.INSTANCE.getSubmitButtonTextSize());
			} else {
				gd.setShape(GradientDrawable.RECTANGLE);
				int resetBorderPixel = (int) ((ZCTheme.INSTANCE.getResetButtonBorderWidth() * scale) + 0.5f);
				gd.setStroke(resetBorderPixel, themeColorPrimaryColor);
				gd.setColor(Color.parseColor("#"+ZCTheme.INSTANCE.getResetButtonColor()));
				float resetCornborRadius = (ZCTheme.INSTANCE.getResetButtonCornerRadius() * scale) + 0.5f;
				gd.setCornerRadius(resetCornborRadius);
				btnTextView.setTextColor(themeColorPrimaryColor);
				btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.INSTANCE.getResetButtonTextSize());
			}
			buttonLayout.setBackgroundDrawable(gd);
			btnTextView.setText(zcButton.getName());
			buttonLayout.setOnTouchListener(onTouchListenerForButton);
			if(zcButton.isDisabled()) {
				// A zero-duration fade kept with fillAfter shows the button at once at 20% opacity
				// and holds it there until clearAnimation is called.
				AlphaAnimation anim = new AlphaAnimation(1, 0.2f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				buttonLayout.startAnimation(anim);
				buttonLayout.setEnabled(false);
			}else {
				buttonLayout.setEnabled(true);
				buttonLayout.clearAnimation();
			}
			if(zcButton.isHidden()) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			// Only the layoutForButton subtree of the inflated view is added to this layout.
			verticalLLayoutForBtn.addView(layoutForButton);
		} else {
			view = inflater.inflate(R.layout.layout_for_button_submit, null);
			LinearLayout layoutForButton = (LinearLayout)view.findViewById(R.id.linearlayoutForBtnSubmit);
			button = (LinearLayout)view.findViewById(R.id.buttonSubmit);
			ProximaNovaTextView submitBtn = (ProximaNovaTextView)view.findViewById(R.id.buttonTextView);
			button.setGravity(Gravity.CENTER);
			submitBtn.setText(zcButton.getName());
			submitBtn.setPadding((int) (15 * scale), 0, (int) (15 * scale), 0);
			submitBtn.setGravity(Gravity.CENTER);
			button.setFocusable(true);
			button.setFocusableInTouchMode(true);
			int resetBg = R.drawable.material_reset_button_bg;
			int submitBg = R.drawable.classic_submit_button_bg;
			// Every layout type other than classic (2) uses the material background
			if(ZCTheme.INSTANCE.getLayoutType() != 2) {
				submitBg = R.drawable.material_button_bg;
				// The cast needs buttonSubmit's parent in the layout to be a RelativeLayout, or it
				// throws ClassCastException.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
				params.setMargins((int)((6 * scale) + 0.5f), 0, (int)((6 * scale) + 0.5f), 0);
				button.setLayoutParams(params);
			}
			// SUBMIT and BUTTON share the submit background. Other types always get 6dp side
			// margins and the reset background, whatever the layout type.
			if(zcButton.getButtonType() == ZCButtonType.SUBMIT || zcButton.getButtonType() == ZCButtonType.BUTTON) {
				button.setBackgroundDrawable(getContext().getResources().getDrawable(submitBg));
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
				params.setMargins((int)((6 * scale) + 0.5f), 0, (int)((6 * scale) + 0.5f), 0);
				button.setLayoutParams(params);
				button.setBackgroundDrawable(getContext().getResources().getDrawable(resetBg));
			}
			button.setFocusableInTouchMode(false);
			button.setOnTouchListener(onTouchListenerForButton);
			if(zcButton.isDisabled()) {
				AlphaAnimation anim = new AlphaAnimation(1, 0.2f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				button.startAnimation(anim);
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
				layoutForButton.clearAnimation();
			}
			if(zcButton.isHidden()) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
			// Both wrappers use MATCH_PARENT in each direction, so the button fills whatever space
			// the parent gives this view.
			verticalLLayoutForBtn.addView(layoutForButton, idleLinearlayoutParams());
		}
		addView(verticalLLayoutForBtn, idleLinearlayoutParams());

	}

	private LayoutParams idleLinearlayoutParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		return params;
	}

	/**
	 * Reapplies the disabled and hidden state of the button.
	 */
	public void rebuildButtonLayout () {
		// Reads isDisabled and isHidden at call time, so call it after changing the ZCButton's
		// state. It has no effect in layout type 3, where button stays null.
		if (button != null) {
			if (zcButton.isDisabled()) {
				AlphaAnimation anim = new AlphaAnimation(1, 0.2f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				button.startAnimation(anim);
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
				button.clearAnimation();
			}
			if(zcButton.isHidden()) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public ZCButton getButton () {
		return zcButton;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
