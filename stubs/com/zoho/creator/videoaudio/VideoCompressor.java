// Stand-in for the video compressor library (a codec, loaded by name by VideoCompressionManager): it copies the
// video to the result file without re-encoding it, off the main thread, and reports start and completion there.
package com.zoho.creator.videoaudio;

import android.os.Handler;
import android.os.Looper;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.interfaces.VideoCompressionListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompressor {
    public VideoCompressor(String filePath, File resultFile, ZCRecordValue recordValue, VideoCompressionListener listener, int bitRate) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onCompressionStart(recordValue));
        new Thread(() -> {
            try {
                Files.copy(new File(filePath).toPath(), resultFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
            main.post(() -> listener.onCompressionComplete(resultFile, recordValue));
        }).start();
    }
}
