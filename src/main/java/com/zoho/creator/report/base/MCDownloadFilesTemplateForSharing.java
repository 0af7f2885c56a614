/*
 * Holds one item to share for MCFilesDownloadTask: a URL to download from, a path below external
 * storage to write to, and the text or bitmap to write there when there is no URL.
 */
package com.zoho.creator.report.base;

import android.graphics.Bitmap;

public class MCDownloadFilesTemplateForSharing {
    String urlPath = null;
    String localPathToStore  = null;
    String writingString  = null;
    Bitmap bitmap = null;
    public MCDownloadFilesTemplateForSharing(String urlPath, String localPathToStore, String writingString, Bitmap bitmap){
        this.urlPath = urlPath;
        this.localPathToStore = localPathToStore;
        this.writingString = writingString;
        this.bitmap = bitmap;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getLocalPathToStore() {
        return localPathToStore;
    }

    public String getWritingString() {
        return writingString;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
}
