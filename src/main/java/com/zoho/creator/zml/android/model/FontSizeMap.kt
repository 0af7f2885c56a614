/*
 * The nested FontSizeMapping object looks entries up by key and falls back to THREE for any key
 * that is not listed.
 */
package com.zoho.creator.zml.android.model

/**
 * ZML size keys 1 to 6 with their text and icon sizes in dp.
 */
enum class FontSizeMap(val key: Int, val textSize: Int, val iconSize: Int) {
    ONE(1, 10, 16),
    TWO(2, 12, 20),
    THREE(3, 14, 24),
    FOUR(4, 18, 32),
    FIVE(5, 24, 40),
    SIX(6, 32, 56);

    object FontSizeMapping {

        /**
         * A linear search over the six entries; key 0 or 7 matches nothing and yields THREE,
         * giving text size 14 and icon size 24.
         */
        private fun getFontSizeMap(key: Int): FontSizeMap = values().firstOrNull { it.key == key } ?: THREE

        fun getTextSize(key: Int): Int = getFontSizeMap(key).textSize

        fun getTextSize(fontSizeMap: FontSizeMap): Int = fontSizeMap.textSize

        fun getIconSize(key: Int): Int = getFontSizeMap(key).iconSize

        fun getIconSize(fontSizeMap: FontSizeMap): Int = fontSizeMap.iconSize
    }
}
