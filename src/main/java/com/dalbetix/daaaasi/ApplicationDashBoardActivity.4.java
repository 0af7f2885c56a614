package com.dalbetix.daaaasi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {
	ProximaNovaTextView offlineEntriesCountTextView;
	RelativeLayout offlineEntriesLayout;
	private HamburgerListAdapter adapComponents;
	private ZCApplication zcApplication;
	private List<ZCSection> zcSections = new ArrayList<>();
	private List<ZCComponent> zcComponents = new ArrayList<>();
	private ZCAsyncTask asyncTask;
	/**
	 * Defaults to 1, which selects the one-column list branch.
	 */
	private int layoutType = 1;
	private final Boolean loadOnlyComponentsInBottomBar;
	private boolean isIllegalStateExceptionOccured,  isConfigurationChangeFlow;
	private float scale;
	private int tabBarSelectionPosition;
	private ZCComponent openUrlZCComponent;

	private void setUpFragmentForComponent(ZCComponent component) {
		// Convenience overload that passes isSectionChanged as false.
		setUpFragmentForComponent(component, false);
	}

	/*
	 * Shows the component or the components list as per the layout type
	 */
	@SuppressLint("NewApi")
	protected void setUpFragmentForComponent(final ZCComponent component,
			boolean isSectionChanged) {
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		resetActionBarTitle();
		try {
			// Types 1 and 6 show a one-column component list, 3 and 4 use the bottom bar, and any
			// other type opens the component directly.
			switch (layoutType) {
				case 1:
				case 6:
					titleTextView.setText(ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
					OneColumnComponentsListFragment oneColumnComponentsListfragment = new OneColumnComponentsListFragment();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.fragment_place, oneColumnComponentsListfragment);
					// The commit goes through even after the state has been saved. Such a
					// transaction may be lost on restore instead of throwing.
					fragmentTransaction.commitAllowingStateLoss();
					offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_one_col_layout);
					offlineEntriesLayout.bringToFront();
					offlineEntriesLayout.requestFocus();
					offlineEntriesCountTextView = (ProximaNovaTextView)offlineEntriesLayout.findViewById( R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);
					break;
				case 3:
				case 4:
					titleTextView.setText(ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
					loadComponentInBottomBar(component, isSectionChanged);
					break;
				default:
					if (adapComponents != null) {
						// Requires a current component whenever the adapter exists.
						adapComponents.setCurrentSelection(ZOHOCreator.INSTANCE.getCurrentComponent()
								.getComponentLinkName());
						adapComponents.notifyDataSetChanged();
					}
					// The default branch requires a non-null component.
					titleTextView.setText(component.getComponentName());
					startComponentIntent(component, true, false);
					break;
			}
		} catch (IllegalStateException illegalstateException) {
			isIllegalStateExceptionOccured = true;
			illegalstateException.printStackTrace();
		}
	}

	/**
	 * Once component is selected we will be calling this method.
	 */
	private void loadNextComponentInBottomBar(View selectedTabView, LinearLayout linearLayoutForTabInBottomBar, int integerSelectedComponentPosition, ZCComponent zcComponent) {
		View view;
		// Any running task is cancelled and its progress bar hidden before another component is
		// loaded.
		if (asyncTask != null) {
			asyncTask.cancelAsyncTask();
		}
		ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
		tabBarSelectionPosition = linearLayoutForTabInBottomBar.indexOfChild(selectedTabView);
		//forming the inactive state for the previously Selected sections as tab
		for (int i = 0; i < linearLayoutForTabInBottomBar.getChildCount(); i++) {
			if (((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar) != null)
			{
				view = ((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar);
				ProximaNovaTextView t1 = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
				t1.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
				t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
				textViewSecIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
			}
		}
		int resColorThemed = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);
		// Forming active state for currently selected sections as tab
		view = selectedTabView;
		ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
		textViewSecAsTab.setTextColor(resColorThemed);
		ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
		textViewSecIcon.setTextColor(resColorThemed);
		// With no component passed in, the tab position is used as an index into zcComponents.
		if (zcComponent == null) {
			zcComponent = zcComponents.get(integerSelectedComponentPosition);
		}
		ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
		loadComponentFragment(zcComponent);
	}

	/**
	 * Building bottom bar with scroll in it.
	 */
	private void buildBottomBarWithScroll(List<ZCSection> zcSections, LinearLayout linearLayoutForTabInBottomBar) {
		LinearLayout linearLayoutBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		FrameLayout fragmentPlaceLayout = (FrameLayout) findViewById(R.id.fragment_place);
		final LinearLayout linearLayoutBottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
		linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutScrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		linearLayoutScrollViewBottomBar.setVisibility(View.VISIBLE);
		offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_bottom_bar_layout);
		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView)offlineEntriesLayout.findViewById( R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);
		// With no components, the bar and fragment area are hidden and a message is shown. The
		// intent extra replaces the message text only when it is non-empty.
		if (zcComponents.size() <= 0) {
			linearLayoutBottomBar.setVisibility(View.GONE);
			fragmentPlaceLayout.setVisibility(View.GONE);
			TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
			titleTextView.setText(zcApplication.getAppName());
			TextView textViewToDisplayNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textViewToDisplayNoComponentsAvailable.setVisibility(View.VISIBLE);
			if (getIntent() != null) {
				if (getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0) {
					textViewToDisplayNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
				}
			}
		} else if (zcComponents.size() == 1) {
			linearLayoutBottomBar.setVisibility(View.GONE);
			// During a configuration change the fragment already in fragment_place is not
			// replaced.
			if (!isConfigurationChangeFlow) {
				// An open-URL target takes priority over the only component.
				ZCComponent comp = openUrlZCComponent == null ? zcComponents.get(0) : openUrlZCComponent;
				ZOHOCreator.INSTANCE.setCurrentComponent(comp);
				loadComponentFragment(comp);
			}
			ViewGroup.LayoutParams layoutParams = offlineEntriesLayout.getLayoutParams();
			// Adding 0.5 before the int cast rounds a positive result to the nearest pixel. With
			// scale 1.5 this gives 60.5, cast to 60.
			layoutParams.height = (int) (40 * scale + 0.5);
		} else {

			ViewGroup.LayoutParams layoutParams = offlineEntriesLayout.getLayoutParams();
			// Same rounding as the single-component case, but 30 units tall. With scale 1.5 this
			// gives 45.5, cast to 45.
			layoutParams.height = (int) (30 * scale + 0.5);

			// Tabs are cleared before rebuilding so repeated calls do not duplicate them. Child
			// index then matches list index.
			linearLayoutForTabInBottomBar.removeAllViews();
			linearLayoutBottomBar.setVisibility(View.VISIBLE);
			linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
			// Elevation and outline providers exist only from Lollipop (API 21) on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linearLayoutBottomBarContainer.setElevation(15 * scale);
				linearLayoutBottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}
			int resColorThemed = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
			// This is a boxed Boolean, and the if unboxes it, so it must be non-null here.
			if (loadOnlyComponentsInBottomBar) {
				//adding components as tabs
				for (int i = 0; i < zcComponents.size(); i++) {
					// Inflated with a null root, so attributes from the layout's root params are
					// dropped. addView then applies the parent's default params.
					final LinearLayout linearLayoutForTabs = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						linearLayoutForTabs.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayoutForTabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
					}
					//Getting the device width and adjusting as per the number of elements
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int width = displaymetrics.widthPixels;
					if(zcComponents.size() > 4) {
						// With more than four tabs each one gets at least 2/9 of the screen width,
						// so about four and a half fit and the rest scroll. On a 1080 px screen
						// that is 1080*2/9 = 240 px. Multiplying before dividing keeps integer
						// precision.
						linearLayoutForTabs.setMinimumWidth(width*2/9);
					}
					else {
						// Four or fewer tabs share the width evenly, e.g. 1080/3 = 360 px. The
						// size is at least 2 in this branch, so the division never sees zero.
						linearLayoutForTabs.setMinimumWidth(width/zcComponents.size());
					}

					linearLayoutForTabs.setGravity(Gravity.CENTER_HORIZONTAL);
					final TextView textViewSectionAsTabs = (TextView) linearLayoutForTabs.findViewById(R.id.textViewSecAsTab);
					textViewSectionAsTabs.setGravity(Gravity.CENTER_HORIZONTAL);
					TextView textViewSecIcon = (TextView) linearLayoutForTabs.findViewById(R.id.textViewSecIcon);
					textViewSecIcon.setGravity(Gravity.CENTER_HORIZONTAL);
					setSectionOrComponentIconInTextView(this, zcComponents.get(i), textViewSecIcon);
					// The loop variable is copied into a final local so the click listener can
					// capture this tab's index.
					final int component = i;
					textViewSectionAsTabs.setText(zcComponents.get(i).getComponentName());
					// A tab is highlighted if it is the open-URL target (first build only), or it
					// is the first tab and no current component is set, or it matches the current
					// component.
					if ((!isConfigurationChangeFlow && openUrlZCComponent != null && openUrlZCComponent.getComponentLinkName().equals(zcComponents.get(i).getComponentLinkName())) || ((i == 0 && ZOHOCreator.INSTANCE.getCurrentComponent() == null) || (isComponentEquals(ZOHOCreator.INSTANCE.getCurrentComponent(), zcComponents.get(i))))) {
						textViewSecIcon.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextColor(resColorThemed);
					}
					linearLayoutForTabInBottomBar.addView(linearLayoutForTabs);
					linearLayoutForTabs.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
							// Tapping the tab of the component already shown does nothing. This
							// relies on a current component being set.
							if (!ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName().equals(zcComponents.get(component).getComponentLinkName())) {
								// A form that asks for confirmation on exit gets a dialog first.
								// The dialog is not cancelable, so the user must press OK or the
								// second button.
								if (ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.FORM) && fragment instanceof FormFragment && ((FormFragment) fragment).isExitFormWithAlert()) {
									String msg = getResources().getString(R.string.form_message_exitform_in_bottombar);
									final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(ApplicationDashBoardActivity.this, "", msg, getResources().getString(R.string.ui_label_ok));
									alertDialog.setCancelable(false);
									Button btn1 = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON1);
									btn1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View button) {
											// The open-URL target is cleared so later rebuilds of
											// the bar no longer highlight or load it instead of
											// the chosen tab.
											setOpenUrlZCComponent(null);
											loadNextComponentInBottomBar(v, linearLayoutForTabInBottomBar, component, null);
											if(fragment instanceof FormFragment) {
												((FormFragment) fragment).setExitFormWithAlert(false);
											}
											alertDialog.dismiss();
										}
									});
									Button btn2 = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON2);
									btn2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View button) {
											alertDialog.dismiss();
										}
									});
								}
								else {
									setOpenUrlZCComponent(null);
									loadNextComponentInBottomBar(v, linearLayoutForTabInBottomBar, component, null);
								}
							}
						}
					});
				}
				// Loading is skipped during a configuration change. If no current component is set
				// and there are several components, nothing is loaded here.
				if (!isConfigurationChangeFlow) {
					if (zcComponents.size() == 1) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
						loadComponentFragment(zcComponents.get(0));
					} else if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
						loadComponentFragment(ZOHOCreator.INSTANCE.getCurrentComponent());
					}
				}
				if (linearLayoutBottomBarContainer.getVisibility() == View.GONE) {
					linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
				}
			}
			//else condition (displaying sections as tabs)
			else {
				for (int i = 0; i < zcSections.size(); i++) {
					// Inflating and formating Section Layout
					final ZCSection section = zcSections.get(i);
					View v = getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);
					LinearLayout ll = (LinearLayout) v;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						ll.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
					} else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
					}
					final TextView textViewSectionAsTabs = (TextView) ll.findViewById(R.id.textViewSecAsTab);
					TextView textViewSecIcon = (TextView) ll.findViewById(R.id.textViewSecIcon);
					setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
					textViewSectionAsTabs.setText(section.getSectionName());
					if ((i == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == zcComponents.get(i))) {
						textViewSecIcon.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
					}

					linearLayoutForTabInBottomBar.addView(ll);
					ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
							View view;
							// Setting selection position
							tabBarSelectionPosition = linearLayoutForTabInBottomBar.indexOfChild(v);

							//forming the inactive state for the previously Selected sections as tab
							for(int i = 0; i < linearLayoutForTabInBottomBar.getChildCount(); i++)
							{
								if(((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar) != null)
								{
									view = ((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar);
									ProximaNovaTextView t1 = (ProximaNovaTextView)view.findViewById(R.id.textViewSecAsTab);
									t1.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
									t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
									ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
									textViewSecIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								}
							}

							// Forming active state for currently selected sections as tab
							view = v;
							ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
							textViewSecAsTab.setTextColor(resColorThemed);
							ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
							textViewSecIcon.setTextColor(resColorThemed);
							textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							// A section with exactly one component opens it directly. Otherwise
							// display goes through setUpFragmentForComponent, which depends on
							// layoutType.
							if (zcSections.get(tabBarSelectionPosition).getComponents().size() == 1) {
								ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
								loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
							} else {
								setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
							}
						}
					});
				}
				if (!isConfigurationChangeFlow) {
					// Assumes at least one section exists whenever there are two or more
					// components.
					if (zcSections.get(0).getComponents().size() == 1) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(0).getComponents().get(0));
						loadComponentFragment(zcSections.get(0).getComponents().get(0));
					} else {
						setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
					}
				}
			}
		}
	}

	@Override
	public void doInBackground(int tag, ZCAsyncTaskHelper asyncTaskHelper)
			throws ZCException, CloneNotSupportedException {
		// The tag and helper are ignored, and the work is delegated to the no-argument
		// doInBackground.
		doInBackground();
	}
}
