package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one record's detail view with its summary, fields and images. It also acts as the invoker
 * of its own image-filling task.
 */
@SuppressLint({ "NewApi", "ValidFragment" }) public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener,View.OnLongClickListener,RelatedViewDownloaderTask.BottomSummaryViewObserver {

	private List<ZCRecordValue> imgRecValues = new ArrayList<ZCRecordValue>();
	private ZCRecord zcRecord = null;
	private LinearLayout summarylayout;
	private LinearLayout customlayout;
	private TableLayout table;
	private ZCBaseActivity mActivity;
	private LayoutInflater inflater;
	private static List<ZCAsyncTask> imgFillingTaskList = new ArrayList<ZCAsyncTask>();
	// Static, so it is shared by every instance. 1 means results are handled, and 1001 means
	// cancelled.
	private static int state = 1;
	private ZCAsyncTask imgFillTask = null;
	private ProximaNovaTextView noFieldsTextView;
	private boolean isFromPrint;
	private int pagenumber;
	private int recordPosition;
	private ZCFragment frag;
	private ZCReport zcReport;
	private int positionOfRecordInGroup;
	private int groupPosition;
	
	
	private void setBgColor(LinearLayout frame,
			ZCRecordValue zcRecordValue,Drawable d) {
		int bg = zcRecordValue.getBgColor();
		// A fully transparent colour is replaced by opaque white before it is used for the frame
		// and for the tint.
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
			 
			// Each colour row's first four coefficients are zero, so the drawable's own RGB is
			// discarded and only the offsets taken from bg remain, while alpha passes through
			// unchanged.
			ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
			d.setColorFilter(colorFilter);
			frame.setBackgroundDrawable(d);
		}
	}
	// Applies the value's conditional text colour and style. When the value is neither bold nor
	// italic, the view keeps its current style.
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
			// Underline replaces all paint flags instead of adding to them, so it has to run
			// before strike-through, which ORs onto the flags already set.
			if (zcRecordValue.isUnderLine())
				summary.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			if (zcRecordValue.isLineThrough())
				summary.setPaintFlags(summary.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
	}
	// Adds an image field to the row; when offline and the image is not cached, a reload view is shown instead
	    public void createImageView(final TableRow tr,final LinearLayout layout,final String emptyCheck,boolean isForList,final ZCRecordValue rec) {
	    	final RelativeLayout imageLayout = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Progress bar shown while the image is loading
			  ProgressBar progressBar = new ProgressBar(mActivity, null,
					   	android.R.attr.progressBarStyleSmall);
				// -1 is RelativeLayout.TRUE, the value addRule takes for a rule with no anchor
				// view.
				layparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				progressBar.setLayoutParams(layparams);
				imageLayout.addView(progressBar);
				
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
												// If the network is still down, the tap does nothing
												// and the reload view stays.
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
		
										// A cached bitmap lets the field be built the same way as
										// when online.
										if (bitmap != null) {
												constructImageField(layout, imageLayout,
														rec, 1);
										} 
										else {
														layout.setPadding(20, 20, 20, 20);
														layout.addView(networkrror_layout);
										}

					   }
								
				  // The layout joins the row in every branch, after its content is chosen.
				  tr.addView(layout);
	    }
	
	
	
/**Builds the top and bottom summary**/
public RelativeLayout constructTopBottomSummary(List<ZCCell> topBottomSummary,List<ZCRecordValue> topBottomSumary) {
		// LayoutInflater is used to inflate the layout (XML) into corresponding view
		 LayoutInflater inflater = (LayoutInflater) mActivity
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // This local inflater, fetched from the activity, shadows the field used elsewhere in the
		 // class.
		 View bottomsummary = inflater.inflate(R.layout.recorditemlayout, null);
		// to set the style for the top and bottom summary
		RelativeLayout overallsummary=(RelativeLayout)bottomsummary.findViewById(R.id.overallparentlayout);
		LinearLayout parentsummary=(LinearLayout)bottomsummary.findViewById(R.id.parentlinLayout);
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The theme decides between rounded and flat corners for the whole summary block.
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
		// When the list is empty the loop never runs, so the "no fields" message set above stays
		// visible.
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
	return overallsummary;
		
}

	

	// Never returns null. Null and empty both become "", and anything else is returned unchanged.
	public String emptyCheck(String nullValue) {
		if (nullValue == null || nullValue.isEmpty())
			return "";
		else
			return nullValue;
	}

	// Without a network nothing starts, and both the old task and the state are left unchanged.
	private void imageFillingTask() {
		if(ZCBaseUtil.isNetworkAvailable(mActivity)){
		imgFillTask = new ZCAsyncTask(this);
		// Resetting the shared state lets onPostExecute act on this run even if another instance
		// cancelled earlier.
		state = 1;
		imgFillTask.execute();
	}
   }

    public void cancelTask() {
	if (imgFillTask != null) {
		imgFillTask.cancel(true);
		if (imgFillingTaskList.contains(imgFillTask))
			imgFillingTaskList.remove(imgFillTask);
	// Makes onPostExecute return without building the summary table. This only happens when a task
	// was ever created.
	state = 1001;
   } 
}

	@Override
	public void onClick(View v) {
		// The current report is fetched on every tap so the actions dialog gets the report now on
		// screen.
		zcReport = ZOHOCreator.INSTANCE.getCurrentView(); 
		/** If any summary field is tapped we are reproducing the user defined actions  **/
		if (zcRecord.getOnTapRecordActionInSummary() != null
				&& zcRecord.getOnTapRecordActionInSummary()
						.getRecordActionType() != ZCRecordActionType.DO_NOTHING) {
			// Only this type runs the first action directly, which needs at least one action. It
			// happens only when hosted by a DetailViewListFragment.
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
		// After any tap action, the tapped text is copied to the clipboard. Any failure here, such
		// as a view that is not a TextView, is ignored.
		try {
			ClipboardManager clipboard = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			TextView tv = (TextView) v;
			clipboard.setText(tv.getText());
		} catch (Exception e) {
		}
	}

	@Override
	public void onPostExecute() {
		// Cancelled, so the result is ignored.
		if (state == 1001) {
			return;
		}
		if (state == 1) {
			if (table != null) {
				if (recordPosition == pagenumber && isFromPrint) {
					// Posting runs the call later on the UI thread. Clearing isFromPrint stops it
					// from running again for this fragment.
					table.post(new Runnable() {
						@Override
						public void run() {
							ZCViewUtil.addRecordSummaryTable(table);
							isFromPrint = false;
						}
					});
				}
			} else {
				if (imgRecValues.size() == 0 && recordPosition == pagenumber
						&& isFromPrint) {
					ZCViewUtil.addRecordSummaryTable(table);
				}
			}
		}
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
			if (imgFillTask.isCancelled()) {
		      }	
   }
	
	
	
}
