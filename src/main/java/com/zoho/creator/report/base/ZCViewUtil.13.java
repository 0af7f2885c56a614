package com.zoho.creator.report.base;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomLinearLayout;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil {


    public static void setRecordValuesForViews(View v, ZCRecord zcRecord, Context context, ZCFragment containerFragment, DetailViewFragment detailViewFragment,
                                               ZCDatablock datablock, ZCReport baseZCReport, boolean useZCField, boolean loadImageAsync, boolean imagePreviewEnabled, ZCReport report){
        if(v instanceof ViewGroup){
            if(v.getTag(R.id.field_names_list_tag) != null){
                    String fieldNames = (String) v.getTag(R.id.field_names_list_tag);
                    List<String> fieldNamesList = new ArrayList<String>(Arrays.asList(fieldNames.split("--zmlparser--")));
                    HashMap<String, View> viewHolderMap;
                    // Cache the views looked up by their field-name tags on the parent view
                    if(v.getTag(R.id.view_holder_map_tag) == null){
                            viewHolderMap = new HashMap<String, View>();
                            for(int i = 0; i < fieldNamesList.size(); i++){
                                String fieldName = fieldNamesList.get(i);
                                viewHolderMap.put(fieldName, v.findViewWithTag(fieldName));
                            }
                            v.setTag(R.id.view_holder_map_tag, viewHolderMap);
                    }
                    viewHolderMap = (HashMap<String, View>) v.getTag(R.id.view_holder_map_tag);
                    for(int i = 0; i < fieldNamesList.size(); i++){
                            String fieldName = fieldNamesList.get(i);
                            View currentView = viewHolderMap.get(fieldName);
                            if(fieldName != null && currentView != null){
                                String currentViewTag = (String) currentView.getTag(R.id.field_names_tag);
                                boolean isImageToSet = (currentView instanceof ImageView) || (currentView instanceof ZMLElementLayout) || (currentView instanceof FrameLayout) || (currentView instanceof LinearLayout);
                                if(isImageToSet && currentViewTag.startsWith("${")){
                                        String compositeFieldName = currentViewTag.substring(currentViewTag.indexOf("${") + 2, currentViewTag.indexOf("}"));
                                        ZCRecordValue fieldValue =  zcRecord.getRecordValueMap().get(compositeFieldName);
                                        if(fieldValue == null){
                                            List<ZCRecordValue> values = zcRecord.getValues();
                                            for(int j = 0; j < values.size(); j++){
                                                ZCRecordValue recordValue = values.get(j);
                                                if(recordValue.getField().getFieldName().equals(compositeFieldName)){
                                                    fieldValue = recordValue;
                                                    break;
                                                }
                                            }
                                        }
                                        // For Image,signature,filupload field inside summary view
                                        if(imagePreviewEnabled){
                                            if(v instanceof TableLayout && fieldValue != null && fieldValue.getField() != null){
                                                ZCFieldType zcFieldType = fieldValue.getField().getType();
                                                if(ZCFieldType.IMAGE.equals(zcFieldType) || ZCFieldType.SIGNATURE.equals(zcFieldType) || ZCFieldType.FILE_UPLOAD.equals(zcFieldType) || ZCFieldType.AUDIO.equals(zcFieldType) || ZCFieldType.VIDEO.equals(zcFieldType)){
                                                    setRecordValuesForMediaField(context,currentView, baseZCReport, datablock,zcRecord, fieldValue,
                                                        containerFragment, detailViewFragment,null);
                                                    continue;
                                                } else if(ZCFieldType.SUB_FORM.equals(zcFieldType) || ZCFieldType.RICH_TEXT.equals(zcFieldType) || ZCFieldType.FORMULA.equals(zcFieldType)){
                                                    setRecordValuesForSubform(context, containerFragment, currentView,report,datablock, zcRecord, fieldValue,baseZCReport);
                                                    continue;
                                                }
                                            }
                                        }


                                        String imageUrl = fieldValue != null ? fieldValue.getDisplayValue() : "";
                                        Bitmap imageBit = null;
                                        if (containerFragment instanceof ZCViewInterface) {
                                            ZCViewInterface detailViewInterface = (ZCViewInterface) containerFragment;
                                            imageBit = detailViewInterface.getBitmapFromMemCache(imageUrl);
                                        }
                                        ImageView imageView = null;

                                        //get imageView if currentView is FrameLayout
                                        if(currentView instanceof FrameLayout) {
                                          imageView = (ImageView) ((FrameLayout) currentView).getChildAt(0);
                                        } else if(currentView instanceof ImageView) {
                                                imageView = (ImageView) currentView;
                                        }

                                        if (imageBit != null) {
                                            if (imageView != null) {
                                                imageView.setImageBitmap(imageBit);
                                            } else if(currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout){
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                            currentView.setBackground(new BitmapDrawable(context.getResources(), imageBit));
                                                        } else {
                                                            currentView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBit));
                                                        }
                                            }
                                        } else if ((imageView != null || (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout)) && ((imageUrl != null)&&(imageUrl.length()>0)&&(fieldValue!=null) &&(fieldValue.getDisplayValue()!=null))) {
                                            if (imageView != null) {
                                                imageView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                                            } else if(currentView instanceof LinearLayout){
                                                currentView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                                            }

                                            if (imageView != null && imageView.getTag(R.id.customscreen_view_tag) != null) {
                                                try {
                                                    imageUrl=URLDecoder.decode(imageUrl, "UTF-8");
                                                    if(imageUrl.contains("${authtoken}")){
                                                            imageUrl = imageUrl.replace("${authtoken}", ZOHOCreator.getZohoUser(true).getAuthToken());
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                } catch (ZCException e) {
                                                    e.printStackTrace();
                                                }
                                                Picasso.with(context)
                                                        .load(imageUrl)
                                                        .into(imageView);
                                            } else {
                                                    MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolderToBeSet = null;
                                                    if(datablock != null && baseZCReport != null && datablock.getBlockType() == 2){
                                                        mcImageDownloaderTaskHolderToBeSet = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                                                        mcImageDownloaderTaskHolderToBeSet.viewIDOfRelatedDataBlock = datablock.getViewID();
                                                        mcImageDownloaderTaskHolderToBeSet.imageFieldNameInRelatedDatablock = baseZCReport.getBaseFormLinkName() + "." + fieldValue.getField().getFieldName();
                                                    }
                                                    if (loadImageAsync) {
                                                            if (cancelPotentialWork(fieldValue.getDisplayValue(), imageView != null ? imageView : currentView)) {
                                                                MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFragment, detailViewFragment);
                                                                Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                                                                MCRecordListAdapter.AsyncDrawable downloadedDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeholderBitmap, task);
                                                                if (imageView != null) {
                                                                    ((ImageView) imageView).setImageDrawable(downloadedDrawable);
                                                                } else if (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout) {
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                            currentView.setBackground(downloadedDrawable);
                                                                        } else {
                                                                            currentView.setBackgroundDrawable(downloadedDrawable);
                                                                        }
                                                                    }
                                                                task.setImageType(1);
                                                                task.setRecordValue(fieldValue, zcRecord.getRecordId());
                                                                task.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolderToBeSet);
                                                                Bitmap imageBit1 = null;
                                                                try {
                                                                    imageBit1 = task.execute(true, new String[]{fieldValue.getDisplayValue()}).get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                if (imageBit1 != null && currentView != null) {
                                                                    if (imageView != null) {
                                                                        imageView.setImageBitmap(imageBit1);
                                                                    } else if (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout) {
                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                                currentView.setBackground(new BitmapDrawable(context.getResources(), imageBit1));
                                                                            } else {
                                                                                currentView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBit1));
                                                                            }
                                                                        }
                                                                }
                                                            }
                                                        } else {
                                                            String dataBlockIndentifier = null;
                                                            if(datablock != null){
                                                                dataBlockIndentifier = datablock.getIdentifier();
                                                            }
                                                            if (imageView != null) {
                                                                loadBitmapFromSpriteIfAvailable(null, context, containerFragment, detailViewFragment, imageUrl, imageView, zcRecord.getRecordId(), fieldValue, null, null,
                                                                        null, mcImageDownloaderTaskHolderToBeSet, dataBlockIndentifier,0);
                                                            } else {
                                                                loadBitmapFromSpriteIfAvailable(null, context, containerFragment, detailViewFragment, imageUrl, currentView, zcRecord.getRecordId(), fieldValue, null, null,
                                                                        null, mcImageDownloaderTaskHolderToBeSet, dataBlockIndentifier,0);
                                                            }
                                                        }
                                                }
                                        } else {
                                                if(imageView != null){
                                                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagedrawable));
                                                } else if(currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout){
                                                        ZCBaseUtil.setBackgroundDrawable(currentView, context.getResources().getDrawable(R.drawable.imagedrawable));
                                                }
                                        }
                                } else if(!useZCField){
                                        boolean needSelectableTextview = (currentView instanceof TextView) && imagePreviewEnabled;
                                        if(needSelectableTextview){
                                            ((TextView)currentView).setTextIsSelectable(true);
                                        }
                                        SpannableStringBuilder valueToSet = getValueToSetFromRecordValue(report,currentViewTag, zcRecord, context, currentView,imagePreviewEnabled, containerFragment);
                                        if(currentView instanceof TextView){
                                                if(valueToSet == null){
                                                    valueToSet = new SpannableStringBuilder("");
                                                }
                                                ((TextView)currentView).setText(valueToSet);
                                            ((TextView)currentView).setLinkTextColor(getLinkColor(context));
                                        } else if(currentView instanceof CustomLinearLayout && (currentView.getTag(R.id.fileview_tag) != null || currentView.getTag(R.id.audioview_tag) != null || currentView.getTag(R.id.videoview_tag) != null)
                                                && currentViewTag.startsWith("${")){
                                                LinearLayout customLinearLayout = (CustomLinearLayout)currentView;
                                                if(customLinearLayout.getChildCount() == 0 && valueToSet != null && !valueToSet.toString().isEmpty()){
                                                    customLinearLayout.addView(getViewForMediaField(context, containerFragment, detailViewFragment, getRecordValueFromFieldName(currentViewTag, zcRecord), null, zcRecord.getRecordId()));
                                                }
                                        }
                                }
                            }
                    }
            }
        }

}

    private  static ZCRecordValue getRecordValueFromFieldName(String fieldName, ZCRecord zcRecord) {
        String compositeFieldName = fieldName.substring(fieldName.indexOf("${") + 2, fieldName.indexOf("}"));
        ZCRecordValue zcRecordValue = null;
        List<ZCRecordValue> values = zcRecord.getValues();
        for(int j = 0; j < values.size(); j++){
            ZCRecordValue recordValue = values.get(j);
            if(compositeFieldName.equals(recordValue.getField().getFieldName())){
                zcRecordValue = values.get(j);
                break;
            }
        }
        return zcRecordValue;
    }

    private static SpannableStringBuilder getValueToSetFromRecordValue(ZCReport report,String valueString, ZCRecord zcRecord, Context context, View view, boolean needSelectableTextview, ZCFragment containerFragment) {

        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if(valueString != null && !valueString.isEmpty() && zcRecord != null){
            ZCRecordValue currentZCRecordValue;
            int startIndex;
            int endIndex;
            String appendValue;
            //Text before a field is appended only after an earlier field had a value and this field is not empty
            boolean appendAny= false;
            while(valueString.indexOf("${") != -1){
                startIndex = valueString.indexOf("${");
                String recordValueString = valueString.substring(startIndex);
                endIndex = recordValueString.indexOf('}');

                if(endIndex==-1){
                        return builder;
                }

                recordValueString = recordValueString.substring(recordValueString.indexOf("${"), recordValueString.indexOf("}") + 1);
                String recordName = recordValueString.substring(recordValueString.indexOf("${") + 2, recordValueString.indexOf("}"));
                ZCRecordValue recordValue = zcRecord.getRecordValueMap().get(recordName);
                if(recordValue == null){
                    Iterator<ZCRecordValue> allValuesIterator = zcRecord.getValues().iterator();
                    while(allValuesIterator.hasNext()){
                            ZCRecordValue recordValue1 = allValuesIterator.next();
                            if(recordName.equals(recordValue1.getField().getFieldName())){
                                currentZCRecordValue = recordValue1;
                                appendValue = valueString.substring(0, startIndex);
                                //Append text value before the "${"
                                if (appendValue.length() > 0) {
                                    if (appendAny && isRecordValueNotEmpty(currentZCRecordValue)) {
                                        builder.append(valueString.substring(0, startIndex));
                                    }
                                }
                                appendAny = appendAny || isRecordValueNotEmpty(currentZCRecordValue);
                                builder.append(setTextProperty(report,zcRecord, currentZCRecordValue, null, context, view,needSelectableTextview, containerFragment, false));
                                break;
                            }
                    }
                } else {
                    currentZCRecordValue = recordValue;
                    appendValue = valueString.substring(0, startIndex);
                    //Append text value before the "${"
                    if (appendValue.length() > 0) {
                            if (appendAny && isRecordValueNotEmpty(currentZCRecordValue)) {
                                builder.append(valueString.substring(0, startIndex));
                            }
                    }
                    appendAny = appendAny || isRecordValueNotEmpty(currentZCRecordValue);
                    builder.append(setTextProperty(report,zcRecord, currentZCRecordValue, null, context, view, needSelectableTextview, containerFragment, false));
                }
                valueString = valueString.substring(startIndex + endIndex + 1); //reassigning string by starting 1 character after "}"
            }
        }
        return builder;
    }

    public static boolean isMediaField(String extension) {
       return extension != null && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv")
               || extension.equalsIgnoreCase("mp3"));
    }
    private static boolean isRecordValueNotEmpty(ZCRecordValue recordValue){
        if(recordValue == null){
            return false;
        }
        String currentValue = Html.fromHtml(recordValue.getDisplayValue()).toString();
        String valueToProcessed = recordValue.getField() != null && recordValue.getField().getType() != null && recordValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD) ? Html.fromHtml(currentValue).toString() : currentValue;
        if(valueToProcessed.isEmpty()){
            return false;
        }
        return true;
    }

    public static View getViewForMediaField(Context context,ZCFieldType type) {
        if(type == null){
                return null;
        }
        if(type.equals(ZCFieldType.IMAGE) || type.equals(ZCFieldType.SIGNATURE) || type.equals(ZCFieldType.FILE_UPLOAD)){
                FrameLayout imageFieldContainerCustom = new FrameLayout(context);
                imageFieldContainerCustom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZCBaseUtil.dp2px(72, context)));
                imageFieldContainerCustom.setBackground(ContextCompat.getDrawable(context, R.drawable.media_field_retry_outline_stroke));
                imageFieldContainerCustom.setId(R.id.progressBarLayout);

                ProgressBar progressBarCustom = new ProgressBar(context);
                FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(20, context));
                progressBarLayoutParams.gravity = Gravity.CENTER;
                progressBarCustom.setLayoutParams(progressBarLayoutParams);
                imageFieldContainerCustom.addView(progressBarCustom);


                FrameLayout imageLayoutContainer = new FrameLayout(context);
                imageLayoutContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageLayoutContainer.setId(R.id.imageFieldContainer);
                ImageView imageViewCustom = new ImageView(context);
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewCustom.setLayoutParams(imageViewLayoutParams);
                imageViewCustom.setAdjustViewBounds(true);
                imageViewCustom.setVisibility(View.GONE);
                imageViewCustom.setId(R.id.image_view);
                imageLayoutContainer.addView(imageViewCustom);
                imageLayoutContainer.addView(imageFieldContainerCustom);

                if(type.equals(ZCFieldType.FILE_UPLOAD)){
                        FrameLayout containerFileUpload = new FrameLayout(context);
                        containerFileUpload.addView(imageLayoutContainer);
                        View fileUploadView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
                        fileUploadView.setId(R.id.fileUploadFieldContainer);
                        containerFileUpload.addView(fileUploadView);
                        containerFileUpload.setTag(R.id.holder_id, new RelatedViewDownloaderTask.FileUploadViewHolder(containerFileUpload));
                        return containerFileUpload;
                } else {
                    imageLayoutContainer.setTag(R.id.holder_id, new RelatedViewDownloaderTask.ImageFieldViewHolder(imageLayoutContainer));
                }
                return imageLayoutContainer;
        } else if(type.equals(ZCFieldType.VIDEO) || type.equals(ZCFieldType.AUDIO)){
            View fileUploadView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
            fileUploadView.setTag(R.id.holder_id, new RelatedViewDownloaderTask.MediaFieldViewHolder(fileUploadView));
            return fileUploadView;
        }
            return null;
    }


}
