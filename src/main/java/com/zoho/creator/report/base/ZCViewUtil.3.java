package com.zoho.creator.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.MultiSearchInputEditText;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZCViewUtil {
	
	/**
	 * Returns an icon glyph string for an action type. BULK_EDIT shares the edit icon, and COPY
	 * shares the duplicate icon. Any unlisted type falls back to the add icon.
	 */
	public static String getStringForActionType(ZCActionType actionTypeValue, Context context) {
		switch (actionTypeValue) {
		case ADD:
			return context.getString(R.string.icon_add);
		case EDIT:
			return context.getString(R.string.icon_edit);
		case BULK_EDIT:
			return context.getString(R.string.icon_edit);
		case SEARCH :
			return context.getString(R.string.icon_search);
		case CUSTOM_ACTION:
			return context.getString(R.string.icon_customaction);
		case DELETE :
			return context.getString(R.string.icon_delete);
		case DUPLICATE :
			return context.getString(R.string.icon_duplicate);
		case FILTER :
			return context.getString(R.string.icon_filter);
		case GROUP_BY :
			return context.getString(R.string.icon_groupby);
		case LOCATED_ON_A_MAP:
			return context.getString(R.string.icon_location);
		case COPY:
			return context.getString(R.string.icon_duplicate);
		case PRINT:
			return context.getString(R.string.icon_print);
		case EXPORT_SELECTED_RECORD:
			return context.getString(R.string.icon_export);
		case SORT :
			return context.getString(R.string.icon_sort);
		default:
			break;
		}
		return context.getString(R.string.icon_add);
	}
	
	/**
	 * Same as the full overload with no tablet helper, so clicks always run the action directly.
	 */
	public static void updateFooterMenuLayout(View reportFooter, LinearLayout menuLayout, Activity activity, ZCReport report,
			ZCComponent component, ZCRecordAction actionList, ZCFragment parentFragment, SwipeMenuListView listViewForSwipe, boolean hideOnBoarding, ZCViewInterface viewInterface, ZCHtmlTag htmlTag) {
		updateFooterMenuLayout(reportFooter, menuLayout, activity, report, component, actionList, parentFragment, listViewForSwipe, null, hideOnBoarding, viewInterface, htmlTag);
	}
	
	public static void updateFooterMenuLayout(View reportFooter,
			LinearLayout menuLayout, Activity activity, ZCReport report,
			ZCComponent component, ZCRecordAction actionList,
			ZCFragment parentFragment, SwipeMenuListView listViewForSwipe,
			final TabletReportActionsDialogFragment.TabletReportActionsHelper helper, boolean hideOnBoarding,
			ZCViewInterface viewInterface, ZCHtmlTag htmlTag) {
		// With either view missing there is nothing to update, so no visibility changes are made.
		if (menuLayout == null || reportFooter == null) {
			return;
		} 
		// Without a report or fragment, both the menu row and the footer are hidden.
		if (report == null || parentFragment == null) {
			menuLayout.setVisibility(View.GONE);
			reportFooter.setVisibility(View.GONE);
			return;
		}
		final ArrayList<ZCAction> actions = new ArrayList<ZCAction>();
		// A null action list is treated as empty.
		if (actionList != null) {
			actions.addAll(actionList.getActions());
		} 
		// The footer is hidden entirely only when all four hold: no actions, onboarding hidden, an
		// HTML tag present, and that tag hides the record count. Otherwise the menu row stays
		// visible even with zero actions, so the record count can still show.
		if (actions.size() <= 0 && hideOnBoarding && htmlTag != null && !htmlTag.isShowRecordsCount()) {
			menuLayout.setVisibility(View.GONE);
			reportFooter.setVisibility(View.GONE);
			return;
		}
		menuLayout.setVisibility(View.VISIBLE);
		// hideOnBoarding hides the report footer while the menu row itself stays visible.
		if(hideOnBoarding) {
			reportFooter.setVisibility(View.GONE);
		}else {
			reportFooter.setVisibility(View.VISIBLE);
		}
		// Old icons are removed first so repeated calls do not stack duplicate menu entries.
		menuLayout.removeAllViews();
		for (int i = 0; i < actions.size(); i++) {
	    	final ZCAction action = actions.get(i);
	    	int count = 0;
	    	// Action types not listed below keep the search-by icon and a count of 0, which hides
	    	// the badge.
	    	String icon = activity.getResources().getString(R.string.icon_report_searchby);
	    	if (action.getType() == ZCActionType.SEARCH) {
	    		count = ZCViewUtil.getSearchCount(report);
	    		icon = activity.getResources().getString(R.string.icon_report_searchby);
			} else if (action.getType() == ZCActionType.SORT) {
				count = ZCViewUtil.getSortedColumnsCount(report);
				icon = activity.getResources().getString(R.string.icon_sort);
			} else if (action.getType() == ZCActionType.GROUP_BY) {
				count = ZCViewUtil.getGroupedColumnsCount(report);
				icon = activity.getResources().getString(R.string.icon_groupby);
			} else if (action.getType() == ZCActionType.FILTER) {
				count = ZCViewUtil.getFilteredCount(report);
				icon = activity.getResources().getString(R.string.icon_filter);
			} else if (action.getType() == ZCActionType.SHOW_HIDE_COLUMN) {
				icon = activity.getResources().getString(R.string.icon_show_hide_column);
			}
	    	View view = getMenuIconView(activity, menuLayout, icon, count);
	    	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-null helper means the tablet path, where actions open in a dialog
					// fragment. Otherwise the action runs directly, with -1 positions because no
					// record is selected.
					if (helper != null) {
						TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(activity, helper, action, ZCBaseUtil.getThemeColor(activity));
					} else {
						ZCViewUtil.executeAction(activity, parentFragment, action, -1, -1, -1, listViewForSwipe, report, true, viewInterface);
					}
				}
			});
	    	menuLayout.addView(view);
	    }
		// When the tag hides the record count, the action icons remain but no count view is added.
		if (htmlTag != null && !htmlTag.isShowRecordsCount()) {
			return;
		}
		final ProximaNovaTextView nameTv = new ProximaNovaTextView(activity, null);			
	    FrameLayout.LayoutParams p= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    p.gravity=Gravity.END;
	    nameTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
	    nameTv.setLayoutParams(p);
	    nameTv.setMaxLines(1);
	    nameTv.setTextColor(Color.parseColor("#4F4F4F"));
	    nameTv.setIsFixedFontSize(true);
	    nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//size in dp
	    nameTv.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
	    nameTv.setPaddingRelative(ZCBaseUtil.dp2px(13, activity), 0, ZCBaseUtil.dp2px(14, activity), 0);
	    nameTv.setTag("records_count_textview");
		nameTv.setText(getRecordsCountString(activity, report.getTotalNoOfRecords(), report.isAggregateSummaryEnabled()));
		
	    // With aggregate summary enabled, the count becomes a themed, clickable entry point to the
	    // summary.
	    if (report.isAggregateSummaryEnabled()) {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    		ViewCompat.setBackground(nameTv, getRecordItemRippleDrawable(null));
			} else {
				ViewCompat.setBackground(nameTv, activity.getResources().getDrawable(R.drawable.listview_selector));
			}
	    	nameTv.setTextColor(ZCBaseUtil.getThemeColor(activity));
	    	nameTv.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			// On tablets the summary opens as a child fragment in the right drawer. On
	    			// phones the report and component are stored globally before startActivity, so
	    			// the new activity can read them.
	    			if (ZOHOCreator.INSTANCE.isTablet(activity)) {
	    				ReportAggregateSummaryFragment summaryFragment = new ReportAggregateSummaryFragment();
	    				FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
	    				transaction.replace(R.id.aggregate_frameLayout_for_fragment, summaryFragment);
	    				// commitAllowingStateLoss avoids an IllegalStateException if the click
	    				// arrives after the fragment state was saved.
	    				transaction.commitAllowingStateLoss();
	    				CustomDrawerLayout drawerLayout = (CustomDrawerLayout) parentFragment.getFragmentView().findViewById(R.id.parent_drawer_layout);
	    				drawerLayout.openDrawer(Gravity.RIGHT);
	    			} else {
	    				ZOHOCreator.INSTANCE.setCurrentView(report);
	    	    		Intent intent = new Intent(activity, ReportAggregateSummaryActivity.class);
	    	    		ZCBaseUtil.setUserObject("ReportBaseComponent", component);
	    	    		activity.startActivity(intent);
	    			}
	    			
	    		}
	    	});
	    	if (!hideOnBoarding) {
	    		if(isNeedToShowOnBoarding(activity, "SHOW_AGGR_SUMMARY_GUIDE_INFO")) {
		    		// The tooltip is posted with a 250 ms delay. It is scheduled before nameTv is
		    		// added to menuLayout further down, so the delay lets it anchor to a view that
		    		// is already attached.
		    		menuLayout.postDelayed(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				
		    				final Tooltip tooltip = Tooltip.Companion.create(activity);
		    				tooltip.withMessage(activity.getResources().getString(R.string.recordlisting_aggrsummary_guideinfo));
		    				tooltip.setTooltipColor(Color.parseColor("#616161"));
		    				tooltip.setTextPadding(ZCBaseUtil.dp2px(14, activity), ZCBaseUtil.dp2px(10, activity), ZCBaseUtil.dp2px(14, activity), ZCBaseUtil.dp2px(13, activity));
		    				tooltip.setTextColor(Color.WHITE);
		    				tooltip.setMaxXOffset(ZCBaseUtil.dp2px(5, activity));
		    				tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, activity));
		    				tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(20, activity), ZCBaseUtil.dp2px(9, activity));
		    				tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, activity));
		    				tooltip.setyOffset(ZCBaseUtil.dp2px(14, activity));
		    				tooltip.setBackgroundTouchable(true);
		    				tooltip.show(nameTv);
		    				
		    				tooltip.setTooltipClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View paramView) {
									// Tapping the tooltip forwards to the count view's own click,
									// opening the summary. The tooltip is dismissed 100 ms later
									// rather than at once.
									nameTv.callOnClick();
									tooltip.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											tooltip.dismiss();
										}
									}, 100);
								}
							});
		    				// The preference is cleared as soon as the tooltip is shown, so the
		    				// aggregate-summary guide appears at most once.
		    				ZCViewUtil.updateOnBoardingPreference(activity, "SHOW_AGGR_SUMMARY_GUIDE_INFO", false);
		    			}
		    		}, 250);
		    	}
	    	}
	    }
	    // The FrameLayout fills the remaining row width, so the END gravity on nameTv pushes the
	    // count to the far end.
	    FrameLayout layout = new FrameLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    layout.addView(nameTv);
	    menuLayout.addView(layout);
	}
	
	/**
	 * Builds "<label>: <count>". The count uses the default locale's digits.
	 */
	public static SpannableStringBuilder getRecordsCountString(Activity activity, int totalRecords, boolean isAggregateEnabled) {
    	SpannableStringBuilder spannableStringBuilder ;
		spannableStringBuilder = new SpannableStringBuilder(activity.getString(R.string.ui_label_totalrecords)+": ");
    	if (!isAggregateEnabled) {
    		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#8F8E94"));
    		// The span is applied before the count is appended, and SPAN_EXCLUSIVE_EXCLUSIVE does
    		// not grow over appended text. So for 42 records only the label and ": " turn grey,
    		// and "42" keeps the view's color.
    		spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	spannableStringBuilder.append(String.format(Locale.getDefault(), "%d", totalRecords));
    	return spannableStringBuilder;
    }
	
	/**
	 * Inflates one menu icon with a count badge, and the badge shows only for a positive count.
	 * The badge background must be a GradientDrawable for the cast below.
	 */
	private static View getMenuIconView(Activity activity, ViewGroup parent, String menuIcon, int searchCount) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_for_menu_icon, parent,false);
		// setBackground exists from JELLY_BEAN onward; older versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(activity.getResources().getDrawable(R.drawable.listview_selector));
		} else {
			view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.listview_selector));
		}
		ProximaNovaTextView iconTv = (ProximaNovaTextView)view.findViewById(R.id.actionbar_menu_image);
		ProximaNovaTextView notifyTv = (ProximaNovaTextView)view.findViewById(R.id.actionbar_notifcation_textview);
		notifyTv.setIsFixedFontSize(true);
		int color = Color.parseColor("#DE000000");
		iconTv.setText(menuIcon);
		iconTv.setTextColor(color);
		if (searchCount <= 0) {
			notifyTv.setVisibility(View.GONE);			
		} else {
			notifyTv.setVisibility(View.VISIBLE);
			GradientDrawable gradientDrawable = (GradientDrawable) notifyTv.getBackground();
			gradientDrawable.setColor(ZCBaseUtil.getThemeColor(activity));
			notifyTv.setText(""+searchCount);
		}
		return view;
	}
	
	/**
	 * The order here is the order shown in the list.
	 */
	private static List<String> getReportSaveOptions(Context context) {
		List<String> reportSaveOptions = new ArrayList<String>();
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_savetoreport));
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_saveasnewreport));
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_saveasfilter));
		
		return reportSaveOptions;
	}
	
	public static void showReportSaveOptions(final Context context, final ZCReport report) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.multisearch_listview_withheader, null);
		Resources resources = context.getResources();
		ListView listView = (ListView) view.findViewById(R.id.alert_listview);

		int padding = ZCBaseUtil.dpToPx(10, context);
		listView.setPadding(padding, ZCBaseUtil.dpToPx(5, context), padding, 0);

		ProximaNovaTextView titleText = (ProximaNovaTextView) view.findViewById(R.id.title_textview);
		titleText.setText(context.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
		
		final List<String> optionsList = getReportSaveOptions(context);
		
		final AlertDialogListAdapter adapter = new AlertDialogListAdapter(ZCBaseUtil.getActivity(), optionsList);
		listView.setAdapter(adapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(context.getResources().getString(R.string.ui_label_next), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectedItem = adapter.getCheckedItem();
				// A null item means no option is checked, and then no save action runs.
				if (selectedItem == null) return;
				// The choice is matched by comparing the displayed label with the resource
				// strings, so the three labels must stay distinct. Each label maps to one code:
				// new report 4700, filter 4701, same report 4702.
				if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport))) {
					handleCustomReportSaveAction(4700, context, report);
				}else if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter))) {
					handleCustomReportSaveAction(4701, context, report);
				}else if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_savetoreport))) {
					handleCustomReportSaveAction(4702, context, report);
				}
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		AlertDialog validateDialog = builder.show();
		ZCBaseUtil.customizeTextInAlertDialog(validateDialog, context);
		ZCBaseUtil.applyThemeColorToAlertDialog(validateDialog, context);
		
		// A tap toggles the checked state; nothing is saved until Next is pressed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.toggleChecked(position);
			}
		});
	}
	
	// actionType: 4700 save as new report, 4701 save as filter, 4702 save to report, 4703 clear criteria
	public static void handleCustomReportSaveAction(final int actionType, final Context context, final ZCReport report) {
		// Codes other than the four listed show no dialog.
		Resources resources = context.getResources();
		AlertDialog alertDialog;
		if(actionType == 4703) {
			alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", resources.getString(R.string.recordlisting_reportsave_message_clearcriteria), resources.getString(R.string.ui_label_clear));
			final AlertDialog dialog = alertDialog;
			// getButton returns null until the dialog is shown, so this relies on the helper
			// returning an already shown dialog. The dismiss must be explicit because this
			// listener replaces the default one.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					
					dialog.dismiss();
				}
			});
		}else if(actionType == 4702) {
			alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", resources.getString(R.string.recordlisting_reportsave_message_savingsamereport), resources.getString(R.string.loginscreen_label_proceed));
			final AlertDialog dialog = alertDialog;
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					
					dialog.dismiss();
				}
			});
		}else if(actionType == 4701 || actionType == 4700) {
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutInflater inflater = LayoutInflater.from(context);
			final SoftKeyboardHandledLinearLayout inputLayout = (SoftKeyboardHandledLinearLayout) inflater.inflate(R.layout.multisearch_value_inputlayout, null);
			final MultiSearchInputEditText inputEdittext = (MultiSearchInputEditText) inputLayout.findViewById(R.id.searchvalue_edittext);
			TextView titleText = (ProximaNovaTextView)inputLayout.findViewById(R.id.title_textview);
			final ProximaNovaTextView errorTextview = (ProximaNovaTextView)inputLayout.findViewById(R.id.maxcount_error_textview);
			errorTextview.setVisibility(View.GONE);
			errorTextview.setText(resources.getString(R.string.recordlisting_reportsave_message_cannotempty));
			// The cast requires context to be an Activity.
			inputEdittext.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));
			if(actionType == 4701) {
				titleText.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter));
				inputEdittext.setHint(resources.getString(R.string.recordlisting_reportsave_hint_customfilter));
			}else {
				titleText.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport));
				inputEdittext.setHint(resources.getString(R.string.recordlisting_reportsave_hint_newreport));
			}
			inputEdittext.setIsMultipleValueInput(false);
			inputEdittext.setCursorVisible(true);
			// Single-line input that scrolls horizontally instead of wrapping.
			inputEdittext.setMaxLines(1);
			inputEdittext.setHorizontallyScrolling(true);
			alertDialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(context, inputLayout, "");
			// Outside taps are ignored so a typed name is not lost by accident.
			alertDialog.setCanceledOnTouchOutside(false);
			// Keeps the soft keyboard open while the dialog is up.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			final AlertDialog dialog = alertDialog;
			// Setting the listener on the button itself replaces the dialog's auto-dismiss, so an
			// empty name keeps the dialog open with a shake and an error. Whitespace-only input
			// counts as non-empty and closes it.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					
					// TODO Handle the actions.
					if(inputEdittext.getText().toString().isEmpty()) {
						Animation shakeAnim = AnimationUtils.loadAnimation(ZCBaseUtil.getActivity(),R.anim.shake_animation);
						inputEdittext.startAnimation(shakeAnim);
						errorTextview.setVisibility(View.VISIBLE);
					}else {
						dialog.dismiss();
						// The keyboard is hidden explicitly, since dismissing the dialog may leave
						// it up.
						imm.hideSoftInputFromWindow(inputEdittext.getWindowToken(), 0);
					}
				}
			});
			
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					
					dialog.dismiss();
				}
			});
			
			// Regaining focus clears a stale empty-name error.
			inputEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View paramView, boolean paramBoolean) {
					
					if(paramBoolean && errorTextview.getVisibility() == View.VISIBLE) {
						errorTextview.setVisibility(View.GONE);
					}
				}
			});
			
			inputLayout.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {

                @Override
                public void onBackKeyPressed() {
                	// Back only clears focus here, leaving the dialog open.
                	inputEdittext.clearFocus();
                }
          });

			inputEdittext.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
                @Override
                public boolean onDonePressed() {
                	// callOnClick exists from ICE_CREAM_SANDWICH_MR1; performClick is used on
                	// older versions. Either way, Done goes through the same empty-name check as
                	// the button.
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
					} else {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					}
                    return false;
                }
            });
			
			// Any edit hides the error again.
			inputEdittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
					
					if(errorTextview.getVisibility() == View.VISIBLE) {
						errorTextview.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable paramEditable) {
					
				}
			});
			// Focus is requested last, after all listeners are attached, so the keyboard targets
			// this field.
			inputEdittext.requestFocus();
		}
	}
}
