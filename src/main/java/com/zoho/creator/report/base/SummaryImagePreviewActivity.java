/*
 * Shows the image files of one report record in a swipeable pager, one page per file. It takes the
 * report from the current view, or from the "SUBFORM_VIEW" user object for subforms. It finds the
 * record by id and builds a SummaryImagePreviewFragment for each file name in image, signature and
 * supported-image file-upload columns. It then opens on the page of the tapped field and position,
 * and the toolbar title follows the page being scrolled. As a ZCTaskInvoker, doInBackground loads
 * a bitmap from the memory cache or its URL, onPostExecute shows it in previewImageview, and back
 * press cancels donloadTask.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SummaryImagePreviewActivity extends ZCBaseActivity implements ZCTaskInvoker{

    private static Set<String> pageUrlBitmapKeyList = new HashSet<>();
    /**
     * Set in onCreate and handed to the task framework through getProgressBarId.
     */
    private int progressBarId = 0;
    
    private ZCReport zcReport=null;
    
    private ZCAsyncTask donloadTask;
    
    private Bitmap imageBitmap = null;
    private String imageUrl = null;
    private String bitmapKey = null;
    /**
     * Read from the intent and passed on to every page fragment.
     */
    private boolean isOfflineFlow = false;
    private ProximaNovaTextView actionBarTitleTextView;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        Drawable mIcon = new FontIconDrawable(this, getResources().getString(R.string.icon_backarrow), 17, Color.BLACK);
        mIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mIcon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitleTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.actionBarTitle);
        setProgressBarId(R.id.previewActivityProgressBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
        // Set again after setTitleBarFromTheme so the toolbar stays transparent whatever that call
        // applied.
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The initial mode follows current connectivity; onToggleOfflineAndOnlineMode does nothing
        // here.
        super.toggleOfflineAndOnlineMode(true , ZCBaseUtil.isNetworkAvailable(this));

        RelativeLayout backActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
        
        // Home-as-up is turned off again, so the backCancelActionLayout click handler below gives
        // back navigation, together with the toolbar navigation listener set earlier.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        
        backActionLayout.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final ViewPager viewPager = (ViewPager) findViewById(R.id.summary_Image_Preview_ViewPager);
        LinearLayout preview_image_container = (LinearLayout) findViewById(R.id.summary_image_container);
        // The single-image container is hidden, and all previews go through the pager.
        preview_image_container.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        // Defaults to 0; if no record has this id, the activity finishes.
        long currentRecordId = getIntent().getLongExtra("SUMMARY_CURRENT_RECORD_ID", 0);
        isOfflineFlow = getIntent().getBooleanExtra("IS_OFFLINE_FLOW", false);
        zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        boolean isSubForm = getIntent().getBooleanExtra("IS_SUBFORM", false);
        if(isSubForm) {
            zcReport = (ZCReport)ZCBaseUtil.getUserObject("SUBFORM_VIEW");
        }

        if(zcReport == null) {
            finish();
            return;
        }
        List<ZCRecord> recordList = zcReport.getRecords();
        ZCRecord zcRecord = null;
        if(ZCComponentType.KANBAN.equals(zcReport.getType())) {
            // Kanban reports take their records from ZCViewUtil.getRecords instead of the report's
            // record list.
            recordList =  ZCViewUtil.getRecords(zcReport);
        }
        // Linear search by id; the first match wins.
        for(int index=0; index < recordList.size(); index++) {
            ZCRecord record = recordList.get(index);
            if(record.getRecordId() == currentRecordId) {
                zcRecord = record;
                break;
            }
        }
        if(zcRecord == null) {
            finish();
            return;
        }
        String summaryFieldToShow = getIntent().getStringExtra("SUMMARY_FIELD_TO_SHOW");
        // Index of the tapped file within the field's comma-separated display value.
        int imagePosInField = getIntent().getIntExtra("IMAGE_POS_IN_FIELD", 0);
        List<ZCRecordValue> zcRecordValues = zcRecord.getValues();
        for(int index=0; index < zcRecordValues.size(); index++) {
            ZCRecordValue zcRecordValue = zcRecordValues.get(index);
            if(zcRecordValue.getField().getFieldName().equals(summaryFieldToShow)) {
                if(zcRecordValue.getField().getType().equals(ZCFieldType.IMAGE)) {
                    
                } else if(zcRecordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
                    
                }
            }
        }
        int pageNo = 0;
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        List<ZCColumn> columnsList = zcReport.getColumns();
        List<ZCRecordValue> zcRecordValues1 = zcRecord.getValues();
        // Page order follows column order. For each image, signature or file-upload column, the
        // first matching record value with a non-empty display value supplies the files.
        for(ZCColumn column : columnsList) {
            if(column.getType().equals(ZCFieldType.IMAGE) || column.getType().equals(ZCFieldType.SIGNATURE) || column.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                for(ZCRecordValue zcRecordValue1 : zcRecordValues1) {
                    if(column.getFieldName().equals(zcRecordValue1.getField().getFieldName())) {
                        if(zcRecordValue1.getDisplayValue()!=null && zcRecordValue1.getDisplayValue().length()>0) {
                            String displayValue = zcRecordValue1.getDisplayValue();
                            // "a.png, b.pdf, c.jpg" gives three names; in a file-upload column
                            // b.pdf is skipped unless "pdf" is in supportedImageFormats.
                            String[] split = displayValue.split(", ");
                            for(int c=0;c<split.length;c++) {
                                String fileName = split[c];
                                if(fileName.length() > 0) {
                                    // Takes the text after the last dot; a name with no dot yields
                                    // the whole name, since lastIndexOf returns -1 and the
                                    // substring starts at 0.
                                    String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                                    // File upload fields are previewed only for supported image formats
                                    if (column.getType().equals(ZCFieldType.IMAGE) || column.getType().equals(ZCFieldType.SIGNATURE)
                                            || (column.getType().equals(ZCFieldType.FILE_UPLOAD) && ZCBaseUtil.supportedImageFormats.contains(fileExtension))) {
                                        if(summaryFieldToShow!=null && summaryFieldToShow.equals(zcRecordValue1.getField().getFieldName())) {
                                            // c counts raw entries, including skipped ones.
                                            // Example: an earlier column gave 2 pages and the
                                            // target field holds "a.png, b.png" with position 1;
                                            // at c=1 three pages exist, so pageNo is 3.
                                            if(c == imagePosInField) {
                                                pageNo = fragmentList.size();
                                            }
                                        }
                                        SummaryImagePreviewFragment summaryImagePreviewFragment = new SummaryImagePreviewFragment(zcReport, zcRecordValue1, fileName, getIntent());
                                        summaryImagePreviewFragment.setOfflineFlow(isOfflineFlow);
                                        fragmentList.add(summaryImagePreviewFragment);
                                    }
                                }
                            }
                            // Stops at the first value with a non-empty display value; empty
                            // matches let the search continue.
                            break;
                        } 
                    }
                }
            }
        }
        RecordsPageAdapter recordsPageAdapter = new RecordsPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // During a drag, position is the page at the left edge, so the title shows
                    // that fragment's file name.
                    SummaryImagePreviewFragment imagePreviewFragment = (SummaryImagePreviewFragment) ((FragmentPagerAdapter)viewPager.getAdapter()).getItem(position);
                    actionBarTitleTextView.setText(imagePreviewFragment.getFileName());
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setAdapter(recordsPageAdapter);
        // Opens on the tapped image, or page 0 when the requested position was never reached.
        viewPager.setCurrentItem(pageNo);
        
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
        
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isFromCroutonCancel) {
        
    }
    
    
    
    @Override
    public void onPostExecute() {
        // A null bitmap, from no URL or a failed download, leaves the image view unchanged.
        if(imageBitmap!=null) {
            ImageView previewImageview = (ImageView) findViewById(R.id.previewImageview);
            previewImageview.setVisibility(View.VISIBLE);
            // Signature previews get a white background behind the bitmap.
            if(getIntent().getBooleanExtra("IS_SIGNATURE", false)) {
                previewImageview.setBackgroundColor(getResources().getColor(R.color.white));
            }
            previewImageview.setImageBitmap(imageBitmap);

        }
    
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
            if(imageUrl!=null && imageUrl.length()>0) {
                // The full-size bitmap is cached under bitmapKey plus "_original". On a miss it is
                // downloaded and then stored under the same key.
                imageBitmap = ZCViewUtil.getBitmapFromMemCache(bitmapKey+"_original");
                if(imageBitmap==null) {
                    try {
                        URL url = new URL(imageUrl);
                        imageBitmap = ZCBaseUtil.downloadBitmapFromUrl(url, true, false, zcReport.getComponentName(), true, true);
                        ZCViewUtil.addBitmapToMemoryCache(bitmapKey+"_original", imageBitmap);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch(OutOfMemoryError error) {
                        error.printStackTrace();
                        // On OutOfMemoryError it falls back to the cache entry stored under
                        // bitmapKey without the suffix, which may also be null.
                        imageBitmap = ZCViewUtil.getBitmapFromMemCache(bitmapKey);
                    }
                    
                }
            }
    
    
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }
    
    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }


    @Override
    public Context getContext() {
        return this;
    }
    
    @Override
    public void onBackPressed() {
        if(donloadTask!=null) {
            // Cancels any running download before leaving, so onPostExecute does not touch a
            // closing activity.
            donloadTask.cancel(true);
        }
        super.onBackPressed();
    }
}
