package com.zoho.creator.report.listreport;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.MenuItemCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.CustomDrawerLayout;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended , TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener , ZCViewInterface{

	private boolean menuVisibility = false;
	View overFlowView;
	private SubMenu subMenu = null;
	float scale;
	private ZCBaseActivity mactivity;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport=null;
	private int recordPosition=-1;
	private Menu menu_2 = null;
	private boolean isFromMap=false;
	private ZCAsyncTask viewTask = null;
	private ZCAction action;
	private View fragmentView=null;
	private int grpPosition=-1;
	private PopupWindow popup=null;
	private CustomDrawerLayout mDrawerlayout;
	
	@Override
	public View getFragmentView() {
		return this.fragmentView;
	}
	
	@SuppressLint("NewApi")
	private void addMenuOptions(){
	
		// The action bar menu is built only for a full report not opened from a map. An inline
		// view gets its own navigation menu, and a map-opened report leaves the menu untouched.
		if(isInlineView == false && isFromMap == false){
			// This is reset on every call, so the overflow item stays hidden unless the overflow
			// branch sets it again.
			this.menuVisibility = false;
			if(subMenu!=null){
				subMenu.clear();
			}
			if(menu_2!=null){
				
				// menu_2 must hold at least two items, item 0 for the direct action and item 1 for
				// the overflow. Both are hidden first and shown again only when the checks below
				// pass.
				menu_2.getItem(0).setVisible(false);
				menu_2.getItem(1).setVisible(false);
			}
			
			if(zcReport!=null && menu_2!=null){
				int textColor = Color.WHITE;
				int circleColor = Color.BLACK;
				ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
				if(zcApplication!=null)
				{
				  textColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(),mactivity); 
				  circleColor = textColor;
				}
				
				// A theme color overrides the app color only when it starts with "#".
				// Color.parseColor throws IllegalArgumentException on strings it cannot parse.
				if(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")){
					textColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
				}
		
				if(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
					circleColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
				}
		         
		         ZCRecordAction limitedRecordAction=ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);

				boolean revealFormAction=false;
				
				// An empty action list leaves revealFormAction false.
				if(limitedRecordAction!=null && limitedRecordAction.getActions().size()>0){
				  ZCActionType saveType=limitedRecordAction.getActions().get(0).getType();
				   if(saveType.equals(ZCActionType.SAVE_OFFLINE) || saveType.equals(ZCActionType.REMOVE_OFFLINE)|| saveType.equals(ZCActionType.GO_OFFLINE)|| saveType.equals(ZCActionType.GO_ONLINE)){
					  revealFormAction=true;
				  }
				}
				
				// an offline/online action in first place is not shown as an icon
				boolean directAddAction = !revealFormAction;
				
				// The first action becomes the icon in item 0 only when it is not an offline or
				// online action, the screen is not a bulk-action screen, and either it is an ADD
				// with isRevealFirstAction set or it is the only action.
				if(directAddAction && (!zcReport.isBulkActionScreen()) && (limitedRecordAction!=null)&&(((limitedRecordAction.getActions().size()>0&&limitedRecordAction.isRevealFirstAction() && limitedRecordAction.getActions().get(0).getType()==ZCActionType.ADD)|| limitedRecordAction.getActions().size()==1))){
					MenuItem directAddMenuItem=menu_2.getItem(0);
					ZCAction zcDirectAddAction=limitedRecordAction.getActions().get(0);
					ZCActionType type = zcDirectAddAction.getType();
					MenuItemCompat.setActionView(directAddMenuItem, R.layout.layout_for_menu_icon);
					RelativeLayout leadAddRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(directAddMenuItem);
					ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_notifcation_textview);
					plusCountTextView.setIsFixedFontSize(true);
					TextView addImage = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_menu_image);
					
					directAddMenuItem.setTitle(zcDirectAddAction.getActionDisplayName());
					
					addImage.setText(ZCViewUtil.getStringForActionType(type,mactivity));
					addImage.setTextColor(textColor);
					// This color is parsed without a "#" check, so the theme must supply a value
					// Color.parseColor accepts.
					plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
					GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
					ss.setColor(circleColor);
					// NOTIFY shows the opposite of the current notification state, so the title
					// reads "disable" while notifications are on.
					if(type==ZCActionType.NOTIFY){
						if(zcReport.isNotificationEnabled()){							
							directAddMenuItem.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
						}
						else{
							
							directAddMenuItem.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
						}
					}
					else if(type==ZCActionType.ADD){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_addrecord));
					}else if(type==ZCActionType.BULK_EDIT || type==ZCActionType.EDIT){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_edit));
					}else if(type==ZCActionType.DELETE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_delete));
					}else if(type==ZCActionType.DUPLICATE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_duplicate));
					}
					else if(type==ZCActionType.SAVE_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
					}
					else if(type==ZCActionType.GO_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_gooffline));
					}
					else if(type==ZCActionType.REMOVE_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
					}
					else if(type==ZCActionType.GO_ONLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_goonline));
					}
					else if(type==ZCActionType.PRINT){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_print));
					}
					else if(type==ZCActionType.ENABLE_PUSH_NOTIFICATION){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
					}
					else if(type==ZCActionType.DISABLE_PUSH_NOTIFICATION){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					}
					else if(type==ZCActionType.EXPORT){
						directAddMenuItem.setTitle(ZCViewUtil.getMessage(mactivity,zcReport,R.string.ui_label_export));
					}
					else if(type==ZCActionType.SEND_AS_LINK){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_copylink));
					}
					// A final copy is needed so the click listener sees this action rather than a
					// later one.
					final ZCAction action=zcDirectAddAction;
					leadAddRelativeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					    	// Clicks are ignored while getLoaderType() returns 1000.
					    	if(ZCBaseUtil.getLoaderType()!=1000){
							
								if(mDrawerlayout!=null){
									if(mDrawerlayout.isDrawerOpen(Gravity.RIGHT)){
										mDrawerlayout.closeDrawer(Gravity.RIGHT);
									}
								}
								dismissSnackBar();
								ZCViewUtil.executeAction(mactivity, ListReportFragment.this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
					    	}
						}
					});

					directAddMenuItem.setVisible(true);
				}else if(zcReport.isBulkActionScreen()){
					// In the bulk-action screen the icon is built from the action field. The click
					// handler reads the field again at click time, so a later assignment changes
					// what runs.
					final ZCAction action=this.action;
					if(action != null){
						String titleText="";
						MenuItem directAddMenuItem=menu_2.getItem(0);
						ZCActionType type = action.getType();
						MenuItemCompat.setActionView(directAddMenuItem, R.layout.layout_for_menu_icon);
						RelativeLayout leadAddRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(directAddMenuItem);
						ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_notifcation_textview);
						plusCountTextView.setIsFixedFontSize(true);
						TextView addImage = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_menu_image);
						// The title is set only when a navigation menu action exists; otherwise
						// the item keeps its previous title.
						if(limitedRecordAction!=null){
							titleText=action.getActionDisplayName();
							directAddMenuItem.setTitle(titleText);
						}
						addImage.setText(ZCViewUtil.getStringForActionType(type,mactivity));
						addImage.setTextColor(textColor);
						plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
						GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
						ss.setColor(circleColor);
						leadAddRelativeLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(ZCBaseUtil.getLoaderType()!=1000){
									dismissSnackBar();
									actionMenuClickOperations(ListReportFragment.this.action);
								}
							}
						});
						directAddMenuItem.setVisible(true);
					}
				}
				
				if(zcReport.isBulkActionScreen()==false){
					// The overflow item is built only when there is more than one action and this
					// is not a bulk-action screen.
					if((limitedRecordAction!=null)&&(limitedRecordAction.getActions().size())>1){
						RelativeLayout overflowText;
					      
				        menuVisibility=true;
						MenuItem overflowMenuItem = menu_2.getItem(1);
						MenuItemCompat.setActionView(overflowMenuItem, R.layout.layout_for_menu_icon);
						overflowText = (RelativeLayout) MenuItemCompat.getActionView(overflowMenuItem);
						//adding new overflow arrow
						overflowText.getLayoutParams().width=(int) (40*scale);
						overflowText.setGravity(Gravity.LEFT);
						
						ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) overflowText.findViewById(R.id.actionbar_notifcation_textview);
						plusCountTextView.setIsFixedFontSize(true);
						plusCountTextView.setVisibility(View.GONE);
						TextView actionOverflow=(ProximaNovaTextView)overflowText.findViewById(R.id.actionbar_menu_image);
						actionOverflow.setGravity(Gravity.CENTER);
						actionOverflow.setWidth(ZCBaseUtil.dp2px(35,mactivity));
						actionOverflow.setText(mactivity.getResources().getString(R.string.icon_more));
						actionOverflow.setTextColor(textColor);
						plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
						GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
						ss.setColor(circleColor);
						// These final copies are captured by the overflow click listener.
						final boolean directAddFirstForm=directAddAction;
						final ZCRecordAction limitedRecordActionCopy=limitedRecordAction;
						
						overflowText.setOnClickListener(new View.OnClickListener() {
			                
			                @SuppressLint("ResourceAsColor")
			                @Override
			                public void onClick(View overflowview) {
			                	if(mDrawerlayout!=null){
									if(mDrawerlayout.isDrawerOpen(Gravity.END)){
										mDrawerlayout.closeDrawer(Gravity.END);
									}
								}
			                	
			                	// The tapped view is kept in a field, and the export popup is
			                	// later anchored to the same view.
			                	overFlowView=overflowview;
			                	
		                    	if(ZCBaseUtil.getLoaderType()!=1000){
		                    		
		                    		dismissSnackBar();
		                    	// skip the first action when it is already shown as the add icon
		                    	int k=0;
		                    	if(directAddFirstForm&&limitedRecordActionCopy.isRevealFirstAction()&&limitedRecordActionCopy.getActions().get(0).getType()==ZCActionType.ADD){
		                    		k=1;
		                    	}
		                    	
		                    	// A new popup is created on each tap and replaces the field, and
		                    	// the item listener dismisses the one stored in the field.
		                    	popup 								= new PopupWindow(mactivity);
			                    
		                        LayoutInflater layoutInflater   		= (LayoutInflater)mactivity.getLayoutInflater();
			                    View popupView 							= layoutInflater.inflate(R.layout.action_more_popup, null); 
			                    ListView listView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
								ProximaNovaTextView tx = (ProximaNovaTextView)popupView.findViewById(R.id.action_more_titleView);
								tx.setIsFixedFontSize(true);
								tx.setVisibility(View.GONE);
								List<String> actionName=new ArrayList<String>();
								List<ZCAction> actionDetail=new ArrayList<ZCAction>();
								// This keeps names and actions in step, so row i of the adapter
								// matches actionDetail entry i.
								for(int i=k;i<limitedRecordActionCopy.getActions().size();i++){
									actionName.add(limitedRecordActionCopy.getActions().get(i).getActionDisplayName());
									actionDetail.add(limitedRecordActionCopy.getActions().get(i));
								}
								ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(
										mactivity,actionName,true,zcReport,actionDetail);
								listView.setDivider(null);
								listView.setAdapter(adapter);
								final ZCRecordAction limitedRecordActionForLisetener = limitedRecordActionCopy;
								final int tempPosition=k;
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										// The popup list starts at index k of the full action
										// list, so the row position is shifted back by
										// tempPosition. For example, with k=1, tapping row 0 runs
										// action 1.
										if(limitedRecordActionForLisetener.getActions().get(tempPosition+position).getType() == ZCActionType.EXPORT){
											AppPermissionRequestCallback requestCallback = new AppPermissionRequestCallback() {
		    									
		    									@Override
		    									public void onPermissionGranted() {
		    										constructLayoutForMenuScrollViewItem(overflowview);
		    										
		    									}
		    									
		    									@Override
		    									public void onPermissionRequestDenied() {
		    									}
		    								};
		    								
		    								// The export popup opens here only when
		    								// checkAppPermission returns true. Otherwise opening
		    								// it is left to requestCallback, and a denial does
		    								// nothing.
		    								boolean canProceed = AppPermissionsUtil.checkAppPermission(mactivity, ListReportFragment.this, 103, 211, true, false, null, requestCallback);
		    								if(canProceed){
		    									requestCallback.onPermissionGranted();
		    								}
										}
										else{
											ZCViewUtil.executeAction(mactivity, ListReportFragment.this, limitedRecordActionForLisetener.getActions().get(position+tempPosition), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
										}
										// The popup is dismissed after every tap, including when a
										// permission request is still pending.
										popup.dismiss();

									}
								});
								
								// The default display's height is the shorter side in landscape,
								// so the popup is half the short side in both orientations. For
								// example, a 1080x1920 screen gives 540 px either way.
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
								{
									popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight()/2);
								}
								else
								{
									popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth()/2);
								}
								
								popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
								popup.setOutsideTouchable(true);
								popup.setFocusable(true);
								popup.setContentView(popupView);
								// The slide-in animation follows layout direction to match the
								// side the popup is placed on.
								boolean isRTL=ZCBaseUtil.isRTL(mactivity);
								if(isRTL){
									popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
								}else{
									popup.setAnimationStyle(R.style.popup_overflow_animation);
								}
								// Elevation is only set on API 21 and above, and older versions
								// get a different background instead.
								if(android.os.Build.VERSION.SDK_INT>=21)
								{
									popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
									popup.setElevation(ZCBaseUtil.dp2px(7,getContext()));
								}
								else
								{
									popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
									
								}
								// This is a 4-unit margin scaled the same way as the overflow
								// width.
								int marginPixels=(int) (4 * scale);
								int x=0;
								if(isRTL){
									x=marginPixels;
								}else{
									// In LTR the popup is anchored to the right edge minus the
									// margin; in RTL it sits at the left margin. For example, with
									// width 1080, popup 540 and margin 12, x = 1080 - 540 - 12 =
									// 528.
									x=mactivity.getWindowManager().getDefaultDisplay().getWidth()-popup.getWidth()-marginPixels;
								}
                                // This offset keeps the popup below the status bar.
                                int y=marginPixels+ZCBaseUtil.getStatusBarHeight(mactivity);
		                        popup.showAtLocation(overflowview, Gravity.NO_GRAVITY, x, y);
		                    	
		                    	}			                	 
		                	}
			            });
						
					}
				}
				// The overflow item's visibility follows menuVisibility, which is true only after
				// the overflow branch ran.
				this.menu_2.getItem(1).setVisible(menuVisibility);
			}
		}else{
			if(isInlineView){
				setInlineViewNavigationMenu(fragmentView);
			}
		}
	
	}
	
	private void constructLayoutForMenuScrollViewItem(View view){
		
        if(ZCBaseUtil.getLoaderType()!=1000){
        	final PopupWindow popup 			= new PopupWindow(mactivity);
            
            LayoutInflater layoutInflater   = (LayoutInflater)mactivity.getLayoutInflater();
            View popupView 					= layoutInflater.inflate(R.layout.action_more_popup, null); 
            ListView listView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
            ProximaNovaTextView tx = (ProximaNovaTextView)popupView.findViewById(R.id.action_more_titleView);
            tx.setIsFixedFontSize(true);
            tx.setVisibility(View.GONE);
            
            List<String> actionName=new ArrayList<String>();
            final List<ZCAction> actionDetail=new ArrayList<ZCAction>();
            List<ZCAction> zcActionList = new ArrayList<ZCAction>();
            
            // The export popup always offers exactly these two actions, export all and export
            // selected.
            zcActionList.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, ZCViewUtil.getMessage(mactivity,zcReport,R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));
            zcActionList.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, ZCViewUtil.getMessage(mactivity,zcReport,R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));
            
            final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(zcActionList);
            
            
            for(int i= 0;i< exportNavigationMenuAction.getActions().size();i++){
				actionName.add(exportNavigationMenuAction.getActions().get(i).getActionDisplayName());
				actionDetail.add(exportNavigationMenuAction.getActions().get(i));
			}
            
            ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(mactivity,actionName,true,zcReport,actionDetail);
			listView.setDivider(null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The row position indexes these two fixed actions directly, with no offset.
					ZCViewUtil.executeAction(mactivity, ListReportFragment.this, exportNavigationMenuAction.getActions().get(position), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
					
					popup.dismiss();	
				}
			});
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight()/2);
			}
			else
			{
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth()/2);
			}
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			popup.setContentView(popupView);
			popup.setAnimationStyle(R.style.popup_overflow_animation);
			if(android.os.Build.VERSION.SDK_INT>=21)
			{
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
				popup.setElevation(ZCBaseUtil.dp2px(7,getContext()));
			}
			else
			{
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
				
			}
			int marginPixels=(int) (4 * scale);
			
			
			int[] locations=new int[2];
			view.getLocationInWindow(locations);
			
			int x=0;
			// The export popup starts at half the screen width minus the margin. Vertically it
			// sits just below the top of the tapped view's window position; for example, a view at
			// y=300 with margin 12 gives y=312.
			x=mactivity.getWindowManager().getDefaultDisplay().getWidth()/2-marginPixels;
			
			int y=locations[1]+marginPixels;
			

            popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
		
		
		
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		// Menu taps are handled only after viewTask has finished, so viewTask must already be
		// assigned when this runs.
		if((viewTask.getStatus() == AsyncTask.Status.FINISHED)){
			
			if(menuItem.getItemId()==android.R.id.home){
		    	mactivity.onBackPressed();
		    	
		    }
		    else if(menuItem.getItemId()!=R.id.action_overflow_formlisting){
		    	ZCRecordAction recordAction= null;  
		    	if(zcReport.getNavigationMenuAction()!=null){
		    		recordAction= zcReport.getNavigationMenuAction();
		    	}
		    	
		    	ZCAction zcaction;
		    	// When the first action is revealed, the menu order is the action index. Otherwise
		    	// the order is shifted by one, so order 2 maps to action 1.
		    	if(recordAction.isRevealFirstAction()){
		    		zcaction= recordAction.getActions().get(menuItem.getOrder());
		    	}else{
		    		zcaction= recordAction.getActions().get(menuItem.getOrder()-1);
		    	}
		    	
		    	ZCViewUtil.executeAction(mactivity, this, zcaction, recordPosition, grpPosition, -1, lstView, zcReport, true, this);
		    }
		}
		// Every item is reported as consumed, including taps ignored while the task is still
		// running.
		return true;
	}
	


	@Override
	public void onPostExecute(int taskStatus) {
		// taskStatus is ignored, and every completion goes through the no-argument handler.
		onPostExecute();
	}



	}
