package com.zoho.creator.uibase;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

public class ZCBaseUtil {

	/**
	 * Lays out the custom toolbar for one action type and then recolors it. Type 1 shows only the
	 * back/cancel slot, type 2 shows cancel and done placed by the theme positions, and types 3, 4
	 * and 5 show done plus the back slot when the theme uses the default back button. The toolbar
	 * must contain every id looked up here. When the title position is not 0, the activity must be
	 * an AppCompatActivity, or the cast below throws.
	 */
	public static void setCustomToolbarLayout(Activity activity, Toolbar toolbar, int actionType, boolean isOffline) {
		float density = activity.getResources().getDisplayMetrics().density;
		RelativeLayout titleParentLayout = toolbar.findViewById(R.id.customToolbarTitleParentLayout);
		// Fresh params are built on every call, so rules from earlier calls do not pile up.
		// Applying them at the end replaces any alignment that setTitleTextViewPropertiesFromTheme
		// added before, so that method must run after this one.
		RelativeLayout.LayoutParams customTitleParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		customTitleParentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int titleTextPosition = ZCTheme.INSTANCE.getTitleTextPosition();

		if(actionType == 1 && ZCTheme.INSTANCE.isDefaultBackButton()) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			// Start and end rules exist only from API 17. The left and right rules stay for older
			// devices, and the start and end rules make the layout follow right-to-left locales.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
			}
		}else if((actionType == 3 || actionType == 4 || actionType == 5) && ZCTheme.INSTANCE.isDefaultBackButton()) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 1 && ZCTheme.INSTANCE.getDoneButtonPosition() == 2) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 2 && ZCTheme.INSTANCE.getDoneButtonPosition() == 3) {
			customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if (actionType == 2 && ZCTheme.INSTANCE.getDoneButtonPosition() == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 6) {
			customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.backCancelActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.backCancelActionLayout);
			}
		} else {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.navigationLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.navigationLayout);
			}
		}

		// A margin is applied only when the title is not centered, where 0 means centered. The
		// helper's value is used if it is positive, otherwise 16dp. At density 2.0 that is 32px,
		// and at 1.33 it is 21px after truncation.
		if (titleTextPosition != 0) {
			int leftMargin = ZCBaseDelegate.getHelper(UIProjectHelper.class).getLeftMarginForToolbarTitle((AppCompatActivity) activity);
			if (leftMargin > 0) {
				customTitleParentLayoutParams.leftMargin = leftMargin;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					customTitleParentLayoutParams.setMarginStart(leftMargin);
				}
			} else {
				customTitleParentLayoutParams.leftMargin = (int)(16f * density);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					customTitleParentLayoutParams.setMarginStart((int)(16f * density));
				}
			}
		}

		if(actionType == 1 || actionType == 3 || actionType == 4 || actionType == 5) {
			RelativeLayout cancelActionLayout;
			ProximaNovaTextView cancelActionTextView;
			ProximaNovaTextView cancelActionIconView;
			RelativeLayout.LayoutParams cancelActionLayoutParams;
			RelativeLayout doneActionLayout;
			ProximaNovaTextView doneActionTextView;
			RelativeLayout.LayoutParams doneActionLayoutParams;

			if(ZCTheme.INSTANCE.isDefaultBackButton() || actionType == 1) {
				cancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
				cancelActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				cancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				cancelActionIconView = cancelActionLayout.findViewById(R.id.backCancelActionIcon);
				cancelActionTextView = cancelActionLayout.findViewById(R.id.backCancelActionTextView);
				cancelActionTextView.setIsFixedFontSize(true);
				setTextAllCaps(cancelActionTextView, activity.getResources().getString(R.string.ui_label_back), isToolbarButtonTextCaps());
				cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getTitleTextSize());
				cancelActionLayout.setPadding((int)(15f * density), 0, (int)(15f * density), 0);
				// Types 4 and 5 show a close glyph and the others show a back arrow. Layout type 3
				// below overrides this with the back arrow in every case.
				if (actionType == 4 || actionType == 5) {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_close));
				} else {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_backarrow));
				}
				cancelActionIconView.setVisibility(View.VISIBLE);

				// This must stay after the size set above, because layout type 1 replaces the
				// theme title size with a fixed 14dp bold style.
				if(ZCTheme.INSTANCE.getLayoutType() == 1) {
					cancelActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
					cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					cancelActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
				}

				if(ZCTheme.INSTANCE.getLayoutType() == 3) {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_backarrow));
					cancelActionTextView.setVisibility(View.VISIBLE);
					cancelActionTextView.setPadding((int)(10f * density), 0, 0, 0);
					RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					backTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
					backTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionIcon);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						backTextParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionIcon);
					}
					cancelActionTextView.setLayoutParams(backTextParams);
				}

				cancelActionLayout.setVisibility(View.VISIBLE);

				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				}
				cancelActionLayout.setLayoutParams(cancelActionLayoutParams);
			}

			if(actionType == 3 || actionType == 4 || actionType == 5) {
				doneActionLayout = toolbar.findViewById(R.id.doneActionLayout);
				doneActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				doneActionTextView = doneActionLayout.findViewById(R.id.doneActionTextView);
				doneActionTextView.setIsFixedFontSize(true);
				// Caps are applied to the current label before type 5 swaps in the done glyph, so
				// the glyph text is not transformed.
				setTextAllCaps(doneActionTextView, doneActionTextView.getText().toString(), isToolbarButtonTextCaps());
				if (actionType == 5) {
					doneActionTextView.setText(activity.getResources().getString(R.string.icon_done));
					doneActionTextView.setFontIcon(true);
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else {
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
				}
				doneActionTextView.setVisibility(View.VISIBLE);

				int doneActionPosition = ZCTheme.INSTANCE.getDoneButtonPosition();
				// With a position other than 1 or 2 no horizontal rule is added, so RelativeLayout
				// places the done slot at the parent's left.
				if(doneActionPosition == 2) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					doneActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
						doneActionLayoutParams.setMarginEnd((int) (16f * density));
					}
				} else if(doneActionPosition == 1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					doneActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
						doneActionLayoutParams.setMarginStart((int) (16f * density));
					}
				}

				// The font-icon flag set above must come before this check, so the type 5 glyph
				// keeps its 16dp size instead of the 14dp text style.
				if(ZCTheme.INSTANCE.getLayoutType() == 1 && !doneActionTextView.isFontIcon()) {
					doneActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					doneActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
				}

				doneActionLayout.setLayoutParams(doneActionLayoutParams);
				doneActionLayout.setVisibility(View.VISIBLE);
			}
		} else if(actionType == 2) {
			RelativeLayout cancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
			RelativeLayout.LayoutParams cancelActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			cancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView cancelActionIconView = cancelActionLayout.findViewById(R.id.backCancelActionIcon);
			ProximaNovaTextView cancelActionTextView = cancelActionLayout.findViewById(R.id.backCancelActionTextView);
			cancelActionTextView.setIsFixedFontSize(true);
			cancelActionTextView.setText(activity.getResources().getString(R.string.ui_label_cancel));
			cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
			cancelActionTextView.setVisibility(View.VISIBLE);

			int cancelActionPosition = ZCTheme.INSTANCE.getCancelButtonPosition();

			if(cancelActionPosition == 2) {
				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancelActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					cancelActionLayoutParams.setMarginEnd((int) (16f * density));
				}
			} else if(cancelActionPosition == 1) {
				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				cancelActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
					cancelActionLayoutParams.setMarginStart((int) (16f * density));
				}
			} else if (cancelActionPosition == 6) {
				cancelActionLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
				// Adding 0.5f rounds to the nearest pixel, whereas the 16dp margins truncate. At
				// density 1.33, 24dp becomes 32px here, but truncation would give 31.
				cancelActionLayoutParams.setMargins(0, 0, (int) (24 * (density) + 0.5f), 0);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
					cancelActionLayoutParams.setMarginEnd((int) (24 * (density) + 0.5f));
				}
			}

			cancelActionLayout.setLayoutParams(cancelActionLayoutParams);
			cancelActionLayout.setVisibility(View.VISIBLE);

			RelativeLayout doneActionLayout = toolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout.LayoutParams doneActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView doneActionTextView = doneActionLayout.findViewById(R.id.doneActionTextView);
			doneActionTextView.setIsFixedFontSize(true);
			doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
			doneActionTextView.setVisibility(View.VISIBLE);

			int doneActionPosition = ZCTheme.INSTANCE.getDoneButtonPosition();

			if(doneActionPosition == 2) {
				doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				doneActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					doneActionLayoutParams.setMarginEnd((int) (16f * density));
				}
			} else if(doneActionPosition == 1) {
				doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				doneActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
					doneActionLayoutParams.setMarginStart((int) (16f * density));
				}
			} else if (doneActionPosition == 3) {
				// The id read from the view is the back/cancel layout id, since that view was
				// found by it.
				doneActionLayoutParams.addRule(RelativeLayout.LEFT_OF, cancelActionLayout.getId());
				doneActionLayoutParams.setMargins(0, 0, (int) (24 * (density) + 0.5f), 0);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.START_OF, cancelActionLayout.getId());
					doneActionLayoutParams.setMarginEnd((int) (24 * (density) + 0.5f));
				}
			}
			doneActionLayout.setLayoutParams(doneActionLayoutParams);
			doneActionLayout.setVisibility(View.VISIBLE);
			// This must follow setText above so that the cancel label, not stale text, is cased.
			// It applies only to layout type 1.
			if(ZCTheme.INSTANCE.getLayoutType() == 1) {
				setTextAllCaps(cancelActionTextView, cancelActionTextView.getText().toString(), isToolbarButtonTextCaps());
				setTextAllCaps(doneActionTextView, doneActionTextView.getText().toString(), isToolbarButtonTextCaps());
			}

			// These run after the theme sizes set earlier in this branch and override them with
			// 14dp bold for layout type 1.
			if(ZCTheme.INSTANCE.getLayoutType() == 1) {
				cancelActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
				cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				cancelActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));

				doneActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
				doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				doneActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
			}

		}

		// The title params are applied after the buttons are positioned, and colors are reapplied
		// on every layout call.
		titleParentLayout.setLayoutParams(customTitleParentLayoutParams);
		setCustomToolbarViewColorsFromTheme(activity, toolbar, actionType, isOffline);
	}

	/**
	 * Colors are resolved by precedence. The defaults are white buttons and a black title. The
	 * application theme color overrides them, the dashboard color overrides that, and theme hex
	 * strings starting with "#" override both. Offline colors win over everything.
	 */
	public static void setCustomToolbarViewColorsFromTheme(Activity activity, Toolbar toolbar, int actionType, boolean isOffline) {
		getThemeColor(1, activity);
		ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		int cancelActionColor = Color.WHITE;
		int doneActionColor = Color.WHITE;
		int titleTextColor = Color.BLACK;

		if(zcApplication != null) {
			int foregroundColorTheme = getThemeColor(zcApplication.getThemeColor(), activity);
			cancelActionColor = foregroundColorTheme;
			doneActionColor = foregroundColorTheme;
			titleTextColor = foregroundColorTheme;
		}
		if(ZCTheme.INSTANCE.isDashBoardTheme()) {
			cancelActionColor = activity.getResources().getColor(R.color.theme_color_one_flat_layout);
			doneActionColor = cancelActionColor;
			titleTextColor = cancelActionColor;
		}
		ProximaNovaTextView cancelActionIconTextview = toolbar.findViewById(R.id.backCancelActionIcon);
		ProximaNovaTextView cancelActionTextView = toolbar.findViewById(R.id.backCancelActionTextView);
		ProximaNovaTextView doneActionTextView = toolbar.findViewById(R.id.doneActionTextView);

		if(actionType == 1 || actionType == 3 || actionType == 4 || actionType == 5) {
			// This condition matches the one that decides whether the back slot is shown, so only
			// a visible back button takes the back color.
			if((ZCTheme.INSTANCE.isDefaultBackButton() || actionType == 1) && ZCTheme.INSTANCE.getDefaultBackButtonColor().startsWith("#")) {
				cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getDefaultBackButtonColor());
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonColor().startsWith("#")) {
			cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getCancelButtonColor());
		}

		if(ZCTheme.INSTANCE.getDoneButtonColor().startsWith("#")) {
			doneActionColor = Color.parseColor(ZCTheme.INSTANCE.getDoneButtonColor());
		}
		if(ZCTheme.INSTANCE.getTitleTextColor().startsWith("#")) {
			titleTextColor = Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor());
		}

		// The offline colors are parsed without the "#" check, so they must always be valid color
		// strings or parseColor throws.
		if(isOffline) {
			cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeCancelButtonColor());
			doneActionColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeDoneButtonColor());
			titleTextColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeTitleTextColor());
		}

		cancelActionTextView.setTextColor(cancelActionColor);
		cancelActionIconTextview.setTextColor(cancelActionColor);
		doneActionTextView.setTextColor(doneActionColor);
		// The dropdown view may be a different view type, so it is recolored only when it is a
		// ProximaNovaTextView.
		View titleViewTemp = toolbar.findViewById(R.id.dropdown);
		if(titleViewTemp instanceof ProximaNovaTextView) {
			((ProximaNovaTextView) titleViewTemp).setTextColor(titleTextColor);
		}
		// This view is only null-checked and is assumed to be a ProximaNovaTextView whenever it
		// exists.
		titleViewTemp = toolbar.findViewById(R.id.actionBarTitle);
		if(titleViewTemp != null) {
			((ProximaNovaTextView) titleViewTemp).setTextColor(titleTextColor);
		}
	}

	public static void setTitleTextViewPropertiesFromTheme(ProximaNovaTextView titleTextView, boolean updateTextSize, RelativeLayout titleParentLayout, boolean updateLayout, boolean isOfflineToolbar) {
		if(titleTextView != null) {
			if (isOfflineToolbar) {
				// Unlike the guarded parsing above, the title color is parsed unconditionally, so
				// the theme title color must be a valid color string.
				titleTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getOfflineModeTitleTextColor()));
			} else {
				titleTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
			}
			int titleTextStyle = ZCTheme.INSTANCE.getTitleTextStyle();
			// The current typeface family is kept and only the style changes. Values other than 0,
			// 1 or 2 leave the style untouched.
			if (titleTextStyle == 0) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.NORMAL);
			} else if (titleTextStyle == 1) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
			} else if (titleTextStyle == 2) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.ITALIC);
			}

			if (updateTextSize) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getTitleTextSize());
			}
		}

		if(titleParentLayout != null && updateLayout) {
			// Rules are added to the existing params and never removed. Calling again with another
			// position keeps the old alignment too, so left and right alignment can end up
			// together. The parent must be a RelativeLayout for this cast.
			RelativeLayout.LayoutParams titleParentLayoutParams = (RelativeLayout.LayoutParams) titleParentLayout.getLayoutParams();
			int titleTextPosition = ZCTheme.INSTANCE.getTitleTextPosition();

			if (titleTextPosition == 0) {
				titleParentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (titleTextPosition == 1) {
				titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				}
			} else if (titleTextPosition == 2) {
				titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
				}
			}
			titleParentLayout.setLayoutParams(titleParentLayoutParams);
		}
	}
}
