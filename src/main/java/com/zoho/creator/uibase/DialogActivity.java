/*
 * Shows the fields of one chosen record as a two-column table of label and value, reading the
 * record from the shared user object "choiceValue". Opened from a record summary, it hides the
 * deselect control and shows the record's display text. It takes a record id and module from the
 * query string of that text's first link, falling back to the choice key, and fetches the record
 * in the background. Opened from a form, the deselect control clears the choice and returns a
 * DESELECT result. If the choice has no values, it fetches by key; otherwise it builds the table
 * at once. zcRecValues is the one list the table is built from, whether it comes from the choice
 * or from the fetch.
 */
package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;

import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

@SuppressLint({"NewApi", "ValidFragment"})
public class DialogActivity extends ZCBaseActivity implements ZCTaskInvoker, View.OnClickListener {
    // Layout ids set in onCreate and handed back through getProgressBarId and getReloadPageId.
    private int progressBarId, reloadPageId;
    private TableLayout table;
    private Resources res;
    private boolean isFromRecordSummary = false;
    private ProximaNovaTextView textView, crmvaluetextView;
    // Rows of the table, in display order. This starts as the choice's own values, and
    // doInBackground replaces it with the fetched record's values.
    private List<ZCRecordValue> zcRecValues;
    private ViewGroup.LayoutParams params, tvFvalparams, tvFnamparams;
    private Drawable drawable_tlft, drawable_trgt, drawable_blft, drawable_brgt;
    private ZCRecordValue recValue;

    // Record id and module read from the link's query string. moduletype keeps "Leads" unless a
    // module= parameter is found.
    private String crmId = null;
    private String moduletype = "Leads";

    // Stays null when no fetch is started, which is why onBackPressed checks it before cancelling.
    private ZCAsyncTask displayTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_summary);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        getResources().getDisplayMetrics();
        // The record must be stored under "choiceValue" before this activity starts, since it is
        // dereferenced below without a null check.
        recValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
        getSupportActionBar().hide();
        zcRecValues = recValue.getChoiceValue().getValues();
        res = getResources();
        drawable_tlft = res.getDrawable(R.drawable.rnd_cornr_tlft);
        drawable_trgt = res.getDrawable(R.drawable.rnd_cornr_trgt);
        drawable_blft = res.getDrawable(R.drawable.rnd_cornr_blft);
        drawable_brgt = res.getDrawable(R.drawable.rnd_cornr_brgt);
        // Both columns have zero width, so the weights split the row. The label gets 1 part of 3
        // and the value gets 2 parts of 3.
        tvFnamparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        tvFvalparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);

        table = (TableLayout) findViewById(R.id.tablelayout);
        textView = (ProximaNovaTextView) findViewById(R.id.deselecttextview);
        crmvaluetextView = (ProximaNovaTextView) findViewById(R.id.crmvaluetextview);
        // The flag defaults to false, so the form-deselect mode is used unless the caller passes
        // true.
        if (getIntent().hasExtra("ISFROMRECORDSUMMARY")) {
            isFromRecordSummary = getIntent().getExtras().getBoolean("ISFROMRECORDSUMMARY", false);
        }
	getWindow();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In summary mode the view is also disabled and hidden, so this guard only keeps
                // the handler inert there.
                if (!isFromRecordSummary) {
                    // Clears the stored choice and returns RESULT_OK with DESELECT=true, so the
                    // caller can tell a deselect apart from a back press, which returns
                    // RESULT_CANCELED.
                    ZCBaseDelegate.getHelper(FormModuleUIHelper.class).setExitFormWithAlertInFormFragment((ZCFragment)ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ"));
                    recValue.setChoiceValue(null);
                    Intent intent = new Intent();
                    intent.putExtra("DESELECT", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        if (isFromRecordSummary) {
            textView.setEnabled(false);
            String crmDisplayValue = recValue.getDisplayValue();
            // Html.fromHtml turns the stored markup into plain text for the label. The raw markup
            // is still parsed below for the link.
            crmDisplayValue = Html.fromHtml(crmDisplayValue).toString();
            textView.setVisibility(View.GONE);
            crmvaluetextView.setVisibility(View.VISIBLE);
            crmvaluetextView.setText(crmDisplayValue);
            // Jsoup returns an empty string when there is no link. Splitting that yields one
            // element, so control falls through to the choice key.
            String longURL = Jsoup.parse(recValue.getDisplayValue()).select("a[href]").attr("href");
            // Splits on a literal "?". For example, "path?id=42&module=Deals" gives url[1] =
            // "id=42&module=Deals", so crmId becomes "42" and moduletype becomes "Deals".
            String url[] = longURL.split(Pattern.quote("?"));
            if (url.length > 1) {
                String str[] = url[1].split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].startsWith("id=")) {
                        // This takes the text after the first "id=". The -1 limit keeps a trailing
                        // empty piece, so a bare "id=" gives an empty id rather than an index
                        // error.
                        crmId = str[i].split("id=", -1)[1];
                    }
                    if (str[i].startsWith("module=")) {
                        moduletype = str[i].split("module=", -1)[1];
                        // The module is set on the field itself because that field is what
                        // doInBackground passes to the record lookup.
                        recValue.getField().setModuleType(moduletype);
                    }
                }
                // With no id parameter, no fetch runs and the table stays empty.
                if (crmId != null) {
                    displayTask = new ZCAsyncTask(this);
                    displayTask.execute();
                }
            } else {
                crmId = recValue.getChoiceValue().getKey();
                if(crmId != null) {
                    displayTask = new ZCAsyncTask(this);
                    displayTask.execute();
                }
            }
        } else {
            // The deselect control is pinned to the right of the header in form mode.
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            crmvaluetextView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setLayoutParams(relParams);
            // A choice with no stored values is fetched by its key. Otherwise the values already
            // held are laid out directly.
            if (zcRecValues.size() == 0) {
                crmId = recValue.getChoiceValue().getKey();
                if(crmId != null) {
                    displayTask = new ZCAsyncTask(this);
                    displayTask.execute();
                }
            } else {
                constructLayout();
            }
        }
    }

    // Gives the first row the top-corner drawables, the last row the bottom-corner drawables and
    // any middle rows none. The rounded ends then line up with the table's round_corner
    // background.
    private void constructLayout() {
        table.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner));
        int i;
        insertRowIntoTable(params, drawable_tlft, drawable_trgt, 0);
        for (i = 1; i < zcRecValues.size() - 1; i++) {
            insertRowIntoTable(params, null, null, i);
        }
        Drawable drawable_lft = drawable_blft;
        Drawable drawable_rgt = drawable_brgt;
        // Below API 11 a separate pair of bottom-corner drawables is used.
        if (Build.VERSION.SDK_INT < 11) {
            drawable_lft = res.getDrawable(R.drawable.rnd_cornr_blft_gb);
            drawable_rgt = res.getDrawable(R.drawable.rnd_cornr_brgt_gb);
        }
        // With one value only the top-cornered row is added. With zero values the index guard in
        // insertRowIntoTable adds nothing.
        if (zcRecValues.size() > 1) {
            insertRowIntoTable(params, drawable_lft, drawable_rgt, zcRecValues.size() - 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.subform, menu);
        return true;
    }

    // Adds one row for zcRecValues index i. Null drawables give the label the plain reg_lft
    // background and leave the value cell with its background colour.
    private void insertRowIntoTable(ViewGroup.LayoutParams tableRowParams, Drawable drawable_lft, Drawable drawable_rgt, int i) {
        TableRow tableRow = new TableRow(this);
        tableRow.setDividerDrawable(getResources().getDrawable(R.drawable.dividerfortable));
        tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
        ProximaNovaTextView tvFname = new ProximaNovaTextView(this, null);
        tvFname.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
        tvFname.setTextStyle(ProximaNovaTextStyle.NORMAL);
        if (drawable_lft != null) {
            LayerDrawable regDrawable = (LayerDrawable) drawable_lft;
            // mutate() gives this drawable its own state, so recolouring its divider layer does
            // not change other drawables loaded from the same resource.
            regDrawable.mutate();
            GradientDrawable itemforline = (GradientDrawable) regDrawable.findDrawableByLayerId(R.id.item_for_divider);
            itemforline.setColor(Color.parseColor("#C8C7CC"));
            tvFname.setBackgroundDrawable(regDrawable);
        } else {
            LayerDrawable regDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.reg_lft);
            regDrawable.mutate();
            GradientDrawable itemforline = (GradientDrawable) regDrawable.findDrawableByLayerId(R.id.item_for_divider);
            itemforline.setColor(Color.parseColor("#C8C7CC"));
            tvFname.setBackgroundDrawable(regDrawable);
        }
        tvFname.setPadding(0, 0, 1, 1);
        tvFname.setTextColor(Color.rgb(86, 86, 86));
        tvFname.setLayoutParams(tvFnamparams);
        // An index outside the list adds no row at all, only an unused label view.
        if ((zcRecValues.size() > i) && (i >= 0)) {
            createView(tableRow, tvFname, zcRecValues.get(i).getField().getDisplayName(), zcRecValues.get(i).getField().getType(), true);
            ProximaNovaTextView tvforValue = new ProximaNovaTextView(this, null);
            tvforValue.setLayoutParams(tvFvalparams);
            tvforValue.setTextStyle(ProximaNovaTextStyle.NORMAL);
            tvforValue.setTextColor(getResources().getColor(R.color.rec_summary_rgt_col_txt_color));
            tvforValue.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
            String displayValue = zcRecValues.get(i).getDisplayValue();
            if (zcRecValues.get(i).getField().getType().equals(ZCFieldType.MULTI_LINE)) {
                tvforValue.setSingleLine(false);
            }
            if (zcRecValues.get(i).getField().getType().equals(ZCFieldType.EMAIL)) {
                // Email values are wrapped in a mailto anchor, which createView renders through
                // Html.fromHtml.
                displayValue = "<a href  = \"mailto:" + displayValue + "\">" + displayValue + "</a>";
            }
            if (drawable_rgt != null) {
                tvforValue.setBackgroundDrawable(drawable_rgt);
            }
            createView(tableRow, tvforValue, this.emptyCheck(displayValue), zcRecValues.get(i).getField().getType(), false);
            // The row is tagged with its list index, so it can be mapped back to its record value.
            tableRow.setTag(Integer.valueOf(i));
            table.addView(tableRow);
        }
    }

    @SuppressLint("NewApi")
    public void createView(TableRow tableRow, TextView textView, String text, ZCFieldType type, boolean append) {
        textView.setFocusable(true);
        textView.setText(Html.fromHtml(text));
        if (append) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // This padding is in pixels, not dp, so its visual size varies with screen density.
        textView.setPadding(35, 35, 35, 35);
        tableRow.addView(textView);
    }

    @Override
    public void onClick(View v) {

    }

    // Maps null to "", so createView never passes null to Html.fromHtml.
    public String emptyCheck(String displayValue) {
        if (displayValue != null && !displayValue.isEmpty()) {
            return displayValue;
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Cancels any running fetch so that its completion does not lay out a table after the
        // activity is closed.
        if (displayTask != null) {
            displayTask.cancel(true);
        }
        this.setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPostExecute() {
        // Builds the table from whatever zcRecValues holds after the fetch.
        constructLayout();
    }

    @Override
    public void doInBackground() throws ZCException {
        // Runs the lookup for crmId with the field's module type. Only the first returned choice
        // is used.
        List<ZCChoice> crmValue = ZOHOCreatorFormUtil.getCRMRecordByID(recValue.getField(), crmId);
        // An empty result or a null first entry leaves zcRecValues unchanged.
        if (crmValue.size() > 0 && crmValue.get(0) != null) {
            zcRecValues = crmValue.get(0).getValues();
        }
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isInOfflineMode, boolean isInOnlineMode) {

    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
