package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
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
import java.util.Locale;

@SuppressLint({"NewApi", "ValidFragment"})
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver {

	private ZCReport zcReport;
	private TableLayout table;
	private LinearLayout summarylayout, customlayout;
	private ProximaNovaTextView noFieldsTextView;
	private ProximaNovaTextView lastTab;
	private Intent intent;
	private View v;
	private List<ZCRecordValue> zcRecValues;
	private LinearLayout dataBlocksLinearLayout;
	private int recordPosition;
	private HashMap<ZCField, String> hrefStrings;
	private int groupPosition;
	private int positionOfRecordInGroup;
	private ZCRecord zcRecord = null;
	private ZCBaseActivity mActivity;
	private boolean isTableView;
	private List<ViewGroup.LayoutParams> layoutOneParamsList;
	private ZCReport zcReportToBeParsed;
	private ZCViewInterface zcViewInterface;
	private boolean isBottomSummaryView;
	private ProximaNovaTextView page;
	private int pagenumber;
	private ZCReport subformView = null;
	private ProximaNovaTextView commentCountView;
	// Static, so the list is shared by every instance, and cancelAllImageFillingTask cancels the
	// tasks of all of them.
	private static List<ZCAsyncTask> imgFillingTaskList = new ArrayList<ZCAsyncTask>();
	private ZCFragment frag;
	private Context context;
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;

	public interface OnGlobalLayoutChangeListener {
		public void onGlobalLayoutChange(View v);
	}

	public static void cancelAllImageFillingTask() {
		for (int i = 0; i < imgFillingTaskList.size(); i++) {
			ZCAsyncTask curTask = (ZCAsyncTask) imgFillingTaskList.get(i);
			curTask.cancel(true);
		}
		imgFillingTaskList.clear();
	}

	@Override
	public boolean onLongClick(View v) {

		zcReport = ZOHOCreator.INSTANCE.getCurrentView();

		if (zcRecord.getOnLongPressRecordActionInSummary() != null && zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() != ZCRecordActionType.DO_NOTHING) {
			// Only the first action of the long-press action is run, and only when the container
			// is a DetailViewListFragment.
			if (zcRecord.getOnLongPressRecordActionInSummary().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION) {
				if (frag != null && frag instanceof DetailViewListFragment) {
					((DetailViewListFragment) frag).executeAction(zcRecord.getOnLongPressRecordActionInSummary().getActions().get(0));
				}
			} else {
				ZCViewUtil.setMoreActionsDialog(mActivity, null, zcRecord.getOnLongPressRecordActionInSummary(), 0, recordPosition, groupPosition, positionOfRecordInGroup, null, zcReport, false);
			}
		}

		// Returning false leaves the long press unconsumed.
		return false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		// In a landscape table view, the menus are sized to the header layout width instead of the
		// display width.
		if (isTableView && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ListReportInterface listReportinterface = ZCReportUIDelegate.getHelper(ListReportInterface.class);
			width = listReportinterface.getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			updateSummaryLayoutSize();

		}

		if (this.zcReport == null) {
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		}

		Boolean isSingleColumnLayout = false;

		// Layout type 1 means a single column, but never for a table view.
		if (ZCTheme.INSTANCE.getLayoutType() == 1 && !isTableView) {
			isSingleColumnLayout = true;
		}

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
		// While paused, the app configuration may drift from the system one, so the change is
		// replayed with the system configuration.
		if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
			Configuration newConfig = Resources.getSystem().getConfiguration();
			onConfigurationChanged(newConfig);
		}
		if (zcReport != null) {
			// Restores this fragment's report as the global current view, which other screens may
			// have replaced while this one was hidden.
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}
	}

	@Override
	public boolean isBottomSummaryView() {
		return isBottomSummaryView;
	}

	@Override
	public void onNewTableColumnAdded(int index, ViewGroup.LayoutParams layout) {
		if (layoutOneParamsList == null) {
			layoutOneParamsList = new ArrayList<ViewGroup.LayoutParams>();
		}
		layoutOneParamsList.add(layout);
	}

	private void stripUnderlines(TextView textView) {
		// The text is copied into a SpannableString so its spans can be changed even if the
		// TextView holds plain text.
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// The replacement keeps the same URL and the same start and end, so only the underline
			// changes.
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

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

	@Override
	public void onDestroy() {

		// Pending work is cancelled before the fragment is destroyed.
		cancelTask();
		super.onDestroy();
	}

	public void updateSummaryLayoutSize() {
		if (layoutOneParamsList != null) {
			for (int i = 0; i < layoutOneParamsList.size(); i++) {
				TableRow.LayoutParams params = (TableRow.LayoutParams) layoutOneParamsList.get(i);
				params.width = 0;
				// Columns alternate label and value, so each pair splits the row 2:1. Width 0 lets
				// the weight alone decide, e.g. on a 300px row the even column gets 200px and the
				// odd one 100px.
				if (i % 2 == 0) {
					params.weight = 2;
				} else {
					params.weight = 1;
				}
			}
			// Clearing the list makes the weights apply only once; later calls to
			// onNewTableColumnAdded start a new list.
			layoutOneParamsList = null;
		}
	}

	public void setPageNo(ZCReport zcReport, int pageNo) {
		this.pagenumber = pageNo;
		this.zcReport = zcReport;
		if (zcReport != null && isAdded() && zcReport.isPageNumberEnabled() && isTableView) {
			// Shows the position among all records, e.g. "3 of 10" with the localized word between
			// the numbers.
			page.setText(String.format(Locale.getDefault(), "%d", pagenumber) + " " + context.getResources().getString(R.string.recordsummary_label_of) + " " + String.format(Locale.getDefault(), "%d", ZCViewUtil.getRecords(zcReport).size()));
		}
	}

	public void loadUrl(final String urlString) throws ZCException {
		// Posting to the UI thread lets this be called from a background thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZCBaseUtil.openUrl(urlString, mActivity, frag, null, "", "", 27, null);
			}
		});
	}

	public int getLinkColor(int color) {
		// Text drawn in theme_color_two is switched to the link color; any other color is returned
		// unchanged.
		if (color == getResources().getColor(R.color.theme_color_two)) {
			color = getResources().getColor(R.color.material_text_link_color);
		}
		return color;
	}

	@Override
	public void onDestroyView() {
		// Bitmaps are released before v is dropped, since the tree is reached through v.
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
				throw null;
			}
		}
		super.onDestroyView();
	}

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
				// Only downloads whose background work has not started are cancelled; running or
				// finished tasks are left alone, but the image is still cleared below.
				if (downloaderTask != null && downloaderTask.getStatus() != AsyncTask.Status.FINISHED && !downloaderTask.isDoInBackStarted()) {
					downloaderTask.cancel(true);
				}
				imgview.setImageBitmap(null);
			}
			// Every view in the tree, groups included, loses its background drawable, not just
			// image views.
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

	private void prepareCommentsCountView() {
		commentCountView = (ProximaNovaTextView) v.findViewById(R.id.comment_count_view);
		View commentShadowView = v.findViewById(R.id.comment_count_shadow_view);
		commentCountView.setTextColor(ZCViewUtil.getAppThemeColor(mActivity));
		// A subform view, when set, takes precedence over the report for comments.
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
					// The request code 12000 must match the one checked in onActivityResult so the
					// count refreshes on return.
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
			updateCommentsCount();
		}
	}

	private void updateCommentsCount() {
		// commentCountView must already be set by prepareCommentsCountView.
		if (commentCountView.getVisibility() != View.GONE && zcRecord != null) {
			if (zcRecord.getCommentsCount() < 1) {
				// With no report at all, comments count as read-only, so the plain label is shown
				// rather than the add prompt.
				boolean isReadOnlyComments = subformView != null ? subformView.isReadOnlyComments() : (zcReport != null ? zcReport.isReadOnlyComments() : true);
				if (isReadOnlyComments) {
					commentCountView.setText(mActivity.getResources().getString(R.string.recordsummary_comment_commentslabel));
				} else {
					commentCountView.setText(mActivity.getResources().getString(R.string.recordsummary_comment_addcomment));
				}
			} else if (zcRecord.getCommentsCount() == 1) {
				// One comment uses the singular label; two or more use the plural with the count.
				commentCountView.setText("1 " + mActivity.getResources().getString(R.string.recordsummary_comment_commentlabel));
			} else {
				commentCountView.setText(zcRecord.getCommentsCount() + " " + mActivity.getResources().getString(R.string.recordsummary_comment_commentslabel));
			}
		}
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}
	@Override
	public void setShowCrouton(boolean flag) {

	}
}
