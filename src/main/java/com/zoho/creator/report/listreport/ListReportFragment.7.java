package com.zoho.creator.report.listreport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,
    TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface
{
  private View shadowView;
  private LinearLayout footerMenuLayout;
  private ZCBaseActivity mactivity;
  private ZCComponent zcComponent = null;
  private SwipeMenuListView lstView = null;
  private ZCReport zcReport = null;
  private List<ZCRecord> zcRecords = null;
  private LinearLayout layoutButton = null;
  private RelativeLayout footer = null;
  private int recordPosition = -1;
  private ProgressBar footerProgressBar = null;
  private int progressBarId;
  private int individualFlowRecordsCount;
  private boolean isOpenedAsPopup = false;
  private boolean isFromMap = false;
  private BaseAdapter viewAdap = null;
  private ZCAsyncTask viewTask = null;
  public ZOHOUser zohoUser = null;
  private boolean isSmoothScrollToTop = false;
  private int state = 1;
  private int openUrlOtherAppRequestCode = -1;
  private boolean menuEnableState;
  
  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    // Runs only while attached and when the same-window popup helper did not consume the result;
    // otherwise the host activity is finished.
    if(getActivity() != null && !ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)) {
      if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), data)) {
        return;
      }
      if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mactivity, this, data, resultCode, requestCode)) {
        return;
      }
      // For reports with an offline form, the current component and view are restored; handling
      // continues only once an adapter exists and the offline view is showing.
      if (zcReport != null && zcReport.getOfflineFormLinkName() != null) {
        if (!zcComponent.equals(ZOHOCreator.INSTANCE.getCurrentComponent())) {
          ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
          ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
        if (viewAdap == null || !zcReport.isShowingOfflineView()) {
          return;
        }
      }
      if (requestCode == 9341) {
        super.onActivityResult(requestCode, resultCode, data);
      } else if (zcReport != null && requestCode == 7 && resultCode == Activity.RESULT_CANCELED) {
        super.onActivityResult(requestCode, resultCode, data);
      } else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
        final String script_openurl = data.getStringExtra("PRINT_OPEN_URL");
        storeCurrentComponentForOpenUrl();
        ZCBaseUtil.openUrl(script_openurl, mactivity, zohoUser, "New window", "", 1008, false, null, false, this, null, false);
      } else if(resultCode==Activity.RESULT_OK && requestCode == 10 && data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
        mactivity.startActivity(data);
        mactivity.finish();
      } else {
        restoreCurrentComponentForOpenUrl();
        if (requestCode == 104) {
          // Loader type 999 and state 17 must be set before execute, because disableActions leaves
          // the footer untouched for loader type 999.
          if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity, this, 1, 104, false)){
            AsyncTask<Object, Object, Object> downloadTask = new ZCAsyncTask<>(this);
            ZCBaseUtil.setLoaderType(999);
            ZCBaseUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
            state = 17;
            downloadTask.execute();
          }
        }
        else if(resultCode == Activity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
          Intent returnIntent = new Intent();
          returnIntent.putExtra("IS_SCRIPT_REFRESH", true);
          mactivity.setResult(Activity.RESULT_OK, returnIntent);
          mactivity.finish();
        }else if(data != null && mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
          Intent returnIntent = new Intent();
          returnIntent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
          mactivity.setResult(Activity.RESULT_OK, returnIntent);
          mactivity.finish();
        }else if (zcReport != null) {
          // Restore the current component when returning from these screens
          if ((requestCode == 21 || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) && !(zcComponent == null)) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
          }
          ZOHOCreator.INSTANCE.setCurrentView(zcReport);
          if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
              viewAdap.notifyDataSetChanged();
              if (ZCViewUtil.doCloseMenu) {
                // The menu is closed 200 ms later rather than immediately, and the flag is cleared
                // only after closing.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    lstView.smoothCloseMenu(recordPosition+1);
                    ZCViewUtil.doCloseMenu = false;
                  }
                }, 200);
              }
            }
          }else if(resultCode==Activity.RESULT_OK && requestCode == 14){
            state = 7;
            zcReport.clearRecords();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
            
          } else if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            // Unlike request 14, the adapter is notified after clearing so the list empties before
            // the refetch.
            state = 9;
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
          } else if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            refreshRelatedElementsIfAvailableInPage();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
            if(zcRecords.isEmpty()) {
              buildListView();
              enableActions();
            } else {
              // A group-by adapter is rebuilt and reattached instead of being notified.
              if (viewAdap instanceof MCGroupByArrayAdapter) {
                viewAdap = getViewAdapter(true);
                lstView.setAdapter(viewAdap);
              } else {
                viewAdap.notifyDataSetChanged();
                if ((isInlineView && isPagingScrollEnabled) || !(lstView.getFooterViewsCount()>0)) {
                  if(isInlineView) {
                    // Clamped so subList cannot throw, e.g. a count of 25 with 20 records becomes
                    // 20.
                    if (individualFlowRecordsCount > zcRecords.size()) {
                      individualFlowRecordsCount = zcRecords.size();
                    }
                    // The sublist is a view over a new copy, so later changes to zcRecords do not
                    // reach the adapter's list.
                    List<ZCRecord> viewRecords = new ArrayList<ZCRecord>(zcRecords).subList(0, individualFlowRecordsCount);
                    ((MCRecordListAdapter)viewAdap).setRecords(viewRecords);
                    viewAdap.notifyDataSetChanged();
                    // At most one footer: removed at the end of data, added only when none is
                    // present.
                    if(isLastReached()) {
                      lstView.removeFooterView(footer);
                    }else if (lstView.getFooterViewsCount() == 0) { // Add footer
                      lstView.addFooterView(footer);
                    }
                  }
                }else {
                  // The footer is re-added only as the end-of-list marker, with the progress bar
                  // and load-more hidden, and only when the list is scrolled past its first row.
                  lstView.removeFooterView(footer);
                  if(!lstView.isFooterAdded(footer) && isLastReached() && lstView.getFirstVisiblePosition() > 0) {
                    footer.setLayoutParams(lastFooterparams);
                    footerProgressBar.setVisibility(View.GONE);
                    footerLoadMoreLayout.setVisibility(View.GONE);
                    lstView.addFooterView(footer);
                  }
                }
              }
            }
          } else if (!isInlineView && resultCode==Activity.RESULT_CANCELED  && (requestCode == 14 || requestCode == 13 || requestCode == 11 || requestCode == 12 || requestCode == 15 || requestCode == 16 || requestCode == 10)) {
            zcRecords = ZCViewUtil.getRecords(zcReport);
            // An error that left no records triggers a full refetch and returns before the scroll
            // listener is reattached.
            if(data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false)) {
              if(zcRecords.isEmpty()) {
                state = 7;
                viewAdap.notifyDataSetChanged();
                viewTask = new ZCAsyncTask<>(this);
                disableActions();
                viewTask.execute();
                return;
              }
            }
            if(zcRecords.isEmpty()) {
              buildListView();
            }
            viewAdap.notifyDataSetChanged();
            lstView.setOnScrollListener(this);
          } else if (requestCode == 17) {
            changeBulkActionScreenToNormalScreen();          
          }else if(requestCode == 1008 || requestCode == 21) {
            if(!(zcComponent == null)) {
              ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
              ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            }          
            // Missing data counts as not cancelled, so it reloads.
            if(data != null ? !data.getBooleanExtra("isCancelledOpenUrl", false) : true) {
              reload();
            }
          } else if ((resultCode == Activity.RESULT_OK && requestCode != 333)) {
            if (requestCode == 7 || requestCode == 15) {
              refreshRelatedElementsIfAvailableInPage();
            }
            if (zcReport != null && requestCode == 7 && resultCode == Activity.RESULT_OK) {
              zcReport.setBulkActionScreen(false, null);
              onBulkActionModeChange(false, false);
            }
            if (layoutButton != null) {
              layoutButton.setVisibility(View.GONE);
            }

            state = 9;
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
          }
        }
      }
    }
    else {
      mactivity.finish();
    } 
  } 
  /**
   * Loader type 1000 or state 6 keeps the footer visible but disabled; state 19 or loader type 999
   * leaves it as it is; otherwise the footer and its shadow are hidden.
   */
  public void disableActions() {
    menuEnableState = false;
    // The options menu is rebuilt so it picks up menuEnableState.
    mactivity.invalidateOptionsMenu(); 
    if (ZCBaseUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, false);
      }
      return;
    }
    if (state == 19 || ZCBaseUtil.getLoaderType() == 999) {
      return;
    }
    footerMenuLayout.setVisibility(View.GONE);
    shadowView.setVisibility(View.GONE);
  }
  
  /**
   * Recurses through every descendant so each child matches the group's enabled state; null is
   * ignored.
   */
  private void setEnabledPropertyForView(View view, boolean isEnabled) {
    if (view != null) {
      if (view instanceof ViewGroup) {
        view.setEnabled(isEnabled);
        ViewGroup group = (ViewGroup)view;
        int childCount = group.getChildCount();
        for (int viewIndex = 0; viewIndex < childCount; viewIndex++) {
          setEnabledPropertyForView(group.getChildAt(viewIndex), isEnabled);
        }
      }
      else {      
        view.setEnabled(isEnabled);        
      }
    }
  }
  
  /**
   * Mirrors disableActions; the footer is hidden when no records exist and shown only outside
   * inline view, map flow and integration forms.
   */
  private void enableActions() {
    menuEnableState = true;
    mactivity.invalidateOptionsMenu(); 
    if (ZCBaseUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      return;
    }
    if (state == 19) {
      return;
    } else if (footerMenuLayout != null && !footerMenuLayout.isEnabled()){
      setEnabledPropertyForView(footerMenuLayout, true);
    }
    if(isNoRecordsAvailable()) {
      footerMenuLayout.setVisibility(View.GONE);
      shadowView.setVisibility(View.GONE);
      return;
    }
    if (!isInlineView && !isFromMap && !zcReport.isIntegrationForm()) {
      footerMenuLayout.setVisibility(View.VISIBLE);
      shadowView.setVisibility(View.VISIBLE);
    }
  }
  public void setProgressBarId(int id) {
    progressBarId = id;
  }
  @Override
  public int getProgressBarId() {
    return progressBarId;
  }
  
  private int reloadPageId;
  
  public void setReloadPageId(int id) {
    reloadPageId = id;
  }
  @Override
  public int getReloadPageId() {
    return reloadPageId;
  }
  /**
   * Fades from 1 to 0 over 500 ms, only if currently visible.
   */
  private void fadeOutAndHideImage(final FrameLayout img)
  {
      if(img.getVisibility() == View.VISIBLE) {                         
          Animation fadeOut = new AlphaAnimation(1, 0);
          fadeOut.setInterpolator(new AccelerateInterpolator());
          fadeOut.setDuration(500);
          fadeOut.setAnimationListener(new Animation.AnimationListener()
          {
              public void onAnimationEnd(Animation animation)
              {
                // Hidden only when the list is at the top; since the fade is not kept after it
                // ends, any other case leaves the view fully opaque.
                if(lstView.getScrollY() == 0) {
                  img.setVisibility(View.GONE);
                }else if(isLastReached()) {
                  img.setVisibility(View.VISIBLE);
                }
              }
              public void onAnimationRepeat(Animation animation) {}
              public void onAnimationStart(Animation animation) {}
          });
          img.startAnimation(fadeOut);
      }
  }
  AbsListView.LayoutParams lastFooterparams;
  private LinearLayout footerLoadMoreLayout;
  
  private boolean isScrolling = false;
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // A smooth scroll to top counts as finished once the list goes idle.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      isSmoothScrollToTop = false; 
    }

    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      lstView.setScrollDetected(true);
    }
    // Only a fling counts as scrolling; touch scrolling leaves isScrolling false.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
      isScrolling = true;
    }else {
      isScrolling = false;
    }
  }
}
