/*
 * Runs as an AsyncTask that shows a progress loader, writes each MCDownloadFilesTemplateForSharing
 * entry to a file under external storage on the background thread, then restores the loader and,
 * if a share intent was supplied, launches it with the written files attached. Entries with a URL
 * are downloaded; entries without one have their bitmap or text written locally.
 * setIntentForSharingAction must be called before execute, because onPostExecute only shares when
 * shareIntent is set, and its file-attached flag decides whether text entries are written and
 * shared at all.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MCFilesDownloadTask extends AsyncTask<Object, Object, Object> {

    private Activity activity;
    //contains list of MCDownloadFilesTemplateForSharing
    private List<MCDownloadFilesTemplateForSharing> downloadFilesList;
    private Intent shareIntent = null;
    private int shareRequestCode = 0;
    /**
     * When false, entries that carry only text are neither written nor attached to the share
     * intent.
     */
    private boolean isContentFileAttached = false;

    public MCFilesDownloadTask(Activity activity,List<MCDownloadFilesTemplateForSharing> downloadFilesList) {
        this.activity = activity;
        this.downloadFilesList = downloadFilesList;
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The loader type and text set here are switched back in both onPostExecute and
        // onCancelled, so the loader is reset whether the task finishes or is cancelled.
        ZCBaseUtil.setLoaderType(999);
        ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.sectionsettings_sharing_message) + "...");
        ZCBaseUtil.showProgressBar(activity, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Each entry takes one branch: URL download, local bitmap or text write, or nothing
            // when it has neither a URL nor something writable.
            for(int i = 0; i < downloadFilesList.size(); i++) {
                MCDownloadFilesTemplateForSharing mcDownloadFilesTemplateForSharing  = downloadFilesList.get(i);
                String downloadLink = mcDownloadFilesTemplateForSharing.getUrlPath();
                String targetFilePath = mcDownloadFilesTemplateForSharing.getLocalPathToStore();
                Bitmap downloadBitmap = mcDownloadFilesTemplateForSharing.getBitmap();
                String imageString = mcDownloadFilesTemplateForSharing.getWritingString();
                if (downloadLink != null) {
                    URL url = new URL(downloadLink);
                    URLConnection urlConnection = url.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
                    // targetFilePath is appended to the storage root as is, so it needs a leading
                    // separator, e.g. "/docs/a.pdf".
                    File directory = new File(Environment.getExternalStorageDirectory() + targetFilePath);

                    byte[] buffer = new byte[1024];
                    // A file that already exists is kept and not downloaded again;
                    // startActivityForShare still attaches it.
                    if (!directory.exists()) {
                        FileOutputStream fileOutputStream = null;
                        InputStream inputStream = null;
                        try {
                            inputStream = httpConnection.getInputStream();
                            fileOutputStream = new FileOutputStream(directory);
                            int byteRead = -1;
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            while ((byteRead = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, byteRead);
                            }
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                            // The partial file is deleted so a later run downloads it again
                            // instead of skipping it, and so the share step, which attaches only
                            // existing files, leaves it out.
                            directory.delete();
                        } finally {
                            try {
                                if (fileOutputStream != null) {
                                    fileOutputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            httpConnection.disconnect();
                        }
                    }
                } else if (downloadBitmap != null || (imageString!= null && isContentFileAttached)) {
                    File directory = new File(Environment.getExternalStorageDirectory() + targetFilePath);
                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(directory);
                        if (downloadBitmap != null){
                            // Written as JPEG at quality 90 whatever extension targetFilePath has.
                            downloadBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        }else if(imageString != null){
                            // String.getBytes uses the platform default charset.
                            os.write(imageString.getBytes());
                        }
                        os.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always null, which is what onPostExecute checks before sharing.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        ZCBaseUtil.dismissProgressBar(null);
        ZCBaseUtil.setLoaderText(activity.getString(R.string.ui_label_loading) + "...");
        ZCBaseUtil.setLoaderType(998);
        // Sharing happens only if setIntentForSharingAction supplied an intent.
        if(shareIntent != null && o == null){
            startActivityForShare();
        }
    }

    @Override
    protected void onCancelled()
    {
        ZCBaseUtil.dismissProgressBar(null);
        ZCBaseUtil.setLoaderText(activity.getString(R.string.ui_label_loading) + "...");
        ZCBaseUtil.setLoaderType(998);
    }

    /**
     * Must be called before execute; a requestCode of -1 makes startActivityForShare launch
     * without expecting a result and finish the activity.
     */
    public void setIntentForSharingAction(Intent shareIntent, int requestCode, boolean isFileAttached) {
        this.shareIntent = shareIntent;
        this.shareRequestCode = requestCode;
        this.isContentFileAttached = isFileAttached;
    }
    public void startActivityForShare() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for(int i = 0; i < downloadFilesList.size(); i++){
            MCDownloadFilesTemplateForSharing mcDownloadFilesTemplateForSharing  = downloadFilesList.get(i);
            String targetFilePath = mcDownloadFilesTemplateForSharing.getLocalPathToStore();
            String imageString = mcDownloadFilesTemplateForSharing.getWritingString();
            // Same rule as the write step: text-only entries are skipped unless a file is
            // attached, and only files that exist are added, so failed downloads are left out.
            if(imageString == null || isContentFileAttached){
                File file = new File(Environment.getExternalStorageDirectory() + targetFilePath);
                if(file.exists()){
                    uris.add(Uri.fromFile(file));
                }
            }
        }
        // The share intent receives the file Uris as a list under EXTRA_STREAM.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
        if(shareRequestCode != -1) {
            activity.startActivityForResult(shareIntent, shareRequestCode);
        }
        else
        {
            activity.startActivity(shareIntent);
            // The calling activity reports RESULT_OK and closes right after handing off to the
            // share target.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
