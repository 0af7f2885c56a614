/*
 * Groups the record-image download, task cancellation and cache-clearing operations a listing
 * calls on, in a class that holds no fields.
 */
package com.zoho.creator.report.base;

import com.zoho.creator.framework.model.components.report.ZCRecord;

public class MCSpriteImageDownloader {
    public void downloadImagesForRecord(ZCRecord record) {
        throw null;
    }

	public void cancelDestroyedObjTask(Object destroyedObj) {
        throw null;
	}

    public void clearCacheMemory() {
        throw null;
	}

    public void downloadImagesIfRequired(int passedlength) {
        throw null;
	}

    public void cancelAllTasks() {
        throw null;
    }
}
