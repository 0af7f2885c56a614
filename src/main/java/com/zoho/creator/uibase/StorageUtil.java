/*
 * Manages where the app keeps downloaded and captured media on the device, and reads and writes
 * those files. init builds a folder tree under external storage, named after the app label, and a
 * share_dummy folder under internal files. The summary-image methods map a download URL's query to
 * a local path, stream the response into it through a .temp file, and hand back a FileInputStream
 * on the stored copy. A lazily loaded static flag, read from and written through the project
 * helper, decides whether summary images are cached at all. Other methods resolve media-field
 * paths, download a URL to a file once, and remove legacy or cached folders.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class StorageUtil {
    /**
     * Cached copy of the store-images-on-device setting. Null means it is not yet loaded; the
     * getter fills it from the project helper on first use.
     */
    private static Boolean isStoreImageInDeviceStorageOptionEnabed;

    /**
     * Creates the audio, photo/original, video and file folders under the label folder on external
     * storage, clears the old photo-images folder, and ensures share_dummy exists in internal
     * storage. Any exception, such as a missing label resource, is printed and swallowed, so the
     * folders after the failing step are skipped.
     */
    public static void init(Context context) {
        try {
            Resources resources = context.getResources();
            // The app label names the root folder, and each sub folder name comes from a string
            // resource formatted with that label.
            String labelName = context.getString(context.getApplicationInfo().labelRes);
            File path = new File(Environment.getExternalStorageDirectory(), labelName + File.separator + resources.getString(R.string.filelocation_folder_label_audio, new Object[]{labelName}));
            if (!path.exists()) {
                path.mkdirs();
            }
            // The photo folder gets an original sub folder; mkdirs creates the photo folder along
            // with it.
            path = new File(Environment.getExternalStorageDirectory(), labelName + File.separator + resources.getString(R.string.filelocation_folder_label_photo, new Object[]{labelName}) + File.separator + "original");
            if (!path.exists()) {
                path.mkdirs();
            }
            path = new File(Environment.getExternalStorageDirectory(), labelName + File.separator + resources.getString(R.string.filelocation_folder_label_video, new Object[]{labelName}));
            if (!path.exists()) {
                path.mkdirs();
            }
            path = new File(Environment.getExternalStorageDirectory(), labelName + File.separator + resources.getString(R.string.filelocation_folder_label_file, new Object[]{labelName}));
            if (!path.exists()) {
                path.mkdirs();
            }
            // Runs only when this folder already exists, and hands it to the shared helper for
            // clearing.
            File deletepath = new File(Environment.getExternalStorageDirectory(), labelName + File.separator + resources.getString(R.string.filelocation_folder_label_photo, new Object[]{labelName}) + File.separator + resources.getString(R.string.filelocation_folder_label_zohocreatorimages, new Object[]{labelName}));
            if (deletepath.exists()) {
                ZCBaseUtil.deleteFilesInFolder(deletepath);
            }
            // This share_dummy sits under internal files, while getShareImageDummyStorageFolder
            // builds its path under the external cache directory.
            File dummySharingPath = new File(context.getFilesDir(), "share_dummy");
            if (!dummySharingPath.exists()) {
                dummySharingPath.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each direct entry of the external cache directory. It returns quietly when the
     * directory or its listing is null, as when external storage is unavailable.
     */
    public static void clearCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles != null) {
                for (int i = 0; i < cacheFiles.length; i++) {
                    cacheFiles[i].delete();
                }
            }
        }
    }

    /**
     * Only builds the path string; no folder is created here.
     */
    public static String getShareImageDummyStorageFolder(Context context, String fileName) {
        return ((((context.getExternalCacheDir() + File.separator) + "share_dummy") + File.separator) + fileName);
    }

    /**
     * Callers append a bare file name to this string, so it serves as the photo folder prefix on
     * external storage.
     */
    public static String getReportSummaryImageDownloadLocation(Context context) {
        return Environment.getExternalStorageDirectory() + ZCBaseUtil.getPhotoFileRootDownloadLocation(context);
    }

    /**
     * Internal-storage counterpart of the external photo location, rooted at getFilesDir. Summary
     * images fall back to this folder.
     */
    public static String getInternalStoargePathForPhoto(Context context) {
        return context.getFilesDir() + ZCBaseUtil.getInternalStorageImagePathForReport(context);
    }

    /**
     * True only when the storage state is exactly "mounted"; read-only media report a different
     * state and count as not writable.
     */
    static boolean isExternalStorageWritable() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        return false;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, overwriting any existing file. It returns without
     * writing when external storage isn't mounted, whatever the target path is. Errors are logged
     * and swallowed, and the stream is closed in finally.
     */
    public static void writeImageToFile(String fileNameWithPath, Bitmap bm) {
        FileOutputStream out = null;
        try {
            if (!isExternalStorageWritable()) {
                Log.d("STORAGE", "External storage not writable");
                return;
            }
            out = new FileOutputStream(fileNameWithPath, false);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e("STORAGE", e.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }

    public static void writeImageStreamToFile(String fileNameWithPath, InputStream is) throws InterruptedIOException {
        FileOutputStream out = null;
        try {
            if (!isExternalStorageWritable()) {
                Log.d("STORAGE", "External storage not writable");
                return;
            }
            // Write into a temporary file first and move it onto the target path once complete
            File file = new File(fileNameWithPath + ".temp");
            // A leftover temp file from an earlier run is deleted, so the new copy starts from
            // nothing.
            if (file.exists()) {
                file.delete();
                file = new File(fileNameWithPath + ".temp");
            }
            out = new FileOutputStream(file, false);
            // Reads until read returns -1, and each write uses only the len bytes actually read.
            // For example, a 20000-byte image arrives as chunks of 8192, 8192 and 3616 bytes.
            byte[] buf = new byte[8192];
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
            // Moves the finished temp file onto the real name, so the target appears only after
            // the whole stream has been read. The rename result isn't checked, so callers test
            // whether the target exists instead.
            new File(fileNameWithPath + ".temp").renameTo(new File(fileNameWithPath));
        } catch (FileNotFoundException e) {
            Log.e("STORAGE", e.getMessage());
        } catch (InterruptedIOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes a single path if present. Like File.delete, it removes a directory only when that
     * directory is empty.
     */
    public static void deleteFile(String fileNameWithPath) {
        try {
            File fileToDelete = new File(fileNameWithPath);
            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the setting through the project helper and also updates the cached value, so later
     * reads skip the helper.
     */
    public static void setIsStoreImageInDeviceStorageOptionEnabed(Context context, Boolean isStoreImageInDeviceStorageOptionEnabled) {
        ZCBaseDelegate.getHelper(UIProjectHelper.class).setIsStoreImageInDeviceStorageOptionEnabed(context, isStoreImageInDeviceStorageOptionEnabled);
        isStoreImageInDeviceStorageOptionEnabed = isStoreImageInDeviceStorageOptionEnabled;
    }

    /**
     * Asks the helper only while the cache is null; after that the cached value is returned.
     * Callers call booleanValue on the result.
     */
    public static Boolean isStoreImageInDeviceStorageOptionEnabed(Context context) {
        if (isStoreImageInDeviceStorageOptionEnabed == null) {
            isStoreImageInDeviceStorageOptionEnabed = ZCBaseDelegate.getHelper(UIProjectHelper.class).isStoreImageInDeviceStorageEnabled(context);
        }
        return isStoreImageInDeviceStorageOptionEnabed;
    }

    /**
     * Returns a stream on the locally stored copy of a summary image. It returns null when caching
     * is off, when the URL maps to no local path, or when reading the connection fails. The path
     * is resolved before getInputStream, so the connection is read only when a target path exists.
     */
    public static InputStream storeSummaryImageFromInputStreamAndGetFileInputStream(Context context, HttpURLConnection httpCon, String recordId, boolean isHighRes) throws InterruptedIOException {
        if (httpCon == null) {
            return null;
        }
        try {
            if (isStoreImageInDeviceStorageOptionEnabed(context).booleanValue()) {
                String fileNameWithPath = getFilePathFromDownloadImageURLForSummary(context, httpCon.getURL(), recordId, isHighRes);
                if (fileNameWithPath != null) {
                    return storeSummaryImageFromInputStreamAndGetFileInputStream(context, httpCon.getInputStream(), fileNameWithPath);
                }
                return null;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the stream to the given path, opens the stored file for reading, then closes the
     * source stream; the caller owns the returned stream. It returns null when caching is off, the
     * path is null or no file was written, and in those cases `is` is left open.
     */
    public static InputStream storeSummaryImageFromInputStreamAndGetFileInputStream(Context context, InputStream is, String fileNameWithPath) throws InterruptedIOException {
        FileInputStream fileInputStream;
        try {
            if (!isStoreImageInDeviceStorageOptionEnabed(context).booleanValue()) {
                return null;
            }
            if (fileNameWithPath == null) {
                return null;
            }
            writeImageStreamToFile(fileNameWithPath, is);
            File fileToRead = new File(fileNameWithPath);
            // writeImageStreamToFile signals failure only by not producing the file, so the file's
            // existence is the success test.
            if (!fileToRead.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(fileToRead);
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileInputStream;
        } catch (InterruptedIOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a previously cached summary image with no network access. It returns null when the URL
     * maps to no path or no file is there.
     */
    public static InputStream getSummaryImageFileInputStreamIfAvailable(Context context, URL url, String recordId, boolean isHighRes) {
        return getImageFileInputStreamIfAvailable(getFilePathFromDownloadImageURLForSummary(context, url, recordId, isHighRes));
    }

    public static InputStream getImageFileInputStreamIfAvailable(String filePath) {
        if (filePath != null) {
            try {
                File summaryImageFile = new File(filePath);
                if (summaryImageFile.exists()) {
                    return new FileInputStream(summaryImageFile);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Removes the cached copy for the same URL and resolution. It uses the same path mapping as
     * the store and read methods, so all three agree on the file.
     */
    public static void deleteSummaryImageStoredFromInputStrean(Context context, URL url, String recordId, boolean isHighRes) {
        try {
            String fileNameWithPath = getFilePathFromDownloadImageURLForSummary(context, url, recordId, isHighRes);
            if (fileNameWithPath != null) {
                deleteFile(fileNameWithPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a file-download URL to the local path where its summary image is cached, or returns
     * null when caching doesn't apply. Only URLs whose path contains DownloadFileFromMig are
     * handled, and only when the write-storage permission check does not return -1, which is
     * PERMISSION_DENIED.
     */
    public static String getFilePathFromDownloadImageURLForSummary(Context context, URL url, String recordId, boolean isHighRes) {
        if (url != null && url.getPath().contains("DownloadFileFromMig") && PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != -1) {
            String query = url.getQuery();
            String file = null;
            String appLinkname = null;
            String reportlinkname = null;
            String isHighResString = null;
            String size = null;
            String sharedBy = null;
            // Splits the query on a literal &, and each length guard requires a non-empty value.
            // For filepath the leading slash is dropped as well: filepath=/abc.jpg gives abc.jpg,
            // while a bare filepath=/ (length 10) is ignored.
            for (String param : query.split(Pattern.quote("&"))) {
                if (param.startsWith("filepath=/") && param.length() > 10) {
                    file = param.substring(param.indexOf("/") + 1);
                } else if (param.startsWith("size=") && param.length() > 5) {
                    size = param.substring(param.indexOf("=") + 1);
                } else if (param.startsWith("appLinkName=") && param.length() > 12) {
                    appLinkname = param.substring(param.indexOf("=") + 1);
                } else if (param.startsWith("viewLinkName=") && param.length() > 13) {
                    reportlinkname = param.substring(param.indexOf("=") + 1);
                } else if (param.startsWith("sharedBy=") && param.length() > 9) {
                    sharedBy = param.substring(param.indexOf("=") + 1);
                } else if (param.startsWith("isannotation=") && param.length() > 13) {
                    isHighResString = param.substring(param.indexOf("=") + 1);
                }
            }
            // Images shared by or owned by the restricted account are never cached on the device
            if (!"exampleowner".equals(sharedBy) && (ZOHOCreator.INSTANCE.getCurrentView() == null || !"exampleowner".equals(ZOHOCreator.INSTANCE.getCurrentView().getAppOwner()))) {
                ZOHOCreator.INSTANCE.getCurrentApplication();
                if (file != null) {
                    // When isannotation is true, a file name ending in _nonAnnotatedOrigImg gets
                    // no cache path.
                    if ("true".equals(isHighResString) && file.endsWith("_nonAnnotatedOrigImg")) {
                        return null;
                    }
                    // A one-character file name yields null; names of two or more characters go on
                    // to folder selection.
                    if (file.length() > 1) {
                        // The external photo folder is preferred. The method switches to the
                        // internal photo folder when the file is absent externally and either
                        // already exists internally or a high-resolution copy is asked for. So a
                        // new high-res image goes to internal storage and a new normal one to
                        // external storage.
                        String folder = getReportSummaryImageDownloadLocation(context);
                        File imageFile = new File(folder + file);
                        if (!imageFile.exists()) {
                            imageFile = new File(getInternalStoargePathForPhoto(context) + file);
                            if (imageFile.exists() || isHighRes) {
                                folder = getInternalStoargePathForPhoto(context);
                            }
                        }
                        // The chosen folder is created here, so merely resolving a path can create
                        // directories.
                        imageFile = new File(folder);
                        if (!imageFile.exists()) {
                            imageFile.mkdirs();
                        }
                        // With size=1310 and a real extension, _1310 goes before the extension, so
                        // photo.jpg becomes photo_1310.jpg. The name is kept unchanged when there
                        // is no dot, when the dot is first or last, or when size is anything else.
                        int i = file.lastIndexOf(".");
                        String fileNameWithPath;
                        if (i <= 0 || i >= file.length() - 1) {
                            fileNameWithPath = folder + file;
                        } else if (size == null || !size.equals("1310")) {
                            fileNameWithPath = folder + file;
                        } else {
                            fileNameWithPath = folder + file.substring(0, i) + "_1310" + file.substring(i);
                        }
                        // Returns null for names that resolve outside the chosen folder, such as a
                        // filepath of ../x.jpg.
                        if (!isPathInsideFolder(folder, fileNameWithPath)) {
                            return null;
                        }
                        return fileNameWithPath;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. A separator is added
     * to the base so that a sibling folder like photos2 doesn't count as inside photos. Any
     * IOException is treated as outside.
     */
    private static boolean isPathInsideFolder(String folder, String fileNameWithPath) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(fileNameWithPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns a media field's stored value into the local path where that media is kept. Values on
     * the export server domain or the prefixed server domain, absolute paths and bare names use
     * their last /-segment as the file name. Any other value, or a field type not handled below,
     * is returned unchanged.
     */
    public static String getFilePathForMediaField(Context context, ZCRecordValue value) {
        ZCField zcField = value.getField();
        String recordValue = value.getValue();
        if (recordValue.contains("://" + ZOHOCreator.getCreatorExportServerDomain()) || recordValue.contains("://" + ZCBaseUtil.getCreatorServerDomainWithPrefix()) || recordValue.startsWith("/") || !recordValue.contains("/")) {
            String[] data = recordValue.split("/");
            String fileName = data[data.length - 1];
            // Images point at the _1310 variant: a value ending in pic.png gives the photo folder
            // plus pic_1310.png. Unlike the summary mapping, a dot at index 0 still splits here,
            // so .png becomes _1310.png.
            if (zcField.getType().equals(ZCFieldType.IMAGE)) {
                int i = fileName.lastIndexOf(".");
                if (i != -1) {
                    return getReportSummaryImageDownloadLocation(context) + fileName.substring(0, i) + "_1310" + fileName.substring(i);
                }
                return getReportSummaryImageDownloadLocation(context) + fileName;
            } else if (zcField.getType().equals(ZCFieldType.SIGNATURE)) {
                return getReportSummaryImageDownloadLocation(context) + fileName;
            } else {
                if (zcField.getType().equals(ZCFieldType.FILE_UPLOAD)) {
                    return Environment.getExternalStorageDirectory() + ZCBaseUtil.getFileDownloadLocation(context) + fileName;
                }
            }
        }
        return recordValue;
    }

    /**
     * Writes the stream to the path and reports success by whether the file now exists, closing
     * `is` only on success. A null stream or path gives false, and an InterruptedIOException
     * propagates to the caller.
     */
    public static boolean storeImageFromInputStream(InputStream is, String fileNameWithPath) throws InterruptedIOException {
        if (is == null) {
            return false;
        }
        if (fileNameWithPath != null) {
            try {
                writeImageStreamToFile(fileNameWithPath, is);
                if (!new File(fileNameWithPath).exists()) {
                    return false;
                }
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } catch (InterruptedIOException ex) {
                ex.printStackTrace();
                throw ex;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Downloads fileUrl into fileNameWithPath unless that file already exists, in which case it
     * returns true without making a request. After a download attempt the method ends at return
     * false, so true means the file was already present.
     */
    public static boolean downloadFileAndStoreItInFile(String fileUrl, String fileNameWithPath) throws Throwable {
        InputStream is = null;
        HttpURLConnection httpCon = null;
        try {
            if (new File(fileNameWithPath).exists()) {
                return true;
            }
            // Called before the connection is opened, so any custom socket factory applies to this
            // request.
            ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
            httpCon = (HttpURLConnection) new URL(fileUrl).openConnection();
            httpCon.setUseCaches(false);
            httpCon.setRequestProperty("User-Agent", ZOHOCreator.INSTANCE.getUserAgentString());
            // In OAuth mode the request sends an oauthtoken Authorization header. Otherwise, a
            // non-zero portal ID with a signed-in user sends that user's auth token, and in any
            // remaining case the request has no Authorization header.
            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                httpCon.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken());
            } else if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null) {
                httpCon.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true).getAuthToken());
            }
            is = httpCon.getInputStream();
            storeImageFromInputStream(is, fileNameWithPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(fileNameWithPath);
            throw e;
        } catch (ZCException e) {
            e.printStackTrace();
            deleteFile(fileNameWithPath);
            // Only a ZCException of type 1 is rethrown; other types end in return false.
            if (e.getType() == 1) {
                throw e;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            deleteFile(fileNameWithPath);
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            deleteFile(fileNameWithPath);
            throw e;
        } finally {
            // Closes the response stream and disconnects whenever they were opened, whether the
            // download succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
        return false;
    }

    /**
     * Removes legacy media folders, but only when write-storage permission is granted (0,
     * PERMISSION_GRANTED). Most paths are fixed English names under the label folder, and one sits
     * directly under the storage root. Failures are reported to the non-fatal analytics hook.
     */
    public static void deleteOldFileDirectories(Context context) {
        try {
            if (PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                return;
            }
            String labelname = context.getString(context.getApplicationInfo().labelRes);
            File oldcamerafileslocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Zoho Creator Camera");
            File oldphotofilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Photo");
            File oldraudiofilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Audio");
            File oldvideofilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Video");
            File oldfilefilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "File");
            File oldcameralocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Zoho Creator Camera");
            File oldpicturefilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Profile");
            File tempfilelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Temp");
            File oldphotooriginalimagelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Photo" + File.separator + "original");
            File oldphoto1310imagelocation = new File(Environment.getExternalStorageDirectory() + File.separator + labelname + File.separator + "Photo" + File.separator + "Zoho Creator Photos");
            // Photo is deleted first and recursively, so the later calls for Photo/original and
            // its photos sub folder find nothing to delete.
            deleteFileOrDirectoryIfExists(oldphotofilelocation);
            deleteFileOrDirectoryIfExists(oldraudiofilelocation);
            deleteFileOrDirectoryIfExists(oldvideofilelocation);
            deleteFileOrDirectoryIfExists(oldfilefilelocation);
            deleteFileOrDirectoryIfExists(oldcameralocation);
            deleteFileOrDirectoryIfExists(oldpicturefilelocation);
            deleteFileOrDirectoryIfExists(tempfilelocation);
            deleteFileOrDirectoryIfExists(oldcamerafileslocation);
            deleteFileOrDirectoryIfExists(oldphotooriginalimagelocation);
            deleteFileOrDirectoryIfExists(oldphoto1310imagelocation);
        } catch (Exception e) {
            e.printStackTrace();
            ZOHOCreator.INSTANCE.getMobileInterface().addJAnalyticsNonFatelException("Delete Old Directories", e);
        }
    }

    /**
     * Deletes depth-first, removing children before the directory itself, because File.delete
     * fails on a non-empty directory. A null listing, as for an unreadable folder, skips the
     * children.
     */
    private static void deleteFileOrDirectoryIfExists(File oldfilelocation) {
        if (oldfilelocation.exists()) {
            if (oldfilelocation.isDirectory()) {
                File[] files = oldfilelocation.listFiles();
                if (files != null) {
                    int i = 0;
                    while (i < files.length) {
                        deleteFileOrDirectoryIfExists(files[i]);
                        i++;
                    }
                }
            }
            oldfilelocation.delete();
        }
    }

    /**
     * Null-safe entry point for clearing an image cache location; the location itself is removed
     * along with its contents.
     */
    public static void deleteMediaCacheFilesFromInternalStorage(File imageCacheLocation) {
        if (imageCacheLocation != null) {
            deleteFileOrDirectoryIfExists(imageCacheLocation);
        }
    }
}
