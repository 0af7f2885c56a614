package com.zoho.creator.form;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ZCBaseUtil;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCFieldlLayoutAndroid extends LinearLayout {
	
	private ZCField zcField = null;
	ZCRecordValue recValue = null;
	private AppCompatActivity mActivity =null;
	private boolean isImageObtained = true;
	private boolean isBitmapLoaderRunning = false;
	
	// Filter used on decimal fields to limit the number of integer/fraction digits typed.
	public class DecimalDigitsInputFilter implements InputFilter {

		Pattern mPattern;
		String finalString = "";

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// The pattern has three alternatives: an optional minus with up to digitsBeforeZero
			// digits, an empty alternative from the "||", and the same integer part followed by a
			// dot and up to digitsAfterZero digits. The empty alternative lets the field be
			// cleared. With (3, 2), "-123.45" and "" match, but "1234" and "1.234" do not.
			mPattern = Pattern.compile("(-|)([0-9]{0," + digitsBeforeZero
					+ "})||(-|)([0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0,"
					+ digitsAfterZero + "}))");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Merge the existing text with the candidate input to simulate the resulting value.
			if (dstart < dend && source.equals("")) {
				// Deletion case: the source is empty and a range of dest is replaced. Only the
				// character at dstart is removed to form the candidate text.
				finalString = (new StringBuilder(dest.toString())).deleteCharAt(dstart).toString();
			} else {
				// Insertion or replacement case: the candidate is the current text with source
				// inserted at dstart.
				finalString = (new StringBuilder(dest.toString())).insert(dstart, source).toString(); 
			}

			// ".-" is checked as "-" so that it passes the pattern.
			if (finalString.equals(".-")) {
				finalString = "-";
			}

			// When a typed "." would produce "..", the check runs against the existing text
			// instead.
			if (finalString.contains("..") && source.equals(".")) {
				finalString = dest.toString();
			}

			Matcher matcher = mPattern.matcher(finalString);
			// Returning "" rejects the keystroke. Returning null keeps the source unchanged.
			if (!matcher.matches()) {
				return "";
			}
			
			return null;
		}
	}
	
	/**
	 * Loads the image, signature or file-upload bitmap for a field in the background.
	 */
	class BitmapDownloaderTask extends
			AsyncTask<Object, Object, Object> {
		
		ZCRecordValue recValue;
		View view;
		ZCField zcField;
		ProgressBar progressBar;
		ImageView imageView;
		String value;
		private long recordId=-1;
		private ZCReport zcReport;
		boolean isImageLink=false;
		boolean isAnnotated=false;
		URL nonAnnotatedImageUrl=null;
		Bitmap nonAnnotataedOrigBmp = null;
		View imageDisabledView = null;
		
		BitmapDownloaderTask (ZCRecordValue recValue, ZCField zcField, View view, ProgressBar progressBar ,ImageView imageView,String imagePath) {
			
			this.recValue = recValue;
			this.zcField = zcField;
			this.view = view;
			this.progressBar = progressBar;
			this.imageView = imageView;
			this.value = imagePath;
			// The record id comes from the "RECORDLINKID" extra. Otherwise it is looked up by
			// "recordposition" in the current report's records. It stays -1 if neither is usable.
			recordId = mActivity.getIntent().getLongExtra("RECORDLINKID", -1);
			if(ZOHOCreator.INSTANCE.getCurrentView()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				if(recordId==-1){
					int index = mActivity.getIntent().getIntExtra("recordposition", -1);
					List<ZCRecord> recordsList = zcReport.getRecords();
					if(index!=-1){
						if(index >= 0 && index < recordsList.size()) {
							recordId = recordsList.get(index).getRecordId();
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// The overlay and progress bar stay visible until onPostExecute hides them on success.
			imageDisabledView = view.findViewById(R.id.imageDisabledView);
			imageDisabledView.setVisibility(View.VISIBLE);
			isImageObtained = false;
			isBitmapLoaderRunning = true;
			super.onPreExecute();
		}
		

		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			URL url = null;
			Bitmap bmp=null;
			
			// File uploads return early. url stays null when the display value is empty, and bmp
			// stays null when there is no current view.
			if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
				if((ZOHOCreator.INSTANCE.getCurrentView() != null)) {
					try {
						String value = zcField.getRecordValue().getDisplayValue();
						String fieldLinkName = zcField.getFieldName();
						
						// Fields inside a subform are addressed as "subform.field".
						if(zcField.isSubformField() && zcField.getBaseForm().getBaseSubFormField() != null){
							fieldLinkName = zcField.getBaseForm().getBaseSubFormField().getFieldName() + "." + fieldLinkName;
						}
						
						if(value.startsWith("/")){
							String path= zcField.getRecordValue().getDisplayValue();
							String[] fileNameArr = path.split("/");
							// Only the last path segment is used as the file name, so
							// "/a/b/file.png" gives "file.png".
							String fileName=fileNameArr[fileNameArr.length - 1]; 
							String file_url = ZOHOCreator.getFileDownloadURL(fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, fieldLinkName, null, null);
							url = new URL(file_url);
						}
						else if(value.length() != 0) {
							String file_url = ZOHOCreator.getFileDownloadURL(zcField.getRecordValue().getDisplayValue(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, fieldLinkName, null,null);
							url = new URL(file_url);
						}
				    } catch (MalformedURLException e) {
				    	e.printStackTrace();
				    }
					bmp=ZCBaseUtil.downloadBitmapFromUrl(url, false, false, ZOHOCreator.INSTANCE.getCurrentView().getComponentName(),true,false);
				}
				return bmp;
			}
			
			try {
				// A cached file value skips the download. If it is not a Bitmap it is discarded
				// and the image is fetched again.
				if (zcField.getRecordValue().getFileValue() != null) {
					bitmap = (Bitmap) zcField.getRecordValue().getFileValue();
				}
			} catch (ClassCastException e) {
				bitmap = null;
				e.printStackTrace();
			}
			
			if(value != null && value.length() > 0){
				// Local files are decoded from disk, with image fields capped at 600x600. If
				// decoding fails the method returns null with no network fallback.
				if(value.contains("/data/")){ //No I18N - local image file path
					if (zcField.getType().equals(ZCFieldType.IMAGE)) {
						Bitmap tBitmap = ZCFormUtil.decodeBitmapFromFile(value, 600, 600);
						if(tBitmap != null){
							return tBitmap;
						}
					}else{
						Bitmap tBitmap = ZCFormUtil.getImageFromPath(value);
						if(tBitmap != null){
							return tBitmap;
						}
					}
					return null;
				}
			}
			
			if (bitmap == null) {
				try {
							
					// This runs before the URL is chosen, because the branch further down reads
					// the record value's annotate JSON.
					if(zcField.getType().equals(ZCFieldType.IMAGE) && zcField.isAnnotate()){
						boolean isInternetAvailable = ZCBaseUtil.isNetworkAvailable(mActivity);
						ZOHOCreatorFormUtil.downloadAnnotatedJsonForImage(isInternetAvailable, recordId, zcReport, zcField);	
					}

					
					String accessType = null;
					if(zcField.getType().equals(ZCFieldType.IMAGE)){
						// Only image fields pass an access type. Every other type passes null.
						accessType="1310";
					}
					if (!value.startsWith("/") && value.contains("/")) {
						if(value.length() != 0) {
							if(ZCFieldType.SIGNATURE.equals(zcField.getType()) && ZOHOCreator.INSTANCE.getCurrentView() != null){
								String file_url = ZOHOCreator.getFileDownloadURL(zcField.getRecordValue().getDisplayValue(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true,recValue.getField().getFieldName(),null,null);
								url = new URL(file_url);
							}else if(!this.value.startsWith("https://") && !this.value.startsWith("http://") && !this.value.contains("/")){
								String file_url = ZOHOCreator.getFileDownloadURL(value, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true,recValue.getField().getFieldName(),null,null);
								url = new URL(file_url);
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									String fieldLinkName=zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName();
									file_url = ZOHOCreator.getFileDownloadURL(value+"&zcDownloadType=image&fieldLinkName="+fieldLinkName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(),
									        ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, null, null,null);
							        url = new URL(file_url);
								}
							}else{
								
								// Values that are not built from the form are treated as external
								// image links. An HTML img tag is reduced to its src first.
								isImageLink=true;
								if(this.value.contains("<img src")){
									this.value = FormFragment.getSrcFromImageTag(this.value);
								}
								
								if(this.value.contains(ZOHOCreator.getCreatorExportServerDomain())){
									String exportSrever = ZOHOCreator.getCreatorExportServerDomain();
									// The + 1 skips the slash after the domain, so tempValue
									// starts at the owner segment. Paths under "sharedBy/" take
									// owner, app and component from the current view instead.
									String tempValue = this.value.substring(this.value.indexOf(exportSrever)+ exportSrever.length() + 1);
									String[] pathParts = tempValue.split("/");
									// An export-server path needs owner, app, component and file
									// segments. Shorter paths give no bitmap.
									if(pathParts.length > 3){
										String file_url;
										if(!tempValue.startsWith("sharedBy/")){
											file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], pathParts[0], pathParts[1], pathParts[2], true, zcField.getFieldName(), null, null);
										}else{
											if(ZOHOCreator.INSTANCE.getCurrentView() == null) return null;
											file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcField.getFieldName(), null, null);
										}
										url = new URL(file_url);
									}else{
										return null;
									}
								}else{
									url = new URL(value);
								}
							}
						}else{
							/*Preset image of an image field is downloaded from its preset image URL*/
							if(zcField.isPresetImage() && ZCFieldType.IMAGE.equals(zcField.getType())){
								url = new URL(ZOHOCreatorFormUtil.getPresetImageDownloadUrl(zcField.getBaseForm().getAppOwner(), zcField.getBaseForm().getAppLinkName(),zcField.getBaseForm().getComponentLinkName(),zcField.getFieldName()));
							}
						}	
					}else{
						String path= zcField.getRecordValue().getDisplayValue();
						String[] pathParts = path.split("/");
						try{
							if(zcField.getRecordValue().getAnnotateJson() != null && zcField.getRecordValue().getAnnotateJson().length() > 0){
								String fieldLinkName = "";
								String temp = "";
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									fieldLinkName = zcField.getBaseForm().getBaseSubFormField().getFieldName();
									temp = fieldLinkName + "." + zcField.getFieldName();
								}
								
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, temp, null,null);
								url = new URL(file_url);
								isAnnotated=true;
								//URL of the non annotated original image
								String fileName = zcField.getRecordValue().getTimeStamp() + "_" + zcField.getFieldName() + "_nonAnnotatedOrigImg";
								String nonAnnotatedImgUrl = ZOHOCreatorFormUtil.getFileDownloadURLForNonAnnotatedOrigImage(recordId, fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), fieldLinkName, temp);
								nonAnnotatedImageUrl = new URL(nonAnnotatedImgUrl);
							}
							else if(value.startsWith("/") && !value.startsWith("/sharedBy/") && pathParts.length > 4){
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], pathParts[1], pathParts[2], pathParts[3],true, recValue.getField().getFieldName(), accessType, null);
								url = new URL(file_url);
								// For subform fields this second URL replaces the first one. It
								// carries the download type and "subform.field" inside the
								// file-name argument and passes a null field name.
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1]+"&zcDownloadType=image&fieldLinkName="+zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName(),
											pathParts[1], pathParts[2], pathParts[3],true, null, accessType, null);
									url = new URL(file_url);
								}
							}
							else if (ZOHOCreator.INSTANCE.getCurrentView() != null){
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, recValue.getField().getFieldName(), accessType, null);
								url = new URL(file_url);
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1]+"&zcDownloadType=image&fieldLinkName="+zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName(),
											ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, null, accessType, null);
									url = new URL(file_url);
								}
							}
						}catch(Exception e){
							if (e instanceof IndexOutOfBoundsException) {
								ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("BitmapDownloaderTask, pathVal : "+path, e);
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				if (url != null) {
					// Signatures are always scaled to 600x200.
					if (zcField.getType() == ZCFieldType.SIGNATURE) {
						Bitmap bmp1 = ZCBaseUtil.downloadBitmapFromUrl(url,
								true, false, zcReport.getComponentName(),true,false);
						if (bmp1 != null) {
							bitmap = Bitmap.createScaledBitmap(bmp1, 600, 200,
									true);
						}
					}else {
						// For annotated images the original image is downloaded as well.
						// onPostExecute stores the original as the file value and the main
						// download as the annotated value.
						if(isAnnotated){
							nonAnnotataedOrigBmp = ZCBaseUtil.downloadBitmapFromUrl(nonAnnotatedImageUrl, true, false, zcReport.getComponentName(), true, false);
						}
						// The component name is empty when no report is current.
						String componentName = "";
						if(zcReport != null) {
							componentName = zcReport.getComponentName();
						}
						bitmap = ZCBaseUtil.downloadBitmapFromUrl(url, false, false, componentName,true,false);
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object mybitmap){
			Bitmap bmp = (Bitmap)mybitmap;
			RelativeLayout imageLinkLayout = (RelativeLayout)view.findViewById(R.id.imageLinkLayout);
			ProximaNovaEditText linkNameEditText = (ProximaNovaEditText)view.findViewById(R.id.linkValueEditText);
			RelativeLayout previewLayoutAfterSelect = (RelativeLayout)view.findViewById(R.id.previewLayoutAfterSelect);
			
			
			if (bmp != null) {
				// Bitmaps downloaded from image links are shown but never stored in the record
				// value.
				if (!isImageLink) {
				    if (isAnnotated && nonAnnotataedOrigBmp !=null) {
				    	recValue.setFileValue(nonAnnotataedOrigBmp);
				       	recValue.setAnnotatedFileValue(bmp);
				    }else{
				    	recValue.setFileValue(bmp);
				    }
					
				}
				if (zcField.getType().equals(ZCFieldType.IMAGE)) {
					previewLayoutAfterSelect.setTag(bmp);
					imageView.setImageBitmap(bmp);
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
				} else if (zcField.getType().equals(ZCFieldType.SIGNATURE)) {
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
					imageView.setImageBitmap(bmp);
				}else if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
					zcField.getRecordValue().setFileUploadImageType(true);
					zcField.getRecordValue().setFileValue(bmp);
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
					imageView.setImageBitmap(bmp);
					previewLayoutAfterSelect.setTag(bmp);
				}
			}else if(bmp ==null && isImageLink && zcField.getType().equals(ZCFieldType.IMAGE)){
				zcField.getRecordValue().setValue(value);
				progressBar.setVisibility(View.GONE);
				imageDisabledView.setVisibility(View.GONE);
				previewLayoutAfterSelect.setVisibility(View.GONE);
				imageLinkLayout.setVisibility(View.VISIBLE);
				linkNameEditText.setText(value);
			}else if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
				String fileName = null;
				if(value.startsWith("/")){
					String path= zcField.getRecordValue().getDisplayValue();
					String[] fileNameArr = path.split("/");
					fileName=fileNameArr[fileNameArr.length - 1];
				}else if(value.length() != 0){
					fileName = value;
				}
				zcField.getRecordValue().setFileName(fileName);
			}
			// The flags are reset on every outcome, including a null bitmap.
			isImageObtained = true;
			isBitmapLoaderRunning = false;
		}

	}

}
