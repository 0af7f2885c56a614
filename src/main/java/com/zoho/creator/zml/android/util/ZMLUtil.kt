/*
 * Helpers that turn loose style strings (colours, numbers with units, dp sizes, URLs, XML, HTML)
 * into Android values, measure and draw text on a Canvas, and build the background, ripple and
 * shadow drawables that page views use. The string parsers fall back to a caller's default, or to
 * the input, rather than throwing; stringToDocument is the exception, and it wraps its failures.
 * Sizes go through the system display metrics, which are read fresh on each call. The drawable
 * builders share getRadii for their corner arrays.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.text.HtmlCompat
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.model.BuildFlavour
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.ZMLPage
import org.w3c.dom.Document
import org.w3c.dom.Node
import java.io.ByteArrayInputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Arrays
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathExpressionException

object ZMLUtil {

    /**
     * These are process-wide settings held in this object, so a change made by any caller is seen
     * everywhere.
     */
    var BUILD_FLAVOUR = BuildFlavour.CREATOR_ZML_SDK

    var IS_DEBUG_MODE = false

    /**
     * The pattern is anchored by ^, so only a number that begins the string (after spaces) is
     * found: "12.5px" yields "12.5", "-3" yields "-3" and ".5" yields ".5", but "px12" finds
     * nothing.
     */
    private val NUMBER_PATTERN = Regex("^\\s*[-+]?(\\d+\\.?\\d*|\\.\\d+)")

    /**
     * Uses the system Resources, so these are the device's metrics rather than those of a Context
     * with its own configuration; as a getter, it reads them again on every call.
     */
    private val displayMetrics get() = Resources.getSystem().displayMetrics

    /**
     * Multiplies by density and truncates: 1 dp at density 1.5 gives 1.5, which becomes 1 pixel.
     */
    fun dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()

    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    fun getDeviceWidth(): Int = displayMetrics.widthPixels

    fun getDeviceHeight(): Int = displayMetrics.heightPixels

    fun getDeviceScale(): Float = displayMetrics.density

    /**
     * Accepts #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) and colour names. Anything else
     * gives defaultColor.
     */
    fun getColor(colorString: String?, defaultColor: Int): Int {
        // A null string, or one that trims to empty, returns defaultColor at once.
        val value = colorString?.trim() ?: return defaultColor
        if (value.isEmpty()) return defaultColor
        try {
            // The case-insensitive prefix covers both rgb( and rgba(, and the text between the
            // first ( and the last ) is split on commas. A missing bracket, fewer than three parts
            // or a non-number throws, which ends in defaultColor.
            if (value.startsWith("rgb", true)) {
                val parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",").map { it.trim() }
                // The fourth value is a 0–1 fraction scaled to 0–255 and truncated, so 0.5 becomes
                // 127.
                val alpha = if (parts.size > 3) (parts[3].toFloat() * 255).toInt() else 255
                return Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            }
            // The shorthand form is widened by doubling each digit, so "#abc" becomes "#aabbcc";
            // Color.parseColor does not accept the three-digit form itself.
            if (value.length == 4 && value.startsWith("#")) {
                val r = value[1]
                val g = value[2]
                val b = value[3]
                return Color.parseColor("#$r$r$g$g$b$b")
            }
            // Color.parseColor handles the six- and eight-digit hex forms and its known colour
            // names, and throws on anything else.
            return Color.parseColor(value)
        } catch (e: Exception) {
            return defaultColor
        }
    }

    fun getColor(colorString: String?): Int = getColor(colorString, Color.TRANSPARENT)

    fun isTransparentColor(color: Int): Boolean = Color.alpha(color) == 0

    fun setAlphaToColor(color: Int, alpha: Int): Int = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    /**
     * Alpha is written as a 0–1 fraction, the form getColor reads: alpha 255 prints as 1.0 and
     * alpha 0 as 0.0.
     */
    fun getRGBColorString(color: Int): String =
        "rgba(${Color.red(color)},${Color.green(color)},${Color.blue(color)},${Color.alpha(color) / 255f})"

    fun getAppThemeColor(context: Context): Int {
        val typedValue = TypedValue()
        // Resolves the theme's colorAccent and follows references; when the theme does not define
        // it, a fixed colour is returned instead.
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)) {
            return typedValue.data
        }
        return Color.parseColor("#2196F3")
    }

    /**
     * The comparison is case-insensitive after trimming, so " TRUE " is true; null and any other
     * text are false.
     */
    fun toBoolean(value: String?): Boolean = "true".equals(value?.trim(), true)

    /**
     * The parse is strict: "12px" or "1.5" gives defaultValue, whereas stringToInt reads the
     * leading number.
     */
    fun toInt(value: String?, defaultValue: Int): Int = value?.trim()?.toIntOrNull() ?: defaultValue

    /**
     * Reads the leading number, so "50%", "72px" and "12.5" all parse.
     */
    fun stringToFloat(value: String?, defaultValue: Float): Float =
        value?.let { NUMBER_PATTERN.find(it)?.value?.trim()?.toFloatOrNull() } ?: defaultValue

    fun stringToDouble(value: String?, defaultValue: Double): Double =
        value?.let { NUMBER_PATTERN.find(it)?.value?.trim()?.toDoubleOrNull() } ?: defaultValue

    /**
     * Parses the number as a double and then truncates toward zero, so "7.9" gives 7 and "-3.5"
     * gives -3.
     */
    fun stringToInt(value: String?, defaultValue: Int): Int =
        value?.let { NUMBER_PATTERN.find(it)?.value?.trim()?.toDoubleOrNull()?.toInt() } ?: defaultValue

    /**
     * A dp string converted to pixels. Unparsable strings give defaultValue, which is already in
     * pixels.
     */
    fun stringToPX(value: String?, defaultValue: Int): Int {
        // Only a parsed value is scaled: at density 2, "16" or "16dp" becomes 32 pixels.
        val dp = value?.let { NUMBER_PATTERN.find(it)?.value?.trim()?.toFloatOrNull() } ?: return defaultValue
        return dpToPx(dp)
    }

    /**
     * Keeps the low 24 bits of the string's hash and sets bit 16, so every result lies between
     * 0x10000 and 0xFFFFFF and is positive and never zero. Different strings can map to the same
     * value.
     */
    fun getIntegerValueForString(value: String?): Int = ((value ?: "").hashCode() and 0x00ffffff) or 0x10000

    fun getURLDecodedValue(value: String): String {
        return try {
            // A malformed escape, such as a lone %, makes decode throw, and the input is then
            // returned unchanged.
            URLDecoder.decode(value, "UTF-8")
        } catch (e: Exception) {
            value
        }
    }

    fun getURLWithEncodedQuery(url: String): String {
        val queryIndex = url.indexOf('?')
        if (queryIndex < 0) return url
        // Each value is decoded before it is encoded, so a value that is already encoded is not
        // encoded twice: "q=a%20b" and "q=a b" both become "q=a+b". Parameter names, and
        // parameters without =, pass through as they are.
        val encodedQuery = url.substring(queryIndex + 1).split("&").joinToString("&") { param ->
            val index = param.indexOf('=')
            if (index < 0) param else param.substring(0, index) + "=" + URLEncoder.encode(getURLDecodedValue(param.substring(index + 1)), "UTF-8")
        }
        return url.substring(0, queryIndex + 1) + encodedQuery
    }

    /**
     * Only the text is kept; spans and links are lost by toString.
     */
    fun fromHTML(html: String): String = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    fun <T> isEmptyList(list: List<T>?): Boolean = list == null || list.isEmpty()

    /**
     * A null list, or an index outside 0 until size, gives defaultValue; a null element stored in
     * the list is returned as null.
     */
    fun <T> getValueFromList(list: List<T>?, index: Int, defaultValue: T?): T? =
        if (list != null && index >= 0 && index < list.size) list[index] else defaultValue

    fun getFloatFromArray(array: FloatArray?, index: Int, defaultValue: Float): Float =
        if (array != null && index >= 0 && index < array.size) array[index] else defaultValue

    fun getFloatArrayFromList(list: List<Float>): FloatArray = list.toFloatArray()

    @Throws(XPathExpressionException::class)
    fun stringToDocument(xml: String): Document? {
        // A default DocumentBuilderFactory is not namespace-aware, and the string is parsed as
        // UTF-8 bytes.
        try {
            val factory = DocumentBuilderFactory.newInstance()
            return factory.newDocumentBuilder().parse(ByteArrayInputStream(xml.toByteArray(Charsets.UTF_8)))
        } catch (e: Exception) {
            // Any parse or configuration failure is rethrown as an XPathExpressionException that
            // carries the original cause; this is the one checked type that stringToNode catches.
            throw XPathExpressionException(e)
        }
    }

    fun stringToNode(xml: String): Node? {
        return try {
            // Gives the root element, or null when the XML does not parse.
            stringToDocument(xml)?.documentElement
        } catch (e: XPathExpressionException) {
            null
        }
    }

    /**
     * Removes whitespace-only text nodes from the whole subtree.
     */
    fun removeEmptyTextnode(node: Node?) {
        if (node == null) return
        val children = node.childNodes
        // Children are walked from last to first because childNodes is live: removing a child
        // shifts only the later indexes, and those have already been visited.
        var i = children.length - 1
        while (i >= 0) {
            val child = children.item(i)
            // A text node whose value is null, empty or whitespace only is removed; every other
            // child is recursed into.
            if (child.nodeType == Node.TEXT_NODE && child.nodeValue.isNullOrBlank()) {
                node.removeChild(child)
            } else {
                removeEmptyTextnode(child)
            }
            i--
        }
    }

    /**
     * Picasso.with returns the library's single shared instance, which it creates on first use.
     */
    fun getPicassoInstance(context: Context): Picasso = Picasso.with(context)

    /**
     * The only element of a page made of a single row holding a single container with one child.
     */
    fun getSingleElementInstance(page: ZMLPage): PageElement? {
        // A page with zero rows, or with several, gives null.
        if (page.pageRows.size != 1) return null
        var element: PageElement? = page.pageRows[0]
        // Descends through containers while each has exactly one child: row → container → snippet
        // gives the snippet, while a container with two children gives null. A row that is not a
        // container is returned as it is.
        while (element is PageElementContainer) {
            if (element.childCount != 1) return null
            element = element.getChildElement(0)
        }
        return element
    }

    fun getSingleSnippet(page: ZMLPage): PageSnippet? = getSingleElementInstance(page) as? PageSnippet

    /**
     * Only an embed whose type is exactly "report" is returned, and the match is case-sensitive.
     */
    fun getSingleReportEmbed(page: ZMLPage): PageEmbed? =
        (getSingleElementInstance(page) as? PageEmbed)?.takeIf { "report" == it.type }

    fun getLineHeight(paint: Paint): Float {
        val metrics = paint.fontMetrics
        // Ascent is negative, so this is the full line height: an ascent of -20 and a descent of 5
        // give 25.
        return metrics.descent - metrics.ascent
    }

    /**
     * Height of digits only: from the baseline up to the ascent.
     */
    fun getNumericLineHeight(paint: Paint): Float = -paint.fontMetrics.ascent

    fun getLineWidth(text: String, paint: Paint): Int = paint.measureText(text).toInt()

    fun calcTextHeight(paint: Paint, text: String): Int {
        val rect = Rect()
        // Measures the tight bounds of the glyphs, so the result depends on the characters: "ace"
        // comes out shorter than "Agy", whereas getLineHeight is the same for any text.
        paint.getTextBounds(text, 0, text.length, rect)
        return rect.height()
    }

    /**
     * Draws text with its box anchored at (x, y): xAnchor 0.5 centres it on x and yAnchor 1 puts
     * its bottom on y. A positive maxWidth ellipsizes longer text.
     */
    fun drawValue(canvas: Canvas, value: String, x: Float, y: Float, xAnchor: Float, yAnchor: Float, paint: Paint, maxWidth: Int) {
        var text = value
        // The loop runs only for text that is too wide. It drops one trailing character at a time
        // until the text plus … fits; if nothing fits, only … is drawn, and that may still exceed
        // maxWidth.
        if (maxWidth > 0 && paint.measureText(text) > maxWidth) {
            while (text.isNotEmpty() && paint.measureText("$text…") > maxWidth) {
                text = text.substring(0, text.length - 1)
            }
            text = "$text…"
        }
        // The offsets assume the paint's text alignment is left, because drawText places text
        // relative to that alignment.
        val textWidth = paint.measureText(text)
        val metrics = paint.fontMetrics
        val textHeight = metrics.descent - metrics.ascent
        // With a width of 40, x at 100 and xAnchor 0.5, left is 80. With a height of 25, an ascent
        // of -20, y at 100 and yAnchor 1, top is 75 and the baseline is at 75 + 20 = 95, so the
        // descent ends at y.
        val left = x - textWidth * xAnchor
        val top = y - textHeight * yAnchor
        canvas.drawText(text, left, top - metrics.ascent, paint)
    }

    /**
     * Expands the radii into the eight values, two per corner, that cornerRadii and RoundRectShape
     * take. Eight or more values are cut to the first eight. One to seven values use the first one
     * for every corner, so (1f, 2f, 3f) gives eight 1s. No values gives null.
     */
    private fun getRadii(vararg radius: Float): FloatArray? = when {
        radius.size >= 8 -> radius.copyOf(8)
        radius.isNotEmpty() -> FloatArray(8).apply { Arrays.fill(this, radius[0]) }
        else -> null
    }

    fun getGradientDrawable(color: Int, strokeColor: Int, vararg radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // Radii are used as pixels, with no dp conversion; when none are given, the corners
            // stay square.
            getRadii(*radius)?.let { cornerRadii = it }
            // A stroke is added only when strokeColor has nonzero alpha, and it is always 1 dp
            // wide.
            if (!isTransparentColor(strokeColor)) {
                setStroke(dpToPx(1), strokeColor)
            }
        }
    }

    fun getRippleDrawable(content: Drawable?, mask: Shape?): Drawable {
        // The ripple colour is fixed. A null mask gives a ShapeDrawable with no shape, which masks
        // the whole rectangular bounds.
        val rippleColor = ColorStateList.valueOf(Color.parseColor("#33000000"))
        return RippleDrawable(rippleColor, content, if (mask != null) ShapeDrawable(mask) else ShapeDrawable())
    }

    fun getRoundedSelector(rippleColor: Int, content: Drawable?, vararg radius: Float): Drawable {
        // With no radii, getRadii gives null and RoundRectShape draws a plain rectangle.
        val mask = ShapeDrawable(RoundRectShape(getRadii(*radius), null, null))
        return RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask)
    }

    fun getCircleSelector(rippleColor: Int, isBorderless: Boolean, content: Drawable?): Drawable {
        // A null mask lets the ripple spread past the view's bounds; otherwise it is clipped to an
        // oval.
        return RippleDrawable(ColorStateList.valueOf(rippleColor), content, if (isBorderless) null else ShapeDrawable(OvalShape()))
    }

    /**
     * Pre-Lollipop stand-in for elevation: a shadow-coloured shape under the background shape,
     * which is inset by the elevation on the gravity's side (top, bottom, or both for any other
     * gravity) so that the shadow shows there.
     */
    fun getBackgroundWithShadow(view: View, color: Int, cornerRadius: Float, shadowColor: Int, elevation: Int, shadowGravity: Int): Drawable {
        val shadow = getGradientDrawable(shadowColor, Color.TRANSPARENT, cornerRadius)
        val background = getGradientDrawable(color, Color.TRANSPARENT, cornerRadius)
        // Layer 0, the shadow, fills the bounds and is drawn first; layer 1 is drawn over it.
        val layerDrawable = LayerDrawable(arrayOf<Drawable>(shadow, background))
        // Gravity is compared exactly, so a combined value such as BOTTOM or CENTER_HORIZONTAL
        // falls into the other case and insets both edges. Elevation 4 with BOTTOM gives a top
        // inset of 0 and a bottom inset of 4, and elevation is used as pixels.
        val topOffset = if (shadowGravity == Gravity.BOTTOM) 0 else elevation
        val bottomOffset = if (shadowGravity == Gravity.TOP) 0 else elevation
        layerDrawable.setLayerInset(0, 0, 0, 0, 0)
        layerDrawable.setLayerInset(1, 0, topOffset, 0, bottomOffset)
        return layerDrawable
    }
}
