package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DialogActivity;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi", "ValidFragment"})
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver {

	private ZCBaseActivity mActivity;
	private TableLayout table;
	private LinearLayout summarylayout;
	private LinearLayout customlayout;
	private ZCFragment frag;
	private ProximaNovaTextView noFieldsTextView;
	private Context context;
	private List<ZCRecordValue> zcRecValues;
	private Intent intent;
	private float tableWidth;
	private ZCRecord zcRecord = null;
	private ZCReport zcReport;
	private boolean isFromPrint;
	private List<ZCRecordValue> imgRecValues = new ArrayList<>();
	String displayValue;
	float scale;
	private boolean offline;

	/**
	 * Builds one row of the record detail table: the label cell, then the value cell,
	 * which may hold media, a subform web view, formula HTML or plain text.
	 */
	private void insertRowIntoTable(ViewGroup.LayoutParams layoutParams, Drawable drawable, Drawable drawable2, int i, List<ZCCell> viewColList) {
        TableRow tr;
        ZCField field;
        String dispName = "";
        ZCRecordValue choiceVal = null;
        ZCCell cell;
        int sel = -1;
        if (!isFromPrint) {
            cell = viewColList.get(i);
            field = null;
            for (int j = 0; j < zcRecValues.size(); j++) {
                choiceVal = zcRecValues.get(j);
                if (choiceVal.getField().getFieldName().equals(cell.getLinkName())) {
                    field = choiceVal.getField();
                    dispName = cell.getDisplayName();
                    sel = j;
                    break;
                }
            }
        } else {
            sel = i;
            choiceVal = zcRecValues.get(i);
            field = choiceVal.getField();
            dispName = field.getDisplayName();
        }
        if (choiceVal == null) {
            summarylayout.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
            customlayout.setVisibility(View.GONE);
            noFieldsTextView.setVisibility(View.VISIBLE);
        }

        if(field!=null &&
		choiceVal!=null){

            if (zcReport != null && zcReport.isGlobalSearchResultView() && i == 0 && field.getFieldName().equals("ID")) {
                return;
            }
            tr = new TableRow(mActivity);


            LayerDrawable dividerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.dividerfortable);
            dividerDrawable.mutate();
            GradientDrawable divider = (GradientDrawable) dividerDrawable.findDrawableByLayerId(R.id.table_divider);
            divider.setColor(Color.parseColor("#FFFFFF"));
            table.setDividerDrawable(dividerDrawable);

            tr.setMinimumHeight((int) (28 * scale));
            ProximaNovaTextView fieldVal = new ProximaNovaTextView(mActivity,(AttributeSet)null);
            fieldVal.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm));
            fieldVal.setTextStyle(ProximaNovaTextStyle.NORMAL);
            fieldVal.setGravity(Gravity.CENTER_VERTICAL);
            TableRow.LayoutParams layout1 = new TableRow.LayoutParams((int) (tableWidth / 3), ViewGroup.LayoutParams.MATCH_PARENT);
            fieldVal.setLayoutParams(layout1);
            if (drawable != null) {
                LayerDrawable innerDrawable1 = (LayerDrawable) drawable;
                innerDrawable1.mutate();
                GradientDrawable divider1 = (GradientDrawable) innerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
                divider1.setColor(Color.parseColor("#FFFFFF"));
                fieldVal.setBackgroundDrawable(innerDrawable1);
            } else {
                LayerDrawable innerDrawable1 = (LayerDrawable) context.getResources().getDrawable(R.drawable.reg_lft);
                innerDrawable1.mutate();
                GradientDrawable divider1 = (GradientDrawable) innerDrawable1.findDrawableByLayerId(R.id.item_for_divider);
                divider1.setColor(Color.parseColor("#FFFFFF"));
                fieldVal.setBackgroundDrawable(innerDrawable1);

            }
		    if (choiceVal.getDisplayValue() != null) {
                String fileUrl = choiceVal.getDisplayValue();
                String extension  = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                String fileType = null;

                if (mimetype != null) {
                    fileType = mimetype.split("\\/")[0];
                }
            }


            createView(tr, fieldVal, dispName, field.getType(), true, field, sel);

            if( ((mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM") && choiceVal.getFileValue()!=null)
            || mActivity.getIntent().getStringExtra("FROM") == null ||
               !mActivity.getIntent().getExtras().getString("FROM", "").equals("FORM"))
               && field.getType() != null && (ZCFieldType.isPhotoField(field.getType()) || field.getType().equals(ZCFieldType.SIGNATURE) || field.getType().equals(ZCFieldType.VIDEO))) {

				LinearLayout img = new LinearLayout(mActivity);
				img.setLayoutParams(layoutParams);
				setBgColor(img, choiceVal, drawable2);
				imgRecValues.add(choiceVal);
                img.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
				if (drawable2 != null) {
                    img.setBackgroundDrawable(drawable2);
				}
				createImageView(tr, img, emptyCheck(choiceVal.getDisplayValue()), field.getType().equals(ZCFieldType.SIGNATURE), choiceVal);
			} else if(field.getType() != null && field.getType().equals(ZCFieldType.AUDIO)) {
				LinearLayout lineUpload = (LinearLayout) ZCViewUtil.getViewForMediaField(context, frag, this, choiceVal, null, zcRecord.getRecordId());
				lineUpload.setPadding((int)(10 * scale), (int)(7 * scale), (int)(15 * scale), (int)(7 * scale));
				lineUpload.setGravity(Gravity.CENTER);
				lineUpload.setOrientation(LinearLayout.HORIZONTAL);
				setBgColor(lineUpload, choiceVal, drawable2);

				if (drawable2!=null)  {
					if (Build.VERSION.SDK_INT < 16) {
						lineUpload.setBackgroundDrawable(drawable2);
					} else {
						lineUpload.setBackground(drawable2);
					}
				} else {
					lineUpload.setBackgroundResource(R.color.rec_summary_rgt_col_bg_color);
				}

				lineUpload.setLayoutParams(layoutParams);
				tr.addView(lineUpload);
			} else {
				if (choiceVal.getField().getType() != null && ZCFieldType.SUB_FORM.equals(choiceVal.getField().getType()) || choiceVal.getField().isLookup()) {
					final ZCField sub = choiceVal.getField();
					final LinkedHashMap<Long, String> subVal = choiceVal.getSubformEntriesKeyValueList();

					String style = "<head><style>@font-face {font-family: 'normal';src: url('file:///android_asset/" + ZCViewUtil.getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL) + "');}" + "" +
							"body {font-family: 'normal';}</style></head>";
					String subformDisplayValue = "<html>" + style + "<body style=\"font-family: normal\">";

					int index = 1;

					for(Map.Entry<Long,String> entry: subVal.entrySet()) {
						String subForm = (String) entry.getValue();

						final long subFormRecPosition = (Long) entry.getKey();
						if (subForm.contains("<img src = \"") || subForm.contains("<img src=\"")) {
							subForm = subForm.replaceAll("<img src=\"", "<img src = \"");

                            // Rewrite each image source into a download URL and give it a fixed size
                            int start = 0;
                            while (subForm.substring(start).contains("<img src = \"")) {
                                String subFormSubString = subForm.substring(start);
                                int startIndex = subFormSubString.indexOf("<img src = \"") + 12;
                                int endIndex = subFormSubString.indexOf("\"", startIndex);
                                String imagePath = subFormSubString.substring(startIndex, endIndex);
                                if (imagePath.startsWith("/") || imagePath.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {

                                    String relativePath = imagePath;
                                    if (imagePath.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
                                        relativePath = imagePath.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                    }
                                    String[] imgPathArray = relativePath.split("/");
                                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(imgPathArray[imgPathArray.length -1]+"&zcDownloadType=image&fieldLinkName="+imgPathArray[imgPathArray.length - 3]+"&recLinkID="+zcRecord.getRecordId(), zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                                    subForm = subForm.replace(imagePath + "\"", fileDownloadURL + "\" height=\"100\" width=\"100\"");
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                }
                                else if (imagePath.startsWith("https://") || imagePath.startsWith("http://") || imagePath.contains("/") || zcReport == null || offline) {
                                    subForm = subForm.replace(imagePath + "\"", imagePath + "\" height=\"100\" width=\"100\"");
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                } else {
                                    String fileDownloadURL = ZOHOCreator.getFileDownloadURL(imagePath, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, null);
                                    subForm = subForm.replace(imagePath + "\"", fileDownloadURL + "\" height=\"100\" width=\"100\"");
                                    int oldStart = start;
                                    start = start + imagePath.length();
                                    if (oldStart == start) {
                                        break;
                                    }
                                }
                            }
                        }
						if((choiceVal.getField().isLinkedSubform() || choiceVal.getField().isLinkedLookup()) && !zcReport.isShowingOfflineView()) {
							subForm = "<a href=\"#\" style=\"color:#0063FF\" onclick=\"Component.openSubformSummary("+index+")\">"+subForm+"</a>";
						}


						if(index!=subVal.size()) {
							subForm += "<br><br>";
						}
						subformDisplayValue+=subForm;
						index++;
					}
					subformDisplayValue+="</body></html>";

					LinearLayout subformLayout = new LinearLayout(mActivity);
					subformLayout.setLayoutParams(layoutParams);

					final WebView webView = new WebView(mActivity);
					TableRow.LayoutParams webParam = new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT);

					List<String> subValValue = new ArrayList<String>(subVal.values());
					boolean noValuePresent = true;

					for (int k = 0; k < subVal.size() ; k++) {
						if (noValuePresent && (subValValue.get(k).equals("") || subValValue.get(k).isEmpty())) {
							noValuePresent = true;
						}
						else {
							noValuePresent = false;
							break;
						}
					}
					if (!noValuePresent) {
						webView.setLayoutParams(webParam);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							webView.setScrollBarSize(1);
						}
					}
					else {
						fieldVal.measure(0,0);
						webView.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					webView.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
					subformLayout.setLayoutParams(layoutParams);
					subformLayout.setBackgroundColor(Color.WHITE);
					subformLayout.setGravity(Gravity.CENTER_VERTICAL);
					webView.getSettings().setDefaultFontSize(15);
					subformLayout.setMinimumHeight((int) (28 * scale));
					subformLayout.setPadding((int) (3*scale),(int)(0*scale),(int)(0*scale),(int)(0*scale));
					if (drawable2 != null) {
						subformLayout.setBackgroundDrawable(drawable2);
					}
					webView.getSettings().setJavaScriptEnabled(true);
					class JavaScriptInterface {

						Context mContext;

						/** Instantiate the interface and set the context */
						JavaScriptInterface(Context c) {
							mContext = c;
						}

						/** Opens the summary of the subform record at the given 1-based position */
						@JavascriptInterface
						public void openSubformSummary(final int position) throws ZCException {

						/*
						* Create a list of the keys and use the position sent from the page to map it to the corresponding key
						* */

							List<Long> val = new ArrayList<>(subVal.keySet());
							Intent intent = new Intent(DetailViewFragment.this.getContext(), DetailViewListActivity.class);

							intent.putExtra("SUBFORM_REC_ID", (Serializable) val.get(position-1));
							intent.putExtra("LINKED_VIEW_APP_LINKNAME", sub.getSubformAppLinkName());
							intent.putExtra("LINKED_VIEW_LINK_NAME", sub.getSubformViewLinkName());
							intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", sub.getLinkSubViewCompId());
							intent.putExtra("IS_LINKED_SUBFORM", sub.isLinkedSubform());
							intent.putExtra("IS_INLINE_SUBFORM", sub.isInlineSubform());
							intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", sub.getLinkedBaseViewLinkName());
							intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
							intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", sub.getFieldName());
                            intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", sub.getFieldName());
                            intent.putExtra("BASE_VIEW_LINK_NAME", zcReport.getComponentLinkName());
                            intent.putExtra("BASE_VIEW_APP_LINK_NAME", zcReport.getAppLinkName());
                            intent.putExtra("BASEFORM_REC_ID", zcRecord.getRecordId());
							startActivity(intent);
						}
					}
					webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "Component");

					webView.loadDataWithBaseURL(null, subformDisplayValue, "text/html", "utf-8", null);

					try {
						if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0
								&& ZOHOCreator.getZohoUser(true) != null)) {
							webView.setWebViewClient(ZCViewUtil.getWebviewClientWithAuthorizationHeader());
						}
					} catch (ZCException e) {
						e.printStackTrace();
					}

					subformLayout.addView(webView);
					tr.addView(subformLayout);



				} else if (choiceVal.getField().getType() != null && ZCFieldType.FORMULA.equals(choiceVal.getField().getType()) && "html".equals(choiceVal.getField().getFormulaDisplayType())) {
					LinearLayout formula = new LinearLayout(mActivity);
					formula.setLayoutParams(layoutParams);

					final String string = choiceVal.getDisplayValue();

					WebView webview = new WebView(mActivity);
					webview.setLayoutParams(new TableRow.LayoutParams((int) (tableWidth * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
					webview.getSettings().setDefaultFontSize(15);
					webview.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
					if (drawable2 != null) {
						webview.setBackgroundDrawable(drawable2);
					}
					webview.getSettings().setJavaScriptEnabled(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webview.setScrollBarSize(1);
					}
					webview.loadData(string, "text/html", "utf-8");
					formula.setGravity(Gravity.CENTER_VERTICAL);

					formula.addView(webview);
					tr.addView(formula);
				} else {
					final ZCRecordValue recordValue = choiceVal;
					String displayValue = recordValue.getDisplayValue();

					fieldVal = new ProximaNovaTextView(mActivity,(AttributeSet)null);
					fieldVal.setLayoutParams(layoutParams);

					fieldVal.setTextStyle(ProximaNovaTextStyle.NORMAL);
					if(field.getType() != null && field.getType().equals(ZCFieldType.MULTI_LINE)) {
						fieldVal.setSingleLine(false);

					} else {
						if (field.getType() != null && field.getType().equals(ZCFieldType.CURRENCY)) {
							String currencySymbol = field.getCurrencySymbol();
							if (currencySymbol != null && !currencySymbol.isEmpty()) {
								if(displayValue != null && !displayValue.isEmpty()) {
									displayValue = currencySymbol + " " + displayValue;
								}
							}
						}
					}
					int bgColor = recordValue.getBgColor();

					if(mActivity.getIntent().getBooleanExtra("STORED_VIEW", false)) {
						HashMap<String, String> viewDetails = (HashMap) ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details").get(ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName());

						String dateFmt = viewDetails.get("DATE_FORMAT");
						String timeZone = viewDetails.get("TIME_ZONE");

						if (field.getType() != null && field.getType().equals(ZCFieldType.DATE)) {
							displayValue = ZCOfflineUtil.INSTANCE.convertLongtoDateString(displayValue, dateFmt, timeZone);
						} else {
							if (field.getType() != null && field.getType().equals(ZCFieldType.DATE_TIME)) {
								displayValue = ZCOfflineUtil.INSTANCE.convertLongTimetoDateTimeString(displayValue, dateFmt, timeZone);
							}
						}
					}

					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					if (drawable2 != null) {
						int redIntensity = (bgColor & 0xFF0000) / 0xFFFF;
						int greenIntensity = (bgColor & 0x00FF00) / (0xFF);
						int blueIntensity = (bgColor & 0x0000FF);
						float[] cm = new float[]{0, 0, 0, 0, redIntensity,
								0, 0, 0, 0, greenIntensity,
								0, 0, 0, 0, blueIntensity,
								0, 0, 0, 1, 0};
						// The filter is built but not applied to the background
						ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

						fieldVal.setBackgroundDrawable(drawable2);
					}

					/*Perform check for links field or choice fields : external choice*/
					if(recordValue.getField().getType()!=null && ZCFieldType.EXTERNAL_FIELD.equals(recordValue.getField().getType())) {

						fieldVal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), DialogActivity.class);
								intent.putExtra("ISFROMRECORDSUMMARY", true);
								ZCBaseUtil.setUserObject("choiceValue",recordValue);
								DetailViewFragment.this.startActivity(intent);
							}
						});

					}
					createView(tr, fieldVal, emptyCheck(displayValue), field.getType(), false, field, sel);

				}
			}
            tr.setTag(field.getFieldName());
			table.addView(tr);
		}
	}
}
