package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows the detail view of one record, with a page indicator, header and footer menus, tabs and
 * related datablocks. zcRecord and tabs must be set before onCreateView runs.
 */
@SuppressLint({"NewApi","ValidFragment"})
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker,View.OnClickListener,View.OnLongClickListener,RelatedViewDownloaderTask.BottomSummaryViewObserver{

	private ZCBaseActivity mActivity;
	private LayoutInflater inflater;
	private View v = null;
	private ZCRecord zcRecord = null;
	private ZCReport zcReport;
	private List<ZCRecordValue> zcRecValues;
	private LinearLayout summarylayout;
	private LinearLayout customlayout;
	private OnGlobalLayoutChangeListener onGlobalLayoutChangeListener;
	private boolean isDataBlocksView;
	private List<ZCTab> tabs;
	private ProximaNovaTextView page;
	private ProximaNovaTextView noFieldsTextView;
	private TableLayout table;
	private LinearLayout dataBlocksLinearLayout;
	float scale;
	private int selectedTabTextColor;
	private int selectedTabBottomViewColor;
	private int selectedTabDividerColor;
	private Display display;
	private float tableWidth;
	private Context context;
	private int pagenumber;
	private Intent intent;
	private ProximaNovaTextView lastTab;
	private boolean isTableView;
	private ZCViewInterface zcViewInterface;
	private ZCFragment frag;
	private int groupPosition;
	private int positionOfRecordInGroup;
	private boolean isRTLMode;
	private boolean isFromPrint;
	private int recordPosition;
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
	private ZCReport zcReportToBeParsed;
	private ZCReport subformView = null;
	private boolean offline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is built only when zcRecord is set. Otherwise null is returned and no layout is
		// inflated.
		v = null;
		
		mActivity = (ZCBaseActivity)getActivity();
		scale = getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();
		context=getContext();
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		this.inflater = inflater;

		if (zcRecord != null) {
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			if(zcReport!=null){
				// isDataBlocksView is only ever set to true here. Once a report with detail
				// datablocks has been shown, later rebuilds keep the datablock path.
				if(zcReport.getDetailViewDatablocksList().size()>0){
					isDataBlocksView = true;
					List<ZCDatablock> blocksList = zcReport.getDetailViewDatablocksList();
					if(blocksList.size()>0){
						for (int i=0;i<blocksList.size();i++) {
							if (blocksList.get(i).getBlockType()==2) {

								break;
							}
						}
					}
				}
			}
			
			// In table view, the bottom sheet view from the table-view fragment is reused instead
			// of inflating a new one. That view must contain every id looked up below.
			if(!isTableView){
				v = inflater.inflate(R.layout.myfragmentsummary_layout,container, false);
			}else{
				v = ZCReportUIDelegate.getHelper(ListReportInterface.class).getBottomSheetFragmentFromTableViewFragment(frag);
			}
			v.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryBGColor()));
			DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			v.findViewById(R.id.footer_layout_three_button).setVisibility(View.GONE);
			v.findViewById(R.id.layout_three_button).setVisibility(View.GONE);
			
			prepareCommentsCountView();
			
			// A 180° Y rotation mirrors the whole view for right-to-left languages.
			if(isRTLMode) {
				v.setRotationY(180);
			}

			final LinearLayout headerButtonLayout = (LinearLayout) v.findViewById(R.id.layout_three_button);
			LinearLayout threebuttonparentlin = (LinearLayout) headerButtonLayout.findViewById(R.id.threebuttonparentlin);
			// -1 marks "not grouped". It is passed to both menu builders when the report is not
			// grouped, is calendar-grouped, or the position is out of range.
			groupPosition = -1;
			positionOfRecordInGroup = -1;
			intent = mActivity.getIntent();
			if(frag!=null && frag instanceof DetailViewListFragment){
				recordPosition =((DetailViewListFragment)frag).getCurrentItem();
				// When the host is a DetailViewListFragment, its view replaces the current view
				// taken above. That view drives grouping, paging and menus.
				zcReport = ((DetailViewListFragment)frag).getZCView();
				MCSpriteImageDownloader imageDownloader = ((DetailViewListFragment)frag).getMCSpriteImageDownloader();
				if(imageDownloader!=null) {
					imageDownloader.downloadImagesForRecord(zcRecord);
				}
			}
			if(zcReport!=null && zcReport.isGrouped() && !zcReport.isCalendarGrouped()){
				HashMap<Integer, String> groupedDataMapTemp  = new HashMap<Integer, String>();
				groupedDataMapTemp = zcReport.getGroupPostionHashMap();
				// The map is keyed by record position, so this check assumes the keys run from 0
				// to size-1. When the check fails, both positions keep -1, the value for ungrouped
				// records.
				if(groupedDataMapTemp!=null && recordPosition<groupedDataMapTemp.size()){
					String postion = groupedDataMapTemp.get(recordPosition);
					// Each value in the group map has the form "group##indexInGroup". For example,
					// "2##5" gives groupPosition 2 and positionOfRecordInGroup 5. A value without
					// "##" or with non-numeric parts throws here.
					String[] splitPostion = postion.split("##");
					groupPosition = Integer.parseInt(splitPostion[0]);
					positionOfRecordInGroup = Integer.parseInt(splitPostion[1]);
				}
			}
			// The compact menu is used only in layout type 1, and never in table view.
			Boolean isMenuCompact=false;
			if(ZCTheme.INSTANCE.getLayoutType()==1 &&!isTableView){
				isMenuCompact=true;
			}
			Display display = ((ZCBaseActivity)mActivity).getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			// An orientation value of 2 is landscape. In landscape, the table-view bottom sheet is
			// narrower than the screen, so its header width is used in place of the display width.
			if(isTableView && getResources().getConfiguration().orientation==2){
				screenWidth = ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			}
			if(zcReport != null){
				View headerLyaout = v.findViewById(R.id.header_layout);
				ZCViewUtil.updateMenuLayout(headerButtonLayout, zcRecord.getHeaderMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport,screenWidth,recordPosition,groupPosition,positionOfRecordInGroup,isMenuCompact);
				// Offline views and a missing network both pass true as the last shadow flag.
				if(zcReport.isShowingOfflineView() || !ZCBaseUtil.isNetworkAvailable(mActivity)){
					ZCViewUtil.setShadowForHeaderMenu(mActivity, headerLyaout, true,true);
				}else{
					ZCViewUtil.setShadowForHeaderMenu(mActivity, headerLyaout,  true,false);
				}
				final LinearLayout footerButtonLayout = (LinearLayout) v.findViewById(R.id.footer_layout_three_button);
				LinearLayout footerThreeButton = (LinearLayout) footerButtonLayout.findViewById(R.id.threebuttonparentlin);
				ZCViewUtil.updateMenuLayout(footerButtonLayout, zcRecord.getFooterMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport,screenWidth,recordPosition,groupPosition,positionOfRecordInGroup,isMenuCompact);
			}
			
			final RelativeLayout rootLayout = (RelativeLayout) v.findViewById(R.id.layout1);
			// This observer is added only when a listener is present. It removes itself once the
			// listener becomes null. Before API 16 only the deprecated removal method exists.
			if (onGlobalLayoutChangeListener != null){
				rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							@SuppressWarnings("deprecation")
							public void onGlobalLayout() {
								if (onGlobalLayoutChangeListener != null) {
									onGlobalLayoutChangeListener
									.onGlobalLayoutChange(rootLayout);
								} else if(Build.VERSION.SDK_INT < 16){
									rootLayout
							        .getViewTreeObserver()
							        .removeGlobalOnLayoutListener(
							                this);
								}else{
									rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
							}
						});

			}
			
			// The side padding is given in dp and converted to pixels, e.g. 8 dp × 2.0 = 16 px.
			// The top and bottom padding is 0.
			rootLayout.setPadding((int)(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int)(0 * scale), (int)(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int)(0 * scale));
			
			// The usable table width is the available width minus both side paddings. For example,
			// 1080 px − 2 × (8 dp × 3.0) = 1032 px.
			if(isTableView && getResources().getConfiguration().orientation==2){
				tableWidth = ((float)ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag)-(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2);
			}else{
				tableWidth = ((float)display.getWidth()-(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2);
			}
			page = (ProximaNovaTextView) v.findViewById(R.id.pagenumbrtxt);
			page.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.INSTANCE.getRecordSummaryPageIndexTextSize());
			page.setIsFixedFontSize(false);
			
			if(intent!=null){
				offline = intent.getBooleanExtra("OFFLINE_ENTRIES", false);
			}
			
			Toolbar toolBar = (Toolbar) mActivity.findViewById(R.id.toolBar);
			final NestedScrollView layoutScroll = (NestedScrollView) v.findViewById(R.id.layoutScroll);
			final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					
				}
			} ;
			
			// re-attach the scroll listener whenever the previous observer is no longer alive
			layoutScroll.setOnTouchListener(new View.OnTouchListener() {
				private ViewTreeObserver observer;
			
				@Override
				public boolean onTouch(View v, MotionEvent arg1) {
					if (observer == null) {
						observer = layoutScroll.getViewTreeObserver();
						observer .addOnScrollChangedListener(onScrollChangedListener);
					} else if (!observer.isAlive()) {
						observer.removeOnScrollChangedListener(onScrollChangedListener);

						observer = layoutScroll.getViewTreeObserver();
						observer.addOnScrollChangedListener(onScrollChangedListener);
					}
					
					return false;
				}
			});
			
			// Subform record summaries never show a page indicator. The extra key is used exactly
			// as spelled.
			if(intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)){
				page.setVisibility(View.GONE);
			}else{
				if(zcReport!=null && zcReport.isPageNumberEnabled()){
					page.setTextStyle(ProximaNovaTextStyle.NORMAL);
					// The size stays 0 unless the host is a DetailViewListFragment, which supplies
					// the loaded record count.
					int size = 0;
					String text = "";
					if(frag!=null && frag instanceof DetailViewListFragment){
						size = ((DetailViewListFragment) frag).getRecords(zcReport).size();
					}
					if((ZOHOCreator.INSTANCE.getCurrentComponent() != null && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY))||(mActivity.getIntent().getStringExtra("FROM")!= null && mActivity.getIntent().getExtras().getString("FROM", "") != null && mActivity.getIntent().getExtras().getString("FROM", "").equals("VIEW"))){
		
						// A size of -1 means more records can still be loaded, so no exact total
						// is known. Kanban reports ask the current column. If that column is null,
						// size keeps its count.
						if(zcReport.getType() != null && zcReport.getType().equals(ZCComponentType.KANBAN)){
							if(zcReport.getCurrentKanbanColumn() != null && !zcReport.getCurrentKanbanColumn().isLastReached()){
								size=-1;
							}
						}
						else{
							if(!zcReport.isLastReached()){
								size=-1;
							}
						}
						
						
						// The indicator reads "pagenumber of size", e.g. "3 of 20", with digits
						// formatted for the default locale. The branches below may replace it.
						text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size);
						
						// Global search results use the report's has-more flag instead of size.
						// Here frag is cast to DetailViewListFragment without a type check.
						if(zcReport!=null && zcReport.isGlobalSearchResultView()){
							int size1 = ((DetailViewListFragment) frag).getRecords(zcReport).size();
							if (zcReport.isHasMoreElements()) {
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getResources().getString(R.string.recordsummary_label_many);
							} else {
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size1);
							}
						} else {
							// -1 turns "n of total" into the label for an open-ended count. A
							// count of exactly 1 blanks the text, which hides the page indicator
							// below.
							if(size == -1){
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getResources().getString(R.string.recordsummary_label_many);
							}else if (size == 1) {
								text="";
							}
						}
		
					}else if(isTableView){
						// Table view always shows the full count of records held by the report.
						text =  String.format(Locale.getDefault(), "%d", pagenumber) + " "+getString(R.string.recordsummary_label_of)+" "+ String.format(Locale.getDefault(), "%d", ZCViewUtil.getRecords(zcReport).size());
					}else{
						// Calendar and map entry points hide the indicator when there is one
						// record or the summary was opened directly.
						if(mActivity.getIntent().getStringExtra("FROM")!=null && (mActivity.getIntent().getExtras().getString("FROM","").equals("CAL") || mActivity.getIntent().getExtras().getString("FROM","").equals("MAP"))){
							if(size != 1 && !mActivity.getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY",false)){
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size);
							} else {
								text="";
							}
						}else if(!mActivity.getIntent().getBooleanExtra("notification", false)){
							ZCField field = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
							List<Object> subFormEntryValues = new ArrayList<Object>();
							if(field != null) {
	
								for(int i=0;i<field.getSubFormEntriesSize();i++){
									subFormEntryValues.add(field.getSubFormEntry(i));
								}
							}
							if(subFormEntryValues.size() > 0){
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", subFormEntryValues.size());
							}
						}
					}
					
					// The CRM-choices flag hides the indicator even when there is text to show.
					if(text!=null && !text.isEmpty() && !mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)){
						page.setText(text);
						page.setVisibility(View.VISIBLE);
					}else{
						page.setVisibility(View.GONE);
					}
				}else{
					page.setVisibility(View.GONE);
				}
			}


			summarylayout = (LinearLayout) v.findViewById(R.id.summarylayout);
			customlayout = (LinearLayout) v.findViewById(R.id.customLayoutContainer);

			if(isTableView){
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available_tableview);
			}else{
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available);
			}
			
			noFieldsTextView.setIsFixedFontSize(true);

			table = (TableLayout) v.findViewById(R.id.tablelayoutInSummary);
			
			dataBlocksLinearLayout = (LinearLayout) v.findViewById(R.id.datablocks_linear_layout);
			
			// The container is cleared first, so rebuilding the view does not add the blocks
			// twice.
			dataBlocksLinearLayout.removeAllViews();
			
			// Layout type 1 gives a rounded card with margins and elevation, type 3 a flat grey
			// fill, and any other type the classic shadow.
			if(ZCTheme.INSTANCE.getLayoutType()==1){
				RelativeLayout.LayoutParams tableParams = (RelativeLayout.LayoutParams)table.getLayoutParams();
				int padingrightleft = ZCBaseUtil.dp2px(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth(), context);
				tableParams.setMargins(padingrightleft, ZCBaseUtil.dp2px(15, context), padingrightleft, ZCBaseUtil.dp2px(15, context));
				table.setLayoutParams(tableParams);
				table.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				summarylayout.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				customlayout.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
				ZCViewUtil.setElevation(2, table, getContext());
			} else if(ZCTheme.INSTANCE.getLayoutType()==3) {
				// In layout type 3, one drawable is set on all three containers, so a later change
				// to it shows on each of them.
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setColor(Color.parseColor("#d3d3d3"));
				gradientDrawable.setStroke(1, Color.parseColor("#d3d3d3"));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					table.setBackgroundDrawable(gradientDrawable);
					summarylayout.setBackgroundDrawable(gradientDrawable);
					customlayout.setBackgroundDrawable(gradientDrawable);
				} else {
					table.setBackground(gradientDrawable);
					summarylayout.setBackground(gradientDrawable);
					customlayout.setBackground(gradientDrawable);
				}	
			} else {
				table.setBackgroundResource(R.drawable.summary_shadow_classic);
				summarylayout.setBackgroundResource(R.drawable.summary_shadow_classic);
				customlayout.setBackgroundResource(R.drawable.summary_shadow_classic);
			}

			zcRecValues = zcRecord.getValues();
			
			// Print flows keep their own state. A single print clears the shared list of summary
			// tables first, while a bulk print leaves it so tables from several records add up.
			// POSITION is 0-based and becomes 1-based here so it can be compared with pagenumber
			// in the print branch below. If the extra is missing it gives -1 + 1 = 0.
			if(mActivity.getIntent().getBooleanExtra("fromPrint", false) || mActivity.getIntent().getBooleanExtra("fromBulkPrint", false)){
				if(mActivity.getIntent().getBooleanExtra("fromPrint", false)){
					ZCViewUtil.getRecordSummaryTableLayoutList().clear();
				}
				recordPosition =  mActivity.getIntent().getIntExtra("POSITION", -1);
				recordPosition = recordPosition + 1;
				isFromPrint = true;
			}
			

			// tabs must be non-null at this point. The tab bar is built only outside print flows.
			// Printing with tabs goes to the branch below.
			if(tabs.size()>0 && !isFromPrint){
				LinearLayout tabLayout = (LinearLayout)v.findViewById(R.id.tabLayout);
				final ProximaNovaTextView tab1 = (ProximaNovaTextView)v.findViewById(R.id.tab1);
				final ProximaNovaTextView tab2 = (ProximaNovaTextView)v.findViewById(R.id.tab2);
				final ProximaNovaTextView tab3 = (ProximaNovaTextView)v.findViewById(R.id.tab3);
				final ProximaNovaTextView tab4 = (ProximaNovaTextView)v.findViewById(R.id.tab4);
				final View tab1_view = (View)v.findViewById(R.id.tab1_view);
				final View tab2_view = (View)v.findViewById(R.id.tab2_view);
				final View tab3_view = (View)v.findViewById(R.id.tab3_view);
				// Each selected-tab colour defaults to the app theme colour. The theme value
				// replaces it only when it starts with "#". The divider colour is overridden under
				// the bottom-view colour's check, not under its own.
				selectedTabTextColor = ZCBaseUtil.getThemeColor(mActivity);
				if (ZCTheme.INSTANCE.getRecordSummarySelectedTabBarTextColor().startsWith("#")){
					selectedTabTextColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarTextColor());
				}
				selectedTabBottomViewColor = ZCBaseUtil.getThemeColor(mActivity);
				selectedTabDividerColor = ZCBaseUtil.getThemeColor(mActivity);
				if(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewColor().startsWith("#")){
					selectedTabBottomViewColor= Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewColor());
					selectedTabDividerColor= Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor());
				}
					
				// The tab bar is shown only for two or more tabs. Only counts of 2, 3 and 4 fill
				// in tab titles and lastTab, and each count shows its tabs and the dividers
				// between them.
				if(tabs.size() > 1){
					tabLayout.setVisibility(View.VISIBLE);
					if(ZCTheme.INSTANCE.getLayoutType()==2){
						ViewGroup.MarginLayoutParams tableParams = (ViewGroup.MarginLayoutParams)tabLayout.getLayoutParams();
						tableParams.bottomMargin = 0;
						tableParams.topMargin = (int)(15*scale);
						tableParams.leftMargin = (int)(2*scale);
						tableParams.rightMargin = (int)(2*scale);
					}
					// The border width is also used as padding, so the drawable's stroke stays
					// visible around the tabs.
					tabLayout.setPadding(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(),ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth());
					GradientDrawable tabLayoutDrawable = new GradientDrawable();
					tabLayoutDrawable.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
					if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
						tabLayoutDrawable.setCornerRadius(10);
					}
					tabLayoutDrawable.setStroke(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(),Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						tabLayout.setBackgroundDrawable(tabLayoutDrawable);
					} else {
						tabLayout.setBackground(tabLayoutDrawable);
					}
					// In layout type 1 this resource replaces the drawable that was just built.
					if(ZCTheme.INSTANCE.getLayoutType()==1){
						tabLayout.setBackgroundResource(R.drawable.summary_shadow_material);
					}
					
					tab1.setVisibility(View.VISIBLE);
					tab1.setTextColor(selectedTabTextColor);
					tab1.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
					tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
					tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
					// A drawable loaded from a resource shares its state with every other use of
					// that resource. mutate() lets the colour, corner and inset changes below
					// apply only to this tab.
					LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
					shape.mutate();
					GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
					tab1_view.setBackgroundColor(selectedTabDividerColor);
					bottomLine.setColor(selectedTabBottomViewColor);
					GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
					bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
					if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
						// Radii go in pairs for top-left, top-right, bottom-right, bottom-left.
						// This array rounds only the left side, which fits the first tab. The
						// array {0,0,10,10,10,10,0,0} used for later tabs rounds only the right
						// side.
						bottomLine.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
						bgColor.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
					}
					// convert the dp inset to pixels
					if(Build.VERSION.SDK_INT>=23){
						int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
						shape.setLayerInsetBottom(1, insetSize);
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						tab1.setBackgroundDrawable(shape);
					} else {
						tab1.setBackground(shape);
					}	
					
					if(tabs.size() == 4){
						tab1.setVisibility(View.VISIBLE);
						tab1_view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						tab2_view.setVisibility(View.VISIBLE);
						tab3.setVisibility(View.VISIBLE);
						tab3_view.setVisibility(View.VISIBLE);
						tab4.setVisibility(View.VISIBLE);
						
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab3.setText(tabs.get(2).getTabName());
						tab4.setText(tabs.get(3).getTabName());
						
						tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
						tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
						tab3_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
						tab3_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
						tab1.getLayoutParams();
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						tab3.setBackgroundColor(getResources().getColor(R.color.white));
						tab4.setBackgroundColor(getResources().getColor(R.color.white));
						if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab4.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab = tab4;
					} else if(tabs.size() == 3){
						tab1.setVisibility(View.VISIBLE);
						tab1_view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						tab2_view.setVisibility(View.VISIBLE);
						tab3.setVisibility(View.VISIBLE);
					    
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab3.setText(tabs.get(2).getTabName());
						tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
						tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						tab3.setBackgroundColor(getResources().getColor(R.color.white));
						if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab3.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab = tab3;
					} else if(tabs.size() == 2){
						tab1.setVisibility(View.VISIBLE);
						tab1_view.setVisibility(View.VISIBLE);
						tab2.setVisibility(View.VISIBLE);
						
						tab1.setText(tabs.get(0).getTabName());
						tab2.setText(tabs.get(1).getTabName());
						tab2.setBackgroundColor(getResources().getColor(R.color.white));
						if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
							tab2.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
						}
						lastTab = tab2;
					}
					
					// Each tab listener rebuilds the content for its tab and then repaints the
					// text, background and divider style of all four tabs. The selected look is
					// therefore set in one place for each tab.
					tab1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A custom layout takes precedence over the tab's layout type. Type 1
							// fills the table, while types 2 and 3 hide the table and put a
							// freshly built view into summarylayout.
							if (tabs.get(0).isCustomLayout()){
								setViewForCustomLayout(tabs.get(0));
							} else {
								if(tabs.get(0).getTabLayoutType()==1) {
									customlayout.setVisibility(View.GONE);
									long start = System.currentTimeMillis();
									constructTableLayout(tabs.get(0).getComponents());
									
									long endTime = System.currentTimeMillis();
									endTime = endTime-start;
								} else if(tabs.get(0).getTabLayoutType()==2){
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									long start = System.currentTimeMillis();
									summarylayout.addView(constructTopBottomSummary(tabs.get(0).getComponents(), zcRecord.getValues()));
									long endTime = System.currentTimeMillis();
									endTime = endTime-start;
								} else if(tabs.get(0).getTabLayoutType()==3){
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									long start = System.currentTimeMillis();
									summarylayout.addView(constructLayoutThree(tabs.get(0).getComponents(), zcRecord.getValues()));
									long endTime = System.currentTimeMillis();
									endTime = endTime-start;
								}
							}
							tab1.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							tab2.setBackgroundColor(getResources().getColor(R.color.white));
							tab3.setBackgroundColor(getResources().getColor(R.color.white));
							tab4.setBackgroundColor(getResources().getColor(R.color.white));
							tab1.setTextColor(selectedTabTextColor);
							tab2.setTextColor(getResources().getColor(R.color.black));
							tab3.setTextColor(getResources().getColor(R.color.black));
							tab4.setTextColor(getResources().getColor(R.color.black));
							tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							tab3_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab3_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
							shape.mutate();
							GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
							tab1_view.setBackgroundColor(selectedTabDividerColor);
							bottomLine.setColor(selectedTabBottomViewColor);
							GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
							bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
								bottomLine.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
								bgColor.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
								// Selecting the first tab leaves the last tab unselected, so its
								// rounded-corner background is restored.
								lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
							}
							
							if(Build.VERSION.SDK_INT>=23){
								int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
								shape.setLayerInsetBottom(1, insetSize);
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								tab1.setBackgroundDrawable(shape);
							} else {
								tab1.setBackground(shape);
							}	
						}
					});
					
					
					
					tab2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tabs.get(1).isCustomLayout()){
								setViewForCustomLayout(tabs.get(1));
							} else {
								if(tabs.get(1).getTabLayoutType()==1) {
									customlayout.setVisibility(View.GONE);
									constructTableLayout(tabs.get(1).getComponents());
								} else if(tabs.get(1).getTabLayoutType()==2){
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									
									summarylayout.addView(constructTopBottomSummary(tabs.get(1).getComponents(), zcRecord.getValues()));
								} else if(tabs.get(1).getTabLayoutType()==3){
									customlayout.setVisibility(View.GONE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.addView(constructLayoutThree(tabs.get(1).getComponents(), zcRecord.getValues()));
								}
							}
							tab1.setBackgroundColor(getResources().getColor(R.color.white));
							tab2.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							tab3.setBackgroundColor(getResources().getColor(R.color.white));
							tab4.setBackgroundColor(getResources().getColor(R.color.white));
							tab1.setTextColor(getResources().getColor(R.color.black));
							tab2.setTextColor(selectedTabTextColor);
							tab3.setTextColor(getResources().getColor(R.color.black));
							tab4.setTextColor(getResources().getColor(R.color.black));
							tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							tab3_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab3_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
							shape.mutate();
							GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
							tab1_view.setBackgroundColor(selectedTabDividerColor);
							tab2_view.setBackgroundColor(selectedTabDividerColor);
							bottomLine.setColor(selectedTabBottomViewColor);
							GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
							bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							if(Build.VERSION.SDK_INT>=23){
								int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
								shape.setLayerInsetBottom(1, insetSize);
							}
							if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
								// The rounded right corners go on the selected shape only when
								// this tab is the last one. Otherwise the last tab gets back its
								// own rounded background. The first tab, now unselected, takes the
								// left-rounded background.
								if (lastTab == tab2){
									bottomLine.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
									bgColor.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
								} else {
									lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
								}
								tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
							}
							
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								tab2.setBackgroundDrawable(shape);
							} else {
								tab2.setBackground(shape);
							}	
						}
					});
					tab3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tabs.get(2).isCustomLayout()){
								setViewForCustomLayout(tabs.get(2));
							} else {
								if(tabs.get(2).getTabLayoutType()==1) {
									customlayout.setVisibility(View.GONE);
									constructTableLayout(tabs.get(2).getComponents());
								} else if(tabs.get(2).getTabLayoutType()==2){
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									
									summarylayout.addView(constructTopBottomSummary(tabs.get(2).getComponents(), zcRecord.getValues()));
								} else if(tabs.get(2).getTabLayoutType()==3){
									customlayout.setVisibility(View.GONE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.addView(constructLayoutThree(tabs.get(2).getComponents(), zcRecord.getValues()));
								}
							}
							tab1.setBackgroundColor(getResources().getColor(R.color.white));
							tab2.setBackgroundColor(getResources().getColor(R.color.white));
							tab3.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							tab4.setBackgroundColor(getResources().getColor(R.color.white));
							tab1.setTextColor(getResources().getColor(R.color.black));
							tab2.setTextColor(getResources().getColor(R.color.black));
							tab3.setTextColor(selectedTabTextColor);
							tab4.setTextColor(getResources().getColor(R.color.black));
							tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							tab3_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab3_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
							shape.mutate();
							GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
							tab2_view.setBackgroundColor(selectedTabDividerColor);
							tab3_view.setBackgroundColor(selectedTabDividerColor);
							bottomLine.setColor(selectedTabBottomViewColor);
							GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
							bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
								if (lastTab == tab3){
									bottomLine.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
									bgColor.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
								} else {
									lastTab.setBackgroundResource(R.drawable.rnd_crnr_tablayout);
								}
								tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
							}
							
							if(Build.VERSION.SDK_INT>=23){
								int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
								shape.setLayerInsetBottom(1, insetSize);
							}
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								tab3.setBackgroundDrawable(shape);
							} else {
								tab3.setBackground(shape);
							}	
						}
					});
					tab4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tabs.get(3).isCustomLayout()){
								setViewForCustomLayout(tabs.get(3));
							} else {
								if(tabs.get(3).getTabLayoutType()==1) {
									customlayout.setVisibility(View.GONE);
									constructTableLayout(tabs.get(3).getComponents());
								} else if(tabs.get(3).getTabLayoutType()==2){
									customlayout.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									
									summarylayout.addView(constructTopBottomSummary(tabs.get(3).getComponents(), zcRecord.getValues()));
								} else if(tabs.get(3).getTabLayoutType()==3){
									customlayout.setVisibility(View.GONE);
									summarylayout.removeAllViews();
									table.setVisibility(View.GONE);
									summarylayout.setVisibility(View.VISIBLE);
									
									summarylayout.addView(constructLayoutThree(tabs.get(3).getComponents(), zcRecord.getValues()));
								}
							}
							tab1.setBackgroundColor(getResources().getColor(R.color.white));
							tab2.setBackgroundColor(getResources().getColor(R.color.white));
							tab3.setBackgroundColor(getResources().getColor(R.color.white));
							tab4.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							tab1.setTextColor(getResources().getColor(R.color.black));
							tab2.setTextColor(getResources().getColor(R.color.black));
							tab3.setTextColor(getResources().getColor(R.color.black));
							tab4.setTextColor(selectedTabTextColor);
							tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							tab2_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutDividerWidth();
							tab2_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderColor()));
							tab3_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
							tab3_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
							LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
							shape.mutate();
							GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
							tab3_view.setBackgroundColor(selectedTabDividerColor);
							bottomLine.setColor(selectedTabBottomViewColor);
							GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
							bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
							if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
								bottomLine.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
								bgColor.setCornerRadii(new float[]{0,0, 10,10, 10,10, 0, 0});
								tab1.setBackgroundResource(R.drawable.rnd_crnr_tablay_left);
							}
							if(Build.VERSION.SDK_INT>=23){
								int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
								shape.setLayerInsetBottom(1, insetSize);
							}
								
							
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								tab4.setBackgroundDrawable(shape);
							} else {
								tab4.setBackground(shape);
							}	
						}
					});
					
				}
			
				if (isDataBlocksView){	
					long start = System.currentTimeMillis();
					customlayout.setVisibility(View.GONE);
					summarylayout.setVisibility(View.GONE);
					summarylayout.removeAllViews();

					// A subform view, when set, replaces the report as the source of datablocks
					// and related-view data.
					zcReportToBeParsed = zcReport; 
					if(subformView!=null) {
						zcReportToBeParsed = subformView;
					}
					for(int i=0;i< zcReportToBeParsed.getDetailViewDatablocksList().size();i++){
						final ZCDatablock datablock = zcReportToBeParsed.getDetailViewDatablocksList().get(i);
							
						LinearLayout datablock_single_item_layout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);
						final LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) datablock_single_item_layout.findViewById(R.id.datablock_single_item_parent_layout);
						datablockSingleItemParentLinearLayout.setClickable(true);
						final RelativeLayout progressBarLayout = new RelativeLayout(mActivity);
						RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,mActivity.getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,mActivity.getResources().getDisplayMetrics()));
						ProgressBar progress = new ProgressBar(mActivity, null);
						progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						progress.setLayoutParams(progressBarLayoutParams);
						progress.setPadding(0, (int)(10*scale), 0, 0);
						progressBarLayout.addView(progress);
						progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);
						RelativeLayout.LayoutParams parentProgressBarLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
						parentProgressBarLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
						datablockSingleItemParentLinearLayout.addView(progressBarLayout, parentProgressBarLayoutParams);
						
						ProximaNovaTextView datablock_title = (ProximaNovaTextView) datablock_single_item_layout.findViewById(R.id.datablock_title);
						if(datablock.isHeaderEnabled() && zcReportToBeParsed.isLayoutsTagFound()){
							datablock_title.setText(datablock.getTitle());
							datablock_title.setVisibility(View.VISIBLE);
						}else{
							datablock_title.setVisibility(View.GONE);
						}
						// An add button is shown only when this action's first entry is of type
						// ADD.
						ZCRecordAction datablock_action = datablock.getDatablockActionsMap().get(8);
						final ProximaNovaTextView addrecord = (ProximaNovaTextView) datablock_single_item_layout.findViewById(R.id.add_record_icon);
						// Subform record summaries never show the add button.
						if (!intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)){
							if (datablock_action != null && datablock_action.getActions().size() > 0 && datablock_action.getActions().get(0).getType().equals(ZCActionType.ADD)){
								LayerDrawable layerDrawable = (LayerDrawable)addrecord.getBackground();
								layerDrawable.mutate();
								GradientDrawable bottomLine = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.item_for_button_border);
								bottomLine.setColor(ZCBaseUtil.getThemeColor(mActivity));
								addrecord.setVisibility(View.VISIBLE);
								addrecord.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The link has the form "relatedFieldName=recordId", e.g.
										// "Order=1001". It ties the new form entry to this record.
										String linkName = datablock.getRelatedFieldName() + "=" + zcRecord.getRecordId();
										ZCComponent zcComponent = new ZCComponent(zcReportToBeParsed.getAppOwner(),datablock.getAppLinkName(), ZCComponentType.FORM, datablock.getFormLinkName(), datablock.getFormLinkName(),-1, linkName);
										ZCViewUtil.relatedViewAddRecordAction(mActivity, frag, zcViewInterface, zcComponent);
									}
								});
							}else{
								addrecord.setVisibility(View.GONE);
							}
						}else{
							addrecord.setVisibility(View.GONE);
						}
						dataBlocksLinearLayout.addView(datablock_single_item_layout);
			
						// Type 1 blocks load straight away. Type 2 blocks also load straight away
						// if their data is already cached under "viewID_recordId", e.g. "42_1001".
						// All other blocks need a network connection.
						if(datablock.getBlockType() == 1 ||(datablock.getBlockType() == 2 && zcReportToBeParsed.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+zcRecord.getRecordId()))){

							final RelatedViewDownloaderTask viewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,this,recordPosition,this,onPostFileDownloadActionsHelper,zcViewInterface);
							viewDownloaderTask.setProgressBarLayout(progressBarLayout);
							// THREAD_POOL_EXECUTOR lets all blocks load in parallel. Plain
							// execute() on API 11 and up would run the tasks one after another.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
								viewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}else{
								viewDownloaderTask.execute();
							}
					
						}else{
							//creating the RelatedViewDownloaderTask instance
							if(ZCBaseUtil.isNetworkAvailable(context)){
								final RelatedViewDownloaderTask viewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,this,recordPosition,this,onPostFileDownloadActionsHelper,zcViewInterface);
								viewDownloaderTask.setProgressBarLayout(progressBarLayout);
								if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
									viewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}else{
									viewDownloaderTask.execute();
								}
							}else{
								progressBarLayout.setVisibility(View.GONE);
								final View errorView =  inflater.inflate(R.layout.networkerror_retry_layout,null);
								RelativeLayout.LayoutParams retryTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
								errorView.findViewById(R.id.retryLayout).setLayoutParams(retryTextLayoutParams);
								errorView.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
								errorView.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The network is checked again at tap time. If it is still
										// missing, the error view stays and a toast is shown.
										if(ZCBaseUtil.isNetworkAvailable(mActivity)){
											datablockSingleItemParentLinearLayout.removeView(errorView);
											progressBarLayout.setVisibility(View.VISIBLE);
											// An AsyncTask can run only once, so each retry builds
											// a new task. The error view is removed before the
											// progress bar is shown again, so the two are never
											// visible together.
											final RelatedViewDownloaderTask relatedViewDownloaderTask =new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,DetailViewFragment.this,recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper,zcViewInterface);
											relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
											if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
												relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}else{
												relatedViewDownloaderTask.execute();
											}
										}else{

											ZCToast.makeText(context,context.getResources().getString(R.string.commonerror_nonetwork),0).show(true);

										}
									}
								});
								datablockSingleItemParentLinearLayout.addView(errorView);
							}
						}
			
					}
				}else{
					// Without datablocks, the first tab's content is built when the view is
					// created, just as tapping the first tab would build it.
					if(tabs.get(0).isCustomLayout()){
						setViewForCustomLayout(tabs.get(0));
					} else{
						if(tabs.get(0).getTabLayoutType()==1) {
							customlayout.setVisibility(View.GONE);
							long start = System.currentTimeMillis();
							constructTableLayout(tabs.get(0).getComponents());
	
							long endTime = System.currentTimeMillis();
							endTime = endTime-start;
						} else if(tabs.get(0).getTabLayoutType()==2){
							customlayout.setVisibility(View.GONE);
							summarylayout.removeAllViews();
							table.setVisibility(View.GONE);
							summarylayout.setVisibility(View.VISIBLE);
							
							long start = System.currentTimeMillis();
							summarylayout.addView(constructTopBottomSummary(tabs.get(0).getComponents(), zcRecord.getValues()));
							long endTime = System.currentTimeMillis();
							endTime = endTime-start;
						} else if(tabs.get(0).getTabLayoutType()==3){
							customlayout.setVisibility(View.GONE);
							summarylayout.removeAllViews();
							table.setVisibility(View.GONE);
							summarylayout.setVisibility(View.VISIBLE);
							
							long start = System.currentTimeMillis();
							summarylayout.addView(constructLayoutThree(tabs.get(0).getComponents(), zcRecord.getValues()));
							long endTime = System.currentTimeMillis();
							endTime = endTime-start;
						}
					}
				}
			} else if(tabs.size() > 0){
				
				if (isDataBlocksView) {
					customlayout.setVisibility(View.GONE);
					summarylayout.setVisibility(View.GONE);
					summarylayout.removeAllViews();

					zcReportToBeParsed = zcReport;
					if(subformView!=null) {
						zcReportToBeParsed = subformView;
					}
					for(int i=0;i< zcReportToBeParsed.getDetailViewDatablocksList().size();i++){
						final ZCDatablock datablock = zcReportToBeParsed.getDetailViewDatablocksList().get(i);
						
						LinearLayout datablock_single_item_layout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);
						LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) datablock_single_item_layout.findViewById(R.id.datablock_single_item_parent_layout);
						
						final RelativeLayout progressBarLayout = new RelativeLayout(mActivity);
						RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						ProgressBar progress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleSmall);
						progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						progress.setLayoutParams(progressBarLayoutParams);
						progress.setPadding(0, (int)(15*scale), 0, 0);
						progressBarLayout.addView(progress);
						progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);
						RelativeLayout.LayoutParams parentProgressBarLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
						parentProgressBarLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
						datablockSingleItemParentLinearLayout.addView(progressBarLayout, parentProgressBarLayoutParams);
						final LinearLayout relatedDatablockContentLayout = new LinearLayout(context);
						LinearLayout.LayoutParams relatedDatablockContentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						relatedDatablockContentLayout.setLayoutParams(relatedDatablockContentLayoutParams);
						datablockSingleItemParentLinearLayout.addView(relatedDatablockContentLayout);
						
						ProximaNovaTextView datablock_title = (ProximaNovaTextView) datablock_single_item_layout.findViewById(R.id.datablock_title);
						if(datablock.isHeaderEnabled() && zcReportToBeParsed.isLayoutsTagFound()){
							datablock_title.setText(datablock.getTitle());
							datablock_title.setVisibility(View.VISIBLE);
						}else{
							datablock_title.setVisibility(View.GONE);
						}
						dataBlocksLinearLayout.addView(datablock_single_item_layout);
						//creating the RelatedViewDownloaderTask instance
						if(!ZCBaseUtil.isNetworkAvailable(context) && datablock.getBlockType() != 1 && (datablock.getBlockType() != 2 || !zcReportToBeParsed.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+zcRecord.getRecordId()))){
							progressBarLayout.setVisibility(View.GONE);
							final View errorView =  inflater.inflate(R.layout.networkerror_layout_loadmore,null);
							errorView.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
										relatedDatablockContentLayout.removeView(errorView);
										progressBarLayout.setVisibility(View.VISIBLE);
										// The retry follows the same print-position rule as the
										// initial load. If the page is not the printed record, the
										// error view is removed and the progress bar is shown, but
										// no task starts.
										if(isFromPrint && pagenumber == recordPosition){
											final RelatedViewDownloaderTask relatedViewDownloaderTask =new RelatedViewDownloaderTask(relatedDatablockContentLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,DetailViewFragment.this,recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper,zcViewInterface);
											relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
											if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
												relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}else{
												relatedViewDownloaderTask.execute();
											}
										}
									}
									
								}
							});
							relatedDatablockContentLayout.addView(errorView);
						}else{
							// In a print run, only the fragment whose page number equals the
							// printed position starts related-data downloads. Other pages get
							// their block cards but only show the progress bar. For example,
							// printing POSITION 2 sets recordPosition to 3, so only page 3
							// downloads.
							if(isFromPrint && pagenumber == recordPosition){
								RelatedViewDownloaderTask viewDownloaderTask = new RelatedViewDownloaderTask(relatedDatablockContentLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,this,recordPosition,this,onPostFileDownloadActionsHelper,zcViewInterface);
								viewDownloaderTask.setProgressBarLayout(progressBarLayout);
								if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
									viewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}else{
									viewDownloaderTask.execute();
								}
							}
						}
						
					}
				} else{
					// A print without datablocks always uses the table layout for the first tab,
					// whatever that tab's layout type is.
					customlayout.setVisibility(View.GONE);
					constructTableLayout(tabs.get(0).getComponents());					
				}
			} else if(mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)){
				LinearLayout datablock_single_item_layout = (LinearLayout) inflater.inflate(R.layout.datablock_single_item_layout, null);

				LinearLayout datablockSingleItemParentLinearLayout = (LinearLayout) datablock_single_item_layout.findViewById(R.id.datablock_single_item_parent_layout);
				datablockSingleItemParentLinearLayout.setClickable(true);
				final RelativeLayout progressBarLayout = new RelativeLayout(mActivity);
				RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,mActivity.getResources().getDisplayMetrics()),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,mActivity.getResources().getDisplayMetrics()));
				ProgressBar progress = new ProgressBar(mActivity, null);
				progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				progress.setLayoutParams(progressBarLayoutParams);
				progress.setPadding(0, (int)(10*scale), 0, 0);
				progressBarLayout.addView(progress);
				progressBarLayout.setId(R.id.progressbar_relativelayout_in_summary);
				RelativeLayout.LayoutParams parentProgressBarLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
				parentProgressBarLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
				datablockSingleItemParentLinearLayout.addView(progressBarLayout, parentProgressBarLayoutParams);
				
				ProximaNovaTextView datablock_title = (ProximaNovaTextView) datablock_single_item_layout.findViewById(R.id.datablock_title);
				datablock_title.setVisibility(View.GONE);
				
				dataBlocksLinearLayout.addView(datablock_single_item_layout);
				//creating the RelatedViewDownloaderTask instance
					RelatedViewDownloaderTask viewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, null,null,zcRecord,offline,frag,this,recordPosition,this,onPostFileDownloadActionsHelper,zcViewInterface);
					viewDownloaderTask.setProgressBarLayout(progressBarLayout);
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
						viewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{
						viewDownloaderTask.execute();
					}
			}

			// Taps and long presses on any of the three content containers go to this fragment's
			// own listeners.
			table.setOnClickListener(this);
			table.setOnLongClickListener(this);
			summarylayout.setOnClickListener(this);
			summarylayout.setOnLongClickListener(this);
			customlayout.setOnClickListener(this);
			customlayout.setOnLongClickListener(this);
			// The view is tagged with its record, so code holding only the view can get the record
			// back.
			v.setTag(zcRecord);
		}
		return v;
	}

}
