package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import java.util.List;

/**
 * Fragment that builds the detail (summary) view of one record. It is also the click and
 * long-click listener and the bottom-summary observer that its media views are handed as `this`.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DetailViewFragment extends ZCFragment implements
        ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener,
        RelatedViewDownloaderTask.BottomSummaryViewObserver {

    private LinearLayout summarylayout;
    private LinearLayout customlayout;
    private TableLayout table;
    private Intent intent;

    private ZCBaseActivity mActivity = null;
    private ZCFragment frag;
    private ProximaNovaTextView noFieldsTextView;

    // The record being shown. Its id is read while building media fields and again when an image
    // is clicked, so it must be set before either happens.
    private ZCRecord zcRecord = null;

    private Context context;

    // Builds the view for one media field (video, file upload, or image-like types such as
    // signature) inside columnlayout. The type value (1, 2 or 3) selects margins and sizing: 2 and
    // 3 share a layout, and 1 uses tighter margins with a stretched image.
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
        // The notice text gets 15/5/15/15 padding by default. With scale 2.0 that is 30/10/30/30
        // px. The file-upload branch replaces this padding when the value is empty.
        imageNoticeTextView.setPadding((int) (15 * scale),
                (int) (5 * scale), (int) (15 * scale),
                (int) (15 * scale));
        if (fieldType == ZCFieldType.VIDEO) {
            if (recordValue.getDisplayValue() != null
                    && recordValue.getDisplayValue().length() > 0) {
                // The height adds 0.5 before the cast so it rounds instead of truncating. With
                // scale 1.5, 200 * 1.5 + 0.5 = 300.5, which becomes 300.
                int width = (int) (ZCBaseUtil.dpToPx(200, mActivity));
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
                // Type 1 gets a 15 top margin. Every other type gets 5.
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
            // The overall layout is hidden for video whether or not a value was present.
            if (overallLayout != null)
                overallLayout.setVisibility(View.GONE);
        }
        else if(fieldType == ZCFieldType.FILE_UPLOAD){
            if (overallLayout != null)
            	overallLayout.setVisibility(View.GONE);
            // The wrapper is built before the empty check, so it exists even when it is never
            // attached.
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
            // Takes the text after the last dot, or the whole name when there is none, because
            // lastIndexOf gives -1 and -1 + 1 = 0. For example "photo.jpg" gives "jpg" and
            // "README" gives "README". The lookup is case-sensitive.
            String fileExtn = recordValue.getDisplayValue().substring(recordValue.getDisplayValue().lastIndexOf(".")+1);
            // Recognised image files wrap their content so the preview keeps its own size. Any
            // other file stretches to the full width.
            if(fileExtn != null && ZCBaseUtil.supportedImageFormats.contains(fileExtn))
            {
                imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else{
                imgHyperLnkLayNwParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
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
        	// A bitmap comes only from the memory cache of a DetailViewListFragment, keyed by the
        	// display value. Any other fragment always falls through to the loading branch below.
        	Bitmap imageBitmap = null;
            if (frag != null && frag instanceof DetailViewListFragment) {
                DetailViewListFragment detailViewListFragment = (DetailViewListFragment) frag;
                imageBitmap = detailViewListFragment.getBitmapFromMemCache(recordValue.getDisplayValue());
            }
            if(imageBitmap != null)
            {
                Bitmap imageTmpBitmap = imageBitmap;
                imageView.setImageBitmap(imageTmpBitmap);
                // For a type other than 1, 2 or 3, the image view is never attached, though the
                // click listener is still set and the overall layout still hidden.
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
	                // Signatures get a minimum height: 50 dp in the type 2/3 layout and 28 dp in
	                // the type 1 layout.
	                if(fieldType == ZCFieldType.SIGNATURE){
	                    imgHyperLnkLay.setMinimumHeight(ZCBaseUtil.dp2px(50, context));
	                }
	                imgHyperLnkLay.addView(imageView,
	                        imgHyperLnkLayNwParams);
	
	                columnlayout.addView(imgHyperLnkLay, imgHyperLnkLayParams);
                }
                else if (type == 1) {
	                // Type 1 stretches the image to its bounds while adjustViewBounds keeps the
	                // view sized to the image's aspect ratio.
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
                // A final copy so the anonymous listener below can capture it.
                final Bitmap ImageBitmap = imageBitmap;
                imageView.setOnClickListener(new View.OnClickListener() {
                    String url = null;

                    @Override
                    public void onClick(View arg0) {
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
                                // Only IMAGE fields pass a download type. Other types pass null.
                                downloadType = "1310";
                            }
                            // The casts to DetailViewListFragment hold here: this listener is
                            // attached only when a cached bitmap was found, and that happens only
                            // when frag is a DetailViewListFragment.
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
                        // An empty or null URL makes the click do nothing.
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
                            // The bitmap itself goes through setUserObject under this key. The
                            // intent carries only strings, the record id and flags.
                            ZCBaseUtil.setUserObject(
                                    "SUMMARY_PREVIEW_BITMAP_OBJECT",
                                    ImageBitmap);
                            if (fieldType == ZCFieldType.SIGNATURE) {
                                intent.putExtra("IS_SIGNATURE", true);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
                // Once a cached bitmap is shown, the overall layout is hidden.
                overallLayout.setVisibility(View.GONE);
            }
            else if (recordValue.getDisplayValue() != null
                    && recordValue.getDisplayValue().length() > 0) {
                if (fieldType != ZCFieldType.VIDEO) {
                    if (recordValue.getDisplayValue() != null
                            && recordValue.getDisplayValue().length() > 0) {
                        // Fills imageView for the value. The view is attached below only for types
                        // 1, 2 and 3.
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
                // With no value, type 1 shows nothing, while other types show the notice text. The
                // overall layout is hidden in both cases.
                if (type != 1) {
                    columnlayout.addView(imageNoticeTextView);
                }
                overallLayout.setVisibility(View.GONE);
            }
        }
    }

    // Multiplier applied to every padding and margin constant in this class. It must be set before
    // any layout is built, or all of them come out as 0.
    float scale;
    // Passed to the preview screen as IS_OFFLINE_FLOW.
    private boolean offline;

    // Lays the cells out two per row inside the inflated record item layout and returns that
    // layout's overall parent. Cell i goes in row i / 2: for 5 cells, cells 0-1, 2-3 and 4 make
    // three rows.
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
        
        // From here rowLayoutId names the per-row layout, no longer the outer one.
        rowLayoutId = R.layout.recordsummarylayoutthreeparent;
        // The theme decides between rounded and flat corners for the whole card.
        if(ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()){
            recorditemlayoutlinLayout.setBackgroundResource(R.drawable.rnd_crnr_summarylay);
        }
        else{
            recorditemlayoutlinLayout.setBackgroundResource(R.drawable.flat_crnr_summarylay);
        }

        // With no cells, only the "no fields" text is visible and the loop below does not run. The
        // returned layout is then empty.
        if (cells.size() == 0) {
            summarylayout.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            customlayout.setVisibility(View.GONE);
            noFieldsTextView.setVisibility(View.VISIBLE);
        }

        // The index advances by 2 at the end of each pass, not in the loop header.
        for (int i = 0; i < cells.size();) {
            noFieldsTextView.setVisibility(View.GONE);
            View rowLayout = inflater.inflate(rowLayoutId, null);

            LinearLayout rowLL = (LinearLayout) rowLayout;
            
            // Every row but the last gets a bottom border, since i < size - 2 means another row
            // follows. With 5 cells, rows start at 0, 2 and 4, and only row 4 (4 < 3 is false) has
            // none.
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
                // Match-parent width with weight 1 makes the two halves share the row width
                // equally.
                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                		ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layParams.weight = 1.0f; 
                if (j < cells.size()) {
                	  // Passes 3 as the layout type for these cells.
                	  constructFields(cells.get(j), rowSubParentLL, 3);
                      rowLL.addView(linLayout1, layParams);
                      // Because i is always even, an even j is the first cell of its row, so the 1
                      // px divider follows it. The divider is added even when no second cell
                      // follows.
                      if(j%2 == 0){
                    	  ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(1 ,ViewGroup.LayoutParams.MATCH_PARENT);
                    	  LinearLayout layForDiv = new LinearLayout(getContext());
                    	  layForDiv.setLayoutParams(p);
                    	  layForDiv.setBackgroundColor(Color.parseColor("#C8C7CC"));
                    	  rowLL.addView(layForDiv);
                      }
                } else {
                	// A missing second cell still gets an empty child, so a lone last cell keeps
                	// half the width instead of stretching across the row.
                	rowLL.addView(linLayout1, layParams);
                    break;
                }
            }
            recorditemlayoutlinLayout.addView(rowLayout, linLayoutParam1);
            i = i + 2;
        }
        return toastLayout;
    }

    
}
