/*
 * Renders one record's detail screen as a fragment. onCreateView picks a root view, either
 * inflated or borrowed from a table-view container, and wires up the header and footer action
 * menus, the page index and the comments counter. It then fills the body either with datablocks,
 * each loaded by its own RelatedViewDownloaderTask, or with the first tab's content: a two-column
 * table, a top-bottom summary, a two-per-row grid or a custom layout; tab clicks rebuild the body
 * and repaint the tab bar. Image cells come from the container's memory cache or a sprite loader,
 * and a ZCAsyncTask kept in a static list, together with a static state flag, drives print capture
 * in onPostExecute. onDestroyView releases bitmaps, cancels tasks and drops view references.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.DownloadManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ZCToast;
import java.util.Locale;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import java.util.regex.Matcher;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.uibase.DialogActivity;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;


/**
 * Fragment for a single ZCRecord. It is its own ZCTaskInvoker, so the image-filling ZCAsyncTask
 * calls back into doInBackground and onPostExecute here. It is also the click and long-click
 * listener for the table, summary, custom layout and most value views. It passes itself to
 * RelatedViewDownloaderTask as the BottomSummaryViewObserver, and new table columns are reported
 * back through onNewTableColumnAdded.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver {
	/**
	 * List to track the currently ongoing image download tasks in the activity.
	 */
	private static List<ZCAsyncTask> imgFillingTaskList = new ArrayList<ZCAsyncTask>();
	
	// Callback handed the layout1 root on every global layout pass while the field is set; see the
	// observer registered in onCreateView.
	public static interface OnGlobalLayoutChangeListener{
		void onGlobalLayoutChange(View v);
	}
	
	/**
	 * variable to track the current visible mode
	 */
	private static int state=1;
	private Context context;
	private List<ZCRecordValue> zcRecValues;
	private ZCReport zcReportToBeParsed;

	// When non-null, datablocks, comment visibility and the read-only-comments flag are taken from
	// this report instead of zcReport.
	private ZCReport subformView=null;
	private TableLayout table;
	private Intent intent;
	private ZCRecord zcRecord=null;
	// Values of photo, signature and video cells queued by insertRowIntoTable; onPostExecute
	// checks whether it is empty before a direct print capture.
	private List<ZCRecordValue> imgRecValues = new ArrayList<ZCRecordValue>();
	private ZCAsyncTask imgFillTask=null;
	// Root view returned from onCreateView; null before that, when zcRecord is null, and after
	// onDestroyView.
	private View v;

	private ZCBaseActivity mActivity;
	private OnGlobalLayoutChangeListener onGlobalLayoutChangeListener;
	private ProximaNovaTextView commentCountView;
	private LinearLayout summarylayout;
	private ProximaNovaTextView page;
	private int selectedTabTextColor;
	private int selectedTabBottomViewColor;
	private int selectedTabDividerColor;
	private LinearLayout customlayout;
	private ProximaNovaTextView noFieldsTextView;
	private LinearLayout dataBlocksLinearLayout;
	// The rightmost visible tab (tab2, tab3 or tab4, by tab count); tab click handlers restore its
	// rounded-corner background when another tab is selected.
	private ProximaNovaTextView lastTab;
	private Display display;
	// Pixel width available to the table: the screen or bottom-sheet width minus the theme's left
	// and right padding; label cells take a third of it and value cells two thirds.
	private float tableWidth;
	// Only the first four entries can be shown, on tab1 to tab4; entry 0 decides the body that
	// onCreateView builds first.
	private List<ZCTab> tabs=new ArrayList<ZCTab>();
	// Column layout params reported through onNewTableColumnAdded, converted to weights once by
	// updateSummaryLayoutSize and then dropped.
	private List<ViewGroup.LayoutParams> layoutOneParamsList;
	// Position of the record in the container's list, -1 when unknown; in print flows it is the
	// POSITION extra plus 1 and is compared with pagenumber.
	private int recordPosition=-1;
	private int groupPosition=-1;
	private int positionOfRecordInGroup=-1;
	// True for single or bulk print. It hides the tab bar, makes constructTableLayout show every
	// record value instead of the tab's cells, and gates the capture in onPostExecute, which
	// clears it again.
	private boolean isFromPrint=false;
	private LayoutInflater inflater;
	// Display density, so a dp value times scale gives pixels, e.g. 15dp at density 3.0 is 45px.
	float scale=0;
	// Scratch value rewritten by constructFields for each non-media cell it builds.
	String displayValue="";
	private boolean offline=false;
	private ZCReport zcReport=null;
	private boolean isTableView=false;
	// Anchor href found per field by createView; the click listener reads the map when tapped, so
	// the latest createView call for a field wins.
	private HashMap<ZCField, String> hrefStrings=new HashMap<ZCField, String>();
	private boolean isDataBlocksView=false;
	private boolean isBottomSummaryView=false;
	private ZCViewInterface zcViewInterface=null;
	private boolean isRTLMode=false;
	private ZCFragment frag;
	private int pagenumber;
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;

	// Constructor that takes an RTL flag; it does not mark the fragment as a bottom summary, and
	// the container fragment is read from the callback first.
	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,ZCReport subformView,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback, boolean isRTLMode){
		frag=(ZCFragment) zcViewcallback.getFragment();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.subformView=subformView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
		this.zcViewInterface=zcViewcallback;
		this.isRTLMode=isRTLMode;
		
	}
	
	// Marks the fragment as a bottom summary view. When the container is a table-view fragment, it
	// also takes the record position and report from that container and sets isTableView, so
	// onCreateView reuses the table view's bottom-sheet view rather than inflating its own.
	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,boolean showBottomSummary,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback){
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.isBottomSummaryView=true;
		this.zcViewInterface=zcViewcallback;
		frag=(ZCFragment) zcViewInterface.getFragment();
		if(frag!=null && frag instanceof ZCViewInterface && ((ZCViewInterface)frag).isTableViewFragment()){
			recordPosition=ZCReportUIDelegate.getHelper(ListReportInterface.class).getRecordPositionFromTableViewFragment(frag);
			zcReport=((ZCViewInterface)frag).getZCView();
			isTableView=true;
		}
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Like the first constructor but without RTL handling; neither isBottomSummaryView nor
	// isTableView is set here.
	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,ZCReport subformView,boolean showBottomSummary,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback){
		this.zcViewInterface=zcViewcallback;
		frag=(ZCFragment) zcViewInterface.getFragment();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.subformView=subformView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Leaves zcRecord null, so onCreateView skips all building and returns null.
	public DetailViewFragment(){
		this.zcRecord=null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app process was killed, this helper may restart it from the splash screen, and
		// the early return then stops further setup in onCreate.
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reset so that a null view is returned when zcRecord is null.
		v = null;
		
		// mActivity must be set before getContext is used, because getContext in this class
		// returns mActivity; context is read from it three lines later.
		mActivity = (ZCBaseActivity)getActivity();
		scale = getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();
		context=getContext();
		// Keeps the soft keyboard from resizing or panning this screen.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		this.inflater = inflater;

		if (zcRecord != null) {
			// Overwrites any report a constructor stored with the globally current view; a
			// DetailViewListFragment container replaces it again further down.
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			if(zcReport!=null){
				// Any detail-view datablock switches the body from tab content to datablock cards.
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
			
			if(!isTableView){
				// Table views reuse the container's bottom-sheet view; all other cases inflate the
				// summary layout fresh.
				v = inflater.inflate(R.layout.myfragmentsummary_layout,container, false);
			}else{
				v = ZCReportUIDelegate.getHelper(ListReportInterface.class).getBottomSheetFragmentFromTableViewFragment(frag);
			}
			v.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryBGColor()));
			DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			// Both menu bars start hidden; the same layouts are passed to
			// ZCViewUtil.updateMenuLayout below and again from onConfigurationChanged.
			v.findViewById(R.id.footer_layout_three_button).setVisibility(View.GONE);
			v.findViewById(R.id.layout_three_button).setVisibility(View.GONE);
			
			// Needs v assigned, since it looks up the comment views inside v; it reads
			// this.zcReport as it stands at this point, before a list container can replace it.
			prepareCommentsCountView();
			
			if(isRTLMode) {
				// Mirrors the whole view horizontally for right-to-left display by rotating it 180
				// degrees about the Y axis.
				v.setRotationY(180);
			}

			final LinearLayout headerButtonLayout = (LinearLayout) v.findViewById(R.id.layout_three_button);
			LinearLayout threebuttonparentlin = (LinearLayout) headerButtonLayout.findViewById(R.id.threebuttonparentlin);
			groupPosition = -1;
			positionOfRecordInGroup = -1;
			intent = mActivity.getIntent();
			// Inside a DetailViewListFragment, its current item becomes recordPosition, its report
			// replaces zcReport, and its sprite downloader is asked for this record's images.
			if(frag!=null && frag instanceof DetailViewListFragment){
				recordPosition =((DetailViewListFragment)frag).getCurrentItem();
				zcReport = ((DetailViewListFragment)frag).getZCView();
				MCSpriteImageDownloader imageDownloader = ((DetailViewListFragment)frag).getMCSpriteImageDownloader();
				if(imageDownloader!=null) {
					imageDownloader.downloadImagesForRecord(zcRecord);
				}
			}
			// For grouped, non-calendar reports, the map value at recordPosition has the form
			// "group##index"; e.g. "2##4" gives groupPosition 2 and positionOfRecordInGroup 4.
			// Both stay -1 otherwise.
			if(zcReport!=null && zcReport.isGrouped() && !zcReport.isCalendarGrouped()){
				HashMap<Integer, String> groupedDataMapTemp  = new HashMap<Integer, String>();
				groupedDataMapTemp = zcReport.getGroupPostionHashMap();
				if(groupedDataMapTemp!=null && recordPosition<groupedDataMapTemp.size()){
					String postion = groupedDataMapTemp.get(recordPosition);
					String[] splitPostion = postion.split("##");
					groupPosition = Integer.parseInt(splitPostion[0]);
					positionOfRecordInGroup = Integer.parseInt(splitPostion[1]);
				}
			}
			// Compact menus are used for theme layout type 1, except inside a table view.
			Boolean isMenuCompact=false;
			if(ZCTheme.INSTANCE.getLayoutType()==1 &&!isTableView){
				isMenuCompact=true;
			}
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			// In landscape table view the menus fit the bottom-sheet header width instead of the
			// full screen width.
			if(isTableView && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				screenWidth = ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			}
			if(zcReport != null){
				View headerLyaout = v.findViewById(R.id.header_layout);
				// Header menu is built from the record's header actions, with the available width
				// and the record's list and group positions passed along.
				ZCViewUtil.updateMenuLayout(headerButtonLayout, zcRecord.getHeaderMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport,screenWidth,recordPosition,groupPosition,positionOfRecordInGroup,isMenuCompact);
				// Offline views, or no network, pass true as the shadow helper's last flag.
				if(zcReport.isShowingOfflineView() || !ZCBaseUtil.isNetworkAvailable(mActivity)){
					ZCViewUtil.setShadowForHeaderMenu(mActivity, headerLyaout, true,true);
				}else{
					ZCViewUtil.setShadowForHeaderMenu(mActivity, headerLyaout,  true,false);
				}
				final LinearLayout footerButtonLayout = (LinearLayout) v.findViewById(R.id.footer_layout_three_button);
				LinearLayout footerThreeButton = (LinearLayout) footerButtonLayout.findViewById(R.id.threebuttonparentlin);
				// Footer bar is built the same way from the record's footer actions.
				ZCViewUtil.updateMenuLayout(footerButtonLayout, zcRecord.getFooterMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport,screenWidth,recordPosition,groupPosition,positionOfRecordInGroup,isMenuCompact);
			}
			
			final RelativeLayout rootLayout = (RelativeLayout) v.findViewById(R.id.layout1);
			// Registered only when a listener was set before view creation; the observer forwards
			// each layout pass and unregisters itself once the field is null, using the pre-API-16
			// method name on old devices.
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
			
			// Left and right padding come from the theme in dp and are converted with scale; top
			// and bottom padding are zero.
			rootLayout.setPadding((int)(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int)(0 * scale), (int)(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth() * scale), (int)(0 * scale));
			
			if(isTableView && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				tableWidth = ((float)ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag)-(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2);
			}else{
				// e.g. a 1080px display with 16dp padding at density 2.5 gives 1080 - 2 * 40 =
				// 1000px.
				tableWidth = ((float)display.getWidth()-(ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2);
			}
			page = (ProximaNovaTextView) v.findViewById(R.id.pagenumbrtxt);
			page.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.INSTANCE.getRecordSummaryPageIndexTextSize());
			page.setIsFixedFontSize(false);
			
			if(intent!=null){
				// Offline mode comes from the launching intent's OFFLINE_ENTRIES extra, default
				// false.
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
				// Observer on which the scroll listener is registered; a touch replaces it when it
				// is no longer alive.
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
					
					// Returning false leaves the touch to NestedScrollView, so scrolling keeps
					// working.
					return false;
				}
			});
			
			// Subform record summaries never show a page index.
			if(intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)){
				page.setVisibility(View.GONE);
			}else{
				// The page index is built only when the report enables page numbers; otherwise it
				// is hidden.
				if(zcReport!=null && zcReport.isPageNumberEnabled()){
					page.setTextStyle(ProximaNovaTextStyle.NORMAL);
					int size = 0;
					String text = "";
					if(frag!=null && frag instanceof DetailViewListFragment){
						// Record count of the container list; stays 0 outside a
						// DetailViewListFragment.
						size = ((DetailViewListFragment) frag).getRecords(zcReport).size();
					}
					// Record-summary components, or screens launched with FROM "VIEW", use the
					// loaded record count, replaced by -1 while more records may still be loaded.
					if((ZOHOCreator.INSTANCE.getCurrentComponent() != null && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY))||(mActivity.getIntent().getStringExtra("FROM")!= null && mActivity.getIntent().getExtras().getString("FROM", "") != null && mActivity.getIntent().getExtras().getString("FROM", "").equals("VIEW"))){
		
						// Kanban boards check completeness on the current column; other reports
						// use the report-wide isLastReached flag.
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
						
						
						// Text is pagenumber, the "of" label, then size, e.g. 3, the label and 10.
						text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size);
						
						// Global search results count the container's records themselves and use
						// the "many" label while the report has more elements.
						if(zcReport!=null && zcReport.isGlobalSearchResultView()){
							int size1 = ((DetailViewListFragment) frag).getRecords(zcReport).size();
							if (zcReport.isHasMoreElements()) {
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getResources().getString(R.string.recordsummary_label_many);
							} else {
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size1);
							}
						} else {
							// -1 switches to pagenumber plus the "many" label; a single record
							// gets no index at all.
							if(size == -1){
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getResources().getString(R.string.recordsummary_label_many);
							}else if (size == 1) {
								text="";
							}
						}
		
					}else if(isTableView){
						// Table views count the report's records through ZCViewUtil.getRecords.
						text =  String.format(Locale.getDefault(), "%d", pagenumber) + " "+getString(R.string.recordsummary_label_of)+" "+ String.format(Locale.getDefault(), "%d", ZCViewUtil.getRecords(zcReport).size());
					}else{
						// Calendar and map launches show "n of size" unless there is one record or
						// the summary was opened directly.
						if(mActivity.getIntent().getStringExtra("FROM")!=null && (mActivity.getIntent().getExtras().getString("FROM","").equals("CAL") || mActivity.getIntent().getExtras().getString("FROM","").equals("MAP"))){
							if(size != 1 && !mActivity.getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY",false)){
								text = String.format(Locale.getDefault(), "%d", pagenumber)+" "+ getString(R.string.recordsummary_label_of) + " " +String.format(Locale.getDefault(), "%d", size);
							} else {
								text="";
							}
						}else if(!mActivity.getIntent().getBooleanExtra("notification", false)){
							// Outside notifications, the count comes from the subform field stored
							// as user object BASESUBFORMFIELD; there is no index when that object
							// is absent or has no entries.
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
					
					// Hidden for empty text and when the intent carries the ISCRMCHOICES flag.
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
				// Table views use a separate no-fields text view id.
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available_tableview);
			}else{
				noFieldsTextView = (ProximaNovaTextView) v.findViewById(R.id.textview_to_display_no_fields_available);
			}
			
			noFieldsTextView.setIsFixedFontSize(true);

			table = (TableLayout) v.findViewById(R.id.tablelayoutInSummary);
			
			dataBlocksLinearLayout = (LinearLayout) v.findViewById(R.id.datablocks_linear_layout);
			
			// Emptied before blocks are added, so it holds only this record's blocks.
			dataBlocksLinearLayout.removeAllViews();
			
			// Layout type 1 gives the table margins, rounded backgrounds and elevation; type 3
			// puts a flat filled drawable on all three containers; others use the classic shadow
			// resource.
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

			// Field values of the record; every table, summary and field builder reads from this
			// list.
			zcRecValues = zcRecord.getValues();
			
			// Print flows: single print first clears the shared list of captured tables, and both
			// flows set recordPosition to the POSITION extra plus 1, e.g. 4 becomes 5, for
			// comparison with pagenumber.
			if(mActivity.getIntent().getBooleanExtra("fromPrint", false) || mActivity.getIntent().getBooleanExtra("fromBulkPrint", false)){
				if(mActivity.getIntent().getBooleanExtra("fromPrint", false)){
					ZCViewUtil.getRecordSummaryTableLayoutList().clear();
				}
				recordPosition =  mActivity.getIntent().getIntExtra("POSITION", -1);
				recordPosition = recordPosition + 1;
				isFromPrint = true;
			}
			

			// Interactive path; print flows with tabs take the later branch, which has no tab bar.
			if(tabs.size()>0 && !isFromPrint){
				LinearLayout tabLayout = (LinearLayout)v.findViewById(R.id.tabLayout);
				final ProximaNovaTextView tab1 = (ProximaNovaTextView)v.findViewById(R.id.tab1);
				final ProximaNovaTextView tab2 = (ProximaNovaTextView)v.findViewById(R.id.tab2);
				final ProximaNovaTextView tab3 = (ProximaNovaTextView)v.findViewById(R.id.tab3);
				final ProximaNovaTextView tab4 = (ProximaNovaTextView)v.findViewById(R.id.tab4);
				final View tab1_view = v.findViewById(R.id.tab1_view);
				final View tab2_view = v.findViewById(R.id.tab2_view);
				final View tab3_view = v.findViewById(R.id.tab3_view);
				// Selected tab colors default to the app theme color and use the theme's own
				// values only when those strings start with "#".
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
					
				// The tab bar appears only for two or more tabs; a single tab just renders its
				// content.
				if(tabs.size() > 1){
					tabLayout.setVisibility(View.VISIBLE);
					if(ZCTheme.INSTANCE.getLayoutType()==2){
						// Layout type 2 adjusts the bar's margins in place: 15dp top, 2dp on each
						// side, none at the bottom.
						ViewGroup.MarginLayoutParams tableParams = (ViewGroup.MarginLayoutParams)tabLayout.getLayoutParams();
						tableParams.bottomMargin = 0;
						tableParams.topMargin = (int)(15*scale);
						tableParams.leftMargin = (int)(2*scale);
						tableParams.rightMargin = (int)(2*scale);
					}
					tabLayout.setPadding(ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(),ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth(), ZCTheme.INSTANCE.getRecordSummaryTabBarLayoutBorderWidth());
					// Bar background is a filled, stroked shape in the theme's border color,
					// rounded only when side padding is required; layout type 1 then replaces it
					// with a shadow resource.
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
					if(ZCTheme.INSTANCE.getLayoutType()==1){
						tabLayout.setBackgroundResource(R.drawable.summary_shadow_material);
					}
					
					tab1.setVisibility(View.VISIBLE);
					tab1.setTextColor(selectedTabTextColor);
					tab1.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
					tab1_view.getLayoutParams().width = ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerWidth();
					tab1_view.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarDividerColor()));
					// mutate() gives this drawable its own state, so recoloring it does not change
					// other views that loaded the same resource.
					LayerDrawable shape = (LayerDrawable)context.getResources().getDrawable(R.drawable.recordsummarytab_bg);
					shape.mutate();
					GradientDrawable bottomLine = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_border_color );
					tab1_view.setBackgroundColor(selectedTabDividerColor);
					bottomLine.setColor(selectedTabBottomViewColor);
					GradientDrawable bgColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.selected_tab_bgcolor );
					bgColor.setColor(Color.parseColor(ZCTheme.INSTANCE.getrecordSummarySelectedTabBarBGColor()));
					if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
						// setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
						// bottom-left, so this array rounds only the left corners of the first
						// tab.
						bottomLine.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
						bgColor.setCornerRadii(new float[]{10,10, 0,0, 0,0, 10, 10});
					}
					// convert the dp inset to pixels
					if(Build.VERSION.SDK_INT>=23){
						int insetSize = (int)(ZCTheme.INSTANCE.getRecordSummarySelectedTabBarBottomViewWidth()*scale);
						// On API 23 and later, the layer at index 1 is inset from the bottom by
						// the theme's bottom-view width, converted to pixels.
						shape.setLayerInsetBottom(1, insetSize);
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						tab1.setBackgroundDrawable(shape);
					} else {
						tab1.setBackground(shape);
					}	
					
					// Shows as many tabs and dividers as there are entries and names them;
					// unselected tabs start white, and the rightmost one, remembered in lastTab,
					// gets a rounded right edge when side padding is required.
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
					
					// Each tab handler rebuilds the body from its own ZCTab, then repaints all
					// four tabs; tabs hidden for smaller counts are recolored as well.
					tab1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Custom layouts take precedence over layout type; types 1, 2 and 3
							// build the table, the top-bottom summary and the two-per-row grid
							// respectively, each hiding the other containers.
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
							// The selected tab gets the selected background and text color; the
							// others get white backgrounds and black text.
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
							// A fresh mutated copy of the tab background is built on each click,
							// so selection colors never reach the shared resource.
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
								// Restores the rightmost tab's rounded background after the color
								// resets above replaced it.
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
							// When tab2 is the rightmost tab, its own selected shape is rounded on
							// the right; otherwise the real last tab gets its rounded resource
							// back. tab1 gets a left-rounded background in both cases.
							if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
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
							// Same rule as for tab2: right-side rounding on the selected shape
							// only when tab3 is the rightmost tab; tab1 keeps its left-rounded
							// background.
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
							// tab4 is always the rightmost tab when it exists, so its selected
							// shape is rounded on the right without a check.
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
			
				// Datablock mode: each block gets its own inflated card with a progress bar and is
				// filled asynchronously, while the summary and custom containers stay hidden.
				if (isDataBlocksView){	
					long start = System.currentTimeMillis();
					customlayout.setVisibility(View.GONE);
					summarylayout.setVisibility(View.GONE);
					summarylayout.removeAllViews();

					// Subform summaries read their blocks from subformView instead of the current
					// report.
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
						// Progress bar sized 20 by 30 dp, centered in a layout that fills the
						// block.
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
						// The block title is shown only when the block enables a header and the
						// report has its layouts tag.
						if(datablock.isHeaderEnabled() && zcReportToBeParsed.isLayoutsTagFound()){
							datablock_title.setText(datablock.getTitle());
							datablock_title.setVisibility(View.VISIBLE);
						}else{
							datablock_title.setVisibility(View.GONE);
						}
						// Action stored under key 8 of the block's action map; when its first
						// action is ADD, an add-record button is shown, but never in subform
						// record summaries.
						ZCRecordAction datablock_action = datablock.getDatablockActionsMap().get(8);
						final ProximaNovaTextView addrecord = (ProximaNovaTextView) datablock_single_item_layout.findViewById(R.id.add_record_icon);
						if (!intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)){
							if (datablock_action != null && datablock_action.getActions().size() > 0 && datablock_action.getActions().get(0).getType().equals(ZCActionType.ADD)){
								// The button's layer background is mutated before its border layer
								// is tinted with the theme color, so other users of the drawable
								// stay unchanged.
								LayerDrawable layerDrawable = (LayerDrawable)addrecord.getBackground();
								layerDrawable.mutate();
								GradientDrawable bottomLine = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.item_for_button_border);
								bottomLine.setColor(ZCBaseUtil.getThemeColor(mActivity));
								addrecord.setVisibility(View.VISIBLE);
								addrecord.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Builds "relatedField=recordId", e.g. field "Order" and
										// record 42 give "Order=42", and passes it as the last
										// argument of the form component opened to add a related
										// record.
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
			
						// Type 1 blocks, and type 2 blocks already cached under "viewID_recordId"
						// (e.g. view 7, record 42 gives "7_42"), load without a network check;
						// other blocks need a connection.
						if(datablock.getBlockType() == 1 ||(datablock.getBlockType() == 2 && zcReportToBeParsed.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+zcRecord.getRecordId()))){

							final RelatedViewDownloaderTask viewDownloaderTask = new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,this,recordPosition,this,onPostFileDownloadActionsHelper,zcViewInterface);
							viewDownloaderTask.setProgressBarLayout(progressBarLayout);
							// THREAD_POOL_EXECUTOR lets blocks load in parallel; plain execute()
							// on API 11 and later would run them one at a time on AsyncTask's
							// serial executor.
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
								// Offline: the spinner is hidden and a retry row is added; tapping
								// it restarts the download when online, or shows a no-network
								// toast otherwise.
								progressBarLayout.setVisibility(View.GONE);
								final View errorView =  inflater.inflate(R.layout.networkerror_retry_layout,null);
								RelativeLayout.LayoutParams retryTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
								errorView.findViewById(R.id.retryLayout).setLayoutParams(retryTextLayoutParams);
								errorView.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
								errorView.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(ZCBaseUtil.isNetworkAvailable(mActivity)){
											datablockSingleItemParentLinearLayout.removeView(errorView);
											progressBarLayout.setVisibility(View.VISIBLE);
											final RelatedViewDownloaderTask relatedViewDownloaderTask =new RelatedViewDownloaderTask(datablockSingleItemParentLinearLayout,mActivity, datablock,zcReportToBeParsed,zcRecord,offline,frag,DetailViewFragment.this,recordPosition,DetailViewFragment.this,onPostFileDownloadActionsHelper,zcViewInterface);
											relatedViewDownloaderTask.setProgressBarLayout(progressBarLayout);
											if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
												relatedViewDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}else{
												relatedViewDownloaderTask.execute();
											}
										}else{

											ZCToast.makeText(context,context.getResources().getString(R.string.commonerror_nonetwork),Toast.LENGTH_SHORT).show(true);

										}
									}
								});
								datablockSingleItemParentLinearLayout.addView(errorView);
							}
						}
			
					}
				}else{
					// Without datablocks the first tab decides the initial body, the same way the
					// tab1 click handler does.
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
				
				// Print path with tabs: there is no tab bar, and datablocks load only for the
				// record whose position equals pagenumber.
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
						// Block content goes into this inner layout, so the error view can be
						// added and removed without touching the title or spinner.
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
										// Reload restarts the download only for the record being
										// printed; for other pages it just removes the error and
										// shows the spinner.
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
							// Only the record whose recordPosition equals pagenumber starts a
							// download; other records in the print flow keep an idle spinner.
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
					// Print without datablocks renders the table; in print mode
					// constructTableLayout walks every record value, not just the tab's cells.
					customlayout.setVisibility(View.GONE);
					constructTableLayout(tabs.get(0).getComponents());					
				}
			} else if(mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)){
				// The ISCRMCHOICES flow with no tabs gets one untitled block whose task receives
				// null for both the datablock and the report.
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

			// Taps and long presses on the body containers run the record's on-tap and long-press
			// actions.
			table.setOnClickListener(this);
			table.setOnLongClickListener(this);
			summarylayout.setOnClickListener(this);
			summarylayout.setOnLongClickListener(this);
			customlayout.setOnClickListener(this);
			customlayout.setOnLongClickListener(this);
			// The root is tagged with its record, so code holding only the view can reach the
			// record.
			v.setTag(zcRecord);
		}
		return v;
	}

	
	// Returns the root built in onCreateView, or null before that and after onDestroyView.
	@Override
	public View getFragmentView(){
		return v;
	}
	
	
	// Shows only the custom container: it clears and hides the summary and table, then fills a new
	// View through ZCViewUtil.setRecordValuesForViews and adds it. Any exception is printed and
	// leaves the container empty.
	private void setViewForCustomLayout(ZCTab givenTab) {
		noFieldsTextView.setVisibility(View.GONE);
		summarylayout.removeAllViews();
		table.setVisibility(View.GONE);
		
		customlayout.setVisibility(View.VISIBLE);
		customlayout.removeAllViews();
		summarylayout.setVisibility(View.GONE);
		
		try{
			ZCTab zcTab = givenTab;
			zcTab.getCustomLayoutXML();
			View customLayoutView = new View(mActivity);
			ZCViewUtil.setRecordValuesForViews(customLayoutView,zcRecord, mActivity, frag,this,false);
			customlayout.addView(customLayoutView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Rebuilds the two-column table. Rows come from the tab's cells, or from every record value
	// when printing; with side padding, the first and last rows get rounded corner drawables.
	// After the rows, imageFillingTask starts the image task, and with no rows the no-fields text
	// is shown.
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void constructTableLayout(List<ZCCell> theNiceList) {
		// Dividers between rows on API levels above 16; insertRowIntoTable later replaces the
		// drawable with a recolored copy.
		if(Build.VERSION.SDK_INT > 16) {
			table.setDividerDrawable(getResources().getDrawable(R.drawable.dividerfortable));
			table.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
		}else {
			table.setDividerDrawable(null);
		}
		Resources resources = getResources();
		Drawable topLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_tlft);
		Drawable topRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_trgt);
		Drawable bottomLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_blft);
		Drawable bottomRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_brgt);
		
		Drawable leftDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft);
		Drawable rightDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt);
		
		// Width is recomputed on every call, since the orientation may have changed since
		// onCreateView.
		if(isTableView && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			float screenWidth = ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			tableWidth = screenWidth - (ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
		}else {
			tableWidth = display.getWidth() - (ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
		}
		// Value-cell width is two thirds of tableWidth; the cast binds before the multiply, e.g.
		// 1000.6 becomes 1000, then 2000 / 3 = 666.
		TableRow.LayoutParams params = new TableRow.LayoutParams((int)tableWidth*2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
		
		table.removeAllViews();
		table.setVisibility(View.VISIBLE);
		summarylayout.setVisibility(View.GONE);
		summarylayout.removeAllViews();
		int length;
		if(!isFromPrint) {
			length = theNiceList.size();
		}else {
			length = zcRecValues.size();
		}
		int zcRecValuesIndex = 0;
		// Global search results start with an "ID" value; it is skipped by starting at index 1 and
		// counting one row fewer.
		if((zcReport != null) && (zcReport.isGlobalSearchResultView())) {
			if(zcRecValues.get(0).getField().getFieldName().equals("ID")) {
				zcRecValuesIndex = 1;
				length--;
			}
		}
		
		if(length > 0) {
			noFieldsTextView.setVisibility(View.GONE);
			// A single row gets both single-row side drawables, with separate variants before API
			// 11.
			if(length == 1) {
				if(Build.VERSION.SDK_INT < 11) {
					leftDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft_gb);
					rightDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt_gb);
				}
				insertRowIntoTable(params,leftDrawable, rightDrawable, zcRecValuesIndex,theNiceList);
			}else {
				// With side padding, the first row is rounded on top, middle rows are plain and
				// the last is rounded at the bottom. e.g. length 4 from index 0: row 0 top, rows 1
				// and 2 plain, row 3 bottom; with the ID skip, length 3 from index 1: rows 1, 2
				// and 3.
				if(ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()) {
					insertRowIntoTable(params, topLeftRoundedDrawable, topRightRoundedDrawable, zcRecValuesIndex, theNiceList);
					for(int i = zcRecValuesIndex + 1;i < length + zcRecValuesIndex - 1;i++) {
						insertRowIntoTable(params,null,null, i,theNiceList);
					}
					if(Build.VERSION.SDK_INT < 11) {
						bottomLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_blft_gb);
						bottomRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_brgt_gb);
					}
					insertRowIntoTable(params, bottomLeftRoundedDrawable, bottomRightRoundedDrawable, length + zcRecValuesIndex - 1,theNiceList);
				}else {
					// Without side padding all rows are plain and counted from 0;
					// insertRowIntoTable returns early for the global-search ID row at index 0.
					for(int i =0; i < length;i++ ) {
						insertRowIntoTable(params, null, null, i, theNiceList);
					}
				}
			}
			// The image task starts only after all rows exist, so its onPostExecute sees the
			// complete table when capturing for print.
			imageFillingTask();
		}else {
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}
	}

	// Trims leading and trailing whitespace from any CharSequence, e.g. "  ab \n" gives "ab"; an
	// all-whitespace or empty input gives an empty sequence.
	public static CharSequence trim(CharSequence s) {
	    int start = 0;

	    while(start < s.length() && Character.isWhitespace(s.charAt(start))) {
	        start++;
	    }

	    int end = s.length();

	    while(end > start && Character.isWhitespace(s.charAt(end - 1))) {
	        end--;
	    }

	    return s.subSequence(start, end);
	}

	
	// Fills texView according to the field type and adds it to row. Phone values become tel:
	// links, emails and EMAIL fields mailto: links, and values with an anchor open its href on
	// tap; external fields show link-colored plain text, and anything else goes through
	// setChangesToTextView. Label cells (isDisplayNameField) skip all link handling, and tempCount
	// picks the padding and the conditional-formatting value.
	@SuppressLint("NewApi")
	public void createView(TableRow row,TextView texView,final String value,ZCFieldType givenFieldType, boolean isDisplayNameField,final ZCField field,int tempCount){
		
		Matcher matcherForPhoneNum = null;
		boolean isPhone = false;
		Matcher matcherForEmail = null;
		boolean isEmail = false;
		if((givenFieldType != null) && !isDisplayNameField && (givenFieldType.equals(ZCFieldType.PHONE_NUMBER))) {
			// Patterns.PHONE must match the whole value, and any "." rules it out, e.g. "12345" is
			// linked but "3.14" is not.
			matcherForPhoneNum = Patterns.PHONE.matcher(value);
			isPhone = matcherForPhoneNum.matches();
			
			if(value.contains(".")) {
				isPhone = false;
			}
			
			// Values that already hold an anchor are left alone; plain phone numbers are wrapped
			// in a tel: anchor, then linked, colored and stripped of underlines.
			if((value != null) && !value.contains("<a href=")&& (isPhone)){
				texView.setText(Html.fromHtml("<a href=tel:" + value + ">" + value + "</a>"));
				Linkify.addLinks(texView,Linkify.PHONE_NUMBERS);
				texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				stripUnderlines(texView);
				texView.setOnClickListener(this);
				texView.setOnLongClickListener(this);
			}
		} else if((givenFieldType != null) && !isDisplayNameField && (givenFieldType == ZCFieldType.RICH_TEXT)) {
			setChangesToTextView(texView,value,tempCount,isDisplayNameField);
			
		} else if((givenFieldType != null) && !isDisplayNameField && (givenFieldType != ZCFieldType.EXTERNAL_FIELD)) {
			// For other typed, non-label fields, a value matching Patterns.EMAIL_ADDRESS, or any
			// value of an EMAIL field, becomes a mailto: link.
			matcherForEmail = Patterns.EMAIL_ADDRESS.matcher(value);
			isEmail = matcherForEmail.matches();
			if((value != null) && !value.contains("<a href") && ((isEmail) || (givenFieldType == ZCFieldType.EMAIL))){
				texView.setText(Html.fromHtml("<a href=\"mailto:" + value + "\">" + value + "</a>"));
				Linkify.addLinks(texView,Linkify.EMAIL_ADDRESSES);
				texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				stripUnderlines(texView);
				texView.setOnClickListener(this);
				texView.setOnLongClickListener(this);
			}
			else if((value != null) && !isEmail){
				// The first anchor's href, if any, is opened on click
				Document document = Jsoup.parse(value);
				Element elem = document.select("a").first();
				String url = "";
				if(elem != null) {
					url = elem.attr("href");
				}
				// Stores the href for this field, or "" when there is no anchor, before deciding
				// how to show the value.
				hrefStrings.put(field, url);
				if((url != null) && !url.isEmpty()) {
					texView.setFocusable(true);
					texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
					// With an href, the view shows the HTML's plain text, and a tap anywhere on it
					// opens the link through loadUrl instead of running the fragment's tap action.
					texView.setText(Html.fromHtml(value).toString());
					texView.setMovementMethod(LinkMovementMethod.getInstance());
					texView.setLinksClickable(true);
					texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
					texView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								loadUrl(hrefStrings.get(field));
							} catch (ZCException e) {
								e.printStackTrace();
							} 
							
						}
					});
				}else {
					// No href: formatted, selectable text, with the fragment handling taps and
					// long presses.
					setChangesToTextView(texView,value,tempCount,isDisplayNameField);
					texView.setTextIsSelectable(true);
					texView.setOnClickListener(this);
					texView.setOnLongClickListener(this);
				}
			}else {
				setChangesToTextView(texView,value,tempCount,isDisplayNameField);
				texView.setTextIsSelectable(true);
				texView.setOnClickListener(this);
				texView.setOnLongClickListener(this);
			}
		} else if((givenFieldType != null) && (!isDisplayNameField) && (givenFieldType == ZCFieldType.EXTERNAL_FIELD)) {
			// External fields show HTML-stripped text in the link color; their tap handler is set
			// by insertRowIntoTable.
			texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
			setChangesToTextView(texView,Html.fromHtml(value).toString(),tempCount,isDisplayNameField);
		} else {
			setChangesToTextView(texView,value,tempCount,isDisplayNameField);
		}
		
		// Padding depends on where the row sits: only row, first (tempCount 0), last (size - 1) or
		// middle. e.g. at density 2, a first label gets 38px top and 16px bottom padding. Labels
		// use 12sp and values 15sp.
		if(isDisplayNameField){
			texView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
			if(zcRecValues.size() == 1) {
				texView.setPadding((int)(15*scale), (int)(19*scale),(int)(10*scale), (int)(18*scale));
			}else if(tempCount == 0) {
				texView.setPadding((int)(15*scale), (int)(19*scale),(int)(10*scale), (int)(8*scale));
			}else if(tempCount == (zcRecValues.size() - 1)) {
				texView.setPadding((int)(15*scale), (int)(9*scale),(int)(10*scale), (int)(18*scale));
			}else {
				texView.setPadding((int)(15*scale), (int)(9*scale),(int)(10*scale), (int)(8*scale));
			}
		}else{
			texView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
			if(zcRecValues.size() == 1) {
				texView.setPadding((int)(10*scale), (int)(17*scale),(int)(15*scale), (int)(17*scale));
			}else if(tempCount == 0) {
				texView.setPadding((int)(10*scale), (int)(17*scale),(int)(15*scale), (int)(7*scale));
			}else if(tempCount == (zcRecValues.size() - 1)) {
				texView.setPadding((int)(10*scale), (int)(7*scale),(int)(15*scale), (int)(17*scale));
			}else {
				texView.setPadding((int)(10*scale), (int)(7*scale),(int)(15*scale), (int)(7*scale));
			}
		}
		if(isDisplayNameField) {
			// Labels are right-aligned only when the theme's table text alignment value is 5.
			if(ZCTheme.INSTANCE.getRecordSummaryContentTableTextAlignment() == 5) {
				texView.setGravity(Gravity.RIGHT);
			}
		}
		
		// The view is added to the row last, after its text, padding and gravity are set.
		row.addView(texView);
	}
	
	// Renders value as trimmed HTML. Labels get the plain result; values get ZCViewUtil's
	// formatting from zcRecValues.get(tempCount), so tempCount must be a valid index there. Links
	// stay clickable, take the link color and lose their underlines.
	@SuppressLint("InlinedApi")
	private void setChangesToTextView(TextView texView, String value, int tempCount,boolean isDisplayNameField) {
		CharSequence charSequence = trim(Html.fromHtml(value));
		if(isDisplayNameField) {
			
			texView.setText(charSequence);
		}else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
			ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(ssb,charSequence.toString(),zcRecValues.get(tempCount),false,context);
			texView.setText(ssb);
		}
		texView.setMovementMethod(LinkMovementMethod.getInstance());
		texView.setLinksClickable(true);
		texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
		stripUnderlines(texView);
		texView.setFocusable(true);
	}
	
	// Two-argument form used by constructFields: the HTML is rendered without trimming or
	// per-value formatting, with the same link setup.
	private void setChangesToTextView(TextView texView,String value) {
		texView.setText(Html.fromHtml(value));
		texView.setMovementMethod(LinkMovementMethod.getInstance());
		texView.setLinksClickable(true);
		texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
		stripUnderlines(texView);
		texView.setFocusable(true);
	}


	/**
	 * Builds one row of the record detail table: the label cell, then the value cell,
	 * which may hold media, a subform web view, formula HTML or plain text.
	 */
	private void insertRowIntoTable(ViewGroup.LayoutParams layoutParams, Drawable drawable, Drawable drawable2, int i, List<ZCCell> viewColList) {
        TableRow tr;
        ZCField field;
        String dispName = "";
        ZCRecordValue choiceVal = null;
        ZCCell cell;
        int sel = -1;
        // Interactive mode maps the cell to a record value by link name; sel is that value's index
        // in zcRecValues and later drives padding and formatting. Print mode uses index i
        // directly.
        if (!isFromPrint) {
            cell = viewColList.get(i);
            field = null;
            for (int j = 0; j < zcRecValues.size(); j++) {
                choiceVal = zcRecValues.get(j);
                if (choiceVal.getField().getFieldName().equals(cell.getLinkName())) {
                    field = choiceVal.getField();
                    dispName = cell.getDisplayName();
                    sel = j;
                    break;
                }
            }
        } else {
            sel = i;
            choiceVal = zcRecValues.get(i);
            field = choiceVal.getField();
            dispName = field.getDisplayName();
        }
        // choiceVal keeps the last value examined even without a match, so it is null only for an
        // empty zcRecValues; an unmatched cell leaves field null and adds no row.
        if (choiceVal == null) {
            summarylayout.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            customlayout.setVisibility(View.GONE);
            noFieldsTextView.setVisibility(View.VISIBLE);
        }

        if(field!=null &&
		choiceVal!=null){

            // Global search results skip their leading "ID" value.
            if (zcReport != null && zcReport.isGlobalSearchResultView() && i == 0 && field.getFieldName().equals("ID")) {
                return;
            }
            tr = new TableRow(mActivity);


            // Each row sets a mutated copy of the divider drawable on the table, recolored with
            // the given hex value, in place of the one set by constructTableLayout.
            LayerDrawable dividerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.dividerfortable);
            dividerDrawable.mutate();
            GradientDrawable divider = (GradientDrawable) dividerDrawable.findDrawableByLayerId(R.id.table_divider);
            divider.setColor(Color.parseColor("#FFFFFF"));
            table.setDividerDrawable(dividerDrawable);

            // Rows are at least 28dp tall.
            tr.setMinimumHeight((int) (28 * scale));
            ProximaNovaTextView fieldVal = new ProximaNovaTextView(mActivity,(AttributeSet)null);
            fieldVal.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm));
            fieldVal.setTextStyle(ProximaNovaTextStyle.NORMAL);
            fieldVal.setGravity(Gravity.CENTER_VERTICAL);
            // The label cell is a third of tableWidth, e.g. 1000px gives 333px.
            TableRow.LayoutParams layout1 = new TableRow.LayoutParams((int) (tableWidth / 3), ViewGroup.LayoutParams.MATCH_PARENT);
            fieldVal.setLayoutParams(layout1);
            // The caller's corner drawable is used for first and last rows, and other rows get
            // reg_lft; either way the divider layer is recolored on a mutated copy.
            if (drawable != null) {
                LayerDrawable innerDrawable1 = (LayerDrawable) drawable;
                innerDrawable1.mutate();
                GradientDrawable divider1 = (GradientDrawable) innerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
                divider1.setColor(Color.parseColor("#FFFFFF"));
                fieldVal.setBackgroundDrawable(innerDrawable1);
            } else {
                LayerDrawable innerDrawable1 = (LayerDrawable) context.getResources().getDrawable(R.drawable.reg_lft);
                innerDrawable1.mutate();
                GradientDrawable divider1 = (GradientDrawable) innerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
                divider1.setColor(Color.parseColor("#FFFFFF"));
                fieldVal.setBackgroundDrawable(innerDrawable1);

            }
		    if (choiceVal.getDisplayValue() != null) {
                String fileUrl = choiceVal.getDisplayValue();
                String extension  = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                String fileType = null;

                if (mimetype != null) {
                    fileType = mimetype.split("\\/")[0];
                }
            }


            // Label text goes through createView as a display-name cell, with sel deciding its
            // padding.
            createView(tr, fieldVal, dispName, field.getType(), true, field, sel);

            // Photo, signature and video values get an image cell; when launched with FROM "FORM",
            // the value must also have a file value.
            if( ((mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM") && choiceVal.getFileValue()!=null)
            || mActivity.getIntent().getStringExtra("FROM") == null ||
               !mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM"))
               && field.getType() != null && (ZCFieldType.isPhotoField(field.getType()) || field.getType().equals(ZCFieldType.SIGNATURE) || field.getType().equals(ZCFieldType.VIDEO))) {

				LinearLayout img = new LinearLayout(mActivity);
				img.setLayoutParams(layoutParams);
				setBgColor(img, choiceVal, drawable2);
				// Queued for the check in onPostExecute.
				imgRecValues.add(choiceVal);
                // Background order: setBgColor may set a tinted drawable, this plain color then
                // replaces it, and drawable2 finally replaces both when present.
                img.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
				if (drawable2 != null) {
                    img.setBackgroundDrawable(drawable2);
				}
				createImageView(tr, img, emptyCheck(choiceVal.getDisplayValue()), field.getType().equals(ZCFieldType.SIGNATURE), choiceVal);
			} else if(field.getType() != null && field.getType().equals(ZCFieldType.AUDIO)) {
				LinearLayout lineUpload = (LinearLayout) ZCViewUtil.getViewForMediaField(context, frag, this, choiceVal, null, zcRecord.getRecordId());
				lineUpload.setPadding((int)(10 * scale), (int)(7 * scale), (int)(15 * scale), (int)(7 * scale));
				lineUpload.setGravity(Gravity.CENTER);
				lineUpload.setOrientation(LinearLayout.HORIZONTAL);
				setBgColor(lineUpload, choiceVal, drawable2);

				if (drawable2!=null)  {
					if (Build.VERSION.SDK_INT < 16) {
						lineUpload.setBackgroundDrawable(drawable2);
					} else {
						lineUpload.setBackground(drawable2);
					}
				} else {
					lineUpload.setBackgroundResource(R.color.rec_summary_rgt_col_bg_color);
				}

				lineUpload.setLayoutParams(layoutParams);
				tr.addView(lineUpload);
			} else {
				// && binds tighter than ||, so lookup fields come here whatever their type; the
				// entries are joined into an HTML page shown in a WebView.
				if (choiceVal.getField().getType() != null && ZCFieldType.SUB_FORM.equals(choiceVal.getField().getType()) || choiceVal.getField().isLookup()) {
					final ZCField sub = choiceVal.getField();
					final LinkedHashMap<Long, String> subVal = choiceVal.getSubformEntriesKeyValueList();

					// The page's font face points at the typeface manager's normal-style asset, so
					// web text matches the native text.
					String style = "<head><style>@font-face {font-family: 'normal';src: url('file:///android_asset/" + ZCViewUtil.getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL) + "');}" + "" +
							"body {font-family: 'normal';}</style></head>";
					String subformDisplayValue = "<html>" + style + "<body style=\"font-family: normal\">";

					int index = 1;

					// Entries keep the map's insertion order; index is 1-based and ends up in each
					// entry's openSubformSummary call.
					for(Map.Entry<Long,String> entry: subVal.entrySet()) {
						String subForm = ZCViewUtil.removeScriptContent(entry.getValue());

						final long subFormRecPosition = entry.getKey();
						// Both spellings are normalized to `<img src = "`, whose 12 characters are
						// skipped to reach the path.
						if (subForm.contains("<img src = \"") || subForm.contains("<img src=\"")) {
							subForm = subForm.replaceAll("<img src=\"", "<img src = \"");

                            // Rewrite each image source into a download URL and give it a fixed size
                            int start = 0;
                            while (subForm.substring(start).contains("<img src = \"")) {
                                String subFormSubString = subForm.substring(start);
                                int startIndex = subFormSubString.indexOf("<img src = \"") + 12;
                                int endIndex = subFormSubString.indexOf("\"", startIndex);
                                String imagePath = subFormSubString.substring(startIndex, endIndex);
                                // Server paths are rewritten to download URLs, using the last path
                                // segment as the file and the third from last as the field link
                                // name; e.g. "/app/report/Photo/download/pic.jpg" gives file
                                // "pic.jpg" and field "Photo".
                                if (imagePath.startsWith("/") || imagePath.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {

                                    String relativePath = imagePath;
                                    if (imagePath.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
                                        relativePath = imagePath.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                    }
                                    String[] imgPathArray = relativePath.split("/");
                                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(imgPathArray[imgPathArray.length -1]+"&zcDownloadType=image&fieldLinkName="+imgPathArray[imgPathArray.length - 3]+"&recLinkID="+zcRecord.getRecordId(), zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                                    subForm = subForm.replace(imagePath + "\"", fileDownloadURL + "\" height=\"100\" width=\"100\"");
                                    // The search start moves past the path just handled; an empty
                                    // path leaves start unchanged and stops the loop.
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                }
                                else if (imagePath.startsWith("https://") || imagePath.startsWith("http://") || imagePath.contains("/") || zcReport == null || offline) {
                                    // External URLs, other paths containing "/", a missing report
                                    // or offline mode: the path is kept and only given a 100 by
                                    // 100 size.
                                    subForm = subForm.replace(imagePath + "\"", imagePath + "\" height=\"100\" width=\"100\"");
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                } else {
                                    // A bare file name becomes a download URL against the report's
                                    // owner, app and component.
                                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(imagePath, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                                    subForm = subForm.replace(imagePath + "\"", fileDownloadURL + "\" height=\"100\" width=\"100\"");
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                }
                            }
                        }
						// Online linked subforms and lookups wrap each entry in an anchor that
						// calls Component.openSubformSummary with that entry's index.
						if((choiceVal.getField().isLinkedSubform() || choiceVal.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
							subForm = "<a href=\"#\" style=\"color:#0063FF\" onclick=\"Component.openSubformSummary("+index+")\">"+subForm+"</a>";
						}


						// Entries are separated by two line breaks, with none after the last one.
						if(index!=subVal.size()) {
							subForm += "<br><br>";
						}
						subformDisplayValue+=subForm;
						index++;
					}
					subformDisplayValue+="</body></html>";

					LinearLayout subformLayout = new LinearLayout(mActivity);
					subformLayout.setLayoutParams(layoutParams);

					final WebView webView = new WebView(mActivity);
					TableRow.LayoutParams webParam = new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT);

					List<String> subValValue = new ArrayList<String>(subVal.values());
					// noValuePresent ends true only when every entry is empty; the first non-empty
					// entry ends the loop.
					boolean noValuePresent = true;

					for (int k = 0; k < subVal.size() ; k++) {
						if (noValuePresent && (subValValue.get(k).equals("") || subValValue.get(k).isEmpty())) {
							noValuePresent = true;
						}
						else {
							noValuePresent = false;
							break;
						}
					}
					if (!noValuePresent) {
						webView.setLayoutParams(webParam);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							webView.setScrollBarSize(1);
						}
					}
					else {
						fieldVal.measure(0,0);
						webView.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					webView.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
					subformLayout.setLayoutParams(layoutParams);
					subformLayout.setBackgroundColor(Color.WHITE);
					subformLayout.setGravity(Gravity.CENTER_VERTICAL);
					webView.getSettings().setDefaultFontSize(15);
					subformLayout.setMinimumHeight((int) (28 * scale));
					subformLayout.setPadding((int) (3*scale),(int)(0*scale),(int)(0*scale),(int)(0*scale));
					if (drawable2 != null) {
						subformLayout.setBackgroundDrawable(drawable2);
					}
					// JavaScript is enabled so the anchors' onclick handlers can call the
					// interface registered under "Component".
					webView.getSettings().setJavaScriptEnabled(true);
					class JavaScriptInterface {

						Context mContext;

						/** Instantiate the interface and set the context */
						JavaScriptInterface(Context c) {
							mContext = c;
						}

						/** Opens the summary of the subform record at the given 1-based position */
						@JavascriptInterface
						public void openSubformSummary(final int position) throws ZCException {

						/*
						* Create a list of the keys and use the position sent from the page to map it to the corresponding key
						* */

							List<Long> val = new ArrayList<>(subVal.keySet());
							Intent intent = new Intent(DetailViewFragment.this.getContext(), DetailViewListActivity.class);

							// Position 1 maps to the first key, e.g. a tap on the second entry
							// sends 2 and opens the record keyed second in subVal.
							intent.putExtra("SUBFORM_REC_ID", (Serializable) val.get(position-1));
							intent.putExtra("LINKED_VIEW_APP_LINKNAME", sub.getSubformAppLinkName());
							intent.putExtra("LINKED_VIEW_LINK_NAME", sub.getSubformViewLinkName());
							intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", sub.getLinkSubViewCompId());
							intent.putExtra("IS_LINKED_SUBFORM", sub.isLinkedSubform());
							intent.putExtra("IS_INLINE_SUBFORM", sub.isInlineSubform());
							intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", sub.getLinkedBaseViewLinkName());
							// This class hides its page index and add-record buttons when its
							// activity's intent carries this extra.
							intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
							intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", sub.getFieldName());
                            intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", sub.getFieldName());
                            intent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
                            intent.putExtra("BASE_VIEW_APP_LINK_NAME", zcReport.getAppLinkName());
                            intent.putExtra("BASEFORM_REC_ID", zcRecord.getRecordId());
							startActivity(intent);
						}
					}
					webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");

					// No base URL is given; image sources were made absolute or turned into
					// download URLs above.
					webView.loadDataWithBaseURL(null, subformDisplayValue, "text/html", "utf-8", null);

					try {
						// OAuth sessions, or a portal with a signed-in user, get a web client that
						// adds an authorization header to its requests.
						if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0
								&& ZOHOCreator.getZohoUser(true) != null)) {
							webView.setWebViewClient(ZCViewUtil.getWebviewClientWithAuthorizationHeader());
						}
					} catch (ZCException e) {
						e.printStackTrace();
					}

					subformLayout.addView(webView);
					tr.addView(subformLayout);



				} else if (choiceVal.getField().getType() != null && ZCFieldType.FORMULA.equals(choiceVal.getField().getType()) && "html".equals(choiceVal.getField().getFormulaDisplayType())) {
					// HTML formulas render in a WebView with JavaScript off; other formulas fall
					// through to the plain text branch.
					LinearLayout formula = new LinearLayout(mActivity);
					formula.setLayoutParams(layoutParams);

					final String string = choiceVal.getDisplayValue();

					WebView webview = new WebView(mActivity);
					webview.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
					webview.getSettings().setDefaultFontSize(15);
					webview.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
					if (drawable2 != null) {
						webview.setBackgroundDrawable(drawable2);
					}
					webview.getSettings().setJavaScriptEnabled(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webview.setScrollBarSize(1);
					}
					webview.loadData(string, "text/html", "utf-8");
					formula.setGravity(Gravity.CENTER_VERTICAL);

					formula.addView(webview);
					tr.addView(formula);
				} else {
					final ZCRecordValue recordValue = choiceVal;
					String displayValue = recordValue.getDisplayValue();

					fieldVal = new ProximaNovaTextView(mActivity,(AttributeSet)null);
					fieldVal.setLayoutParams(layoutParams);

					fieldVal.setTextStyle(ProximaNovaTextStyle.NORMAL);
					if(field.getType() != null && field.getType().equals(ZCFieldType.MULTI_LINE)) {
						fieldVal.setSingleLine(false);

					} else {
						// Currency values get the symbol and a space in front, e.g. "$" and
						// "12.50" give "$ 12.50"; empty values stay empty.
						if (field.getType() != null && field.getType().equals(ZCFieldType.CURRENCY)) {
							String currencySymbol = field.getCurrencySymbol();
							if (currencySymbol != null && !currencySymbol.isEmpty()) {
								if(displayValue != null && !displayValue.isEmpty()) {
									displayValue = currencySymbol + " " + displayValue;
								}
							}
						}
					}
					int bgColor = recordValue.getBgColor();

					// Stored offline views keep dates as long values; they are converted with the
					// view's stored DATE_FORMAT and TIME_ZONE.
					if(mActivity.getIntent().getBooleanExtra("STORED_VIEW", false)) {
						HashMap<String, String> viewDetails = (HashMap) ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details").get(ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName());

						String dateFmt = viewDetails.get("DATE_FORMAT");
						String timeZone = viewDetails.get("TIME_ZONE");

						if (field.getType() != null && field.getType().equals(ZCFieldType.DATE)) {
							displayValue = ZCOfflineUtil.INSTANCE.convertLongtoDateString(displayValue, dateFmt, timeZone);
						} else {
							if (field.getType() != null && field.getType().equals(ZCFieldType.DATE_TIME)) {
								displayValue = ZCOfflineUtil.INSTANCE.convertLongTimetoDateTimeString(displayValue, dateFmt, timeZone);
							}
						}
					}

					// A background equal to the parsed "#00000000" is replaced by the parsed
					// "#ffffff".
					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					if (drawable2 != null) {
						int redIntensity = (bgColor & 0xFF0000) / 0xFFFF;
						int greenIntensity = (bgColor & 0x00FF00) / (0xFF);
						int blueIntensity = (bgColor & 0x0000FF);
						float[] cm = new float[]{0, 0, 0, 0, redIntensity,
								0, 0, 0, 0, greenIntensity,
								0, 0, 0, 0, blueIntensity,
								0, 0, 0, 1, 0};
						// The filter is built but not applied to the background
						ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

						fieldVal.setBackgroundDrawable(drawable2);
					}

					/*Perform check for links field or choice fields : external choice*/
					if(recordValue.getField().getType()!=null && ZCFieldType.EXTERNAL_FIELD.equals(recordValue.getField().getType())) {

						// External field cells open DialogActivity on tap, passing the value
						// through the "choiceValue" user object.
						fieldVal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), DialogActivity.class);
								intent.putExtra("ISFROMRECORDSUMMARY", true);
								ZCBaseUtil.setUserObject("choiceValue",recordValue);
								DetailViewFragment.this.startActivity(intent);
							}
						});

					}
					// Null or empty values become "" before rendering.
					createView(tr, fieldVal, emptyCheck(displayValue), field.getType(), false, field, sel);

				}
			}
            // The row is tagged with the field link name, then added to the table.
            tr.setTag(field.getFieldName());
			table.addView(tr);
		}
	}

	
	
	// Sets frame's background from the value's color. With a drawable, a matrix that zeroes the
	// RGB input and adds the color's channels as offsets paints every pixel in that color while
	// keeping alpha; e.g. 0xFF336699 gives offsets 0x330000 / 65535 = 51, 0x6600 / 255 = 102 and
	// 153. The filter is set on the passed drawable itself.
	private void setBgColor(LinearLayout frame,
			ZCRecordValue zcRecordValue,Drawable d) {
		int bg = zcRecordValue.getBgColor();
		if (bg == Color.parseColor("#00000000")) {
			bg = Color.parseColor("#ffffff");
		}
		frame.setBackgroundColor(bg);
		if (d != null) {
	      		// Tint the drawable with the background colour and use it as the background
			float[] matrix = {0, 0, 0, 0, (bg & 0xff0000) / 65535,
					0, 0, 0, 0, (0xff00 & bg) / 255,
					0, 0, 0, 0, (bg & 0xff), 
					0, 0, 0, 1, 0f };
			 
			ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
			d.setColorFilter(colorFilter);
			frame.setBackgroundDrawable(d);
		}
	}
	// Applies conditional formatting: text color, then bold and italic style. Underline sets the
	// paint flags to UNDERLINE_TEXT_FLAG alone, and line-through then adds STRIKE_THRU_TEXT_FLAG
	// to the current flags.
	private void setConditionFormatingChanges(int lengthOfChildLay,
			ProximaNovaTextView summary,ZCRecordValue zcRecordValue) {
			summary.setTextColor(zcRecordValue.getTextColor());
			if (zcRecordValue.isBold() && zcRecordValue.isItalic()) {
				summary.setTextStyle(ProximaNovaTextStyle.BOLD_ITALIC);
			} else if (zcRecordValue.isBold()) {
				summary.setTextStyle(ProximaNovaTextStyle.BOLD);
			} else if (zcRecordValue.isItalic()) {
				summary.setTextStyle(ProximaNovaTextStyle.ITALIC);
			}
			if (zcRecordValue.isUnderLine())
				summary.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			if (zcRecordValue.isLineThrough())
				summary.setPaintFlags(summary.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
	}
	// Adds an image field to the row; when offline and the image is not cached, a reload view is shown instead
	    public void createImageView(final TableRow tr,final LinearLayout layout,final String emptyCheck,boolean isForList,final ZCRecordValue rec) {
	    	// imageLayout holds a small centered spinner and is handed to constructImageField,
	    	// which adds it to layout and hides it once the content is decided.
	    	final RelativeLayout imageLayout = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Progress bar shown while the image is loading
			  ProgressBar progressBar = new ProgressBar(mActivity, null,
					   	android.R.attr.progressBarStyleSmall);
				// RelativeLayout.TRUE is the value addRule takes for a rule with no anchor
				// view.
				layparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				progressBar.setLayoutParams(layparams);
				imageLayout.addView(progressBar);
				
				               // Online, the field is built right away with table-mode (type 1)
				               // margins.
				               if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
									constructImageField(layout, imageLayout,
											rec, 1);
			              } 
				else {
					                   // No network: offer a reload button
										final View networkrror_layout = inflater.inflate(
												R.layout.networkerror_layout_loadmore, null);
										View img = networkrror_layout
												.findViewById(R.id.imageViewReloadForNetwork);
										img.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												if (ZCBaseUtil
														.isNetworkAvailable(mActivity)) {
													layout.removeView(networkrror_layout);
													constructImageField(layout,
															imageLayout, rec, 1);
												}
											}
										});
										Bitmap bitmap = null;
										// Without a connection the image can still be shown from the memory cache
										if(frag!=null && frag instanceof DetailViewListFragment)
											bitmap = ((DetailViewListFragment) frag).getBitmapFromMemCache(rec.getDisplayValue());
		
										// Offline with a cached bitmap, the image is still built;
										// otherwise layout gets 20px padding and the reload view.
										if (bitmap != null) {
												constructImageField(layout, imageLayout,
														rec, 1);
										} 
										else {
														layout.setPadding(20, 20, 20, 20);
														layout.addView(networkrror_layout);
										}

					   }
								
				  // The layout joins the row in every case, before any image arrives.
				  tr.addView(layout);
	    }
	
	
	
/**Builds the top and bottom summary**/
public RelativeLayout constructTopBottomSummary(List<ZCCell> topBottomSummary,List<ZCRecordValue> topBottomSumary) {
		// LayoutInflater is used to inflate the layout (XML) into corresponding view
		 LayoutInflater inflater = (LayoutInflater) mActivity
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Each cell becomes a stacked label and value section, built by constructFields in mode 2
		 // inside the inflated card; the card's parent gets a rounded or flat background by theme.
		 View bottomsummary = inflater.inflate(R.layout.recorditemlayout, null);
		// to set the style for the top and bottom summary
		RelativeLayout overallsummary=(RelativeLayout)bottomsummary.findViewById(R.id.overallparentlayout);
		LinearLayout parentsummary=(LinearLayout)bottomsummary.findViewById(R.id.parentlinLayout);
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()) {
			parentsummary.setBackgroundResource(R.drawable.rnd_crnr_summarylay);
		} else {
			parentsummary.setBackgroundResource(R.drawable.flat_crnr_summarylay);
		}
		/**If there are no fields to display, the summary layout, table and custom layout are hidden and the
		"no fields" message is shown**/
		if (topBottomSummary.size() == 0) {
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < topBottomSummary.size(); i++) {
			// There are fields to display, so the "no fields" message is hidden
			noFieldsTextView.setVisibility(View.GONE);
			View recordItemView = inflater.inflate(
				R.layout.sectionitemlayout, null);
			RelativeLayout rl_section = (RelativeLayout) recordItemView
				.findViewById(R.id.relativelayout);
			View recordbelowView = inflater.inflate(
				R.layout.sectionitemlayoutwithlin, null);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout rllayout = (RelativeLayout)recordbelowView.findViewById(R.id.rellinlayout);
			ZCCell zcobj = topBottomSummary.get(i);
			View chilLayout = inflater.inflate(
					R.layout.records_summary_topbottom_child_layout, null);
			LinearLayout childLLay=(LinearLayout)chilLayout;
			// Mode 2 places label and value with margins and always colors the value background.
			constructFields(zcobj, childLLay, 2);
				// Every field but the last gets a bottom border; the last one gets the rounded white background
			       if(i!=topBottomSummary.size()-1){
				  childLLay.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottomborderforsummary));
			       }
			       else
			      {
				   childLLay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rnd_crnr_white_bg));
			      }
			       rllayout.addView(chilLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			rl_section.addView(recordbelowView, rl);
			parentsummary.addView(recordItemView, parms);
	}
	// The outer layout is returned even when there were no cells, so callers still add an empty
	// card.
	return overallsummary;
		
}

	

	// Maps null to "" and returns any other string unchanged.
	public String emptyCheck(String nullValue) {
		if (nullValue == null || nullValue.isEmpty())
			return "";
		else
			return nullValue;
	}

	// Starts a task only when online, so offline no onPostExecute follows. Setting state to 1 also
	// clears a cancel made earlier by any instance.
	private void imageFillingTask() {
		if(ZCBaseUtil.isNetworkAvailable(mActivity)){
		imgFillTask = new ZCAsyncTask(this);
		state = 1;
		imgFillingTaskList.add(imgFillTask);
		imgFillTask.execute();
	}
   }

    // Cancels this instance's task, removes it from the shared list and sets the shared state to
    // 1001; nothing happens when no task was started.
    public void cancelTask() {
	if (imgFillTask != null) {
		imgFillTask.cancel(true);
		if (imgFillingTaskList.contains(imgFillTask))
			imgFillingTaskList.remove(imgFillTask);
	state = 1001;
   } 
}

	@Override
	public void onClick(View v) {
		// Refreshes zcReport from the global current view, which onResume sets to this fragment's
		// report.
		zcReport = ZOHOCreator.INSTANCE.getCurrentView(); 
		/** If any summary field is tapped we are reproducing the user defined actions  **/
		if (zcRecord.getOnTapRecordActionInSummary() != null
				&& zcRecord.getOnTapRecordActionInSummary()
						.getRecordActionType() != ZCRecordActionType.DO_NOTHING) {
			// SHOW_HEADER_OR_PERFORM_ACTION runs the first configured action through the
			// DetailViewListFragment container; other action types open the more-actions dialog
			// with this record's positions.
			if (zcRecord.getOnTapRecordActionInSummary().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
				if (frag != null && frag instanceof DetailViewListFragment) {
					((DetailViewListFragment) frag).executeAction(zcRecord
							.getOnTapRecordActionInSummary().getActions().get(0));
				}
			} else {
				/**
				 * Otherwise the more actions dialog is displayed */
				ZCViewUtil.setMoreActionsDialog(mActivity, null,
						zcRecord.getOnTapRecordActionInSummary(), 0,
						recordPosition, groupPosition, positionOfRecordInGroup,
						null,zcReport,false);

			}
		}
		// Every tap also copies the tapped TextView's text to the clipboard; for layouts the cast
		// throws ClassCastException, which the empty catch absorbs.
		try {
			ClipboardManager clipboard = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			TextView tv = (TextView) v;
			clipboard.setText(tv.getText());
		} catch (Exception e) {
		}
	}

	// Runs after the image task. Only in print mode, and only for the record whose position equals
	// pagenumber, the table is captured with ZCViewUtil.addRecordSummaryTable inside table.post,
	// which runs after the current UI work; isFromPrint is then cleared, so the capture happens
	// once.
	@Override
	public void onPostExecute() {
		if (state == 1001) {
			return;
		}
		if (state == 1) {
			if (table != null) {
				if (recordPosition == pagenumber && isFromPrint) {
					table.post(new Runnable() {
						@Override
						public void run() {
							ZCViewUtil.addRecordSummaryTable(table);
							isFromPrint = false;
						}
					});
				}
			} else {
				// Without a table, the capture runs directly, and only when no image values were
				// queued.
				if (imgRecValues.size() == 0 && recordPosition == pagenumber
						&& isFromPrint) {
					ZCViewUtil.addRecordSummaryTable(table);
				}
			}
		}
	}

	// Returns the activity rather than the fragment's attached context, so it is null until
	// onCreateView assigns mActivity.
	@Override
	public Context getContext() {
		return mActivity;
	}

	// Background step of the image task; it only queries isCancelled, so the visible effects come
	// from onPostExecute.
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
			if (imgFillTask.isCancelled()) {
		      }	
   }

	
	
	// Builds a label and value block for one cell into columnlayout; type 2 is the top-bottom
	// summary, which uses margins, and type 3 the two-per-row grid, which uses padding. The value
	// is matched by link name, and without a match ZCField stays null and only the column
	// listeners are set. Media types get video, audio or image views, multi-line and rich text
	// show HTML, and other values may become phone or email links.
	private void constructFields(ZCCell cell, final LinearLayout columnlayout, final int type){
		String displayName = "";
		ZCField ZCField = null;
		final ZCRecordValue clickedValue;
		ZCRecordValue value = null;
		for(int i=0;i<zcRecValues.size();i++) {
			value = zcRecValues.get(i);
			if(value.getField().getFieldName().equals(cell.getLinkName())) {
				ZCField = value.getField();
				displayName = cell.getDisplayName();
				break;
			}
		}
		// Final copy of the matched value for use inside the reload listeners.
		clickedValue = value;
		
		View.OnClickListener progresClickListener = null;
		ImageView imageView ;
		TextView textview;
		ProximaNovaTextStyle textStyle = ProximaNovaTextStyle.NORMAL;
		LayoutInflater lf = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(ZCField != null) {
			if(ZCField.getType() == ZCFieldType.VIDEO) {
				// A bold cell font style maps to SEMI_BOLD, not BOLD.
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				label_lp.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
				columnlayout.addView(txtview_field_name, label_lp);
				
				// Progress layout from the small-spinner resource, handed to constructImageField,
				// which adds it and later hides it.
				View view = lf.inflate(R.layout.layout_for_small_progressbar, null);
				final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_progressbar);
				progressLayout.setVisibility(View.VISIBLE);
				// Offline, a cached bitmap still builds the field; otherwise a reload view is
				// added, and tapping it rebuilds the field once a connection exists.
				if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
					constructImageField(columnlayout, progressLayout, value, type);
				} else {
					final View networkErrorView = inflater.inflate(R.layout.networkerror_layout_loadmore, null);
					final View reloadImageView = networkErrorView.findViewById(R.id.imageViewReloadForNetwork);
					
					reloadImageView.setOnClickListener(progresClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if (ZCBaseUtil.isNetworkAvailable(mActivity)) {

								columnlayout.removeView(networkErrorView);
								constructImageField(columnlayout, progressLayout, clickedValue, type);
							}
							
						}
					});
					Object cachedBitmap = null;
					if(frag != null && frag instanceof DetailViewListFragment) {
						cachedBitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(value.getDisplayValue());
					}
					if(cachedBitmap != null) {
						constructImageField(columnlayout, progressLayout, value, type);
					}  else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(30, 0, 30, 0);
						columnlayout.setPadding(20, 20, 20, 20);
						columnlayout.addView(networkErrorView, params);
					}
				}
			} else if(ZCField.getType() == ZCFieldType.AUDIO) {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				columnlayout.addView(txtview_field_name);
				// Audio with a value gets ZCViewUtil's media view; without one, an empty padded
				// text view keeps the spacing.
				if(value.getDisplayValue() != null && value.getDisplayValue().length() > 0) {
					LinearLayout audioLayout = (LinearLayout) ZCViewUtil.getViewForMediaField(context, frag, this, value, null, zcRecord.getRecordId());
					audioLayout.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					audioLayout.setGravity(Gravity.CENTER);
					audioLayout.setOrientation(LinearLayout.HORIZONTAL);
					columnlayout.addView(audioLayout);
				} else {
					TextView fileUploadTextView = new ProximaNovaTextView(mActivity, null);
					fileUploadTextView.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(fileUploadTextView);
				}
			} else if (ZCField.getType() == ZCFieldType.IMAGE || ZCField.getType() == ZCFieldType.SIGNATURE || ZCField.getType() == ZCFieldType.FILE_UPLOAD) {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				imageView = new ImageView(mActivity);
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				
				View view = lf.inflate(R.layout.layout_for_progressbar, null);
				final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_progressbar);
				// Mode 2 adds the label with margins; mode 3 pads the label and image instead.
				if(type == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins(30, 30, 30, 30);
					columnlayout.addView(txtview_field_name, params);
				} else if (type == 3) {
					imageView.setPadding((int)(scale*10),(int)(5*scale), (int)(scale*10), (int)(5*scale));
					txtview_field_name.setPadding((int)(scale*15),(int)(scale*15), (int)(scale*15), (int)(scale*5));
					columnlayout.addView(txtview_field_name);
				}
				imageView.setTag(cell.getLinkName());
					if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
						constructImageField(columnlayout, progressLayout, value, type);
					} else {
						
				final View networkErrorView = inflater.inflate(R.layout.networkerror_layout_loadmore, null);
				final View reloadImageView = networkErrorView.findViewById(R.id.imageViewReloadForNetwork);
				
				reloadImageView.setOnClickListener(progresClickListener = new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							
							if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
								
								columnlayout.removeView(networkErrorView);
								constructImageField(columnlayout, progressLayout, clickedValue, type);
							}
							
						}
					});
					
					Object cachedBitmap = null;
					if(frag != null && frag instanceof DetailViewListFragment) {
						cachedBitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(value.getDisplayValue());
					}
					if(cachedBitmap != null) {
						constructImageField(columnlayout, progressLayout, value, type);
					}  else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(30, 0, 30, 0);
						columnlayout.setPadding(20, 20, 20, 20);
						columnlayout.addView(networkErrorView, params);
					}
				}
			}else if (ZCField.getType() == ZCFieldType.MULTI_LINE || ZCField.getType() == ZCFieldType.RICH_TEXT) {
				// Multi-line and rich text: the label plus the value rendered from its HTML, in
				// black text.
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_value = new ProximaNovaTextView(mActivity, null);
				
				 textview = new ProximaNovaTextView(mActivity, null);
				textview.setText(value.getField().getFieldName());
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setOnClickListener(this);
				txtview_field_value.setOnLongClickListener(this);
				
				txtview_field_value.setTextColor(Color.BLACK);
				if(type == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(txtview_field_name, params);
					columnlayout.addView(txtview_field_value, params2);
				} else if(type == 3){
					columnlayout.addView(txtview_field_name);
					columnlayout.addView(txtview_field_value);
					txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					txtview_field_value.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
				}
				TextPaint textPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(16f);
				textPaint.setTypeface(Typeface.DEFAULT);
				txtview_field_value.setText(Html.fromHtml(value.getDisplayValue()));
				
			} else {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_value = new ProximaNovaTextView(mActivity, null);
				txtview_field_value.setTextStyle(textStyle);
				txtview_field_value.setTextColor(Color.BLACK);
				txtview_field_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				// Stored in the displayValue field, with null turned into "".
				this.displayValue = emptyCheck(value.getDisplayValue());
				// Number, single-line and email fields may become links: a phone match (with no
				// dot) is checked first, then an email match; anything else renders as HTML.
				if(ZCField.getType() != null && (ZCField.getType().equals(ZCFieldType.NUMBER)
						|| ZCField.getType().equals(ZCFieldType.SINGLE_LINE)
						|| ZCField.getType().equals(ZCFieldType.EMAIL))) {
					boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(this.displayValue).matches();
					// values containing a dot are never linked as phone numbers
					boolean isPhone = this.displayValue.contains(".") ? false : Patterns.PHONE.matcher(this.displayValue).matches();
					if(this.displayValue != null && !this.displayValue.contains("<a href=") && isPhone) {
						txtview_field_value.setText(Html.fromHtml("<a href=tel:" + this.displayValue + ">" + this.displayValue + "</a>"));
						Linkify.addLinks(txtview_field_value, Linkify.PHONE_NUMBERS);
						txtview_field_value.setLinkTextColor(ZCBaseUtil.getThemeColor(mActivity));
						stripUnderlines(txtview_field_value);
					} else if(this.displayValue != null && !this.displayValue.contains("<a href=") && isEmail) {
						txtview_field_value.setText(Html.fromHtml("<a href  = \"mailto:" + this.displayValue + "\">" + this.displayValue + "</a>"));
						txtview_field_value.setLinkTextColor(ZCBaseUtil.getThemeColor(mActivity));
						stripUnderlines(txtview_field_value);
					} else {
						setChangesToTextView(txtview_field_value, this.displayValue);
					}
				} else if(ZCField.getType() != null && ZCFieldType.SUB_FORM.equals(ZCField.getType())) {
					// Subform entries are appended with a space before each one, e.g. "" with
					// entries "A" and "B" gives " A B".
					LinkedHashMap<Long, String> subformEntries = value.getSubformEntriesKeyValueList();
					if(this.displayValue == null) {
						this.displayValue = "";
					}
					if(subformEntries != null) {
						for(Map.Entry<Long, String> entry : subformEntries.entrySet()) {
							this.displayValue = this.displayValue + " " + entry.getValue();
						}
					}
					setChangesToTextView(txtview_field_value, this.displayValue);
				} else {
					if(this.displayValue == null) {
						this.displayValue = "";
					}
					setChangesToTextView(txtview_field_value, this.displayValue);
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setOnClickListener(this);
				txtview_field_value.setOnLongClickListener(this);
				// A background equal to the parsed "#00000000" is replaced; mode 2 always applies
				// the background and conditional formatting, mode 3 only for non-empty values.
				int bgColor = value.getBgColor();
				if(type == 2) {
					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					txtview_field_value.setBackgroundColor(bgColor);
					setConditionFormatingChanges(bgColor, txtview_field_value, value);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(txtview_field_name, params);
					columnlayout.addView(txtview_field_value, params2);
				} else if(type == 3){
					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					if(!this.displayValue.equals("")) {
						txtview_field_value.setBackgroundColor(bgColor);
						setConditionFormatingChanges(bgColor, txtview_field_value, value);
					}
					columnlayout.addView(txtview_field_name);
					columnlayout.addView(txtview_field_value);
					txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					txtview_field_value.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
				}
			}
		}
		// The whole column reacts to taps and long presses with the record's actions.
		columnlayout.setOnClickListener(this);
		columnlayout.setOnLongClickListener(this);
	}


    // Places a media value into columnlayout. overallLayout, the progress holder, is added first
    // and hidden once the outcome is known. Video gets a 200dp square media container, file
    // uploads get ZCViewUtil's media view, and images or signatures come from the container's
    // memory cache or the sprite loader; type picks the margins (1 table, 2 top-bottom, 3 grid).
    @SuppressWarnings("unused")
    private void constructImageField(LinearLayout columnlayout,
            final RelativeLayout overallLayout,
            final ZCRecordValue recordValue, int type) {

        ZCFieldType fieldType = recordValue.getField().getType();
        RelativeLayout.LayoutParams layoutparms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutparms.addRule(RelativeLayout.CENTER_IN_PARENT);
        columnlayout.addView(overallLayout, layoutparms);
        ImageView imageView = new ImageView(mActivity);
        TextView imageNoticeTextView = new ProximaNovaTextView(mActivity, null);
        imageNoticeTextView.setPadding((int) (15 * scale),
                (int) (5 * scale), (int) (15 * scale),
                (int) (15 * scale));
        if (fieldType == ZCFieldType.VIDEO) {
            if (recordValue.getDisplayValue() != null
                    && recordValue.getDisplayValue().length() > 0) {
                // Both dimensions are 200dp; the height adds 0.5 before truncating, e.g. density
                // 2.625 gives 525.5, so 525.
                int width = ZCBaseUtil.dpToPx(200, mActivity);
                int height = (int) (200 * scale + 0.5f);
                android.widget.LinearLayout.LayoutParams videoParam = new android.widget.LinearLayout.LayoutParams(
                        width, height);

                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout mainContainerForIcon = new LinearLayout(mActivity,
                        null);
                RelativeLayout videoContainer = (RelativeLayout) ZCViewUtil.getViewForMediaField(context, frag, this, recordValue, null, zcRecord.getRecordId());
                mainContainerForIcon.setGravity(Gravity.CENTER);
                if (type == 1) {
                    layoutParams.setMargins((int) (15 * scale),
                            (int) (15 * scale),
                            (int) (15 * scale),
                            (int) (15 * scale));
                } else {
                    layoutParams.setMargins((int) (15 * scale),
                            (int) (5 * scale),
                            (int) (15 * scale),
                            (int) (15 * scale));
                }
                mainContainerForIcon.addView(videoContainer, videoParam);
                columnlayout.addView(mainContainerForIcon, layoutParams);
            } else {
                columnlayout.addView(imageNoticeTextView);
            }
            if (overallLayout != null)
                overallLayout.setVisibility(View.GONE);
        }
        else if(fieldType == ZCFieldType.FILE_UPLOAD){
            if (overallLayout != null)
            	overallLayout.setVisibility(View.GONE);
            // The progress holder is hidden first and is also handed to the media view helper.
            LinearLayout wrapper = (LinearLayout) ZCViewUtil.getViewForMediaField(context, frag, this, recordValue, overallLayout,
                    zcRecord.getRecordId());
        	if (recordValue.getDisplayValue() != null
        	&& recordValue.getDisplayValue().length() > 0) {
        	LinearLayout.LayoutParams imgHyperLnkLayNwParams = null;
        	LinearLayout imgHyperLnkLay = new LinearLayout(mActivity,
        	null);
        	imgHyperLnkLay.setGravity(Gravity.CENTER);
        	LinearLayout.LayoutParams imgHyperLnkLayParams = new LinearLayout.LayoutParams(
        	ViewGroup.LayoutParams.MATCH_PARENT,
        	ViewGroup.LayoutParams.WRAP_CONTENT);
            // The extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; with no
            // dot the whole value is used. Supported image extensions wrap their content, others
            // fill the width.
            String fileExtn = recordValue.getDisplayValue().substring(recordValue.getDisplayValue().lastIndexOf(".")+1);
            if(fileExtn != null && ZCBaseUtil.supportedImageFormats.contains(fileExtn))
            {
                imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else{
                imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        	// Types 2 and 3 use the same margins; other types use the tighter 10/7/15/7 dp set.
        	if (type == 2) {
        	imgHyperLnkLayParams.setMargins((int) (15 * scale),
        	(int) (5 * scale), (int) (15 * scale),
        	(int) (15 * scale));
        	}
        	
        	else if(type == 3){
        	        imgHyperLnkLayParams.setMargins((int) (15 * scale), (int) (5 * scale), (int) (15 * scale),
       	         (int) (15 * scale));
        	        }
        	
        	else {
        	imgHyperLnkLayParams.setMargins((int) (10 * scale),
        	(int) (7 * scale), (int) (15 * scale),
        	(int) (7 * scale));
        	}
            imgHyperLnkLay.addView(wrapper, imgHyperLnkLayNwParams);
            columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
        	}
        	else{
        	imageNoticeTextView.setPadding((int) (10 * scale),
        			(int) (7 * scale), (int) (15 * scale),
        			(int) (7 * scale));
        	columnlayout.addView(imageNoticeTextView);}
        }
        else {
        	Bitmap imageBitmap = null;
            // Cached bitmaps are looked up only when the container is a DetailViewListFragment.
            if (frag != null && frag instanceof DetailViewListFragment) {
                DetailViewListFragment detailViewListFragment = (DetailViewListFragment) frag;
                imageBitmap = detailViewListFragment.getBitmapFromMemCache(recordValue.getDisplayValue());
            }
            if(imageBitmap != null)
            {
                Bitmap imageTmpBitmap = imageBitmap;
                imageView.setImageBitmap(imageTmpBitmap);
                // Modes 2 and 3 center the image at its own size, with signatures at least 50dp
                // tall; mode 1 stretches it with FIT_XY and adjusted bounds, with signatures at
                // least 28dp tall.
                if (type == 2 || type == 3) {
	                LinearLayout.LayoutParams imgHyperLnkLayParams = new LinearLayout.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
	                LinearLayout imgHyperLnkLay = new LinearLayout(mActivity,
	                        null);
	                imgHyperLnkLay.setGravity(Gravity.CENTER);
	                LinearLayout.LayoutParams imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(
	                        ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
	                imgHyperLnkLayParams.setMargins((int) (15 * scale),
	                        (int) (5 * scale), (int) (15 * scale),
	                        (int) (15 * scale));
	                if(fieldType == ZCFieldType.SIGNATURE){
	                    imgHyperLnkLay.setMinimumHeight(ZCBaseUtil.dp2px(50, context));
	                }
	                imgHyperLnkLay.addView(imageView,
	                        imgHyperLnkLayNwParams);
	
	                columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
                }
                else if (type == 1) {
	                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	                imageView.setAdjustViewBounds(true);
	                LinearLayout.LayoutParams imgHyperLnkLayParams = new LinearLayout.LayoutParams(
	                        ViewGroup.LayoutParams.MATCH_PARENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
	                LinearLayout imgHyperLnkLay = new LinearLayout(mActivity,
	                        null);
	                imgHyperLnkLay.setGravity(Gravity.CENTER);
	                LinearLayout.LayoutParams imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(
	                        ViewGroup.LayoutParams.WRAP_CONTENT,
	                        ViewGroup.LayoutParams.WRAP_CONTENT);
	                imgHyperLnkLayParams.setMargins((int) (10 * scale),
	                        (int) (7 * scale), (int) (15 * scale),
	                        (int) (7 * scale));
	                
	                if(fieldType == ZCFieldType.SIGNATURE){
	                    imgHyperLnkLay.setMinimumHeight(ZCBaseUtil.dp2px(28, context));
	                }
	                
	                imgHyperLnkLay.addView(imageView,
	                        imgHyperLnkLayNwParams);
	
	                columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
                }
                final Bitmap ImageBitmap = imageBitmap;
                // Tapping opens SummaryImagePreviewActivity with the resolved URL, and the cached
                // bitmap is handed over as a user object.
                imageView.setOnClickListener(new View.OnClickListener() {
                    String url = null;

                    @Override
                    public void onClick(View arg0) {
                        // URL choice: file uploads use the current component; values starting with
                        // "/" or containing no "/" use the last path segment against the
                        // container's report, e.g. "/a/b/pic.png" gives "pic.png"; any other value
                        // is used as the URL itself.
                        if (recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)) {
                            url = ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(), ZOHOCreator.getAppOwner(), ZOHOCreator.getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName(), true, recordValue.getField().getFieldName(), null, null);
                        } else if (recordValue.getDisplayValue()
                                .startsWith("/")
                                || !recordValue.getDisplayValue()
                                .contains("/")) {
                            String[] recordSplitValues = recordValue
                                    .getDisplayValue().split("/");
                            String downloadType = null;
                            if (recordValue.getField().getType()
                                    .equals(ZCFieldType.IMAGE)) {
                                downloadType = "1310";
                            }
                            url = ZOHOCreator
                                    .getFileDownloadURL(
                                            recordSplitValues[recordSplitValues.length - 1],
                                            ((DetailViewListFragment) frag)
                                                    .getZCView()
                                                    .getAppOwner(),
                                            ((DetailViewListFragment) frag)
                                                    .getZCView()
                                                    .getAppLinkName(),
                                            ((DetailViewListFragment) frag)
                                                    .getZCView()
                                                    .getComponentLinkName(),
                                            true,
                                            recordValue.getField()
                                                    .getFieldName(), downloadType, null);
                        } else {
                            url = recordValue.getDisplayValue();
                        }
                        if (url != null && url.length() > 0) {
                            Intent intent = new Intent(context,
                                    SummaryImagePreviewActivity.class);
                            intent.putExtra("BITMAP_KEY",
                                    recordValue.getDisplayValue());
                            intent.putExtra("PREVIEW_IMAGE_URL", url);
                            intent.putExtra("SUMMARY_CURRENT_RECORD_ID",
                                    zcRecord.getRecordId());
                            intent.putExtra("IS_OFFLINE_FLOW", offline);
                            intent.putExtra("SUMMARY_FIELD_TO_SHOW",
                                    recordValue.getField().getFieldName());
                            ZCBaseUtil.setUserObject(
                                    "SUMMARY_PREVIEW_BITMAP_OBJECT",
                                    ImageBitmap);
                            // Signatures are flagged for the preview screen.
                            if (fieldType == ZCFieldType.SIGNATURE) {
                                intent.putExtra("IS_SIGNATURE", true);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                // The spinner is hidden once the cached image is in place.
                overallLayout.setVisibility(View.GONE);
            }
            else if (recordValue.getDisplayValue() != null
                    && recordValue.getDisplayValue().length() > 0) {
                if (fieldType != ZCFieldType.VIDEO) {
                    if (recordValue.getDisplayValue() != null
                            && recordValue.getDisplayValue().length() > 0) {
                        // Without a cached bitmap, the sprite loader fills imageView and also
                        // receives overallLayout, columnlayout and the
                        // BASE_SUBFORM_FIELD_LINK_NAME extra.
                        ZCViewUtil.loadBitmapFromSpriteIfAvailable(null,
                                mActivity, frag, this,
                                recordValue.getDisplayValue(), imageView,
                                zcRecord.getRecordId(), recordValue, overallLayout,
                                columnlayout,
                                mActivity.getIntent().getStringExtra(
                                        "BASE_SUBFORM_FIELD_LINK_NAME"));
                    }
                    if (type == 2 || type == 3) {
                        LinearLayout.LayoutParams imgHyperLnkLayParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout imgHyperLnkLay = new LinearLayout(mActivity,
                                null);
                        imgHyperLnkLay.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgHyperLnkLayParams.setMargins((int) (15 * scale),
                                (int) (5 * scale), (int) (15 * scale),
                                (int) (15 * scale));
                        
                        if(fieldType == ZCFieldType.SIGNATURE){
                            imgHyperLnkLay.setMinimumHeight(ZCBaseUtil.dp2px(50, context));
                        }
                        
                        imgHyperLnkLay.addView(imageView,
                                imgHyperLnkLayNwParams);

                        columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
                    } else if (type == 1) {
                    	  imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                          imageView.setAdjustViewBounds(true);
                          LinearLayout.LayoutParams imgHyperLnkLayParams = new LinearLayout.LayoutParams(
                                  ViewGroup.LayoutParams.MATCH_PARENT,
                                  ViewGroup.LayoutParams.WRAP_CONTENT);
                          LinearLayout imgHyperLnkLay = new LinearLayout(mActivity,
                                  null);
                          imgHyperLnkLay.setGravity(Gravity.CENTER);
                          LinearLayout.LayoutParams imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(
                                  ViewGroup.LayoutParams.WRAP_CONTENT,
                                  ViewGroup.LayoutParams.WRAP_CONTENT);
                          imgHyperLnkLayParams.setMargins((int) (10 * scale),
                                  (int) (7 * scale), (int) (15 * scale),
                                  (int) (7 * scale));
                          
                          if(fieldType == ZCFieldType.SIGNATURE){
                              imgHyperLnkLay.setMinimumHeight(ZCBaseUtil.dp2px(28, context));
                          }
                          
                          imgHyperLnkLay.addView(imageView,
                                  imgHyperLnkLayNwParams);

                          columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
                    }
                }
            } else {
                // Empty values show the blank notice, except in table mode, and the spinner is
                // hidden.
                if (type != 1) {
                    columnlayout.addView(imageNoticeTextView);
                }
                overallLayout.setVisibility(View.GONE);
            }
        }
    }

    // Lays cells out two per row inside the inflated card. Both halves have weight 1, a 1px
    // divider follows the even-indexed cell, and an odd count ends with an empty half so widths
    // stay equal. Rows other than the last get a bottom border.
    public RelativeLayout constructLayoutThree(List<ZCCell> cells,
            List<ZCRecordValue> recordValues) {
        RelativeLayout toastLayout = null;
        int rowLayoutId = R.layout.recorditemlayout;

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLay = inflater.inflate(rowLayoutId, null);

        toastLayout = (RelativeLayout) toastLay
                .findViewById(R.id.overallparentlayout);

        LinearLayout recorditemlayoutlinLayout = (LinearLayout) toastLay
                .findViewById(R.id.parentlinLayout);
        LinearLayout.LayoutParams linLayoutParam1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        rowLayoutId = R.layout.recordsummarylayoutthreeparent;
        if(ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
            recorditemlayoutlinLayout.setBackgroundResource(R.drawable.rnd_crnr_summarylay);
        }
        else{
            recorditemlayoutlinLayout.setBackgroundResource(R.drawable.flat_crnr_summarylay);
        }

        if (cells.size() == 0) {
            summarylayout.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            customlayout.setVisibility(View.GONE);
            noFieldsTextView.setVisibility(View.VISIBLE);
        }

        // i advances by 2 at the end of the body, not in the loop header.
        for (int i = 0; i < cells.size();) {
            noFieldsTextView.setVisibility(View.GONE);
            View rowLayout = inflater.inflate(rowLayoutId, null);

            LinearLayout rowLL = (LinearLayout) rowLayout;
            
            // e.g. 5 cells start rows at 0, 2 and 4; 0 and 2 are below 3 and get the border, while
            // the row at 4 does not.
            if(i < cells.size() - 2){
            	rowLL.setBackgroundResource(R.drawable.bottomborderforsummary);
            }
            
            rowLL.setPadding((int) (1 * scale), (int) (1 * scale),
                    (int) (1 * scale), (int) (1 * scale));

            Display display = mActivity.getWindowManager()
                    .getDefaultDisplay();
            float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    22, getResources().getDisplayMetrics());
            int deviceWidth = display.getWidth();
            int deviceHeight = display.getHeight();
            RelativeLayout.LayoutParams param1 = null;
            param1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Two cells per row, with a divider after the first one
            for (int j = i; j < i + 2; j++) {
                int rowSubLayoutId = R.layout.recordsummarylayoutthreechild;
                View linLayout1 = inflater.inflate(rowSubLayoutId,
                        null);
                LinearLayout rowSubParentLL = (LinearLayout) linLayout1;
                LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams bottom = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                		ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layParams.weight = 1.0f; 
                if (j < cells.size()) {
                	  constructFields(cells.get(j), rowSubParentLL, 3);
                      rowLL.addView(linLayout1, layParams);
                      // An even j is the left half of a row, since rows start at even indices, so
                      // the divider goes between the two halves.
                      if(j%2 == 0){
                    	  ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(1 ,ViewGroup.LayoutParams.MATCH_PARENT);
                    	  LinearLayout layForDiv = new LinearLayout(getContext());
                    	  layForDiv.setLayoutParams(p);
                    	  layForDiv.setBackgroundColor(Color.parseColor("#C8C7CC"));
                    	  rowLL.addView(layForDiv);
                      }
                } else {
                	// Empty right half for an odd cell count, after which the inner loop ends.
                	rowLL.addView(linLayout1, layParams);
                    break;
                }
            }
            recorditemlayoutlinLayout.addView(rowLayout, linLayoutParam1);
            i = i + 2;
        }
        return toastLayout;
    }


	// Cancels and clears every task in the shared list, including tasks started by other
	// instances.
	public static void cancelAllImageFillingTask() {
		for (int i = 0; i < imgFillingTaskList.size(); i++) {
			ZCAsyncTask curTask = imgFillingTaskList.get(i);
			curTask.cancel(true);
		}
		imgFillingTaskList.clear();
	}

	// Mirrors onClick for the long-press action, without the clipboard copy. Returning false
	// reports the long press as not consumed.
	@Override
	public boolean onLongClick(View v) {

		zcReport = ZOHOCreator.INSTANCE.getCurrentView();

		if (zcRecord.getOnLongPressRecordActionInSummary() != null && zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() != ZCRecordActionType.DO_NOTHING) {
			if (zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
				if (frag != null && frag instanceof DetailViewListFragment) {
					((DetailViewListFragment) frag).executeAction(zcRecord.getOnLongPressRecordActionInSummary().getActions().get(0));
				}
			} else {
				ZCViewUtil.setMoreActionsDialog(mActivity, null, zcRecord.getOnLongPressRecordActionInSummary(), 0, recordPosition, groupPosition, positionOfRecordInGroup, null, zcReport, false);
			}
		}

		return false;

	}

	// Reapplies display metrics, then rebuilds both menus for the new width; landscape table views
	// use the bottom-sheet header width and convert reported table columns to weights first.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		if (isTableView && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ListReportInterface listReportinterface = ZCReportUIDelegate.getHelper(ListReportInterface.class);
			width = listReportinterface.getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			updateSummaryLayoutSize();

		}

		// zcReport can still be null here if the view was never built with a record.
		if (this.zcReport == null) {
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		}

		Boolean isSingleColumnLayout = false;

		if (ZCTheme.INSTANCE.getLayoutType() == 1 && !isTableView) {
			isSingleColumnLayout = true;
		}

		// Menus are rebuilt only while the view exists.
		if (v != null) {
			LinearLayout bottomLayout = (LinearLayout) v.findViewById(R.id.layout_three_button);
			ZCViewUtil.updateMenuLayout(bottomLayout, zcRecord.getHeaderMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport, width, recordPosition, groupPosition, positionOfRecordInGroup, isSingleColumnLayout);
			LinearLayout footerLayout = (LinearLayout) v.findViewById(R.id.footer_layout_three_button);
			ZCViewUtil.updateMenuLayout(footerLayout, zcRecord.getFooterMenuActionInSummary(), mActivity, this, zcViewInterface, null, zcReport, width, recordPosition, groupPosition, positionOfRecordInGroup, isSingleColumnLayout);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// A configuration that differs from the system's is reapplied through
		// onConfigurationChanged.
		if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			Configuration newConfig = Resources.getSystem().getConfiguration();
			onConfigurationChanged(newConfig);
		}
		// Makes this fragment's report the global current view again, which onClick and
		// onLongClick read.
		if (zcReport != null) {
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}
	}

	// Reports the flag set by the bottom-summary constructor to RelatedViewDownloaderTask, which
	// receives this fragment as its observer.
	@Override
	public boolean isBottomSummaryView() {
		return isBottomSummaryView;
	}

	// Columns reported by the related-view task are kept until updateSummaryLayoutSize converts
	// them.
	@Override
	public void onNewTableColumnAdded(int index, ViewGroup.LayoutParams layout) {
		if (layoutOneParamsList == null) {
			layoutOneParamsList = new ArrayList<ViewGroup.LayoutParams>();
		}
		layoutOneParamsList.add(layout);
	}

	// Copies the text into a SpannableString, swaps each URLSpan for one without underline over
	// the same range, and sets it back. It must run after the text is set, and a later setText
	// brings underlined spans back.
	private void stripUnderlines(TextView textView) {
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	// URLSpan that keeps URLSpan's link drawing and click behavior but turns underlining off.
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	// Cancels this instance's image task before the fragment is destroyed.
	@Override
	public void onDestroy() {

		cancelTask();
		super.onDestroy();
	}

	// Width 0 with weights: even positions get weight 2 and odd positions weight 1, so a pair
	// sharing a row splits its width 2:1, e.g. 900px gives 600 and 300. The list is dropped
	// afterwards, so each batch is converted once.
	public void updateSummaryLayoutSize() {
		if (layoutOneParamsList != null) {
			for (int i = 0; i < layoutOneParamsList.size(); i++) {
				TableRow.LayoutParams params = (TableRow.LayoutParams) layoutOneParamsList.get(i);
				params.width = 0;
				if (i % 2 == 0) {
					params.weight = 2;
				} else {
					params.weight = 1;
				}
			}
			layoutOneParamsList = null;
		}
	}

	// Always stores the page and report; the visible text changes only for attached table views
	// with page numbers enabled, e.g. page 3 of 10 records gives "3", the "of" label and "10".
	public void setPageNo(ZCReport zcReport, int pageNo) {
		this.pagenumber = pageNo;
		this.zcReport = zcReport;
		if (zcReport != null && isAdded() && zcReport.isPageNumberEnabled() && isTableView) {
			page.setText(String.format(Locale.getDefault(), "%d", pagenumber) + " " + context.getResources().getString(R.string.recordsummary_label_of) + " " + String.format(Locale.getDefault(), "%d", ZCViewUtil.getRecords(zcReport).size()));
		}
	}

	public void loadUrl(final String urlString) throws ZCException {
		// ZCBaseUtil.openUrl runs on the UI thread whatever thread calls loadUrl.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZCBaseUtil.openUrl(urlString, mActivity, frag, null, "", "", 27, null);
			}
		});
	}

	// Swaps the theme_color_two color for the material link color; any other color is returned
	// unchanged.
	public int getLinkColor(int color) {
		if (color == getResources().getColor(R.color.theme_color_two)) {
			color = getResources().getColor(R.color.material_text_link_color);
		}
		return color;
	}

	// Bitmaps are released while v is still set; then all shared image tasks are cancelled, view
	// references and hrefs are dropped, and the sprite downloader is told to cancel work for this
	// fragment.
	@Override
	public void onDestroyView() {
		releaseAllBitmaps(v);
		cancelAllImageFillingTask();
		zcRecValues = null;
		v = null;
		table = null;
		page = null;
		summarylayout = null;
		customlayout = null;
		noFieldsTextView = null;
		lastTab = null;
		intent = null;
		dataBlocksLinearLayout = null;
		layoutOneParamsList = null;
		zcReportToBeParsed = null;
		hrefStrings.clear();
		if (frag != null && frag instanceof DetailViewListFragment) {
			MCSpriteImageDownloader imageDownloader = ((DetailViewListFragment) frag).getMCSpriteImageDownloader();
			if (imageDownloader != null) {
				imageDownloader.cancelDestroyedObjTask(this);
			}
		}
		super.onDestroyView();
	}

	// Walks the view tree: for each ImageView, a pending download that has not begun
	// doInBackground is cancelled and the bitmap cleared. Every non-null view, groups included,
	// loses its background resource.
	public static void releaseAllBitmaps(View v) {
		if (v != null) {
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					View curChildView = ((ViewGroup) v).getChildAt(i);
					releaseAllBitmaps(curChildView);
				}
			} else if (v instanceof ImageView) {
				ImageView imgview = (ImageView) v;
				MCImageDownloaderTask downloaderTask = ZCViewUtil.getBitmapWorkerTask(imgview);
				if (downloaderTask != null && downloaderTask.getStatus() != AsyncTask.Status.FINISHED && !downloaderTask.isDoInBackStarted()) {
					downloaderTask.cancel(true);
				}
				imgview.setImageBitmap(null);
			}
			v.setBackgroundResource(0);
		}
	}

	public ZCFragment getContainerFragment() {
		return frag;
	}

	public ZCViewUtil.OnPostSummaryFileDownloadActionsHelper getOnPostFileDownloadActionsHelper() {
		return onPostFileDownloadActionsHelper;
	}

	@Override
	public void reloadComponent() {

	}

	@Override
	public int getReloadPageId() {

		return 0;
	}

	@Override
	public int getProgressBarId() {
		return 0;
	}

	// The count button shows only for reports with comments enabled, preferring subformView's
	// setting. Tapping it hands the report and record over as user objects and opens
	// RecordCommentsActivity with request code 12000.
	private void prepareCommentsCountView() {
		commentCountView = (ProximaNovaTextView) v.findViewById(R.id.comment_count_view);
		View commentShadowView = v.findViewById(R.id.comment_count_shadow_view);
		commentCountView.setTextColor(ZCViewUtil.getAppThemeColor(mActivity));
		final ZCReport zcReport = subformView != null ? subformView : this.zcReport;
		if (zcReport != null && zcReport.isCommentsEnabled()) {
			commentCountView.setVisibility(View.VISIBLE);
			commentShadowView.setVisibility(View.VISIBLE);
			commentCountView.setBackground(context.getResources().getDrawable(R.drawable.white_bg_ripple_drawable));
			commentShadowView.setBackground(context.getResources().getDrawable(R.drawable.footer_light_shadow));
			updateCommentsCount();
			commentCountView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ZCBaseUtil.setUserObject("ZCReportKey", zcReport);
					ZCBaseUtil.setUserObject("ZCRecordCommentsKey", zcRecord);
					Intent commentsIntent = new Intent(mActivity, RecordCommentsActivity.class);
					startActivityForResult(commentsIntent, 12000);
				}
			});
		} else {
			commentCountView.setVisibility(View.GONE);
			commentShadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12000 is the request code used when opening the comments screen
		if (requestCode == 12000) {
			// The label is recomputed from zcRecord's comment count on return.
			updateCommentsCount();
		}
	}

	private void updateCommentsCount() {
		// Nothing changes while the button is hidden or no record is set.
		if (commentCountView.getVisibility() != View.GONE && zcRecord != null) {
			// With no comments, read-only reports (or no report at all) show the plain comments
			// label, others the add-comment prompt. One comment uses the singular label; more use
			// the count and the plural label, e.g. 5 gives "5 " followed by the plural label.
			if (zcRecord.getCommentsCount() < 1) {
				boolean isReadOnlyComments = subformView != null ? subformView.isReadOnlyComments() : (zcReport != null ? zcReport.isReadOnlyComments() : true);
				if (isReadOnlyComments) {
					commentCountView.setText(mActivity.getResources().getString(R.string.recordsummary_comment_commentslabel));
				} else {
					commentCountView.setText(mActivity.getResources().getString(R.string.recordsummary_comment_addcomment));
				}
			} else if (zcRecord.getCommentsCount() == 1) {
				commentCountView.setText("1 " + mActivity.getResources().getString(R.string.recordsummary_comment_commentlabel));
			} else {
				commentCountView.setText(zcRecord.getCommentsCount() + " " + mActivity.getResources().getString(R.string.recordsummary_comment_commentslabel));
			}
		}
	}

	// Always false, and setShowCrouton ignores its argument.
	@Override
	public boolean getShowCrouton() {
		return false;
	}
	@Override
	public void setShowCrouton(boolean flag) {

	}
}
