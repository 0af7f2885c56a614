/*
 * Loads the image for one media field of a report record off the UI thread and attaches it to a
 * view, choosing the source from the record state and the shape of the URL. The constructor picks
 * the app owner, app link name and component names from the current report, an inline view or a
 * DetailViewListFragment's view, and every download URL built later uses them. Callers set the
 * record value, progress layout, holder and other options before execute. doInBackground then
 * reads a local file or builds a URL and downloads, handing results to the container fragment's
 * cache. onPostExecute binds the bitmap, or shows offline or retry placeholders or a file link,
 * and finally hides the progress layout.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomFrameLayout;
import com.zoho.creator.zml.android.util.CustomLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("unused")
public class MCImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Weak, so a view that leaves the screen can be collected while the download runs; null when
     * the constructor got no view, and then onPostExecute touches no view.
     */
    private final WeakReference<View> imageViewReference;

    /**
     * Set from params[0] at the start of doInBackground; getData returns it, and the offline retry
     * handlers pass it back to loadBitmapDoNotCall to restart the same load.
     */
    private String urlString = "";
    private Context context = null;
    /**
     * Owner of the bitmap cache; when no container is passed it falls back to the detail view
     * fragment's container.
     */
    private ZCFragment recordsContainerFragment;
    private ZCField field;
    private ZCRecordValue recordValue;
    /**
     * 0 selects the main-report URL form in doInBackground unless the container is a table view
     * fragment; any other value selects the related-data-block form.
     */
    private int imageType = 0;

    /**
     * Progress layout, shown in onPreExecute and hidden at the end of onPostExecute; null unless
     * setProgressLayout ran before execute.
     */
    private View rel = null;
    /**
     * Key under which the network branches cached their result, forwarded to the preview activity
     * as BITMAP_KEY; the offline file branches cache under params[0] without setting it, so it
     * stays empty for them.
     */
    String bitmapKey = "";

    /**
     * These four names go into every built download URL; they stay empty if the constructor finds
     * no report.
     */
    String appOwner = ""; 	//No I18N
    String appLinkName = "";//No I18N
    String compName = "";	//No I18N
    String compDisplayName = "";	//No I18N
    /**
     * Set at the very start of doInBackground, before the cancel check, and exposed through
     * isDoInBackStarted.
     */
    private boolean isDoInBackStarted = false;
    private DetailViewFragment detailViewFragment;
    /**
     * -1 means unset; when the holder has a related view id other than -1, a set value replaces
     * the intent's SUBFORM_REC_ID in subform URLs.
     */
    private long recordId = -1;

    /**
     * Optional; supplies the related data block's view id and image field name for URL building.
     */
    private MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder = null;
    /**
     * Filled from the record's field name in doInBackground; stays null when no record value was
     * set.
     */
    String fieldLinkName = null;
    
    /**
     * True only when the container is a DetailViewListFragment in its offline flow; doInBackground
     * then treats the record value as a local file path.
     */
    private boolean isOfflineFlow = false;
    /**
     * Taken from the report in use; when true, doInBackground first looks for the image at the
     * media storage path for the record value.
     */
    private boolean isShowingOfflineView = false;

    /**
     * Receives the file-upload link that onPostExecute adds when no bitmap came back.
     */
    private LinearLayout fieldLayout;

    /**
     * Position of this image within the field, forwarded to the preview activity and to retries.
     */
    private int imgPos = 0;

	private ZCReport zcReport = null;

    /**
     * The report supplying the names is resolved in order: the current view first, then an
     * InlineViewFragment's own view when it is in inline flow, then a DetailViewListFragment
     * container's view. Each later step overwrites the earlier ones, so the
     * DetailViewListFragment's view wins and also sets both offline flags.
     */
    public MCImageDownloaderTask(View imageView, Context context, 
    			ZCFragment containerFragment, DetailViewFragment dvFragment) {
        if (imageView == null)
            imageViewReference = null;
        else
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<View>(imageView);

        this.context = context;
		this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        if(containerFragment instanceof InlineViewFragment) {
			InlineViewFragment iView = (InlineViewFragment) containerFragment;
			if((iView.isInlineViewFlow()) && (iView.getZCView() != null)) {
				zcReport = ((InlineViewFragment) containerFragment).getZCView();
			}
		}
        if(zcReport != null) {
        	appOwner = zcReport.getAppOwner();
        	appLinkName = zcReport.getAppLinkName();
        	compName = zcReport.getComponentLinkName();
        	compDisplayName = zcReport.getComponentName();
        	isShowingOfflineView = zcReport.isShowingOfflineView();
        }

        detailViewFragment = dvFragment;
        // With only a detail view fragment given, its container fragment becomes the cache owner,
        // so bitmaps still reach the shared cache.
        if (containerFragment == null && dvFragment != null) {
            this.recordsContainerFragment = dvFragment.getContainerFragment();
        } else {
            this.recordsContainerFragment = containerFragment;
        }
        // This check uses the resolved container, which may have come from the detail view
        // fragment, and runs after the report-based assignment so that it overrides it.
        if(recordsContainerFragment instanceof DetailViewListFragment && ((DetailViewListFragment)recordsContainerFragment).getZCView()!=null){
            appOwner = ((DetailViewListFragment)recordsContainerFragment).getZCView().getAppOwner();
            appLinkName = ((DetailViewListFragment)recordsContainerFragment).getZCView().getAppLinkName();
            compName = ((DetailViewListFragment)recordsContainerFragment).getZCView().getComponentLinkName();
            compDisplayName = ((DetailViewListFragment)recordsContainerFragment).getZCView().getComponentName();


            isOfflineFlow = ((DetailViewListFragment)recordsContainerFragment).isOfflineFlow();
            isShowingOfflineView = ((DetailViewListFragment)recordsContainerFragment).getZCView().isShowingOfflineView();

        }
    }

    @Override
    // Runs on the UI thread before the download starts
    protected void onPreExecute() {
    	// Shown before the background step starts; the end of onPostExecute hides it again.
    	if(rel != null) {
    		rel.setVisibility(View.VISIBLE);
    	}
    }


    // Actual download method, run in the task thread
    @Override
    protected Bitmap doInBackground(String... params) {

        // params comes from the execute() call: params[0] is the url.
        urlString = params[0];
    	// Set before the cancel check, so it reads true even when the task returns early.
    	isDoInBackStarted = true;
        if (isCancelled())
            return null;
        // The offline branches below read recordValue without a null check, so setRecordValue must
        // run before execute whenever either offline flag is set.
        if(recordValue != null && recordValue.getField().getFieldName() != null) {
        	fieldLinkName = recordValue.getField().getFieldName();
        }

		// Passed negated as the last argument of every downloadBitmapFromUrl call below.
		boolean isMediaDownloadable = ZCViewUtil.isMediaDownloadableForField(recordValue);
		if (params[0] != null) {
			// The imageset id is the text between the first and second '='; for example
			// "/appbuilder?id=42" yields "42", which is appended to a fixed imageset path.
			if (params[0].startsWith("/appbuilder")) {
				String[] url = params[0].split("="); //No I18N
				String imageset_id = url[1];
				params[0] =  "https://mcreator.zoho.com/zohocreator/edit/design/section/images/imageset/"+imageset_id;
				return downloadBitmap(params[0]);
			} else if (this.isShowingOfflineView) {

				// An empty value means no media is stored, so nothing is loaded.
				if (this.recordValue.getValue().isEmpty()) {
					return null;
				} else {
					FileInputStream stream = null;

					Bitmap resultBmp = null;

					try {

						// The path comes from StorageUtil for this record value; if no file exists
						// there, or opening it fails, control continues to the offline-flow check
						// and the network branches below.
						String offlineImageFilePath = StorageUtil.getFilePathForMediaField(context, this.recordValue);

						File offlineImageFile = new File(offlineImageFilePath);
						if (offlineImageFile.exists()) {
							stream = new FileInputStream(offlineImageFile);


							// Signatures are decoded and then stretched to a fixed 600 by 200;
							// other images keep the decoded size.
							if (this.recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
								Bitmap bitmap = ZCBaseUtil.scaleAndDecodeBitmapStream(stream, true);
								if (bitmap != null) {
									resultBmp = Bitmap.createScaledBitmap(bitmap, 600, 200, true);
								}
							} else {
								resultBmp = ZCBaseUtil.scaleAndDecodeBitmapStream(stream, true);
							}

							if (resultBmp != null) {
								// Cached under the raw params[0] string, so a later lookup with
								// the same URL string finds it.
								addBitmapToCache(params[0], resultBmp);
							}

							return resultBmp;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// Runs after both the return and a missing-file error, so the stream is
						// closed on every path.
						if (stream != null) {
							try {
								stream.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}

			// In offline flow the value itself is the file path; only image and signature fields
			// are read, and every other type returns null without any network access.
			if (this.isOfflineFlow) {
				if (this.recordValue.getField().getType().equals(ZCFieldType.IMAGE) || this.recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
					FileInputStream stream = null;

					Bitmap resultBmp = null;

					try {
						String offlineImageFilePath = this.recordValue.getValue();

						File file = new File(offlineImageFilePath);
						stream = new FileInputStream(file);


						if (this.recordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
							Bitmap bitmap = ZCBaseUtil.scaleAndDecodeBitmapStream(stream, true);
							if (bitmap != null) {
								resultBmp = Bitmap.createScaledBitmap(bitmap, 600, 200, true);
							}
						} else {
							resultBmp = ZCBaseUtil.scaleAndDecodeBitmapStream(stream, true);
						}

						if (resultBmp != null) {
							addBitmapToCache(params[0], resultBmp);
						}

						return resultBmp;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Unlike the offline-view branch, a missing file here ends the load with
						// null instead of falling through to the network.
						return null;
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				} else {
					return null;
				}
			}

			// Relative paths such as "/x/a.jpg" and bare names such as "a.jpg" are resolved to
			// download URLs, but only for a set field that is not a file upload; file uploads take
			// the next branch.
			if ((params[0].startsWith("/") || !params[0].contains("/"))
					&& field != null && field.getType() != ZCFieldType.FILE_UPLOAD) {
            	
            	
                URL url = null;
                String imageUrl = params[0];
                String formatUrl = imageUrl.toString();
                // Only the last segment is used as the file; "/x/y/photo.png" splits to "", "x",
                // "y", "photo.png", so "photo.png" is passed on.
                String splStr[] = formatUrl.split ("/"); //No I18N
                try {
                	
					// The main-report form applies when imageType is 0 and the container is not a
					// table view fragment; otherwise the holder's image field name and related
					// view id replace the record's field name and a null view id.
					if (imageType == 0 && (!(recordsContainerFragment instanceof ZCViewInterface) || !((ZCViewInterface)recordsContainerFragment).isTableViewFragment())) {
						String insertableUrl = ZOHOCreator.getFileDownloadURL(splStr[splStr.length - 1], appOwner, appLinkName, compName, true, fieldLinkName, "710", null); //No I18N
						url = new URL(insertableUrl);
					} else {
						String extractFieldName = fieldLinkName;
						String extractViewId = null;
						if (mcImageDownloaderTaskHolder != null) {
							extractFieldName = (mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock != null) ? mcImageDownloaderTaskHolder.imageFieldNameInRelatedDatablock : extractFieldName;
							extractViewId = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
						}
						String insertableUrl = ZOHOCreator.getFileDownloadURL(splStr[splStr.length - 1], appOwner, appLinkName, compName, true, extractFieldName, "1310", extractViewId); //No I18N
						url = new URL(insertableUrl);

						// A relative path outside /sharedBy/ replaces the URL just built with one
						// whose file part carries zcDownloadType=image; this one uses the record's
						// field name, not the holder's.
						if (formatUrl.startsWith("/") && !formatUrl.startsWith("/sharedBy/")) {
							String publicImageUrl = ZOHOCreator.getFileDownloadURL(splStr[splStr.length - 1]+"&zcDownloadType=image", appOwner, appLinkName, compName, true, fieldLinkName, "1310", extractViewId); //No I18N
							url = new URL(publicImageUrl);
						}

						// A detail view opened as a subform record summary rebuilds the URL from
						// the activity intent's linked-view extras; context must be a
						// ZCBaseActivity here.
						if(detailViewFragment != null) {
	                        Intent intent = ((ZCBaseActivity) context).getIntent();
	                        if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) { //No I18N
								// Relative paths keep only their last segment, while other inputs
								// are passed whole.
								String downloadParam = imageUrl.startsWith("/") ? splStr[splStr.length - 1] : params[0];
								// Uses this task's recordId only when a holder exists, its related
								// view id is not -1 and recordId was set; otherwise the intent's
								// SUBFORM_REC_ID, or -1 if absent.
								long recordIDValue = ((mcImageDownloaderTaskHolder!=null) && (mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock != -1) && (recordId != -1))?recordId:intent.getLongExtra("SUBFORM_REC_ID", -1); //No I18N
								// The inline form sends subFormLinkedViewId and keeps compName as
								// the component; the other sends linkSubViewCompId and uses the
								// intent's LINKED_VIEW_LINK_NAME.
								if(intent.getBooleanExtra("IS_INLINE_SUBFORM",false)) { //No I18N
									String imgURL = ZOHOCreator.getFileDownloadURL(downloadParam + "&zcDownloadType=image" + "&recLinkID=" + recordIDValue + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + appLinkName + "&linkedViewLinkName=" + zcReport.getComponentLinkName(), //No I18N
											appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), compName, true, fieldLinkName, "1310", extractViewId); //No I18N
									url = new URL(imgURL);
								} else {
									String imgURL = ZOHOCreator.getFileDownloadURL(downloadParam + "&zcDownloadType=image" + "&recLinkID=" + recordIDValue + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + appLinkName + "&linkedViewLinkName=" + zcReport.getComponentLinkName(), //No I18N
											appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, "1310", extractViewId); //No I18N
									url = new URL(imgURL);
								}
							}
						}
					}
				} catch (MalformedURLException e) {
                    // A malformed URL leaves url as the last one built successfully, or null; with
                    // null the download is skipped and control reaches the downloadBitmap call
                    // after the branches.
                    e.printStackTrace();
                }
            	                
                if (url != null) {
                    try {
                        // Checked again right before network work, since cancel may have come
                        // during URL building.
                        if (isCancelled())
                            return null;
                        Bitmap b = null;
						if(field != null && field.getType() == ZCFieldType.SIGNATURE) {
							Bitmap downloadingBmp = ZCBaseUtil.downloadBitmapFromUrl(url, true, false, compDisplayName,true,!isMediaDownloadable);
							// When the download returns null, b stays null, the comparison below
							// is false and recycle is skipped.
							if (downloadingBmp != null) {
								b = Bitmap.createScaledBitmap(downloadingBmp, 600, 200, true);
							}
							// createScaledBitmap can hand back its source when the size already
							// matches; recycling only when they differ keeps the returned bitmap
							// usable.
							if(downloadingBmp != b) {
								downloadingBmp.recycle();
							}

						}else if (detailViewFragment != null) {
							// The detail view passes true as the third argument where the list
							// path passes false.
							b = ZCBaseUtil.downloadBitmapFromUrl(url, false, true, compDisplayName,true,!isMediaDownloadable);

						} else {
							b = ZCBaseUtil.downloadBitmapFromUrl(url, false, false, compDisplayName, true, !isMediaDownloadable);

						}	
								
                        // The raw input string is the cache key and is kept for the preview click
                        // handler.
                        bitmapKey = params[0];
                        addBitmapToCache(bitmapKey, b);
                        return b;
                    } catch (ClassCastException ex) {
                    	// A ClassCastException during download or scaling ends the load with null.
                    	return null;
                    }
                }
            }
            
            else if(field != null && field.getType() == ZCFieldType.FILE_UPLOAD){
            	URL url = null;
            	try {
					// Some file upload urls have no extension
					String[] imgExtensions = params[0].split("\\."); //No i18N
					String imgExtension = null;
					if (imgExtensions.length > 1) {
						imgExtension = imgExtensions[imgExtensions.length - 1];
					}

					// Only extensions listed in supportedImageFormats are downloaded as images
					// here; other uploads get no URL.
					if (imgExtension != null && ZCBaseUtil.supportedImageFormats.contains(imgExtension)) {
						String extractViewId = null;
						if (mcImageDownloaderTaskHolder != null) {
							extractViewId = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
						}
						// The whole input goes in as the file part, with a null string constant
						// where the image branches pass one.
						String insertableUrl = ZOHOCreator.getFileDownloadURL(urlString, appOwner, appLinkName, compName, true, fieldLinkName, null, extractViewId);
						url = new URL(insertableUrl);
					
                    if(detailViewFragment != null) {
                        Intent intent = ((ZCBaseActivity)context).getIntent();
                        // Same subform rebuild as the image branch, but with the whole input as
                        // the file part and the intent's linked app name in the extras.
                        if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) { //No I18N
							long recordIDValue = ((mcImageDownloaderTaskHolder!=null) && (mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock != -1) && (recordId != -1))?recordId:intent.getLongExtra("SUBFORM_REC_ID", -1); //No I18N
                            if (intent.getBooleanExtra("IS_INLINE_SUBFORM",false)) { //No I18N
								String subFile = ZOHOCreator.getFileDownloadURL(params[0] + "&" + "recLinkID" + "=" + recordIDValue + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1)+ "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + zcReport.getComponentLinkName(), //No I18N
										appOwner,	intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), compName,  true,fieldLinkName, null,extractViewId); //No I18N
								url =  new URL(subFile);
                            } else {
								String subFile = ZOHOCreator.getFileDownloadURL(params[0] + "&" + "recLinkID" + "=" + recordIDValue + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + zcReport.getComponentLinkName(), //No I18N
										appOwner, intent.getStringExtra("LINKED_VIEW_APP_LINKNAME"), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, fieldLinkName, null, extractViewId); //No I18N
								url = new URL(subFile);
                            }
                        } 
                    }
					
					// An absolute URL on the creator server or export domain replaces the built
					// URL with the input itself when the path after the domain has at least three
					// segments, the third from last contains "download", and exactly one of the
					// last two contains a dot.
					if(!params[0].contains(ZOHOCreator.getCreatorExportServerDomain()) ) {
						if (params[0].startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							// Skips the domain plus one more character, the separating slash; for
							// "app/download/img.png/abc" the last segment "abc" has no dot,
							// "img.png" has one and "download" matches, so the input URL is used
							// as is.
							String f_url[] = params[0].substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/"); //No i18N
							if((f_url.length>=3) && (((!f_url[f_url.length-1].contains(".")) && f_url[f_url.length-2].contains(".")) || (f_url[f_url.length-1].contains(".")) && (!f_url[f_url.length-2].contains("."))) && (f_url[f_url.length-3].contains("download"))) {
								String imgURL = params[0];
								url = new URL(imgURL);
							}
						}
					}else {
						String f_url[] = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain())+ZOHOCreator.getCreatorExportServerDomain().length() + 1).split("/"); //No i18N
						if((f_url.length>=3) && (((!f_url[f_url.length-1].contains(".")) && f_url[f_url.length-2].contains(".")) || (f_url[f_url.length-1].contains(".")) && (!f_url[f_url.length-2].contains("."))) && (f_url[f_url.length-3].contains("download"))) {
							String imgURL = params[0];
							url = new URL(imgURL);
						}
					}
                    }
				} catch (MalformedURLException e) {
					e.printStackTrace();
                }
            	// Downloads, scales signatures and caches exactly as the relative-path branch
            	// does.
            	if (url != null) {
                    try {
                        if (isCancelled())
                            return null;
                        Bitmap b = null;
                        
                        if(field != null && field.getType() == ZCFieldType.SIGNATURE) {

							Bitmap downloadingBmp = ZCBaseUtil.downloadBitmapFromUrl(url, true, false,compDisplayName,true,!isMediaDownloadable);
							if (downloadingBmp != null) {
								b = Bitmap.createScaledBitmap(downloadingBmp, 600, 200, true);

							}
							if(downloadingBmp != b) {
								downloadingBmp.recycle();
							}
                        } else if (detailViewFragment != null) {
                            b = ZCBaseUtil.downloadBitmapFromUrl(url, false, true,compDisplayName,true,!isMediaDownloadable);

                        } else {
                        	b = ZCBaseUtil.downloadBitmapFromUrl(url,false,false,compDisplayName,true,!isMediaDownloadable);

                        }
                        bitmapKey = params[0];
                        addBitmapToCache(bitmapKey, b);
                        return b;
                    } catch (ClassCastException ex) {
    		            	return null;
                    }
                }
            }
            else if(params[0].startsWith("http") && !(params[0].contains("appcreator.zoho.com"))) {
            	URL url = null;
            	String extractViewId = null;
                if (mcImageDownloaderTaskHolder != null) {
                    extractViewId = Long.toString(mcImageDownloaderTaskHolder.viewIDOfRelatedDataBlock);
                }
            	try {
					String insertableUrl = params[0];
					url = new URL(insertableUrl);
					// On the export or creator domain, a path of more than three segments is
					// rebuilt from its first three as owner, app and component and its last as
					// file; the download-pattern check after that can switch back to the input
					// itself.
					if(params[0].contains(ZOHOCreator.getCreatorExportServerDomain()) ) {
						String f_url[] = params[0].substring(params[0].indexOf(ZOHOCreator.getCreatorExportServerDomain())+ZOHOCreator.getCreatorExportServerDomain().length() + 1).split("/"); //No i18N
						if((f_url.length>3)) {
							// For "owner/app/report/file.jpg", four segments make the rebuilt URL;
							// the third from last is "app", which lacks "download", so the rebuilt
							// URL stays.
							String imgURL = ZOHOCreator.getFileDownloadURL(f_url[f_url.length-1], f_url[0], f_url[1], f_url[2], true, fieldLinkName, "1310",extractViewId); //No I18N
							url = new URL(imgURL);
						}
						if((f_url.length>=3) && (((!f_url[f_url.length-1].contains(".")) && f_url[f_url.length-2].contains(".")) || (f_url[f_url.length-1].contains(".")) && (!f_url[f_url.length-2].contains("."))) && (f_url[f_url.length-3].contains("download"))) {
							String imgURL = params[0];
							url = new URL(imgURL);
						}
					}else {
						if (params[0].startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
							String f_url[] = params[0].substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/"); //No i18N
							if((f_url.length>3)) {
								String imgURL = ZOHOCreator.getFileDownloadURL(f_url[f_url.length-1], f_url[0], f_url[1], f_url[2], true, fieldLinkName, "1310",extractViewId); //No I18N
								url = new URL(imgURL);
							}
							if((f_url.length>=3) && (((!f_url[f_url.length-1].contains(".")) && f_url[f_url.length-2].contains(".")) || (f_url[f_url.length-1].contains(".")) && (!f_url[f_url.length-2].contains("."))) && (f_url[f_url.length-3].contains("download"))) {
								String imgURL = params[0];
								url = new URL(imgURL);
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
            	// Downloads, scales signatures and caches as in the two branches above.
            	if (url != null) {
                    try {
                        if (isCancelled())
                            return null;
                        Bitmap b = null;
						if(field != null && field.getType() == ZCFieldType.SIGNATURE) {
							Bitmap downloadingBmp = ZCBaseUtil.downloadBitmapFromUrl(url, true, false, compDisplayName, true, !isMediaDownloadable);
							if (downloadingBmp != null) {
								b = Bitmap.createScaledBitmap(downloadingBmp, 600, 200, true);
							}
							if(downloadingBmp != b) {
								downloadingBmp.recycle();
							}
						} else if (detailViewFragment != null) {
							b = ZCBaseUtil.downloadBitmapFromUrl(url, false, true, compDisplayName, true, !isMediaDownloadable);
						} else {
							b = ZCBaseUtil.downloadBitmapFromUrl(url, false, false, compDisplayName, true, !isMediaDownloadable);
						}
						bitmapKey = params[0];
                        addBitmapToCache(bitmapKey, b);
                        return b;
					} catch (ClassCastException ex) {
    		            	return null;
                    }
                }
            }
            // Reached when no branch returned, for example when no URL could be built or the URL
            // shape fits no branch.
            return downloadBitmap(params[0]);
        }
        // A null URL string loads nothing.
        return null;
    }
    
    /**
     * Empty until doInBackground has started.
     */
    String getData() {
		return urlString;
	}
    
    
	void setImageType(int type)
	{
		imageType = type;
	}
	
	void setImgPos(int pos) {
		imgPos = pos;
	}
	
	public void setProgressLayout(View progressLayout) {
		rel = progressLayout;
	}
	
	/**
	 * Also takes the field from the record value, so recordVal must not be null; recId is used for
	 * the preview extras and subform URLs.
	 */
	public void setRecordValue(ZCRecordValue recordVal, long recId) {
		recordValue = recordVal;
		field = recordVal.getField();
		recordId = recId;
	}
	
	public void setVideoFieldLayout(LinearLayout vidFieldLayout) {
		fieldLayout = vidFieldLayout;
	}

	// Once the image is processed, associates it to the imageView
	 @Override
    protected void onPostExecute(Bitmap bm) {
			// A cancelled task drops its bitmap but still runs the placeholder branches and hides
			// the progress layout.
			if (isCancelled()) {
	            bm = null;
	        }

	        if (imageViewReference != null) {
	            // Returns null once the view has been collected, and then only the progress layout
	            // is updated.
	            View imageView = imageViewReference.get();
	            if (imageView != null) {
					// Made visible even when no bitmap came back; the offline and retry branches
					// below hide it again.
					imageView.setVisibility(View.VISIBLE);
		            if (bm != null) {
	                final MCImageDownloaderTask bitmapWorkerTask =
	                        ZCViewUtil.getBitmapWorkerTask(imageView);
	                // Binds only when the task registered for this view is this one, so an older
	                // task finishing late does not overwrite a view that another task has claimed
	                // since.
	                if (this == bitmapWorkerTask) {
						if(imageView instanceof ImageView){
							((ImageView) imageView).setImageBitmap(bm);
						}
						else if(imageView instanceof LinearLayout || imageView instanceof ZMLElementLayout){
							// setBackground exists from API 16; older devices use
							// setBackgroundDrawable.
							if (Build.VERSION.SDK_INT >= 16) {
		                        imageView.setBackground(new BitmapDrawable(context.getResources(), bm));
		                    } else {
		                        imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
		                    }
						}
						// Set the preview click listener unless the view is tagged as a custom layout
	    	            if(imageView.getTag(R.id.imgview_customlayout_tag) == null) {
		    	            imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only detail views open the preview; the extras identify the
									// cached bitmap, record, field and image position, and context
									// must be a ZCBaseActivity.
									if( detailViewFragment != null ) {
										Intent intent = new Intent(context, SummaryImagePreviewActivity.class);
										intent.putExtra("BITMAP_KEY", bitmapKey);//No I18N
										intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recordId);//No I18N
										intent.putExtra("IS_OFFLINE_FLOW", isOfflineFlow);//No I18N
										intent.putExtra("SUMMARY_FIELD_TO_SHOW", recordValue.getField().getFieldName());//No I18N
										intent.putExtra("IMAGE_POS_IN_FIELD", imgPos);//No I18N
										intent.putExtra("IS_SUBFORM", (((ZCBaseActivity)context).getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)));//No I18N

										Intent currentActivityIntent = ((ZCBaseActivity) context).getIntent();
										// For a subform record summary, the linked record and view
										// extras are copied from the current intent together with
										// the base report's app and view link names.
										if (currentActivityIntent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {//No I18N
                                        	intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", currentActivityIntent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1));//No I18N
											intent.putExtra("SUBFORM_REC_ID", currentActivityIntent.getLongExtra("SUBFORM_REC_ID", -1));//No I18N
											intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", currentActivityIntent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false));//No I18N
                                        	intent.putExtra("IS_INLINE_SUBFORM",currentActivityIntent.getBooleanExtra("IS_INLINE_SUBFORM",false));//No I18N
											intent.putExtra("BASE_APP_LINK_NAME",zcReport.getAppLinkName());//No I18N
											intent.putExtra("BASE_VIEW_LINK_NAME",zcReport.getComponentLinkName());//No I18N
											intent.putExtra("SUBFORM_APP_LINK_NAME",currentActivityIntent.getStringExtra("LINKED_VIEW_APP_LINKNAME"));//No I18N
											intent.putExtra("SUBFORM_VIEW_LINK_NAME", currentActivityIntent.getStringExtra("LINKED_VIEW_LINK_NAME"));//No I18N
										}

										// Signature fields are flagged so the preview receives
										// IS_SIGNATURE.
										if (field.getType().equals(ZCFieldType.SIGNATURE)) {
											intent.putExtra("IS_SIGNATURE", true);//No I18N
										}
											
										context.startActivity(intent);
									}
								}
							});
	    	            }
	                }
		            } else if (isShowingOfflineView && recordValue != null && !ZCBaseUtil.isNetworkAvailable(context)) {
						if (!this.recordValue.getValue().isEmpty()) {
							// The text is appended at the end of the parent, not at the image's
							// position.
							final ViewGroup vgroup = (ViewGroup) imageView.getParent();
							final TextView txtview = new TextView(context);
							txtview.setTextSize(14);
							txtview.setLinkTextColor(context.getResources().getColor(R.color.material_text_link_color));
							txtview.setText(Html.fromHtml("<a href='#'>" + context.getResources().getString(R.string.offline_report_files_download_message_image_not_found) + "</a>"));
							txtview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ZCBaseUtil.isNetworkAvailable(context)) {
										// Once the network is back, the text is removed before the
										// retry; a later failure adds a new one.
										vgroup.removeView(txtview);
										ZCViewUtil.loadBitmapDoNotCall(urlString, imageView, recordValue, context, recordsContainerFragment, detailViewFragment, rel, recordId, fieldLayout, mcImageDownloaderTaskHolder, imgPos);
									} else {
										ZCToast.makeText(context, context.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT ).show();
									}
								}
							});
							imageView.setVisibility(View.GONE);
							vgroup.addView(txtview);
						}
					} else if (recordValue != null && !ZCBaseUtil.isNetworkAvailable(context)) {
	            	if (!this.recordValue.getValue().isEmpty()) {
						final ViewGroup vgroup = (ViewGroup) imageView.getParent();
						LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View view = mInflater.inflate(R.layout.networkerror_retry_customlayout, null);
						final boolean isFrameLayout = vgroup instanceof CustomFrameLayout;
						view.setLayoutParams(imageView.getLayoutParams());

						// Plain parents get 17sp text and a fixed 84dp height, for example 84 ×
						// 2.0 = 168 px at density 2; custom frame and linear parents keep their
						// own size and get 15sp.
						if (!isFrameLayout && !(vgroup instanceof CustomLinearLayout)) {
							ProximaNovaTextView retryTxt = view.findViewById(R.id.retryTextView);
							retryTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

							view.setMinimumHeight((int) (context.getResources().getDisplayMetrics().density * 84));
							view.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().density * 84);
						} else {
							ProximaNovaTextView retryTxt = view.findViewById(R.id.retryTextView);
							retryTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						}
						if (rel != null) {
							rel.setVisibility(View.GONE);
						}
						// Retry is offered only in detail views; elsewhere the placeholder image
						// is shown and the retry controls are hidden.
						if (detailViewFragment != null) {
							view.findViewById(R.id.retryLayout).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ZCBaseUtil.isNetworkAvailable(context)) {
										imageView.setVisibility(View.VISIBLE);
										vgroup.removeView(view);
										ZCViewUtil.loadBitmapDoNotCall(urlString, imageView, recordValue, context, recordsContainerFragment, detailViewFragment, rel, recordId, fieldLayout, mcImageDownloaderTaskHolder, imgPos);
									} else {
										// Still offline: the progress bar shows for 300 ms, then
										// the retry controls return and a snackbar reports no
										// network.
										view.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
										view.findViewById(R.id.imgviewProgressBar).setVisibility(View.VISIBLE);
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												view.findViewById(R.id.retryRelLayout).setVisibility(View.VISIBLE);
												view.findViewById(R.id.imgviewProgressBar).setVisibility(View.GONE);
												Snackbar.make(view, context.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
											}
										}, 300);
									}
								}
							});
						} else {
							view.findViewById(R.id.placeHolderImage).setVisibility(View.VISIBLE);
							view.findViewById(R.id.retryRelLayout).setVisibility(View.GONE);
						}
						imageView.setVisibility(View.GONE);
						// In a CustomLinearLayout the placeholder goes in at the image's index so
						// it takes the image's place; other parents append it.
						if (vgroup instanceof CustomLinearLayout) {
							int index = vgroup.indexOfChild(imageView);
							vgroup.addView(view, index);
						} else {
							vgroup.addView(view);
						}
						if (isFrameLayout) {
							// Rounded frame parents get a rounded outline so the placeholder
							// matches their corners.
							if (((CustomFrameLayout) vgroup).getCornerRadius() > 0) {
								if (Build.VERSION.SDK_INT >= 16) {
									view.findViewById(R.id.retryLayout).setBackground(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
								} else {
									view.findViewById(R.id.retryLayout).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.media_field_retry_outline_stroke_rnd));
								}
							}
						}
					}
            }
				else if(recordValue != null && !recordValue.getValue().equals("") && field.getType().equals(ZCFieldType.FILE_UPLOAD) && fieldLayout != null) {
					TextView textView = new TextView(context);
					textView.setTextColor(Color.rgb(204, 204, 204));
					String fName = recordValue.getDisplayValue();
					String tempUrlString = "<a href='" + ZOHOCreator.getFileDownloadURL(recordValue.getDisplayValue(),appOwner,appLinkName,compName, false,fieldLinkName,null,null) + "'>";
					
					// The shown name drops everything up to the first underscore;
					// "12345_report.pdf" shows as "report.pdf", and a name with no underscore is
					// shown whole.
					if(fName.contains("_")) {
						fName = fName.substring(fName.indexOf("_")+1);
					}
					tempUrlString = tempUrlString + fName + "</a>";
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					textView.setLinksClickable(true); 
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					textView.setText(Html.fromHtml(tempUrlString));
					LinearLayout.LayoutParams  rowLayoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					            LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are plain pixels, 30 left and right.
					rowLayoutParms.setMargins(30,0,30,0); 
					textView.setGravity(Gravity.CENTER_VERTICAL);
					fieldLayout.addView(textView, rowLayoutParms);
				}
	            }
	        }
         if((imageType == 1) && (rel != null)) {
     		rel.setVisibility(View.GONE);
		}else if(recordValue != null && recordValue.getField().getType() != null && recordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD) && rel != null) {
     		rel.setVisibility(View.GONE);
		}
         
         // Hidden whatever the outcome, including cancellation, a null result and a collected
         // view.
         if(rel != null) {
     		rel.setVisibility(View.GONE);
		}

    }

    /**
     * Fields are filled by callers; viewIDOfRelatedDataBlock defaults to 0, and a value of -1
     * means no related view when the subform record id is chosen.
     */
    static class MCImageDownloaderTaskHolder {
        long viewIDOfRelatedDataBlock;
        String imageFieldNameInRelatedDatablock;
    }

    public void setMCImageDownloaderTaskHolder(MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder) {
        this.mcImageDownloaderTaskHolder = mcImageDownloaderTaskHolder;
    }

    public boolean isDoInBackStarted() {
		return this.isDoInBackStarted;
	}

	/**
	 * True runs the task on the executor from ZCAsyncTask; false uses AsyncTask's default execute.
	 * params[0] must be the URL either way.
	 */
	public AsyncTask<String, Void, Bitmap> execute(boolean needAsyncExecutor,String... params) {
		if(needAsyncExecutor) {
			return executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor(), params);
		}else {
			return super.execute(params);    
		}
	}

    Bitmap downloadBitmap(String url) {
       return null;
    }

    /**
     * Only containers implementing ZCViewInterface receive bitmaps; with any other container the
     * result is not cached.
     */
    private void addBitmapToCache(String key, Bitmap b)
    {
        if(recordsContainerFragment instanceof ZCViewInterface) {
            ((ZCViewInterface)recordsContainerFragment).addBitmapToMemoryCache(key, b);

        }
    }
}
