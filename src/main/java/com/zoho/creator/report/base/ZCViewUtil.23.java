package com.zoho.creator.report.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.ArrayList;
import java.util.List;

public class ZCViewUtil{


	/**
	 * Shows the subfield-search hint once, on the row at viewPosition. The 350 ms delay lets the
	 * list lay out the row before its view holder is looked up. The preference is cleared only
	 * when the tooltip is actually shown, so any early return leaves the hint pending for a later
	 * call.
	 */
	public static void showWalkThroughInfoForSubfieldSearchIfNeeded(final Context context, final RecyclerView recyclerView, final ZCColumn zcColumn, final int viewPosition, final DialogFragment tabletActionsFragment) {
		if(viewPosition < 0 || (!isNeedToShowOnBoarding(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH"))) {
			return;
		}
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
				ViewGroup subfieldConditionListContainer = null;
				View subFieldView = null;
				if(viewHolder instanceof MultiSearchAdapter.MultiSearchItemViewHolder) {
					subfieldConditionListContainer = ((MultiSearchAdapter.MultiSearchItemViewHolder) viewHolder).getSubfieldConditionListContainer();
					subFieldView = viewHolder.itemView;
				} else if(viewHolder instanceof TabletActionsAdapter.TableActionsViewHolder) {
					subfieldConditionListContainer = ((TabletActionsAdapter.TableActionsViewHolder) viewHolder).getSubfieldConditionlistContainer();
					subFieldView = viewHolder.itemView;
				}
				if(subfieldConditionListContainer != null && subFieldView != null) {
					WindowManager windowManager = null;
					// When the hint belongs to the tablet actions dialog, the tooltip must be
					// added to the dialog's window. If the dialog or its window is gone, nothing
					// is shown.
					if(tabletActionsFragment != null) {
						if(tabletActionsFragment.getDialog() != null && tabletActionsFragment.getDialog().getWindow() != null) {
							windowManager = tabletActionsFragment.getDialog().getWindow().getWindowManager();
						} else {
							return;
						}
					}
					final Tooltip tooltip = Tooltip.Companion.create(context);
					tooltip.withMessage(context.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo));
					tooltip.setTooltipColor(context.getResources().getColor(R.color.tooltip_default_color));
					tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
					tooltip.setTextColor(Color.WHITE);
					tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
					tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(9, context));
					tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
					tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
					tooltip.setBackgroundTouchable(true);
					tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, context));
					tooltip.setyOffset(ZCBaseUtil.dp2px(2, context));
					tooltip.setWindowManager(windowManager);
					// The last child of the condition list is taken as the add-more entry. The
					// hint is shown only if that child is a TextView.
					View addMoreSubfieldsView = subfieldConditionListContainer.getChildAt(subfieldConditionListContainer.getChildCount() - 1);
					if(addMoreSubfieldsView instanceof TextView) {
						TextView addMoreSubfieldTV = (TextView) addMoreSubfieldsView;
						List<ZCColumn> subColumnsList = zcColumn.getSubColumns();
						// The loop walks backwards, so the last subcolumn that has a condition
						// decides the offset. If none has one, no x offset is set.
						for(int i = subColumnsList.size() - 1; i >= 0; i--) {
							ZCColumn subColumn = subColumnsList.get(i);
							if(subColumn.getCondition() != null) {
								float totalTextWidth = addMoreSubfieldTV.getPaint().measureText(subColumn.getDisplayName());
								// Example: left padding 10, text width 60, view width 200 gives 10
								// + (60 - 200) / 2 = -60 px.
								tooltip.setXOffset((int) (addMoreSubfieldTV.getPaddingLeft() + (totalTextWidth - addMoreSubfieldTV.getMeasuredWidth()) / 2));
								break;
							}
						}
						tooltip.show(addMoreSubfieldTV);
						// A tap on the tooltip is forwarded to the row's own click. The tooltip is
						// dismissed 100 ms later.
						tooltip.setTooltipClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewHolder.itemView.callOnClick();
								tooltip.postDelayed(new Runnable() {
									@Override
									public void run() {
										tooltip.dismiss();
									}
								}, 100);
							}
						});
						updateOnBoardingPreference(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
					}
				}
			}
		}, 350);
	}

	/**
	 * Clears the column's condition and those of its subcolumns. A null column is ignored.
	 */
	public static void resetSearchCondition(ZCColumn zcColumn) {
		if(zcColumn == null) {
			return;
		}
		zcColumn.setCondition(null);
		if(zcColumn.getSubColumns() != null) {
			for(ZCColumn subColumn : zcColumn.getSubColumns()) {
				subColumn.setCondition(null);
			}
		}
	}

	public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport report, TextView recordsCountTV, int recordsSelectedCount)
	{
		if(recordsCountTV != null)
		{
			// Zero and negative counts both show the no-records message, which falls back to the
			// string resource.
			if(recordsSelectedCount <= 0)
			{
				recordsCountTV.setText(getMessage(context, report, R.string.recordlisting_bulkselection_norecords));
			}
			else if(recordsSelectedCount == 1)
			{
				// Custom text is taken as it stands, with no count substituted. Only when the
				// report has none is the count prefixed to the resource string, e.g. "1 " plus the
				// label.
				String message = getMessage(context, report, R.string.recordlisting_bulkselection_recordselected, false);
				if(message == null) {
					message = "1 "+context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
				}
				recordsCountTV.setText(message);
			}
			else
			{
				String message = getMessage(context, report, R.string.recordlisting_bulkselection_recordsselected, false);
				if(message == null) {
					message = recordsSelectedCount+" "+context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
				}
				recordsCountTV.setText(message);
			}
		}
	}




	public static String getMessage(Context context, ZCReport zcReport, int messageResourceId, Object... args) {
		return getMessage(context, zcReport, messageResourceId, true, args);
	}

	public static String getMessage(Context context, ZCReport zcReport, int messageResourceId, Boolean fallbackToStringResource, Object... args)
	{
		if(zcReport != null && zcReport.getCustomMesaagesMap() != null) {
			String messageKey = getCustomMessageKey(messageResourceId);
			String message = zcReport.getCustomMesaagesMap().get(messageKey);
			if(message != null) {
				if(args != null && args.length > 0) {
					StringBuilder messageBuilder = new StringBuilder(message);
					int argsPointer = 0;
					// Placeholders are any text from '{' to the next '}', whatever is inside them,
					// and are filled strictly in argument order. For example, "Deleted {0} of {1}"
					// with args (3, 5) gives "Deleted 3 of 5". Surplus args are ignored, and
					// surplus placeholders stay as written.
					for(int msgPointer = 0; msgPointer < messageBuilder.length() && argsPointer < args.length; msgPointer++) {
						if(messageBuilder.charAt(msgPointer) == '{') {
							int endBracketIndex = messageBuilder.indexOf("}", msgPointer);
							// A '{' with no closing '}' after it ends substitution, and the rest
							// of the message is returned unchanged.
							if(endBracketIndex < 0) {
								break;
							}
							String replaceMsg = String.valueOf(args[argsPointer++]);
							// String.valueOf turns a null argument into "null". That case, and an
							// argument whose text really is "null", both insert nothing.
							if("null".equals(replaceMsg)) {
								replaceMsg = "";
							}
							// replace the whole placeholder, closing bracket included, and continue after the inserted text
							messageBuilder.replace(msgPointer, endBracketIndex + 1, replaceMsg);
							// The minus one offsets the loop's increment, so the scan resumes just
							// after the inserted text and braces inside an argument are never
							// treated as placeholders. An empty argument leaves the pointer on the
							// same index, so the character that moved there is still checked.
							msgPointer += replaceMsg.length() - 1;
						}
					}
					message = messageBuilder.toString();
				}
				return message;
			}
			else if(fallbackToStringResource) {
				// The report has custom messages, but none for this key, so the plain string
				// resource is used. The "..." suffix below is not added on this path.
				return context.getResources().getString(messageResourceId, args);
			}
		} else if(fallbackToStringResource) {
			String message = context.getResources().getString(messageResourceId, args);
			if(messageResourceId == R.string.recordsummary_label_deleting || messageResourceId == R.string.recordsummary_label_duplicating) {
				message += "...";
			}
			return message;
		}
		// This is reached only when fallbackToStringResource is false and no custom text exists.
		// Callers such as setBulkSelectionRecordsCountInTextview rely on this null to build their
		// own text.
		return null;
	}

	/**
	 * Maps a string resource to the key of the report's custom message. Several resources share
	 * one key, and any unlisted resource gives null.
	 */
	private static String getCustomMessageKey(int messageResourceId) {
		if(messageResourceId == R.string.recordlisting_message_confirmation_duplicateselectedonerecord || messageResourceId == R.string.recordsummary_duplicate_confirmation) {
			return "zc.viewlive.dupselrecconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_duplicateselectedrecords) {
			return "zc.viewlive.dupselrecsconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_deleteselectedonerecord || messageResourceId == R.string.recordsummary_deleteconfirmation) {
			return "zc.viewlive.deleteselrecconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_deleteselectedrecords) {
			return "zc.viewlive.deleteselrecsconf";
		} else if(messageResourceId == R.string.recordsummary_label_deleting) {
			return "zc.viewlive.deleteinfo";
		} else if(messageResourceId == R.string.recordsummary_label_duplicating) {
			return "zc.viewlive.duplicateinfomsg";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_norecords) {
			return "zc.viewedit.norecordselect";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_recordsselected) {
			return "zc.mobile.bulkaction.recordssel";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_recordselected) {
			return "zc.mobile.bulkaction.recordsel";
		} else if(messageResourceId == R.string.commonerror_norecords) {
			return "zc.viewlive.norecords";
		} else if(messageResourceId == R.string.recordsummary_delete_successmessage) {
			return "zc.alertmsg.recdeleted";
		} else if(messageResourceId == R.string.recordlisting_bulkdelete_successmessage) {
			return "zc.alertmsg.recordsdeleted";
		} else if(messageResourceId == R.string.recordsummary_duplicate_successmessage) {
			return "zc.viewlive.duplicatemsg";
		} else if(messageResourceId == R.string.recordlisting_bulkduplicate_successmessage) {
			return "zc.viewlive.recsduplicated";
		} else if(messageResourceId == R.string.recordlisting_action_export_label_exportallrecords) {
			return "zc.viewlive.exportallrecords";
		} else if(messageResourceId == R.string.ui_label_export) {
			return "zc.viewlive.exportdata";
		} else if(messageResourceId == R.string.recordlisting_action_export_label_exportselectedrecords) {
			return "zc.mobile.export.selectedrecords";
		} else if(messageResourceId == R.string.recordlisting_htmlinline_footer_label_loadmorerecords) {
			return "zc.mobile.reportembed.loadmorerecords";
		} else if(messageResourceId == R.string.kanban_drop_recordupdate_failed) {
			return "zc.mobile.kanbanreport.updaterecordfailledondrag";
		} else if(messageResourceId == R.string.downloadsoffline_message_saveofflineactiondialog) {
			return "zc.mobile.offline.download.confirmmsg.singular";
		} else if(messageResourceId == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog) {
			return "zc.mobile.offline.download.confirmmsg";
		}
		return null;
	}

	/**
	 * From API 21 this returns a ripple over contentDrawable. Its mask is used only when
	 * enableBackground is true; otherwise the ripple has no mask. Below API 21, a pressed state
	 * layers the ripple colour over the content.
	 */
	public static Drawable getCircleSelector(int rippleColor, boolean enableBackground, Drawable contentDrawable) {
		Drawable selectorDrawable = null;
		if(Build.VERSION.SDK_INT >= 21) {
			GradientDrawable backgroundDrawable = null;
			if(enableBackground) {
				backgroundDrawable = getGradientDrawable(Color.WHITE, 1, 0);
			}
			ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
			selectorDrawable = new RippleDrawable(colorStateList, contentDrawable, backgroundDrawable);
		} else {
			GradientDrawable pressedDrawable = getGradientDrawable(rippleColor, 1, 0);
			Drawable pressedLayerDrawable = null;
			if(contentDrawable != null) {
				pressedLayerDrawable = new LayerDrawable(new Drawable[] {contentDrawable, pressedDrawable});
			} else {
				pressedLayerDrawable = pressedDrawable;
			}
			StateListDrawable stateListDrawable = new StateListDrawable();
			// The pressed state must be added before the empty state set, because
			// StateListDrawable uses the first match and an empty set matches every state.
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedLayerDrawable);
			stateListDrawable.addState(new int[]{}, contentDrawable);
			selectorDrawable = stateListDrawable;
		}
		return selectorDrawable;
	}


	/**
	 * Get rounded ripple drawable
	 */
	public static Drawable getRoundedSelector(int rippleColor, int cornerRadius, Drawable contentDrawable) {
		Drawable selectorDrawable = null;
		if(Build.VERSION.SDK_INT >= 21) {
			// A ripple mask contributes only its shape and alpha, so black here just gives the
			// rounded outline.
			GradientDrawable backgroundDrawable = getGradientDrawable(Color.BLACK, 0, cornerRadius);
			ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
			selectorDrawable = new RippleDrawable(colorStateList, contentDrawable, backgroundDrawable);
		} else {
			GradientDrawable pressedDrawable = getGradientDrawable(rippleColor, 0, cornerRadius);
			Drawable pressedLayerDrawable = null;
			if(contentDrawable != null) {
				pressedLayerDrawable = new LayerDrawable(new Drawable[]{contentDrawable, pressedDrawable});
			} else {
				pressedLayerDrawable = pressedDrawable;
			}
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedLayerDrawable);
			stateListDrawable.addState(new int[]{}, contentDrawable);
			selectorDrawable = stateListDrawable;
		}
		return selectorDrawable;
	}

	/**
	 * Joins the values of every search-value-based condition with single spaces. Multi-value
	 * operators add each value. For example, values ["a","b"] and then "c" give "a b c". Nothing
	 * is sent when no value was collected.
	 */
	public static void doZiaSearch(ZCReport zcReport) {
		if(ZCBaseUtil.assertZiaSearchAppInstallation() && zcReport != null) {
			List<ZCColumn> columnList = zcReport.getColumns();
			StringBuilder searchValueBuilder = new StringBuilder();
			for(ZCColumn column : columnList) {
				final ZCCondition condition = column.getCondition();
				if(condition == null || !ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())) {
					continue;
				}
				if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
					for(String value : condition.getValues()) {
						if(searchValueBuilder.length() > 0) {
							searchValueBuilder.append(" ");
						}
						searchValueBuilder.append(value);
					}

				} else {
					if(condition.getValue() != null) {
						if(searchValueBuilder.length() > 0) {
							searchValueBuilder.append(" ");
						}
						searchValueBuilder.append(condition.getValue());
					}
				}
			}
			if(searchValueBuilder.length() > 0) {
				ZCBaseUtil.doZiaSearch(searchValueBuilder.toString());
			}
		}
	}

	public static void setNavMenuLayoutForReportAction(final Context context, ZCActionType zcActionType, MenuItem menuItem, int iconCount, View.OnClickListener onClickListener) {
		MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
		RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
		int toolBarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				toolBarHeight,
				ViewGroup.LayoutParams.MATCH_PARENT);
		notifCount.setLayoutParams(lp);
		notifCount.setOnClickListener(onClickListener);
		// RippleDrawable.setRadius exists only from API 23. With no mask and no content, the
		// ripple is unbounded, and this radius limits it to 24dp.
		if(Build.VERSION.SDK_INT >= 23) {
			Drawable selectorDrawable = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color), false, null);
			if(selectorDrawable instanceof RippleDrawable) {
				((RippleDrawable) selectorDrawable).setRadius(ZCBaseUtil.dp2px(24, context));
			}
			notifCount.setBackground(selectorDrawable);
		}
		ProximaNovaTextView actionIconTextView = (ProximaNovaTextView) notifCount.findViewById(R.id.actionbar_menu_image);
		ProximaNovaTextView actionCountTextView = (ProximaNovaTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
		actionIconTextView.setText(ZCViewUtil.getStringForActionType(zcActionType, context));
		actionIconTextView.setTextColor(Color.WHITE);
		actionIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		// The count badge is shown only for positive counts.
		if(iconCount > 0) {
			actionCountTextView.setIsFixedFontSize(true);
			actionCountTextView.setTextColor(getAppThemeColor(context));
			actionCountTextView.setText(String.valueOf(iconCount));
			((GradientDrawable)actionCountTextView.getBackground()).setColor(Color.WHITE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionCountTextView.getLayoutParams();
			params.topMargin = ZCBaseUtil.dp2px(7, context);
			params.rightMargin = ZCBaseUtil.dp2px(9, context);
			actionCountTextView.setLayoutParams(params);
			actionCountTextView.setVisibility(View.VISIBLE);
		} else {
			actionCountTextView.setVisibility(View.GONE);
		}
	}

	public static void showEmailOnClickOptions(final Context context, final View clickedView, final String email) {
		final Resources resources = context.getResources();
		final List<String> menuOptions = new ArrayList<>();
		menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
		menuOptions.add(resources.getString(R.string.ui_label_copy));
		menuOptions.add(resources.getString(R.string.mapview_label_share));
		menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));
		if(ZCBaseUtil.isZiaSearchEnabled()) {
			menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
		}
		final ListPopUpWindow popupWindow = new ListPopUpWindow(context, menuOptions, new ListPopUpWindow.Builder());
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Options are matched by label rather than position because the Zia search entry
				// is present only when enabled.
				String itemName = menuOptions.get(position);
				if(itemName.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail))) {
					ZCBaseUtil.startSendMailIntent(context, "", email, "");
				} else if(itemName.equals(resources.getString(R.string.ui_label_copy))) {
					ZCBaseUtil.copyContentToClipboard(context, email, resources.getString(R.string.common_clipboardcopy_toastmsg));
				} else if(itemName.equals(resources.getString(R.string.mapview_label_share))) {
					ZCBaseUtil.shareText(context, email);
				} else if(itemName.equals(resources.getString(R.string.ui_label_addtocontacts))) {
					ZCBaseUtil.startAddToContactsIntent(email, "");
				} else if(itemName.equals(resources.getString(R.string.ziasearch_searchacrossapps)) && ZCBaseUtil.assertZiaSearchAppInstallation()) {
					ZCBaseUtil.doZiaSearch(email);
				}
			}
		});
		int[] viewLocation = new int[2];
		clickedView.getLocationInWindow(viewLocation);
		Point screenSize = getDeviceSize(context);
		// If the popup would extend below the screen height minus the navigation bar, it opens
		// above the view. Its top is never placed above the status bar height. Otherwise it opens
		// below the view.
		if(viewLocation[1] + popupWindow.getPopupHeight() > screenSize.y - ZCBaseUtil.getNavigationBarHeight(context)) {
			// The 8dp gap is measured from the view's content rather than its padded edge.
			int verticalOffset = ZCBaseUtil.dp2px(8, context) - clickedView.getPaddingTop();
			popupWindow.showAtLocation(clickedView, Gravity.NO_GRAVITY, viewLocation[0], Math.max(ZCBaseUtil.getStatusBarHeight(context), viewLocation[1] - popupWindow.getPopupHeight() - verticalOffset));
		} else {
			int verticalOffset = ZCBaseUtil.dp2px(8, context) - clickedView.getPaddingBottom();
			popupWindow.showAtLocation(clickedView, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1] + clickedView.getHeight() + verticalOffset);
		}
	}


	/**
	 * Returns true if zia search is enabled and the passed report has
	 * any existing search condition of operator that supports search in report
	 */
	public static boolean canShowZiaSearchInReport(ZCReport zcReport) {
		if(zcReport == null || !ZCBaseUtil.isZiaSearchEnabled() || getSearchCount(zcReport) <= 0) {
			return false;
		}
		List<ZCColumn> columnList = zcReport.getColumns();
		for(ZCColumn column : columnList) {
			if(column.getCondition() != null && ZCCondition.Companion.isSearchValueBasedCondition(column.getCondition().getOperator())) {
				return true;
			}
		}
		return false;
	}


	public static Drawable getZiaSearchButtonRipple(Context context, View contentDrawable) {
		return getRoundedSelector(context.getResources().getColor(R.color.zia_search_button_ripple), (int) context.getResources().getDimension(R.dimen.zia_search_button_corner_radius), contentDrawable.getBackground());
	}

	public static View getZiaSearchFooterView(Context context, final ZCViewInterface zcViewInterface) {
		FrameLayout zia_search_footer_layout = new FrameLayout(context);
		// to avoid clicks on list view items appearing below the footer view
		zia_search_footer_layout.setOnClickListener(null);
		// Inflating with the parent but without attaching gives FrameLayout.LayoutParams, which
		// the gravity cast below depends on.
		View zia_search_footer = LayoutInflater.from(context).inflate(R.layout.zia_search_button_layout, zia_search_footer_layout, false);
		if(zia_search_footer instanceof TextView) {
			((TextView) zia_search_footer).setTextColor(ZCBaseUtil.getThemeColor(context));
		}
		zia_search_footer.setBackground(getZiaSearchButtonRipple(context, zia_search_footer));
		zia_search_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doZiaSearch(zcViewInterface.getZCView());
			}
		});
		zia_search_footer_layout.addView(zia_search_footer);
		((FrameLayout.LayoutParams)zia_search_footer.getLayoutParams()).gravity = Gravity.CENTER;
		return zia_search_footer_layout;
	}

	static class URLSpanNoUnderline extends URLSpan
	{

		private boolean isUnderLineEnabled = false;

		public URLSpanNoUnderline(String url, boolean addUnderline)
		{
			super(url);
			isUnderLineEnabled = addUnderline;
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			// The superclass sets the link colour and an underline. The flag then decides whether
			// the underline stays.
			super.updateDrawState(ds);
			ds.setUnderlineText(isUnderLineEnabled);
		}
	}
}
