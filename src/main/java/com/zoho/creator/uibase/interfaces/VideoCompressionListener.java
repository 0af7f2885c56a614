/*
 * Two callbacks tied to one ZCRecordValue. The completion callback also receives the resulting
 * File.
 */
package com.zoho.creator.uibase.interfaces;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.io.File;

public interface VideoCompressionListener  {
    void onCompressionStart(ZCRecordValue recordValue);
    void onCompressionComplete(File file, ZCRecordValue recordValue);
}
