package com.zoho.creator.report.base;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ZCViewUtil {

    private static List<TableLayout> recordSummaryTableLayoutList;

    public static void addRecordSummaryTable(TableLayout finalTableLayout) {
        recordSummaryTableLayoutList.add(finalTableLayout);
    }

	/**
	 * Sets a menu item's badge from the report state. The view's tag must hold the ZCActionType it
	 * stands for. A count of zero hides the badge.
	 */
	public static void updateNotification(TextView notificationTextView, ZCReport zcReport){
	  
		List<ZCColumn> searchColumns = zcReport.getColumns();

		int menuItemNotificationCount = 0;
		
		ZCActionType actionId = (ZCActionType)notificationTextView.getTag();

		// Counts columns that have a search condition.
		if(actionId == ZCActionType.SEARCH ){
		
			for (int i = 0; i < searchColumns.size(); i++){
		
				if (searchColumns.get(i).getCondition() != null){
					menuItemNotificationCount = menuItemNotificationCount + 1;
				}
			}
		
			
			if(menuItemNotificationCount > 0){
				notificationTextView.setVisibility(View.VISIBLE);
				notificationTextView.setText(menuItemNotificationCount+"");
			}else{
				notificationTextView.setVisibility(View.GONE);
			}
		}
		

        // With no filters, the badge is left as it was, not hidden.
        if (actionId == ZCActionType.FILTER && zcReport.getFilters() != null && zcReport.getFilters().size() > 0) {

            List<ZCFilter> filtersArrayList = zcReport.getFilters();

            for (int i = 0; i < filtersArrayList.size(); i++) {
                List<ZCFilterValue> filterValues = filtersArrayList.get(i).getValues();
                for (int j = 0; j < filterValues.size(); j++) {
                    if (filterValues.get(j).isSelected()) {
                        menuItemNotificationCount = menuItemNotificationCount + 1;
                    }
                }
            }
            if (menuItemNotificationCount > 0) {
            	notificationTextView.setVisibility(View.VISIBLE);
            	notificationTextView.setText(menuItemNotificationCount+"");
            } else {
            	notificationTextView.setVisibility(View.GONE);
            }
        }
		// Both the groups and the group-by columns must be non-null. Otherwise the badge keeps its
		// previous state.
		if(actionId == ZCActionType.GROUP_BY && zcReport.getGroups() != null){
			
			if(zcReport != null && zcReport.getGroupByColumns() != null){
				
				List<?> groupByColumns = zcReport.getGroupByColumns();
				
				if(groupByColumns.size() > 0){
					notificationTextView.setVisibility(View.VISIBLE);
					notificationTextView.setText(groupByColumns.size()+"");
				}else{
					notificationTextView.setVisibility(View.GONE);
				}
			}
		}
		// A null sort list leaves the badge unchanged. An empty sort list hides it.
		if(actionId == ZCActionType.SORT ){
			
			if(zcReport != null && zcReport.getSortByColumns() != null){
				
				List<?> sortByColumns = zcReport.getSortByColumns();
				
				if(sortByColumns.size() > 0){
					notificationTextView.setVisibility(View.VISIBLE);
					notificationTextView.setText(sortByColumns.size()+"");
				}else{
					notificationTextView.setVisibility(View.GONE);
				}
			}
		}
	
	}
	
	
	/**
	 * Rebuilds the header or record menu row as at most three equal-width buttons with badges,
	 * dividers and click handlers. A null menuAction or an empty action list hides the row.
	 */
	public static void updateMenuLayout(LinearLayout menuLayout, ZCRecordAction menuAction, 
																final Context context, ZCFragment fragment, ZCViewInterface zcViewInterface, 
	    		  							SwipeMenuListView listView, final ZCReport zcReport, int MenuLayoutWidth,  final int recordPosition, int groupPosition, int positionOfRecordInGroup, boolean shouldSendEmptySet){
		if (menuAction != null){
			
			 boolean isDetailViewListFragment = fragment instanceof DetailViewListFragment;
			
			  boolean isOffline = false;
			  
			  // Offline means either no network or the report is showing its offline view. Offline
			  // forces black item backgrounds and the black divider colours below.
			  if ((!ZCBaseUtil.isNetworkAvailable(context)) || (zcReport != null && zcReport.isShowingOfflineView())) {
				     isOffline = true;
			  }

            //Group by action is kept only for report type 1
            for (int menuIndex = 0; menuIndex < menuAction.getActions().size(); menuIndex++) {
                if (zcReport != null && zcReport.getReportType() != 1) {
                    if (((ZCAction) menuAction.getActions().get(menuIndex)).getType() == ZCActionType.GROUP_BY) {
                        menuAction.removeAction(((ZCAction) menuAction.getActions().get(menuIndex)).getId());
                    }
                }
            }
            final List<ZCAction> actions = menuAction.getActions();

            // An empty action list hides the button row, but menuLayout's own visibility is left
            // as it is.
            if(actions.size() > 0){
				menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
            }

			boolean isList = false;
			if(fragment instanceof ZCViewInterface){
				ZCViewInterface dialogFragment = (ZCViewInterface) fragment;
				
				if(dialogFragment.getZCView() != null){
					
					isList = dialogFragment.getZCView().isListReportComponent();
					
				}
			}
			
			//Record menu (not the bulk action menu) of a list report component
			final boolean isRecordMenuLayout = shouldSendEmptySet == false  && isList == true;

	        int numActions =  actions.size();
	        
	        int buttonWidths[] = new int[numActions];

			// Badge counts are computed once, before the button loop, and reused for every slot
			// and for the More sum.
			int menuItemNotificationCount = 0;
			List<ZCColumn> searchColumns = zcReport.getColumns();
			for (int k = 0; k < searchColumns.size(); k++) {
				if (searchColumns.get(k).getCondition() != null) {
					menuItemNotificationCount = menuItemNotificationCount + 1;
				}
			}

			int filterNotificationCount = 0;
			List<ZCFilter> filtersArrayList = zcReport.getFilters();
			if (filtersArrayList != null && filtersArrayList.size() > 0) {
				for (int k = 0; k < filtersArrayList.size(); k++) {
					List<ZCFilterValue> filterValues = filtersArrayList.get(k).getValues();
					for (int m = 0; m < filterValues.size(); m++) {
						if (filterValues.get(m).isSelected()) {
							filterNotificationCount = filterNotificationCount + 1;
						}
					}
				}
			}

			int groupByNotificationCount = 0;
			if (zcReport != null && zcReport.getGroupByColumns() != null) {
				groupByNotificationCount = zcReport.getGroupByColumns().size();
			}

			int sortByNotificationCount = 0;
			if (zcReport != null && zcReport.getSortByColumns() != null) {
				sortByNotificationCount = zcReport.getSortByColumns().size();
			}
			
			// Both totalActions and totalNoOfButtons are the action count capped at 3.
			int totalActions = (actions.size() >= 3 ? 3 : actions.size() == 2 ? 2 : actions.size() == 1 ? 1 : 0);
			
	        if (actions.size() >= 3) {
				// Splits the width across three buttons and gives the leftover pixels to the last
				// one, so the row fills the width exactly. For example, 1000 px has remainder 1,
				// giving 333, 333 and 334.
				int remainder = MenuLayoutWidth % 3;
		        if (remainder == 0) {
		        	buttonWidths[0] = MenuLayoutWidth / 3;
		        	buttonWidths[1] = MenuLayoutWidth / 3;
		        	buttonWidths[2] = MenuLayoutWidth / 3;
		        } else {
		        	buttonWidths[0] = (MenuLayoutWidth - remainder) / 3;
		        	buttonWidths[1] = (MenuLayoutWidth - remainder) / 3;
		        	buttonWidths[2] = ((MenuLayoutWidth - remainder) / 3) + remainder;
		        }
	        } else if (actions.size() == 2) {
				// Same rule for two buttons: 301 px gives 150 and 151.
				int remainderSize  = MenuLayoutWidth % 2;
		        if (remainderSize == 0) {
		        	buttonWidths[0] = MenuLayoutWidth / 2;
		        	buttonWidths[1] = MenuLayoutWidth / 2;
		        } else {
		        	buttonWidths[0] = (MenuLayoutWidth - remainderSize) / 2;
		        	buttonWidths[1] = ((MenuLayoutWidth - remainderSize) / 2) + remainderSize;
		        }
	        } else if (actions.size() == 1) {
	        	buttonWidths[0] = MenuLayoutWidth;
	        }
	        
			int totalNoOfButtons = actions.size() >= 3 ? 3 : actions.size() == 2 ? 2 : actions.size() == 1 ? 1 : 0;
			
			// With more than three actions, only three slots are shown and the last slot becomes
			// the More button.
			final boolean moreBtnRequiredInRecordMenu =  actions.size() > 3;
			
			  LinearLayout threebutton = (LinearLayout) menuLayout.findViewById(R.id.threebuttonparentlin);
		      threebutton.removeAllViews();
			  
		      LayoutInflater layoutInflater = ZCBaseUtil.getActivity().getLayoutInflater();
			for (int i=0 ; i < totalNoOfButtons; i++) {
				
				  RelativeLayout buttonLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_for_single_menu_item, menuLayout, false);
				  
				 	RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(buttonWidths[i], RelativeLayout.LayoutParams.MATCH_PARENT);
					
					// A record menu row of a list report gets a fixed 47 dp height instead of
					// matching its parent.
					if(isRecordMenuLayout == true){
						buttonParam = new RelativeLayout.LayoutParams(buttonWidths[i], ZCBaseUtil.dp2px(47, ZCBaseUtil.getActivity()));
					}
					
					buttonLayout.setLayoutParams(buttonParam);
					
					
					final ProximaNovaTextView txtButtonsOne = (ProximaNovaTextView) buttonLayout.findViewById(R.id.txtButtonOne);
					txtButtonsOne.setIsFixedFontSize(true);

					final TextView notificationTextView = (ProximaNovaTextView) buttonLayout.findViewById(R.id.notification);
                    ((ProximaNovaTextView) notificationTextView).setIsFixedFontSize(true);

					final ZCAction action = actions.get(i);

					String actionName = "";
					
					if( actions.get(i).getType() == ZCActionType.NOTIFY ){
						
						if (zcReport.isNotificationEnabled()){
							actionName  = "  "+context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification)+"  ";
						
						}else {
							actionName  = "  "+context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification)+"  ";
						}
						
					}else{
						actionName  = "  "+actions.get(i).getActionDisplayName()+"  ";
					}
					
					int itemBackgroundColor = Color.WHITE;
					
					ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
					if(currentApplication != null){
						
						itemBackgroundColor = ZCBaseUtil.getThemeColor(currentApplication.getThemeColor(), ZCBaseUtil.getActivity());
					}
					
					if(isOffline == true){
						itemBackgroundColor = Color.BLACK;
					}

					// A theme colour that does not start with "#" is not parsed. The badge then
					// falls back to the item background colour.
					notificationTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
					LayerDrawable notificationLayerDrawable = (LayerDrawable) notificationTextView.getBackground();
					GradientDrawable notificationShapeDrawable = (GradientDrawable) notificationLayerDrawable.findDrawableByLayerId(R.id.notificationBackground);

					int notificationItemColor = itemBackgroundColor;
					if(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
						notificationItemColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
					}
					
					notificationShapeDrawable.setColor(notificationItemColor);
					// The 1 px stroke uses the fill colour, so the badge shows no visible border.
					notificationShapeDrawable.setStroke(1, notificationItemColor);

					if(shouldSendEmptySet == true){
						txtButtonsOne.setTextColor(ZCTheme.INSTANCE.getRecordListingHeaderItemTextColor().startsWith("#") ? Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemTextColor()) : itemBackgroundColor);
						txtButtonsOne.setTextStyle(ProximaNovaTextStyle.NORMAL);
					}

					if(shouldSendEmptySet == true && ZOHOCreator.INSTANCE.getCurrentApplication() != null){
						
						buttonLayout.setBackgroundResource(R.drawable.no_border_button);
						
						// Layout type 3 replaces the drawable just set. It must come before the
						// LayerDrawable lookup, which needs a menu_item layer in whichever
						// drawable is applied.
						if(ZCTheme.INSTANCE.getLayoutType() == 3){
							buttonLayout.setBackgroundResource(R.drawable.border_button_white);
						}
						
					    LayerDrawable layerDrawable1 = (LayerDrawable) buttonLayout.getBackground();
					    GradientDrawable shapeDrawable = (GradientDrawable)layerDrawable1.findDrawableByLayerId(R.id.menu_item);
						
						int defaultBackgroundColor = itemBackgroundColor;
						if(ZCTheme.INSTANCE.getRecordListingHeaderBackgroundColor().startsWith("#")){
							defaultBackgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderBackgroundColor());
						}
						shapeDrawable.setColor(defaultBackgroundColor);

					    int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor());
					    shapeDrawable.setStroke(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth(), borderColor);
									    
					}else{
						
						buttonLayout.setBackgroundResource(R.drawable.border_button_for_header_menu);
						
						// Same override as in the branch above. Both drawables must be layer lists
						// that contain a menu_item layer.
						if(ZCTheme.INSTANCE.getLayoutType() == 3){
							buttonLayout.setBackgroundResource(R.drawable.border_button_white);
						}
						    LayerDrawable layerDrawable1 = (LayerDrawable) buttonLayout.getBackground();
						    GradientDrawable shapeDrawable = (GradientDrawable)layerDrawable1.findDrawableByLayerId(R.id.menu_item);
							
						  int itemTextColor = Color.BLACK;
						  if(!ZCTheme.INSTANCE.getRecordListingRecordMenuItemTextColor().startsWith("#")){

							  itemTextColor = itemBackgroundColor;
						  } else {
							  
							  itemTextColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemTextColor());
						  }
						  txtButtonsOne.setTextColor(itemTextColor);
						  
						  int backgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuBackgroundColor());
						  // Offline replaces the theme's record menu background with the black
						  // item colour.
						  if(isOffline == true){
							  shapeDrawable.setColor(itemBackgroundColor);
						  }else{
							  shapeDrawable.setColor(backgroundColor);
						  }

						  int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderColor());
						  shapeDrawable.setStroke(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderWidth(), borderColor);
						
					}
					
					// The More label replaces the real action name only after the name was
					// computed. The slot's own action is then reached through the dialog, not this
					// button.
					if(i == totalNoOfButtons - 1){
						
						if (moreBtnRequiredInRecordMenu){
				    		actionName  = "  "+context.getResources().getString(R.string.ui_label_more)+"  ";
						}

					}
					
					txtButtonsOne.setText(actionName);
						
					//Shows the notification count for search, group by, filter and sort actions.
				    if(  (actions.get(i).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.FILTER && filterNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.SORT && sortByNotificationCount > 0) ){
				    	
				    		txtButtonsOne.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				    	
							// Hidden first so that only the matching action type below turns the
							// badge back on.
							notificationTextView.setVisibility(View.GONE);
							
							if(actions.get(i).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(menuItemNotificationCount+"");
								
							}else if(actions.get(i).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(groupByNotificationCount+"");
								
							} else if(actions.get(i).getType() == ZCActionType.FILTER && filterNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(filterNotificationCount+"");
							} else if(actions.get(i).getType() == ZCActionType.SORT && sortByNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(sortByNotificationCount+"");
							}
				    }
				    
					
					//Sums the notification counts of the actions shown under the More button.
				    if(moreBtnRequiredInRecordMenu == true){
				    	
				    	// Here i is the third slot (index 2), which holds the More button. Its
				    	// badge sums the counts of every action from index 2 onward, which are the
				    	// ones More opens. For example, SEARCH with 2 conditions, FILTER with 1
				    	// selected value and SORT with 3 columns at indexes 2 to 4 give 6.
				    	if(i == totalActions - 1){
				    		
					    	int notificationCount = 0;
					    	
				    		for (int k = 2; k < actions.size(); k++) {
							    			    		
					    		if(actions.get(k).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + menuItemNotificationCount;
									
								}else if(actions.get(k).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0){
									
									notificationCount = notificationCount + groupByNotificationCount;
									
								}
					    		
					    		if(actions.get(k).getType() == ZCActionType.FILTER && filterNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + filterNotificationCount;
					    			
					    		}
					    		
					    		if(actions.get(k).getType() == ZCActionType.SORT && sortByNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + sortByNotificationCount;
					    			
					    		}
							}
				    		if(notificationCount > 0 ){
				    			
				    			notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(notificationCount+"");
				    		}
							
					}
	      }
				 
				    
				
                // The divider is a 1 px wide strip added inside each button. It is shown on every
                // button except the first, and only when a current application exists.
                FrameLayout.LayoutParams buttonViewParams = new FrameLayout.LayoutParams( 1, FrameLayout.LayoutParams.MATCH_PARENT);
			    LinearLayout linLayout = new LinearLayout(context);
                linLayout.setLayoutParams(buttonViewParams);

                int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor());
                // Theme colour 2 and offline mode both use the black variant of the divider
                // colour.
                if ((currentApplication != null && currentApplication.getThemeColor() == 2) || isOffline == true) {
                    borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColorForBlack());
                }
			    
			    // The record menu colour takes precedence over the detail view list colour. The
			    // detail view list colour applies only outside a record menu.
			    if(isRecordMenuLayout == true){
			    	borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderColor());
			    }
			    else if(isDetailViewListFragment == true){
			    	
			    	borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryHeaderFooterDivColor());
				    if ((currentApplication != null && currentApplication.getThemeColor() == 2) || isOffline == true) {
				        borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryHeaderFooterDivColorForBlack());
				    }
			    }

				if(ZOHOCreator.INSTANCE.getCurrentApplication() != null  && i != 0 ){
		            linLayout.setVisibility(View.VISIBLE);
					linLayout.setBackgroundColor(borderColor);
				}else{
					linLayout.setVisibility(View.GONE);
				}
				buttonLayout.addView(linLayout);

				threebutton.addView(buttonLayout);
				// The index is copied into a final local so the click listener sees this slot's
				// index, not the loop's final value.
				final int buttonNo = i;

				View.OnClickListener buttonClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Clicks are ignored while the loader type is 1000.
						if (ZCBaseUtil.getLoaderType() == 1000) {
							return;
						}
						
						// Clicks do nothing on the bulk action screen or without a report.
						if(zcReport == null || zcReport.isBulkActionScreen()){
							return;
						}
						
				        if (fragment != null && fragment instanceof ZCViewInterface){
				            ((ZCViewInterface)fragment).dismissSnackBar();
				        }
						
						// The More dialog starts at index totalActions - 1 (2). This matches where
						// the badge sum above starts, so the badge counts what the dialog lists.
						if(buttonNo == (totalActions - 1) && moreBtnRequiredInRecordMenu){
							
							setMoreActionsDialog((Activity)context, fragment, menuAction, totalActions - 1, recordPosition, groupPosition, positionOfRecordInGroup, listView, zcReport, shouldSendEmptySet);
						}else{
						  
							// A DetailViewListFragment runs the action itself. Other screens go
							// through the shared executeAction path.
							if(fragment != null && fragment instanceof DetailViewListFragment){
								
								DetailViewListFragment detailViewListFragment =  (DetailViewListFragment) fragment;
								detailViewListFragment.executeAction(action);
								
							}else{
								executeAction((Activity)context, fragment, actions.get(buttonNo), recordPosition, groupPosition, positionOfRecordInGroup, listView, zcReport, shouldSendEmptySet, zcViewInterface);
							}
						}
					}
				};

				buttonLayout.setOnClickListener(buttonClickListener);
				
				if (notificationTextView != null) {
					// Tapping the badge acts the same as tapping its button.
					notificationTextView.setOnClickListener(buttonClickListener);
				}

		  }
			
		}
		
		else{

			menuLayout.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
        }
		 
	   }

    /**
     * Maps a file extension to an icon string, ignoring case. Null or unlisted values get the
     * unknown icon.
     */
    public static String getFileTypeIconSummaryNew(String fileName, Context context) {

        if (fileName != null) {
            if (fileName.equalsIgnoreCase("xls")) {
                return context.getString(R.string.icon_summary_file_xlsx);
            } else if (fileName.equalsIgnoreCase("pdf")) {
                return context.getString(R.string.icon_summary_file_pdf);
            } else if (fileName.equalsIgnoreCase("docx") || fileName.equalsIgnoreCase("doc") || fileName.equalsIgnoreCase("txt")) {
                return context.getString(R.string.icon_summary_file_docx);
            } else if (fileName.equalsIgnoreCase("pptx") || fileName.equalsIgnoreCase("ppt")) {
                return context.getString(R.string.icon_summary_file_pptx);
            } else if (fileName.equalsIgnoreCase("zip")) {
                return context.getString(R.string.icon_summary_file_zip);
            } else if (fileName.equalsIgnoreCase("mp3")) {
                return context.getString(R.string.icon_summary_file_mp3);
            } else if (fileName.equalsIgnoreCase("mp4") || fileName.equalsIgnoreCase("flv") || fileName.equalsIgnoreCase("mkv")) {
                return context.getString(R.string.icon_summary_file_video);
            } else {
                return context.getString(R.string.icon_summary_file_unknown);
            }
        } else {
            return context.getString(R.string.icon_summary_file_unknown);
        }
    }

    /**
     * Returns a one-element list with the id of the record at position. The position must be
     * within the report's records.
     */
    public static List<Long> getRecordIdsForAction(ZCReport zcReport, int position) {
        ZCRecord zcRecord;
        List<ZCRecord> zcRecords = new ArrayList<ZCRecord>();
        if (zcReport != null) {
            zcRecords = getRecords(zcReport);
            zcRecord = zcRecords.get(position);
        } else {
            zcRecord = zcRecords.get(position);
        }
        List<Long> selectedId = new ArrayList<Long>();
        selectedId.add(zcRecord.getRecordId());
        return selectedId;
    }

    /**
     * Convenience overload that passes null and false for the extra options.
     */
    public static void setRecordValuesForViews(View parentLayout, ZCRecord zcRecord, Context context, ZCFragment fragment, DetailViewFragment dvFragment, boolean subFormSummaryView) {
        setRecordValuesForViews(parentLayout, zcRecord, context, fragment, dvFragment, null, null, subFormSummaryView, false, false, null);
    }
}
