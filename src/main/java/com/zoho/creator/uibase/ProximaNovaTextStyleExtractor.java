/*
 * A single shared extractor whose known styles are all ProximaNovaTextStyle constants, for the
 * views that ask each registered extractor to match a fontFamily.
 */
package com.zoho.creator.uibase;

public class ProximaNovaTextStyleExtractor extends TextStyleExtractor {

    private static final ProximaNovaTextStyleExtractor INSTANCE = new ProximaNovaTextStyleExtractor();

    public static TextStyleExtractor getInstance() {
        return INSTANCE;
    }

    @Override
    public TextStyle[] getTextStyles() {
        return ProximaNovaTextStyle.values();
    }
}
