package com.zoho.creator.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.Tooltip;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCViewUtil {
    private static androidx.collection.LruCache<String, Bitmap> mMemoryCache;

    public static ZCCondition getCopiedZCCondition(ZCCondition condition) {
        // 58 is the "between" operator, which carries a start and an end value
        if (58 == condition.getOperator()) {
            return new ZCCondition(condition.getStartValueForBetweenOperator(), condition.getEndValueForBetween(), 58);
        }
        // Operators that accept several values are copied from the value list. All others are
        // copied from the single value.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            return new ZCCondition(condition.getValues(), condition.getOperator());
        }
        return new ZCCondition(condition.getValue(), condition.getOperator());
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View view) {
        // Runs only when the view is not yet visible, so repeated calls do not restart the
        // slide-in.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // The view starts one checkbox width off to the left in RTL and to the right
            // otherwise. It then slides to 0 over 225 ms.
            if (ZCBaseUtil.isRTL(context)) {
                view.setTranslationX(context.getResources()
                        .getDimension(R.dimen.recordlisting_bulkselect_checkbox_width) * -1.0F);
            } else {
                view.setTranslationX(context.getResources()
                        .getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            }
            view.animate().translationX(0.0F).setDuration(225L).start();
        }
    }

    public static void runCloseAnimationForRecordListBulkSelection(Context context, View viewToAnimate) {
        // Mirror of the slide-in. GONE is set in the end action so the view stays visible while it
        // moves out. A view already GONE is left alone.
        if (viewToAnimate.getVisibility() != View.GONE) {
            float dimension = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
            float translation = ZCBaseUtil.isRTL(context) ? dimension * -1.0F : dimension;
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewToAnimate);
            animator.translationX(translation);
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewToAnimate.setVisibility(View.GONE);
                }
            });
            animator.setDuration(225L);
            animator.start();
        }
    }

    public static void openSubformSummaryActivity(AppCompatActivity activity, int position, ZCField field, ZCReport report,
            ZCRecord record, LinkedHashMap<Long, String> subformRecords) throws ZCException {
        field.setBaseView(report);
        field.setBaseLookupRecID(record.getRecordId());
        // LinkedHashMap keeps insertion order, so position n picks the n-th inserted record id. A
        // position outside 1..size throws IndexOutOfBoundsException.
        List<Long> subformRecordIds = new ArrayList<>(subformRecords.keySet());
        Intent intent = new Intent(activity, DetailViewListActivity.class);
        // position is 1-based
        intent.putExtra("SUBFORM_REC_ID", (Serializable) subformRecordIds.get(position - 1));
        intent.putExtra("LINKED_VIEW_APP_LINKNAME", field.getSubformAppLinkName());
        intent.putExtra("LINKED_VIEW_LINK_NAME", field.getSubformViewLinkName());
        intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", field.getLinkSubViewCompId());
        intent.putExtra("IS_LINKED_SUBFORM", field.isLinkedSubform());
        intent.putExtra("IS_INLINE_SUBFORM", field.isInlineSubform());
        intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", field.getLinkedBaseViewLinkName());
        intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
        intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", field.getFieldName());
        intent.putExtra("BASEFORM_REC_ID", record.getRecordId());
        intent.putExtra("BASE_VIEW_LINK_NAME", report.getComponentLinkName());
        intent.putExtra("BASE_VIEW_APP_LINK_NAME", report.getAppLinkName());
        // The field object goes through ZCBaseUtil's user-object store under "SUB_FIELD", not
        // through the intent. Its base view and lookup record id are set above so the receiving
        // screen gets them.
        ZCBaseUtil.setUserObject("SUB_FIELD", field);
        activity.startActivity(intent);
    }

    // Apps that can handle a mailto intent get the content inline instead of as a file
    public static boolean checkWhetherSelectedAppShouldAddShareContentAsFile(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // This mailto URI only serves to find which installed apps handle email.
        intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to="));
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both formats use Locale.US and strict parsing, so device locale does not change names or
     * digits, and out-of-range fields fail. A null input gives "". An input that does not parse is
     * returned unchanged. Example: "dd-MM-yyyy" to "yyyy/MM/dd" turns "05-03-2021" into
     * "2021/03/05".
     */
    public static String getDateFormatModifiedDateTime(String fromFormat, String toFormat, String dateTime) {
        java.text.DateFormat sourceFormat = new SimpleDateFormat(fromFormat, Locale.US);
        sourceFormat.setLenient(false);
        java.text.DateFormat targetFormat = new SimpleDateFormat(toFormat, Locale.US);
        targetFormat.setLenient(false);
        if (dateTime != null) {
            try {
                dateTime = targetFormat.format(sourceFormat.parse(dateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            dateTime = "";
        }
        return dateTime;
    }

    public static void setSelectionBackgroundForDateContainer(RelativeLayout dateContainer, View eventIndicator, Context context) {
        dateContainer.setBackgroundResource(R.drawable.bg_calender_selected_color_black_ovel);
        GradientDrawable selectedOval = (GradientDrawable) ((LayerDrawable) dateContainer.getBackground())
                .findDrawableByLayerId(R.id.selected_bg_oval);
        // The context must be an Activity or this cast throws.
        int themeColor = ZCBaseUtil.getThemeColor((Activity) context);
        // The configured calendar selection color is used only when it starts with "#". Otherwise
        // the app theme color fills the oval.
        selectedOval.setColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor().startsWith("#")
                ? Color.parseColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor()) : themeColor);
        eventIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventindicat_bg_white));
    }

    /**
     * recordId must not be null because it is unboxed for the comparison. A null report falls back
     * to the current view. Returns 0 both when nothing matches and for a match at the first
     * position.
     */
    public static int getRecordPositionFromRecordId(Long recordId, ZCReport report) {
        if (report == null) {
            report = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (report != null) {
            List<ZCRecord> records = getRecords(report);
            for (int i = 0; i < records.size(); i++) {
                if (recordId.longValue() == records.get(i).getRecordId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as the position search, but returns null when there is no report or no record
     * with that id.
     */
    public static ZCRecord getRecordFromCurrentRecords(Long recordId, ZCReport report) {
        if (report == null) {
            report = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (report != null) {
            List<ZCRecord> records = getRecords(report);
            for (int i = 0; i < records.size(); i++) {
                if (recordId.longValue() == records.get(i).getRecordId()) {
                    return records.get(i);
                }
            }
        }
        return null;
    }

    public static Spanned stringFromHtml(String html) {
        // From API 24 the flag-taking overload is used. Flag 0 keeps the legacy HTML-to-span
        // behaviour of the older call.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 0) : Html.fromHtml(html);
    }

    public static void updateRecordsCountInView(LinearLayout layout, Activity activity, ZCReport report) {
        if (layout != null && report != null) {
            View view = layout.findViewWithTag("records_count_textview");
            if (view != null && view instanceof ProximaNovaTextView) {
                ((ProximaNovaTextView) view)
                        .setText(getRecordsCountString(activity, report.getTotalNoOfRecords(),
                        report.isAggregateSummaryEnabled()));
            }
        }
    }

    /**
     * Returns null for a null report and for any action type other than 13, 4 or 3. Records are
     * reloaded only after a non-null, non-error result. Network availability decides whether that
     * reload goes online.
     */
    public static ZCActionResult startAsyncTaskForActions(int actionType, ZCReport report, Activity activity, List<Long> recordIds,
            Long customActionId, ZCComponent component, String customActionParam) throws ZCException, CloneNotSupportedException {
        ZCActionResult result = null;
        if (report == null) {
            return null;
        }
        // 13: custom action, 4: duplicate, 3: delete
        if (actionType == 13) {
            result = report.customAction(customActionId, recordIds, customActionParam);
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        } else if (actionType == 4) {
            result = report.duplicateRecords(recordIds);
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        } else if (actionType == 3) {
            result = report.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(activity));
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        }
        return result;
    }

    public static void replaceRegex(SpannableStringBuilder builder, String regex, String replacement) {
        Pattern pattern = Pattern.compile(regex);
        // The matcher is rebuilt after every replace because the edit changes the builder's
        // length, so offsets found before it no longer line up with the text. Each pass scans
        // again from the start, so the replacement must not itself match the regex, and the regex
        // must not match empty text, or the loop never ends.
        for (Matcher matcher = pattern.matcher(builder); matcher.find(); matcher = pattern.matcher(builder)) {
            builder.replace(matcher.start(), matcher.end(), replacement);
        }
    }

    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        drawable.mutate();
        return drawable;
    }

    /**
     * From API 17 getRealSize includes system bars, while getSize on older versions leaves them
     * out. Both are pixels in the current orientation, which is why the helpers below take min and
     * max.
     */
    public static Point getDeviceSize(Context context) {
        Point point = new Point();
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        return point;
    }

    public static Drawable getDividerDrawable(int color, int height) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(color);
        // A negative height means "default": 1 dp in pixels, capped at 2. At density 3, 1 dp is 3
        // px, so the divider is 2 px. At density 1 it is 1 px.
        drawable.setIntrinsicHeight(height < 0 ? Math.min(2, ZCBaseUtil.dp2px(1, ZCBaseUtil.getApplicationContext())) : height);
        return drawable;
    }

    public static int getDeviceSmallestWidth(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.min(deviceSize.x, deviceSize.y);
    }

    public static int getDeviceLargeWidth(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.max(deviceSize.x, deviceSize.y);
    }

    public static int getAppThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so value.data holds the final color, not a resource reference.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    public static Tooltip getTooltipInstance(Context context, String message, View.OnClickListener listener) {
        Tooltip tooltip = Tooltip.Companion.create(context);
        tooltip.withMessage(message);
        tooltip.setTooltipColor(ContextCompat.getColor(context, R.color.tooltip_default_color));
        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context),
                ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
        // -1 is 0xFFFFFFFF, opaque white.
        tooltip.setTextColor(-1);
        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(19, context), ZCBaseUtil.dp2px(10, context));
        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
        tooltip.setBackgroundTouchable(true);
        // Dismiss the tooltip when the hosting activity is destroyed
        ZCBaseActivity.ActivityLifecycleListener lifecycleListener = new ZCBaseActivity.ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                tooltip.dismiss();
            }
        };
        // With no caller listener, a tap dismisses the tooltip after 100 ms. It first unregisters
        // the lifecycle listener so the activity stops holding it. A caller-supplied listener
        // leaves that listener registered until the activity is destroyed.
        tooltip.setTooltipClickListener(listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tooltip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context hostContext = context;
                        if (hostContext instanceof ZCBaseActivity) {
                            ((ZCBaseActivity) hostContext).removeActivityLifecycleListener(lifecycleListener);
                        }
                        tooltip.dismiss();
                    }
                }, 100L);
            }
        } : listener);
        // Only a ZCBaseActivity host gets the dismiss-on-destroy hook. For any other context the
        // tooltip is left as is when the host goes away.
        if (context instanceof ZCBaseActivity) {
            ((ZCBaseActivity) context).addActivityLifecycleListener(lifecycleListener);
        }
        return tooltip;
    }

    public static WebViewClient getWebviewClientWithAuthorizationHeader() {
        return new WebViewClient() {
            // The default implementation of this request-based overload passes the URL to the
            // String overload below, so the Creator-domain handling there applies on every API
            // level.
            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only requests to the Creator servers are handled by ZCBaseUtil
                if (!url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())
                        && !url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
                    return super.shouldInterceptRequest(view, url);
                }
                return ZCBaseUtil.shouldInterceptRequestMethod(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page navigates to opens in the app's web view activity as "New
                // window". Returning true stops this WebView from loading the link itself.
                ZCBaseUtil.callWebViewActivity(ZCBaseUtil.activity, url, -1, null, "New window");
                return true;
            }
        };
    }

    static Bitmap getBitmapForFileUpload(Context context, String key, ZCFragment fragment) {
        if (fragment instanceof ZCViewInterface) {
            ((ZCViewInterface) fragment).getBitmapFromMemCache(key);
        }
        return null;
    }

    /**
     * Only non-null keys and bitmaps are stored. An existing entry for the key is never replaced.
     */
    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public static void loadBitmapDoNotCall(String fileName, View imageView, ZCRecordValue sourceZCRecordValue, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, View progressLayout, long recordId, LinearLayout videoFieldLayout, MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder, int filePosition) {
        // If the view's current task should be kept, nothing new starts. Otherwise the old task
        // has already been cancelled.
        if (!cancelPotentialWork(fileName, imageView)) {
            return;
        }
        MCImageDownloaderTask task = new MCImageDownloaderTask(imageView, context, fragment, detailViewFragment);
        // The placeholder drawable carries the task, so later calls can find and cancel it through
        // the view.
        MCRecordListAdapter.AsyncDrawable downloadedDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable), task);
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageDrawable(downloadedDrawable);
        } else if (imageView instanceof LinearLayout) {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(downloadedDrawable);
            } else {
                imageView.setBackgroundDrawable(downloadedDrawable);
            }
        } else if (imageView instanceof ZMLElementLayout) {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(downloadedDrawable);
            } else {
                imageView.setBackgroundDrawable(downloadedDrawable);
            }
        }
        // Image type 1 marks loads made inside DetailViewListActivity.
        if (context instanceof DetailViewListActivity) {
            task.setImageType(1);
        }
        task.setVideoFieldLayout(videoFieldLayout);
        task.setRecordValue(sourceZCRecordValue, recordId);
        task.setProgressLayout(progressLayout);
        task.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolder);
        task.setImgPos(filePosition);
        task.execute(true, new String[]{fileName});
    }

    public static void loadBitmapFromSpriteIfAvailable(MCSpriteImageDownloader spriteImageDownloader, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, String fileName, View imageView, long recordId, ZCRecordValue sourceZCRecordValue, RelativeLayout progressLayout, LinearLayout videoFieldLayout, String placeHolderImageIfSpriteLoadFails) {
        loadBitmapFromSpriteIfAvailable(spriteImageDownloader, context, fragment, detailViewFragment, fileName, imageView, recordId, sourceZCRecordValue, progressLayout, videoFieldLayout, placeHolderImageIfSpriteLoadFails, null, null, 0);
    }

    public static void loadBitmapFromSpriteIfAvailable(MCSpriteImageDownloader spriteImageDownloader, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, String fileName, View imageView, long recordId, ZCRecordValue sourceZCRecordValue, View progressLayout, LinearLayout videoFieldLayout, String placeHolderImageIfSpriteLoadFails, MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder, String spriteimgpath, int filePosition) {
        // Only the arguments listed here reach the loader.
        loadBitmapDoNotCall(fileName, imageView, sourceZCRecordValue, context, fragment, detailViewFragment, progressLayout, recordId, videoFieldLayout, mcImageDownloaderTaskHolder, filePosition);
    }

    public static boolean cancelPotentialWork(String fileName, View imageView) {
        MCImageDownloaderTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            String file = bitmapWorkerTask.getData();
            if ((file == null || file.length() <= 0) && file.equals("data")) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    /**
     * The task is found only through an AsyncDrawable set as an ImageView's image or a
     * LinearLayout's background. Any other view, or a null one, gives null.
     */
    public static MCImageDownloaderTask getBitmapWorkerTask(View imageView) {
        if (imageView != null) {
            Drawable drawable = null;
            if (imageView instanceof ImageView) {
                drawable = ((ImageView) imageView).getDrawable();
            } else if (imageView instanceof LinearLayout) {
                drawable = imageView.getBackground();
            }
            if (drawable != null && (drawable instanceof MCRecordListAdapter.AsyncDrawable)) {
                return ((MCRecordListAdapter.AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static void setElevation(int elevation, View targetView, Context context) {
        // Elevation exists only from API 21. On older versions this does nothing. The value is
        // taken in dp.
        if (targetView != null && context != null && Build.VERSION.SDK_INT >= 21) {
            targetView.setElevation((float) ZCBaseUtil.dp2px(elevation, context));
        }
    }

    /**
     * Carries the three open-URL flags to the next screen. Missing extras become false or null,
     * and nothing is copied when the source activity has no intent.
     */
    public static void copyOpenUrlStatesToNewIntent(Activity activityfrom, Intent intentTo) {
        Intent intent = activityfrom.getIntent();
        if (intent != null) {
            intentTo.putExtra("isComponentOpenedFromOpenUrl", intent.getBooleanExtra("isComponentOpenedFromOpenUrl", false));
            intentTo.putExtra("OpenUrl window type", intent.getStringExtra("OpenUrl window type"));
            intentTo.putExtra("Was opened as new window", intent.getBooleanExtra("Was opened as new window", false));
        }
    }
}
