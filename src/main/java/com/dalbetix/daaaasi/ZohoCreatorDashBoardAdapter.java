/*
 * Supplies the cells of a dashboard grid of applications, each sized from the screen width and a
 * column count. The constructor picks 5 columns in landscape and 3 in portrait, and
 * setScreenWidthValue can change both values later. Each cell's ViewHolder records the column
 * count it was sized for, so getView resizes a recycled cell only when that count changes. Binding
 * fills the label and sub-label by category and install state, and draws either a text or font
 * icon on a rounded background or a bitmap looked up by application ID. A progress overlay covers
 * any application with a pending installation task.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ZohoCreatorDashBoardAdapter extends BaseDynamicGridAdapter {

    /**
     * Static, so the launcher-icon fallback is decoded at most once and shared by every adapter
     * instance.
     */
    private static Bitmap bm;
    private Context context;
    private int screenWidth = 0;
    private short noOfColumns = 3;
    private List<ZCApplication> zcAppsList = new ArrayList<>();
    /**
     * Keyed by the application ID as a decimal string (see appId in getView); a value may be null.
     */
    private HashMap<String, Bitmap> iconsMap = new HashMap<>();
    private SimpleDateFormat dateFormat;
    /**
     * Rounded icon backgrounds keyed by theme colour value, so each colour is built once and then
     * reused by every cell with that colour.
     */
    private HashMap<Integer, Drawable> drawableCacheHashMap = new HashMap<Integer, Drawable>();
    /**
     * Screen density used to turn the dp constants in getView into pixels; 1 until the constructor
     * reads the real value.
     */
    private float scale = 1;

    public ZohoCreatorDashBoardAdapter(Context context, List<ZCApplication> zcAppsList, HashMap<String, Bitmap> iconsMap) {
        super(context, zcAppsList, 2);
        this.context = context;
        // Reads the list held by the base class instead of the argument, so getCount, getItem and
        // getView all index the same list the base grid adapter manages.
        this.zcAppsList = (List<ZCApplication>) (List) getItems();
        this.iconsMap = iconsMap;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            noOfColumns = 5;
        } else {
            noOfColumns = 3;
        }
        // Width in pixels, which getView divides among the columns.
        screenWidth = display.getWidth();
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        scale = getContext().getResources().getDisplayMetrics().density;
        if (bm == null) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
    }

    @Override
    public int getCount() {
        return zcAppsList.size();
    }

    @Override
    public ZCApplication getItem(int position) {
        return zcAppsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridViewItem;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.noOfColumns = noOfColumns;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so sizes from the XML root are not applied; the layout
            // params set below provide them.
            gridViewItem = inflater.inflate(R.layout.grid_item_zoho_creator_dashboard, null);
            // Subtracts 20dp for each gap between columns plus 30dp of outer margin, then splits
            // the remainder. Example: width 1080, 3 columns, scale 3 gives (2*20+30)*3 = 210, so
            // (1080-210)/3 = 290px wide and 290+63*3 = 479px tall.
            int width = (screenWidth - ((int) (((noOfColumns - 1) * 20 + (30)) * scale))) / (noOfColumns);
            int height = width + (int) (63 * scale);
            holder.gridItemContainer = (RelativeLayout) gridViewItem.findViewById(R.id.gridItemContainer);
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(width, height);
            holder.gridItemContainer.setLayoutParams(parentLayoutParams);
            holder.itemParentLayout = (LinearLayout) gridViewItem.findViewById(R.id.app_Layout_ZohoCreator);
            RelativeLayout.LayoutParams itemParentLayout = new RelativeLayout.LayoutParams(width, height);
            holder.itemParentLayout.setLayoutParams(itemParentLayout);
            // The icon, the text icon and the progress overlay share one square of side width, so
            // they stack exactly over each other.
            FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(width, width);
            holder.gridItemImageView = (ImageView) gridViewItem.findViewById(R.id.grid_item_image);
            holder.gridItemInfoImageView = (ProximaNovaTextView) gridViewItem.findViewById(R.id.grid_item_info_image);
            holder.gridItemImageTextView = (ProximaNovaTextView) gridViewItem.findViewById(R.id.grid_item_txt_image);
            holder.gridItemLabel = (ProximaNovaTextView) gridViewItem.findViewById(R.id.grid_item_label);
            holder.gridItemSubLabel = (ProximaNovaTextView) gridViewItem.findViewById(R.id.grid_item_sublabel);
            holder.progressBarLayout = (RelativeLayout) gridViewItem.findViewById(R.id.grid_item_progressbar_layout);
            holder.gridItemLabel.setTextColor(Color.parseColor("#DE000000"));
            holder.gridItemSubLabel.setTextColor(Color.parseColor("#666666"));
            holder.gridItemSubLabel.setAlpha(1f);

            ProgressBar spinner = (ProgressBar) gridViewItem.findViewById(R.id.grid_item_progressbar);
            Drawable progressDrawable = spinner.getIndeterminateDrawable();
            if (progressDrawable != null) {
                // Mutating first keeps the white tint on this spinner and off any other view that
                // shares the same drawable state.
                Drawable myDrawable = progressDrawable.mutate();
                myDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                spinner.setIndeterminateDrawable(myDrawable);
            }
            ProximaNovaTextView tv = (ProximaNovaTextView) gridViewItem.findViewById(R.id.grid_item_loading_text);
            // Set once at creation because the text is the same for every cell.
            tv.setText(context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...");

            holder.gridItemImageView.setLayoutParams(imageViewLayoutParams);
            holder.gridItemImageTextView.setLayoutParams(imageViewLayoutParams);
            holder.progressBarLayout.setLayoutParams(imageViewLayoutParams);
            gridViewItem.setTag(holder);
        } else {
            gridViewItem = convertView;
            holder = (ViewHolder) gridViewItem.getTag();
            // Resizing here is keyed only to the column count; a recycled cell sized for the
            // current count keeps its existing layout params.
            if (holder.noOfColumns != noOfColumns) {
                int width = (screenWidth - ((int) (((noOfColumns - 1) * 20 + (30)) * scale))) / (noOfColumns);
                int height = width + (int) (63 * scale);
                LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(width, height);
                RelativeLayout.LayoutParams itemParentLayout = new RelativeLayout.LayoutParams(width, height);
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(width, width);
                holder.gridItemContainer.setLayoutParams(parentLayoutParams);
                holder.itemParentLayout.setLayoutParams(itemParentLayout);
                holder.gridItemImageView.setLayoutParams(imageViewLayoutParams);
                holder.gridItemImageTextView.setLayoutParams(imageViewLayoutParams);
                holder.progressBarLayout.setLayoutParams(imageViewLayoutParams);
                holder.noOfColumns = noOfColumns;
            }
        }

        // Reset on every bind, so a recycled cell never shows the previous item's sharing badge;
        // only category 2 turns it back on below.
        holder.gridItemInfoImageView.setVisibility(View.GONE);
        ZCApplication application = zcAppsList.get(position);
        String gridLabelTxt = application.getAppName();
        String gridSubLabelTxt = null;
        String appId = Long.toString(application.getApplicationID());

        holder.gridItemLabel.setText(gridLabelTxt);
        if (application.getInstallationTaskId() != null) {
            // While an installation task exists, the label shows the installing text in place of
            // the app name.
            holder.gridItemLabel.setText(context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...");
        }

        // setLines(1) fixes both the minimum and the maximum at one line; the install case below
        // raises the maximum to 2.
        holder.gridItemSubLabel.setLines(1);
        if (application.getAppCategory() == 1) {
            if (application.getInstallationTaskId() != null) {
                holder.gridItemSubLabel.setMaxLines(2);
                // Moves the app name to the sub-label, since the label above now holds the
                // installing text.
                gridSubLabelTxt = gridLabelTxt;
                holder.gridItemSubLabel.setVisibility(View.VISIBLE);
                holder.gridItemSubLabel.setText(gridSubLabelTxt);
            } else {
                // With no created time the sub-label is hidden instead of left blank.
                if (application.getCreatedTime() == null) {
                    holder.gridItemSubLabel.setVisibility(View.GONE);
                } else {
                    holder.gridItemSubLabel.setVisibility(View.VISIBLE);
                    holder.gridItemSubLabel.setText(dateFormat.format(application.getCreatedTime()));
                }
            }
        } else {
            String icon = null;
            holder.gridItemSubLabel.setVisibility(View.VISIBLE);
            holder.gridItemSubLabel.setText(application.getAppOwner());
            // Category 2 gets the shared-with-me badge when there is no group name and the
            // shared-with-group badge when there is one; any other category gets no badge.
            if (application.getAppCategory() == 2
                    && application.getAppSharedGroupName() == null) {
                icon = context.getResources().getString(R.string.icon_sharedwith_me);
                holder.gridItemInfoImageView.setTextSize(12);
                holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
            } else if (application.getAppCategory() == 2
                    && application.getAppSharedGroupName() != null) {
                icon = context.getResources().getString(R.string.icon_sharedwithgroup);
                holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
                holder.gridItemInfoImageView.setTextSize(11);
            }
            if (icon != null) {
                holder.gridItemInfoImageView.setTextColor(Color.WHITE);
                holder.gridItemInfoImageView.setText(icon);
                holder.gridItemInfoImageView.setVisibility(View.VISIBLE);
            }
        }

        // icon types 3 and 1 (font icon) are drawn as text on a themed background
        if ((application.getAppIconType() == 3) || (application.getAppIconType() == 1)) {
            if (application.getAppIconType() == 1) {
                // Resource names cannot contain hyphens, so "-" becomes "_" before lookup.
                // Example: "cloud-upload" is looked up as the string resource "cloud_upload".
                String iconName = application.getAppIconText().replace("-", "_");
                holder.gridItemImageTextView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zc-app-brand-icons.ttf"));
                int resId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
                String strIcon = "";
                // getIdentifier returns 0 when no resource has that name, and the icon is then
                // left as empty text.
                if (resId != 0) {
                    try {
                        strIcon = context.getResources().getString(resId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                holder.gridItemImageTextView.setText(strIcon);
                holder.gridItemImageTextView.setTextSize(40);
            } else {
                // Type 3 shows the icon text itself, upper-cased, in the medium text appearance at
                // size 32.
                holder.gridItemImageTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                holder.gridItemImageTextView.setTextSize(32);
                holder.gridItemImageTextView.setText(application.getAppIconText().toUpperCase());
            }
            holder.gridItemImageTextView.setVisibility(View.VISIBLE);
            holder.gridItemImageView.setVisibility(View.GONE);

            LayerDrawable backgroundDrawable = (LayerDrawable) drawableCacheHashMap.get(application.getThemeColorFromResponse());
            if (backgroundDrawable == null) {
                backgroundDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.round_corner_app_icon);
                // Mutating gives this cached copy its own state, so coloring it does not change
                // other drawables loaded from the same resource.
                backgroundDrawable.mutate();
                GradientDrawable gradientDrawable = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.shape_app_icon);
                gradientDrawable.setColor(ZCBaseUtil.getThemeColor(application.getThemeColorFromResponse(), (Activity) context));
                drawableCacheHashMap.put(application.getThemeColorFromResponse(), backgroundDrawable);
            }
            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                holder.gridItemImageTextView.setBackgroundDrawable(backgroundDrawable);
            } else {
                holder.gridItemImageTextView.setBackground(backgroundDrawable);
            }
        } else {
            // An entry with a null bitmap and a missing entry both fall back to the shared default
            // bitmap, the launcher icon.
            if (iconsMap.containsKey(appId)) {
                Bitmap logo = iconsMap.get(appId);
                if (logo != null) {
                    // Bitmaps from iconsMap are passed through MobileUtil.roundCornerImage before
                    // display, while the fallback bitmap is shown as it is.
                    holder.gridItemImageView.setImageBitmap(MobileUtil.roundCornerImage(logo, 10));
                } else {
                    Bitmap bm = this.bm;
                    holder.gridItemImageView.setImageBitmap(bm);
                }
                holder.gridItemImageTextView.setVisibility(View.GONE);
            } else {
                Bitmap bm = this.bm;
                holder.gridItemImageView.setImageBitmap(bm);
                holder.gridItemImageTextView.setVisibility(View.GONE);
            }
            holder.gridItemImageView.setVisibility(View.VISIBLE);
        }

        // The overlay is shown or hidden on every bind, so a recycled cell does not keep a
        // finished install's spinner.
        if (application.getInstallationTaskId() != null) {
            holder.progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarLayout.setVisibility(View.GONE);
        }
        return gridViewItem;
    }

    /**
     * Only stores the values; existing cells change size at their next getView, and only if the
     * column count differs from the one they were sized for.
     */
    public void setScreenWidthValue(int width, short noOfColumns) {
        this.screenWidth = width;
        this.noOfColumns = noOfColumns;
    }

    public int getNoOfColumns() {
        return noOfColumns;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Caches a cell's child views so recycled cells skip findViewById, and records their sizing.
     */
    class ViewHolder {
        RelativeLayout gridItemContainer;
        LinearLayout itemParentLayout;
        RelativeLayout progressBarLayout;
        ImageView gridItemImageView;
        ProximaNovaTextView gridItemImageTextView;
        ProximaNovaTextView gridItemSubLabel;
        ProximaNovaTextView gridItemInfoImageView;
        ProximaNovaTextView gridItemLabel;
        /**
         * The column count this cell's layout params were computed for, compared in getView to
         * decide whether to resize.
         */
        public short noOfColumns = 3;
    }
}
