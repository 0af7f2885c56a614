/*
 * Wraps a PRDownloader request built for a given URL, directory and file name, and reports its
 * outcome to an optional status listener. startDownload first decorates the request, then starts
 * it. For Creator-service downloads it adds the Creator user agent and an Authorization header,
 * taken from an asynchronously fetched OAuth token or a portal user's auth token. Library errors
 * are mapped to the codes 5500 for unknown, 5501 for server and 5502 for connection errors. The
 * builder setters return this, so they can be chained before startDownload.
 */
package com.zoho.creator.uibase;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequestBuilder;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class FileDownloader {
    private DownloadRequestBuilder mDownloadRequestBuilder;
    private FileDownloadStatusListener fileDownloadStatusListener;
    private boolean isCreatorServiceDownload = true;

    public interface FileDownloadStatusListener{
        public void onDownloadComplete();
        public void onError(int errorCode,String errorMessage);
    }
    /**
     * The request builder is created here, so all header changes made later apply to this same
     * request.
     */
    public FileDownloader(String url,String dirPath,String fileName) {
        mDownloadRequestBuilder = PRDownloader.download(url,dirPath,fileName);
    }

    public FileDownloader setFileDownloadStatusListener(FileDownloadStatusListener fileDownloadStatusListener) {
        this.fileDownloadStatusListener = fileDownloadStatusListener;
        return this;
    }

    public FileDownloader setCreatorServiceDownload(boolean isCreatorServiceDownload) {
        this.isCreatorServiceDownload = isCreatorServiceDownload;
        return this;
    }

    public void startDownload() {
        // When this flag is false, the download starts without the user agent and Authorization header.
        if (isCreatorServiceDownload) {
            // The socket setup runs before any request is started.
            ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
            try {
                mDownloadRequestBuilder.setUserAgent(ZOHOCreator.INSTANCE.getUserAgentString());
                // With OAuth enabled, the download starts only inside the token callback, after
                // the header is set, so it runs asynchronously relative to this call.
                if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                    AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {

                        public void onTokenFetchStart() {
                        }

                        public void onTokenFetchCompleted(String result) {
                            mDownloadRequestBuilder.setHeader("Authorization", result);
                            startDownloadFromDownloadRequest();
                        }
                    });
                }
                else if(ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null){
                    mDownloadRequestBuilder.setHeader("Authorization", ZOHOCreator.getZohoUser(true).getAuthToken());
                    startDownloadFromDownloadRequest();
                }
                else {
                    startDownloadFromDownloadRequest();
                }
            } catch (ZCException ex) {
                ex.printStackTrace();
                if (fileDownloadStatusListener != null) {
                    fileDownloadStatusListener.onError(5500+0, "Unknown error");
                }
            }
        } else {
            startDownloadFromDownloadRequest();
        }
    }

    private void startDownloadFromDownloadRequest() {
        // Listener callbacks are skipped when no listener was set. Server errors are checked
        // before connection errors.
        mDownloadRequestBuilder.build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (fileDownloadStatusListener != null) {
                    fileDownloadStatusListener.onDownloadComplete();
                }
            }

            @Override
            public void onError(Error error) {
                if (fileDownloadStatusListener != null) {
                    if (error.isServerError()) {
                        fileDownloadStatusListener.onError(5500+1, "Service Error");
                    } else if (error.isConnectionError()) {
                        fileDownloadStatusListener.onError(5500+2, "Connection error");
                    } else {
                        fileDownloadStatusListener.onError(5500+0, "Unknown error");
                    }
                }
            }
        });
    }


}
