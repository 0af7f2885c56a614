package com.zoho.creator.report.base;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil
{
	
  private static boolean isPageNumberShown;
	/**
	 * Page currently being filled. addPageNumberView, getZMLLayout and getTableLayout append to it
	 * and replace it when a page overflows, so callers must re-read it after each of those calls.
	 */
	private static LinearLayout printingLinLayout;
	
public static void getDataBlockListForPrint(int measuredWidth,int measuredHeight, ZCReport reportObj, ZCBaseActivity zcActivity, ZCFragment fragment, DetailViewFragment detailViewFrag, boolean isFitToPage,List<ZCRecord> records,LinearLayout printLinLayout,boolean isPageNumberShown,ZCPrintDocumentAdapter printDocAdapter,PrintAttributes oldAttr,PrintAttributes newAttr,CancellationSignal signal,PrintDocumentAdapter.LayoutResultCallback layoutCallBack,Bundle extras) 
{
  double scaleVal;
  double deviceTabWidth = measuredWidth;
  Display display = zcActivity.getWindowManager().getDefaultDisplay();
  // Ratio between the print width and the screen width
  double widthRatio = deviceTabWidth/display.getWidth();
  // Scaling applies only when not fitting to page. For example, a 1240 px print width on a 620 px
  // screen gives 2.0, so a text size of 14 becomes 28.
  if(!isFitToPage)
  {
  	scaleVal=widthRatio;
  }
  else
  {
  	scaleVal=1.0;
  }
	  
	// Each pass rebuilds the pages from scratch; leftover pages would inflate the page count.
	printLinLayout.removeAllViews();
	// Screen density scaled to the print width. Density 2.0 with a ratio of 1.5 gives 3.0, so a
	// padding of 7.5 becomes 22 px after truncation.
	float densityFactor = ((float)(zcActivity.getResources().getDisplayMetrics().density*widthRatio));
	for(int i=0;i<records.size();i++)
	{
		boolean layoutRemoved = false;
		ZCRecord record = records.get(i);

		// Every record starts on a fresh page.
		printingLinLayout = new LinearLayout(zcActivity);
		printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	    // Starting height of the page: the measured page-number view, or 0 when page numbers are
	    // hidden.
	    int dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
		
		for(int j = 0;j < reportObj.getDetailViewDatablocksList().size();j++)
	    {
	    	ZCDatablock datablock = reportObj.getDetailViewDatablocksList().get(j);
	    	if(datablock.isHeaderEnabled()&&reportObj.isLayoutsTagFound())
	    	{
	    		int backColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	            TextView titleTextView = createNewProximaNovaTextView(zcActivity, backColor, ProximaNovaTextStyle.NORMAL, 16, datablock.getTitle(), (int)(14*scaleVal));
	            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.MATCH_PARENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT);
	            int paddingVal = (int) (7.5 * densityFactor);
	            titleTextView.setPadding((int) (10 * densityFactor), paddingVal, 0, paddingVal);
	            titleTextView.setLayoutParams(titleParam);
	            titleTextView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
	            // The view is detached, so measure(0, 0) asks for its natural, unconstrained size.
	            titleTextView.measure(0, 0);
	            dataBlockHeight = dataBlockHeight + titleTextView.getMeasuredHeight();
	            // A title that would overflow closes the current page and is placed on the next
	            // one.
	            if(dataBlockHeight > measuredHeight)
	            {
	            	printLinLayout.addView(printingLinLayout);
					printingLinLayout = new LinearLayout(zcActivity);
					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
					
					  dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, titleTextView.getMeasuredHeight(),printLinLayout,scaleVal);
					printingLinLayout.addView(titleTextView);
	            }
	            else
	            {
	            	printingLinLayout.addView(titleTextView);
	            }
	    	}
	        
	        ZCRecord recordFromView = records.get(i);
	        RelatedViewDownloaderTask downloaderTask = new RelatedViewDownloaderTask(zcActivity, recordFromView, fragment, detailViewFrag, reportObj,datablock);
	        downloaderTask.setPrintProperties(!isFitToPage, scaleVal,widthRatio);
	        ZCReport relatedReport = null;
	        // Type 1 blocks, and type 2 blocks whose related view is already held under
	        // "viewID_recordID" (e.g. "12_345"), are loaded synchronously on this thread.
	        if(datablock.getBlockType() == 1 || (datablock.getBlockType() == 2 && reportObj.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+recordFromView.getRecordId())))
	        {
	        	relatedReport = downloaderTask.doInBackground();
	        }
	        else
	        {
	        	if (ZCBaseUtil.isNetworkAvailable(zcActivity))
	        	{
			        try {
			            // Blocks until the download finishes. On interruption or failure the
			            // parent report is used, so printing still goes on.
			            relatedReport = downloaderTask.execute().get();
			        } catch (InterruptedException e) {
			            e.printStackTrace();
			            relatedReport = reportObj;
			        } catch (ExecutionException e) {
			            e.printStackTrace();
			            relatedReport = reportObj;
			        }
	        	}
	        	else
	        	{
	        		// When offline, the parent report stands in for the related one.
	        		relatedReport = reportObj;
	        	}
	        }
	     	if(relatedReport != null)
	        {
	        	MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder = null;
				ZCDatablock datablockObjOfRelatedVIew = datablock;
				// A related block is drawn with the first datablock of the related report; if that
				// report has none, the parent datablock is kept.
				if(datablock.getBlockType() == 2)
				{
					imageDownloaderTaskHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
					imageDownloaderTaskHolder.viewIDOfRelatedDataBlock = datablock.getViewID();
					if(relatedReport.getDetailViewDatablocksList().size() > 0)
					{
					    datablockObjOfRelatedVIew = relatedReport.getDetailViewDatablocksList().get(0);
					}
				}
				
				// Returning here skips the page numbering and the onLayout call below for this
				// pass.
				if(datablockObjOfRelatedVIew == null)
				{
					return;
				}
	        	if(datablockObjOfRelatedVIew.getLayoutType() == -2)
	        	{
	        		if(datablock.getBlockType() == 1)
	        		{
	        			String[] values = getTableLayout(printDocAdapter,datablockObjOfRelatedVIew, relatedReport, (float) deviceTabWidth, record, zcActivity, densityFactor, dataBlockHeight, downloaderTask, measuredWidth, measuredHeight, layoutRemoved, printLinLayout, isFitToPage, imageDownloaderTaskHolder,-1,scaleVal,signal).split("@ZCSep@");
	        			dataBlockHeight = Integer.parseInt(values[0]);
	        			layoutRemoved = Boolean.parseBoolean(values[1]);
	        		}
	        		else if(datablock.getBlockType() == 2)
	        		{
	        			for(int x=0;x<relatedReport.getRecords().size();x++)
	        			{
		        			String[] values = getTableLayout(printDocAdapter,datablockObjOfRelatedVIew, relatedReport, (float) deviceTabWidth, (ZCRecord)relatedReport.getRecords().get(x), zcActivity, densityFactor, dataBlockHeight, downloaderTask, measuredWidth, measuredHeight, layoutRemoved, printLinLayout, isFitToPage, imageDownloaderTaskHolder,-1,scaleVal,signal).split("@ZCSep@");
		        			dataBlockHeight = Integer.parseInt(values[0]);
		        			layoutRemoved = Boolean.parseBoolean(values[1]);
		        			// Separators go between related records, never after the last one.
		        			if(x != relatedReport.getRecords().size() -1)
		        			{
		        				View sepView = new View(zcActivity);
		        				sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		        				sepView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
		        				printingLinLayout.addView(sepView);
		        			}
	        			    // In fit-to-page mode only the first page is kept, so the loop stops
	        			    // as soon as any page has been closed.
	        			    if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        			    {
	        				    break;
	        			    }
	        			}
	        			// An empty related report prints a single "no records" row 48 high scaled
	        			// by densityFactor, e.g. 144 px at a factor of 3.
	        			if(relatedReport.getRecords().size() == 0)
	        			{
	        				int backColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	                        TextView titleTextView = createNewProximaNovaTextView(zcActivity, backColor, ProximaNovaTextStyle.NORMAL, 17, zcActivity.getResources().getString(R.string.commonerror_norecords), (int)(10*scaleVal));
	        				if(!isFitToPage)
	        				{
	        					titleTextView.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth,(int) (48*densityFactor)));
	        				}
	        				else
	        				{
	        					titleTextView.setMinHeight((int) (48*densityFactor));
	        				}
	        				titleTextView.setBackgroundColor(Color.WHITE);
	        				dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        				if(dataBlockHeight < measuredHeight)
	        				{
	        					printingLinLayout.addView(titleTextView);
	        				}
	        				else
	        				{
	        					printLinLayout.addView(printingLinLayout);
	        					printingLinLayout = new LinearLayout(zcActivity);
	        					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	        					
	        					dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
	        					printingLinLayout.addView(titleTextView);
	        					dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        					if(isFitToPage)
	        					{
	        					    break;
	        					}
	        				}
	        			}
	        		}
	        	}
	    	    else
	    	    {
					RecordItemLayoutBuilder itemLayoutBuilder = new RecordItemLayoutBuilder(zcActivity, relatedReport, 2, datablockObjOfRelatedVIew);
					
					if(!isFitToPage)
					{
	                    // Fixed page size when printing at print scale; fit-to-page uses the
	                    // screen size instead.
	                    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams((int)(deviceTabWidth*scaleVal), measuredHeight));
					}
					else
					{
	                    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));
					}
					if(datablock.getBlockType() == 1)
	        		{
	        			String []values = getZMLLayout(datablockObjOfRelatedVIew, relatedReport, record, zcActivity, fragment,detailViewFrag, densityFactor, dataBlockHeight, downloaderTask, measuredHeight,measuredWidth, layoutRemoved, printLinLayout, isFitToPage, itemLayoutBuilder, imageDownloaderTaskHolder,scaleVal,-1).split("@ZCSep@");
					    dataBlockHeight = Integer.parseInt(values[0]);
					    layoutRemoved = Boolean.parseBoolean(values[1]);
	        		}
	        		else if(datablock.getBlockType() == 2)
	        		{
	        			for(int x=0;x<relatedReport.getRecords().size();x++)
	        			{
	        				String []values = getZMLLayout(datablockObjOfRelatedVIew, relatedReport, (ZCRecord)relatedReport.getRecords().get(x), zcActivity, fragment,detailViewFrag, densityFactor, dataBlockHeight, downloaderTask, measuredHeight,measuredWidth, layoutRemoved, printLinLayout, isFitToPage, itemLayoutBuilder, imageDownloaderTaskHolder,scaleVal,-1).split("@ZCSep@");
	        				dataBlockHeight = Integer.parseInt(values[0]);
						    layoutRemoved = Boolean.parseBoolean(values[1]);
	        				
	        				if(x != relatedReport.getRecords().size() -1)
		        			{
		        				View sepView = new View(zcActivity);
		        				sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		        				sepView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
		        				printingLinLayout.addView(sepView);
		        			}
	        			    if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        			    {
	        				    break;
	        			    }
	        			}
	        			if(relatedReport.getRecords().size() == 0)
	        			{
	        				int backColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	                        TextView titleTextView = createNewProximaNovaTextView(zcActivity, backColor, ProximaNovaTextStyle.NORMAL, 17, zcActivity.getResources().getString(R.string.commonerror_norecords), (int)(10*scaleVal));
	        				if(!isFitToPage)
	        				{
	        					titleTextView.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth,(int) (48*densityFactor)));
	        				}
	        				else
	        				{
	        					titleTextView.setMinHeight((int) (48*densityFactor));
	        				}
	        				titleTextView.setBackgroundColor(Color.WHITE);
	        				dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        				if(dataBlockHeight < measuredHeight)
	        				{
	        					printingLinLayout.addView(titleTextView);
	        				}
	        				else
	        				{
	        					printLinLayout.addView(printingLinLayout);
	        					printingLinLayout = new LinearLayout(zcActivity);
	        					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	        					dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
	        					printingLinLayout.addView(titleTextView);
	        					dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        					if(isFitToPage)
	        					{
	        					    break;
	        					}
	        				}
	        			}
	        		}
	    	    }
	        }
	     	else
	     	{
	     		continue;
	     	}
	        // Same first-page cut-off for fit-to-page, applied across datablocks.
	        if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        {
	        	break;
	        }
	     }
		// Adds the last, partly filled page of this record.
		if(!layoutRemoved)
		{
			printLinLayout.addView(printingLinLayout);
		}
		// Fit-to-page prints only the first record.
		if(isFitToPage)
		{
			break;
		}
	 }
	
	// Page numbers can only be written once every page exists. For example, the second of three
	// pages reads 2, the "of" label, then 3.
	for(int x=0;x<printLinLayout.getChildCount();x++)
	{
		if(printLinLayout.getChildAt(x) instanceof LinearLayout)
		{
			   LinearLayout v1 = (LinearLayout)printLinLayout.getChildAt(x);
			   
			   TextView pageNumberTxtView=(ProximaNovaTextView)v1.findViewById(R.id.pageNumberView);
			   
			   if(pageNumberTxtView!=null){
			     pageNumberTxtView.setText((x+1)+" "+zcActivity.getResources().getString(R.string.recordsummary_label_of)+" "+printLinLayout.getChildCount());
			   }
			   // Pages are never attached to a window, so each is measured unconstrained and laid
			   // out at its natural size before its drawing cache is enabled.
			   v1.measure(0, 0);
			   v1.layout(0,0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
			   v1.setDrawingCacheEnabled(true);
		}
	}
	// Only the scaled mode hands the pages to the adapter and triggers its layout from here.
	if(!isFitToPage)
	{
		printDocAdapter.setPrintingLayout(printLinLayout);
	    printDocAdapter.onLayout(oldAttr, newAttr,signal, layoutCallBack, extras);
	}
}

/**
 * Adds an empty page-number view to the current page and returns the page's starting height. A
 * measuredHeight of -1 means the page is measured now; any other value is used as is. With page
 * numbers hidden nothing is added and dataBlockHeight comes back unchanged.
 */
private static int addPageNumberView(boolean isPageNumberShown,ZCBaseActivity zcActivity,float density,int measuredHeight,int dataBlockHeight,LinearLayout printLayout,double scaleVal)
{
	if(isPageNumberShown)
	{

    int backColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
    // Text stays empty until the final pass writes the page position and total.
    TextView pageNumberTxtView = createNewProximaNovaTextView(zcActivity, backColor, ProximaNovaTextStyle.NORMAL, 17, "", (int)(14*scaleVal));
	pageNumberTxtView.setId(R.id.pageNumberView);
    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    int paddingVal = (int) (10 * density);
    pageNumberTxtView.setPadding(0, paddingVal, 0, 0);
    pageNumberTxtView.setLayoutParams(titleParam);
    printingLinLayout.addView(pageNumberTxtView);
    if(measuredHeight == -1)
    {
    printingLinLayout.measure(0, 0);
    measuredHeight = printingLinLayout.getMeasuredHeight();
    }
    dataBlockHeight = measuredHeight;
	}
	return dataBlockHeight;
}

// Returns the new block height and the layout-removed flag, separated by "@ZCSep@"
private static String getZMLLayout(ZCDatablock dataBlock, ZCReport reportObj, ZCRecord record,ZCBaseActivity context, ZCFragment fragment, DetailViewFragment detailViewFrag, float density, int dataBlockHeight, RelatedViewDownloaderTask downloaderTask, int measuredHeight, int measuredWidth,boolean layoutRemoved,LinearLayout printLinLayout,boolean isFitToPage,RecordItemLayoutBuilder itemBuilder, MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder,double scaleVal,int pageNumberTxtHeight)
{

	// Builds one record's item view for the current page and opens a new page when it does not
	// fit.
	LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	View view = itemBuilder.getItemLayout();
	view.setBackgroundColor(Color.WHITE);
	view.setLayoutParams(viewParam);
	view.measure(0, 0);		
	setRecordValuesForViews(view, record, context, fragment,detailViewFrag,dataBlock,reportObj,false,!isFitToPage,true,null);
	view.setPadding((int) (10*density), 0, 0, 0);
	// Measured again after the values and padding are applied, since both change the height.
	view.measure(0, 0);
	// Keeps 15 px spare at the page bottom. With a 1000 px page, 700 px used and a 290 px view,
	// 990 is not below 985, so the view moves to a new page.
	if((view.getMeasuredHeight()+dataBlockHeight) < measuredHeight-15)
	{
		dataBlockHeight = dataBlockHeight+view.getMeasuredHeight();
		printingLinLayout.addView(view);
	}
	else
	{
		printLinLayout.addView(printingLinLayout);
		printingLinLayout = new LinearLayout(context);
		printingLinLayout.setOrientation(LinearLayout.VERTICAL);
		
	    dataBlockHeight = addPageNumberView(isPageNumberShown, context, density, pageNumberTxtHeight, 0,printLinLayout,scaleVal);
		// In fit-to-page mode the view is dropped once the first page is full.
		if(isFitToPage)
	    {
	    	return dataBlockHeight+"@ZCSep@"+layoutRemoved;
	    }
	    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth, measuredHeight));
		dataBlockHeight = dataBlockHeight+view.getMeasuredHeight();
		printingLinLayout.addView(view);
	}
	// The flag is always false on this path.
	return dataBlockHeight+"@ZCSep@false";
}



// Returns the new block height and the layout-removed flag, separated by "@ZCSep@"
private static String getTableLayout(ZCPrintDocumentAdapter printDocAdapter ,ZCDatablock dataBlock, ZCReport reportObj, float deviceTabWidth, ZCRecord record,ZCBaseActivity zcActivity, float density, int dataBlockHeight, RelatedViewDownloaderTask downloaderTask, int measuredWidth, int measuredHeight,boolean layoutRemoved,LinearLayout printLinLayout,boolean isFitToPage, MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder,int pageNumberTxtHeight,double logMagnification,CancellationSignal cancellationSignal)
{
	// Lays out one record's fields and record-level actions as rows, breaking to a new page
	// whenever a row overflows.
	TableRow row = null;
	List<ZCField> zcColumnFields = new ArrayList<ZCField>();
    // Names without a report column, or whose column has no type, produce no row.
    for(int m = 0; m < dataBlock.getDatablockFieldsStringList().size(); m++)
    {
    	ZCField zcField = reportObj.getColumn(dataBlock.getDatablockFieldsStringList().get(m));
    	if(zcField != null && zcField.getType() != null)
    	{
    		zcColumnFields.add(zcField);
    	}
    }
    HashMap<String, ZCRecordValue> recordValues = record.getRecordValueMap();
    // Record-level actions are those stored under key 7.
    ZCRecordAction recordLevelActions = dataBlock.getDatablockActionsMap().get(7);
    int totalCount = zcColumnFields.size();
    if(recordLevelActions != null)
    {
    	int actionCount = recordLevelActions.getActions().size();
    	totalCount += actionCount;
    }
    ZCAction callsLogAction = recordLevelActions != null && recordLevelActions.getActions().size() > 0 ? recordLevelActions.getActions().get(0) : null;
    // Number of record level actions already handled
    int actionIndex = 0;
    // Actions and fields share slots 0 to totalCount-1. An action sits at its button position and
    // fields fill the other slots in order, read at k - actionIndex. With 3 fields and one action
    // at position 1: k=0 is field 0, k=1 the action, k=2 field 1 and k=3 field 2.
    for(int k=0;k<totalCount;k++)
    {
    	if(callsLogAction != null && callsLogAction.getButtonPosition() == k)
    	{
    		if(record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(callsLogAction))
    		{
    			row = downloaderTask.getButtonRowForPrint(callsLogAction,record,deviceTabWidth);
    			row.measure(0, 0);
    			int rowHeight;
    			// A height stored under subform_print_tag takes precedence over the measured
    			// height.
    			if(row.getTag(R.id.subform_print_tag) != null)
    			{
    				rowHeight = (int) (Integer)row.getTag(R.id.subform_print_tag);
    			}
    			else
    			{
    			     rowHeight = row.getMeasuredHeight();
    			}
    		    dataBlockHeight = dataBlockHeight+rowHeight;
    			if(dataBlockHeight < measuredHeight)
    			{
    				printingLinLayout.addView(row);
    				actionIndex++;
    				callsLogAction = recordLevelActions.getActions().size() > actionIndex ? recordLevelActions.getActions().get(actionIndex) : null;
    				layoutRemoved = false;
    			}
    			else
    			{
    				if((!isPageNumberShown&&printingLinLayout.getChildCount() == 0) || (isPageNumberShown&&printingLinLayout.getChildCount() == 1))
    				{
    					printingLinLayout.addView(row);
    					actionIndex++;
    					if(recordLevelActions.getActions().size() > actionIndex)
    					{
    						callsLogAction = recordLevelActions.getActions().get(actionIndex);
    					}
    					else
    					{
    						callsLogAction = null;
    					}
    				}
    				else
    				{
    					 // Steps k back so this slot is tried again as the first row of the new
    					 // page; actionIndex is not advanced, so the same action stays pending.
    					 k = k - 1;
    				}
    				printLinLayout.addView(printingLinLayout);
    				printingLinLayout = new LinearLayout(zcActivity);
    				// Each new table page is fixed to the print height.
    				printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight));
    				printingLinLayout.setOrientation(LinearLayout.VERTICAL);
    				
    				 dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, density, pageNumberTxtHeight, 0,printLinLayout,logMagnification);
    				 if(isFitToPage)
    				 {
    					 break;
    				 }
    			}
    		}
    		else
    		{
	    		// An action failing its criteria still uses up its slot and its index, so no row
	    		// is drawn there and later fields keep their offsets.
	    		actionIndex++;
	    		if(recordLevelActions.getActions().size() > actionIndex)
	    		{
	    			callsLogAction = recordLevelActions.getActions().get(actionIndex);
	    		}
	    		else
	    		{
	    			callsLogAction = null;
	    		}
    		}
    	}
    	else
    	{
    		ZCRecordValue zcRecValue = recordValues.get(zcColumnFields.get(k - actionIndex).getFieldName());
    		// A field with no value in this record yields no row but still uses up its slot.
    		if(zcRecValue == null)
    		{
    			continue;
    		}
        	row = downloaderTask.getRowForPrint(printDocAdapter,zcRecValue,record,deviceTabWidth,imageDownloaderTaskHolder,cancellationSignal);
        	row.measure(0, 0);
        	
			int rowHeight;
			if(row.getTag(R.id.subform_print_tag) != null)
			{
				rowHeight = (int) (Integer)row.getTag(R.id.subform_print_tag);
			}
			else
			{
			     rowHeight = row.getMeasuredHeight();
			}
		    dataBlockHeight = dataBlockHeight+rowHeight;
        	if(dataBlockHeight < measuredHeight)
			{
				printingLinLayout.addView(row);
				layoutRemoved = false;
			}
			else
			{
				// A page holding nothing yet, or only its page-number view, takes the row even if
				// it is too tall; otherwise an oversized row would be pushed to every new page
				// without end.
				if((!isPageNumberShown&&printingLinLayout.getChildCount() == 0) || (isPageNumberShown&&printingLinLayout.getChildCount() == 1))
				{
					printingLinLayout.addView(row);
				}
				else
				{
					 // Steps k back so this field row is retried on the fresh page opened below.
					 k = k - 1;
				}
				printLinLayout.addView(printingLinLayout);
				printingLinLayout = new LinearLayout(zcActivity);
				printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight));
				printingLinLayout.setOrientation(LinearLayout.VERTICAL);
				dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, density, pageNumberTxtHeight, 0,printLinLayout,logMagnification);
				if(isFitToPage)
				{
					break;
				}
			}
    	}
    }
    return dataBlockHeight+"@ZCSep@"+layoutRemoved;
}

}
