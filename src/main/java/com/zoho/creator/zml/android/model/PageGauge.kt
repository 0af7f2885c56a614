/*
 * Models a gauge element of type 7 with a progress value, target, maximum, colors and three text
 * styles sized from the FontSizeMap defaults in the companion. The init block supplies defaults
 * for the properties declared without initializers. Ranges are created lazily on the first
 * non-null addRanges call, so getRanges returns null until then.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class PageGauge : PageElement(7) {
   private var ranges: MutableList<GaugeRange>? = null

			var progressValue: Double = 0.0

			var gaugeType = 1
				set(value) {
					// Values outside 1 to 5 are dropped silently: assigning 0 or 6 keeps the
					// previous type, while assigning 3 stores 3.
					if(value in 1 .. 5) {
						field = value
					}

				}

			var targetValue: Double

			val targetValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_MARKER_VALUE_TEXT_SIZE))

			val minMaxValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_MARKER_VALUE_TEXT_SIZE))

			var progressValueString: String

			var displayName: String

			val progressValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_VALUE_TEXT_SIZE))

			var maximumValue: Double

			var filledColor: Int

			var nonFilledColor: Int

			var targetMarkerColor: Int

			var needleColor: Int = Color.BLACK

  init {
    targetValue = -1.0
    maximumValue = 100.0
    progressValueString = ""
    displayName = "Range"
    filledColor = Color.BLACK
    nonFilledColor = Color.parseColor("#e6e6e6")
    targetMarkerColor = Color.parseColor("#d8d8d8")
  }

  fun addRanges(range: GaugeRange?) {
    // A null range is ignored and does not create the list.
    if (range == null) return
    if (ranges == null) {
      ranges = ArrayList<GaugeRange>()
    }
    ranges?.add(range)
  }

  /**
   * Returns the same list that addRanges appends to, not a copy.
   */
  fun getRanges(): List<GaugeRange>? {
    return ranges
  }

  companion object {
    val DEFAULT_MARKER_VALUE_TEXT_SIZE = FontSizeMap.TWO
    val DEFAULT_VALUE_TEXT_SIZE = FontSizeMap.FOUR
  }
}
