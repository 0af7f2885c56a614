/*
 * Runs video compression for one record value by building a compressor, found by class name
 * through reflection, and passes its start and completion callbacks to a local listener. The
 * listener must be set through setVideoCompressionListener before initCompression, which hands the
 * current wrapped listener to the compressor. stopCompression only sets a flag; the next
 * completion reports that flag to the local listener and then clears it. getVideoDuration is a
 * separate static helper that reads a file's duration.
 */
package com.zoho.creator.form;

import android.media.MediaMetadataRetriever;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.interfaces.VideoCompressionListener;

import java.io.File;
import java.lang.reflect.Constructor;

public class VideoCompressionManager {
    private VideoCompressionListener compressionListener;
    
    /**
     * Kept only for callers through its getter and setter; compression does not read it.
     */
    private ZCRecord subformRecord;

    private final ZCRecordValue recordValue;

    private final ZCField zcField;

    private final String filePath;

    private final File resultFile;

    private final String fieldLinkName;
    
    /**
     * True only while initCompression is building the compressor on the calling thread.
     */
    private boolean isCompressionRunning = false;
    
    private boolean compressionInterrupted = false;

    public VideoCompressionManager(String filePath, File resultFile, ZCRecordValue recordValue) {
        this.filePath = filePath;
        this.resultFile = resultFile;
        this.recordValue = recordValue;
        zcField = recordValue.getField();
        fieldLinkName = zcField.getFieldName();
    }
    
    public void initCompression(){
        isCompressionRunning = true;
    	try {
    		String compressorClass = "com.zoho.creator.videoaudio.VideoCompressor";
    		
    		// The compressor is created through reflection
    		Constructor<?>[] constructors = Class.forName(compressorClass).getDeclaredConstructors();
    		
			for(int i=0;i<constructors.length;i++){
				// Every declared constructor is invoked with the same arguments, including a fixed
				// 2400000; a constructor whose parameters do not match throws, and the catch below
				// then skips the rest.
				constructors[i].newInstance(filePath, resultFile, recordValue, compressionListener, 2400000);
			}
			
    	} catch (Exception e) {
    		// Failures are only printed, and isCompressionRunning is still reset below.
    		e.printStackTrace();
    	}
        isCompressionRunning = false;
    }

    /**
     * Returns the duration in milliseconds from the media metadata, or -1 when the source can't be
     * read or reports no duration, since parseLong throws on a missing value.
     */
    public static long getVideoDuration(String filePath) {
        long duration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = -1;
            e.printStackTrace();
        } finally {
            // The retriever is released whether or not reading succeeded.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public void setSubformRecord(ZCRecord zcRecord){
        this.subformRecord = zcRecord;
    }

    public ZCRecord getSubformRecord() {
        return this.subformRecord;
    }
    
    /**
     * Wraps the local listener so that completion also carries the interrupted flag.
     */
    public void setVideoCompressionListener(final VideoCompressionListerLocal compressionListenerLocal){
        compressionListener = new VideoCompressionListener() {
			
			@Override
			public void onCompressionStart(ZCRecordValue recordValue) {
				compressionListenerLocal.onCompressionStart(recordValue);
			}
			
			@Override
			public void onCompressionComplete(File resultFile, ZCRecordValue recordValue) {
				compressionListenerLocal.onCompressionComplete(compressionInterrupted, resultFile, recordValue);
				// Resets the flag after reporting, so one stop applies to one completion only.
				if(compressionInterrupted){
					compressionInterrupted = false;
				}
			}
		};
    }

    public boolean isCompressionRunning() {
        return isCompressionRunning;
    }

    public String getFieldLinkName() {
        return this.fieldLinkName;
    }

    /**
     * Does not halt the compressor; it only marks the next completion as interrupted.
     */
    public void stopCompression() {
        compressionInterrupted = true;
    }
    
    interface VideoCompressionListerLocal{
    	public void onCompressionStart(ZCRecordValue recordValue);

        public void onCompressionComplete(boolean isInterrupted, File resultFile, ZCRecordValue recordValue);
    }

}
