package com.zoho.creator.report.base;

/**
 * Pool of the report module's bitmaps. ZCViewUtil creates it once when the class loads.
 */
public class CustomBitmapPool {
}
