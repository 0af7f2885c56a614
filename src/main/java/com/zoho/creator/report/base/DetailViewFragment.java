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

/**
 * Android recreates fragments through the no-argument constructor, so anything passed only to the
 * other constructors is gone after such a recreation.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver {
	/**
	 * List to track the currently ongoing image download tasks in the activity.
	 */
	private static List<ZCAsyncTask> imgFillingTaskList = new ArrayList<ZCAsyncTask>();
	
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

	private ZCReport subformView=null;
	private TableLayout table;
	private Intent intent;
	private ZCRecord zcRecord=null;
	private List<ZCRecordValue> imgRecValues = new ArrayList<ZCRecordValue>();
	private ZCAsyncTask imgFillTask=null;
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
	private ProximaNovaTextView lastTab;
	private Display display;
	private float tableWidth;
	private List<ZCTab> tabs=new ArrayList<ZCTab>();
	private List<ViewGroup.LayoutParams> layoutOneParamsList;
	// -1 means no position has been resolved.
	private int recordPosition=-1;
	private int groupPosition=-1;
	private int positionOfRecordInGroup=-1;
	private boolean isFromPrint=false;
	private LayoutInflater inflater;
	float scale=0;
	String displayValue="";
	private boolean offline=false;
	private ZCReport zcReport=null;
	private boolean isTableView=false;
	private HashMap<ZCField, String> hrefStrings=new HashMap<ZCField, String>();
	private boolean isDataBlocksView=false;
	private boolean isBottomSummaryView=false;
	private ZCViewInterface zcViewInterface=null;
	private boolean isRTLMode=false;
	private ZCFragment frag;
	private int pagenumber;
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;

	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,ZCReport subformView,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback, boolean isRTLMode){
		// zcViewcallback must be non-null, since getFragment is called on it before anything else.
		frag=(ZCFragment) zcViewcallback.getFragment();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.subformView=subformView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
		this.zcViewInterface=zcViewcallback;
		this.isRTLMode=isRTLMode;
		
	}
	
	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,boolean showBottomSummary,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback){
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		// Set to true no matter what showBottomSummary holds.
		this.isBottomSummaryView=true;
		this.zcViewInterface=zcViewcallback;
		frag=(ZCFragment) zcViewInterface.getFragment();
		// Only a table-view host fragment sets recordPosition, zcReport and isTableView; otherwise
		// recordPosition stays -1 and zcReport stays null.
		if(frag!=null && frag instanceof ZCViewInterface && ((ZCViewInterface)frag).isTableViewFragment()){
			recordPosition=ZCReportUIDelegate.getHelper(ListReportInterface.class).getRecordPositionFromTableViewFragment(frag);
			zcReport=((ZCViewInterface)frag).getZCView();
			isTableView=true;
		}
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Neither isRTLMode nor isBottomSummaryView is set here, so both stay false.
	public DetailViewFragment(ZCRecord zcRecord, int pagenumber,List<ZCTab> tabs,ZCReport subformView,boolean showBottomSummary,ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper,ZCViewInterface zcViewcallback){
		this.zcViewInterface=zcViewcallback;
		frag=(ZCFragment) zcViewInterface.getFragment();
		this.zcRecord=zcRecord;
		this.pagenumber=pagenumber;
		this.tabs=tabs;
		this.subformView=subformView;
		this.onPostFileDownloadActionsHelper=onPostFileDownloadActionsHelper;
	}
	
	// Used when the platform recreates the fragment; zcRecord stays null and every other field
	// keeps its default.
	public DetailViewFragment(){
		this.zcRecord=null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check returns true, onCreate stops here, so any setup added after it is
		// skipped in that case.
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
	}
	
}
