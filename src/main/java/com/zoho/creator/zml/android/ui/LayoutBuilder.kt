/*
 * Turns a parsed ZML page model into an Android view tree, and later refreshes parts of that tree
 * when related elements change. getPageView is the entry point: it sets the builder's current
 * page, and each row is handed to getElementView, which dispatches on the element's model class to
 * a dedicated builder that recurses through rows, columns and panels. Leaf builders create text,
 * image, button, embed, snippet, chart, gauge, widget and search views, and attach click actions
 * that go through the optional ZMLHelper. Panels collect field-bound view tags in the shared
 * fieldTags list while their children are built. doActionsForRelatedElementsRefresh walks an
 * existing tree by the element instances stored in view tags, then toggles loaders or swaps in
 * rebuilt views.
 */
package com.zoho.creator.zml.android.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.FunnelChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.charts.PieRadarChartBase
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendData
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.FunnelDataSet
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.Utils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.model.ChartSeries
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageColumn
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageGauge
import com.zoho.creator.zml.android.model.PageImage
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.model.Title
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.ui.VirtualLayout.VirtualLayoutParams
import com.zoho.creator.zml.android.ui.gauge.AbstractGaugeView
import com.zoho.creator.zml.android.ui.gauge.CircleGaugeView
import com.zoho.creator.zml.android.ui.gauge.LineGaugeView
import com.zoho.creator.zml.android.ui.gauge.NeedleIndicator
import com.zoho.creator.zml.android.util.CustomBitmapDrawable
import com.zoho.creator.zml.android.util.CustomButton
import com.zoho.creator.zml.android.util.CustomDialog
import com.zoho.creator.zml.android.util.CustomFrameLayout
import com.zoho.creator.zml.android.util.CustomImageView
import com.zoho.creator.zml.android.util.CustomLinearLayout
import com.zoho.creator.zml.android.util.CustomRelativeLayout
import com.zoho.creator.zml.android.util.CustomTextView
import com.zoho.creator.zml.android.util.CustomURLSpan
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.OnConfigChangeListener
import com.zoho.creator.zml.android.util.RoundedImageView
import com.zoho.creator.zml.android.util.SpannableTypeface
import com.zoho.creator.zml.android.util.Tooltip
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

import java.util.Arrays
import java.util.Locale

/**
 * Holds one context and one list-item flag for its whole life. When isListItemView is true, panels
 * skip the loader wrapper, and image and background loads are skipped. mHelper may stay null, in
 * which case every helper-backed feature falls back or does nothing.
 */
class LayoutBuilder(private val mContext: Context,
			   private val isListItemView: Boolean) {

	/**
	 * Fixed at 1 in init, so the dpToPx overloads return the ZMLUtil conversion unchanged.
	 */
	private val scale: Float
	/**
	 * Optional bridge to the host: page actions, embed and snippet views, image URL resolution,
	 * Picasso instance, widget JS requests. Every use is a null-safe call.
	 */
	var mHelper: ZMLHelper? = null
	/**
	 * Set only by getPageView; it stays null until a page has been built.
	 */
	var zmlpage: ZMLPage? = null 
		private set
	/**
	 * Shared scratch list of generated view tags for field-bound values. getPanelLayout clears it
	 * before and after building a panel, and setFieldsTagToViewAndUpdateList appends to it, so its
	 * contents are only meaningful during a single panel build.
	 */
	private val fieldTags: MutableList<String> 
	/**
	 * Counter for snippet view ids; getSnippetView pre-increments it, so the first id handed to
	 * the helper is 1001.
	 */
	private var viewId = 1000

	init {
		this.scale = 1f
		fieldTags = ArrayList()
		// Initialises the chart library's Utils with this context before any chart is created by
		// getChartView.
		Utils.init(mContext)
	}

	/**
	 * Maps a model element to its view by runtime type. Element classes not listed fall through to
	 * null, and every caller skips null results, so unknown elements just leave no view. Only
	 * rows, columns, panels and gauges receive the page, because only their builders read
	 * page-level settings such as displayType or layoutType.
	 */
	private fun getElementView(page: ZMLPage?, childElement: PageElement): IView? {
		val childView: IView?
		when (childElement) {
			is PageRow -> {
				childView = getRowView(page, childElement)
			}
			is PageColumn -> {
				childView = getColumnView(page, childElement)
			}
			is PagePanel -> {
				childView = getPanelView(page, childElement)
			}
			is PageText -> {
				childView = getTextView(childElement)
			}
			is PageImage -> {
				childView = getImageView(childElement)
			}
			is PageButton -> {
				childView = getButtonView(childElement)
			}
			is PageEmbed -> {
				childView = getEmbedView(childElement)
			}
			is PageSnippet -> {
				childView = getSnippetView(childElement)
			}
			is PageChart -> {
				childView = getChartView(childElement)
			}
			is PageGauge -> {
				childView = getGaugeView(page, childElement)
			}
			is PageWidget -> {
				childView = getWidgetView(childElement)
			}
			is PageSearch -> {
				childView = getSearchView(childElement)
			}
			else -> {
				childView = null
			}
		}
		return childView
	}

	/**
	 * Builds the page root, storing the page in zmlpage first. Each top-level row is marked as a
	 * top row before its view is built. A divider goes between consecutive row views, and in plain
	 * (non-card) mode one more divider closes the list. Example: three rows in plain mode give
	 * row, divider, row, divider, row, divider. The same three rows in card mode give row, spacer,
	 * row, spacer, row.
	 */
	fun getPageView(zmlpage: ZMLPage): View {
		this.zmlpage = zmlpage

		val pageRows = zmlpage.pageRows

		val rootView = ZMLElementLayout(mContext)

		val isCardView = isCardView(zmlpage)
		rootView.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)
		rootView.id = R.id.pageRootView
		// Marks this layout as the root, so it can be told apart from the ZMLElementLayout
		// instances used for columns and panels.
		rootView.setRootView(true)
		rootView.isFocusable = true
		rootView.isFocusableInTouchMode = true
		rootView.setBackgroundColor(zmlpage.bgColor)
		// Uses the same orientation code that columns use; rows use 101 instead.
		rootView.setOrientation(100)
		// Card pages get 10dp side padding and 20dp top and bottom padding around all rows.
		if (isCardView) {
			val padding = dpToPx(10).toInt()
			val topBottomPadding = dpToPx(20).toInt()
			rootView.setPadding(padding, topBottomPadding, padding, topBottomPadding)
		}
		rootView.setTag("ZML-Layout")
		val pageRowsSize = pageRows.size
		for (i in 0 until pageRowsSize) {
			val rowElement = pageRows[i]
			rowElement.setTopRow(true)
			val childView = getElementView(zmlpage, rowElement)
			if (childView != null) {
				// Checks the child count before adding, so no divider appears ahead of the first
				// row view. A row that produced no view adds no divider either.
				if (rootView.getInternalChildCount() > 0) {
					rootView.addView(getDividerView(isCardView, true))
				}
				rootView.addView(childView)
			}
		}

		if (!isCardView && rootView.getInternalChildCount() > 0) {
			rootView.addView(getDividerView(isCardView, true))
		}

		return rootView
	}

	/**
	 * Builds a row as a VirtualLayout using orientation code 101. Only rows with elementType 1
	 * measure with their largest child and get dividers between children. The total divider width
	 * is then reported with setUsedWidthInWeightedLayout, which keeps that space apart from the
	 * width shared by weighted children.
	 */
	private fun getRowView(page: ZMLPage?, rowElement: PageRow): IZMLView {

		val rowView = VirtualLayout(mContext)

		rowView.setOrientation(101)
		rowView.id = rowElement.elementId
		// Sets the layout params before any children are added; setLayoutParamsToView chooses them
		// by the element being a PageRow and by its elementType.
		setLayoutParamsToView(rowElement, rowView)

		val isCardView = isCardView(page)

		if (1 == rowElement.elementType) {
			rowView.setMeasureWithLargestChild(true)
		} else {
			rowView.setMeasureWithLargestChild(false)
		}


		val rowChildCount = rowElement.childCount

		var dividerUsedSpace = 0
		for (j in 0 until rowChildCount) {
			var childView: IView? = null
			val childElement = rowElement.getChildElement(j)
			if (childElement != null) {
				childView = getElementView(page, childElement)
			}
			if (childView != null) {

				if (rowView.getInternalChildCount() > 0 && 1 == rowElement.elementType) {
					val divider = getDividerView(isCardView, false)
					rowView.addView(divider)
					// Counts the divider's thickness in pixels: 10dp for card spacers and 0.8dp
					// for plain lines, the same sizes getDividerView uses. Example: four children
					// in a card row give three dividers, so 30dp is reported.
					dividerUsedSpace += if (isCardView) {
						dpToPx(10).toInt()
					} else {
						dpToPx(0.8f).toInt()
					}
				}
				rowView.addView(childView)
			}
		}

		rowView.setUsedWidthInWeightedLayout(dividerUsedSpace)
		return rowView
	}

	/**
	 * Builds a column, and the container depends on the column's needs. A type-5 column that has
	 * an action, a non-transparent background or overlay, a usable border or a background image
	 * gets a ZMLElementLayout, which supports those decorations. Every other column gets a plain
	 * VirtualLayout. Children are then laid out with the column's padding. In type-2 columns each
	 * child may be preceded by a divider and a title view.
	 */
	private fun getColumnView(page: ZMLPage?, columnElement: PageColumn): IZMLView {
		val columnView: IZMLViewGroup

		val isCardView = isCardView(page)

		if (5 == columnElement.elementType &&
				(columnElement.action != null || !ZMLUtil.isTransparentColor(columnElement.bgColor) ||
						isBorderAvailable(columnElement) ||
						!ZMLUtil.isTransparentColor(columnElement.overlayColor) ||
						columnElement.backgroundImage != null)) {

			/*
			 *  Use a full element layout when the column needs a click action, a background colour,
			 *  borders, an overlay colour or a background image.
			 */
			columnView = ZMLElementLayout(mContext)

			// This branch stores the element id as a view tag and does not call setId, unlike the
			// VirtualLayout branch.
			columnView.setTag(R.id.elementId, columnElement.elementId)
			columnView.setBackgroundColor(columnElement.bgColor)
			setOnClickForElement(columnElement, columnView)
			columnView.setOrientation(100)
			if (!ZMLUtil.isTransparentColor(columnElement.overlayColor)) {
				columnView.setOverlayColor(columnElement.overlayColor)
			}

			val backgroundImage = columnElement.backgroundImage
			if (backgroundImage != null) {
				setBackgroundImageToElementView(backgroundImage, columnView)
			}

			// Border width is converted from the element's dp string. Each side colour is set
			// separately, so a single side can be coloured even when the shared border colour is
			// 0.
			columnView.setBorderWidth(dpToPx(columnElement.borderWidth).toInt())
			columnView.setBorderColor(columnElement.borderColor)
			columnView.setLeftBorderColor(columnElement.leftBorderColor)
			columnView.setTopBorderColor(columnElement.topBorderColor)
			columnView.setRightBorderColor(columnElement.rightBorderColor)
			columnView.setBottomBorderColor(columnElement.bottomBorderColor)

			// Registers the column's fieldValues for field binding when the value has the ${...}
			// form.
			setFieldsTagToViewAndUpdateList(columnElement.fieldValues, columnView)
		} else {
			// Otherwise a plain virtual layout is enough.
			columnView = VirtualLayout(mContext)
			columnView.setId(columnElement.elementId)
			columnView.setOrientation(100)
		}
		columnView.setPadding(dpToPx(columnElement.paddingLeft).toInt(),
				dpToPx(columnElement.paddingTop).toInt(),
				dpToPx(columnElement.paddingRight).toInt(),
				dpToPx(columnElement.paddingBottom).toInt())

		setLayoutParamsToView(columnElement, columnView)

		val columnChildCount = columnElement.childCount

		for (j in 0 until columnChildCount) {
			var childView: IView? = null
			val childElement = columnElement.getChildElement(j)

			if (childElement != null) {
				childView = getElementView(page, childElement)
			}
			if (childView != null) {
				// Type-2 columns put a divider between child views, and before each child they add
				// its title view and instance tags. Other column types add child views with no
				// extras.
				if (columnElement.elementType == 2) {
					if (columnView.getInternalChildCount() > 0) {
						val divider = getDividerView(isCardView, true)
						columnView.addView(divider)
					}

					// Uses the visible title when present and falls back to titleInternal. The
					// title view is built hidden when the chosen title is titleInternal, so it
					// keeps its space without showing text.
					var title = childElement!!.title
					if (title == null) {
						title = childElement.titleInternal
					}
					if (title != null) {
						val titleView = getElementTitleView(page, title, title == childElement.titleInternal)
						columnView.addView(titleView)
					}
					// Stores the model element and its id on the child view.
					// doActionsForRelatedElementRefresh reads these tags later to find and rebuild
					// this child.
					if (childView is View) {
						childView.setTag(R.id.elementInstance, childElement)
						childView.setTag(R.id.elementId, childElement.elementId)
						if (isCardView) {
							applyColumnCardConfigurations(childView)
						}
					}
				}
				columnView.addView(childView)
			}
		}

		return columnView
	}

	/**
	 * Gives a card child a 2dp elevation and rounded corners. A plain ColorDrawable background is
	 * replaced by a gradient drawable with the same colour, no stroke and a 3dp radius; other
	 * backgrounds are left as they are. Outline clipping is turned on only on Lollipop and later,
	 * where View.setClipToOutline exists.
	 */
	private fun applyColumnCardConfigurations(childView: IView) {
		if (childView is View) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				childView.clipToOutline = true
			}
			ViewCompat.setElevation(childView, dpToPx(2))
			val childBackground = childView.background
			if (childBackground is ColorDrawable) {
				childView.setBackground(ZMLUtil.getGradientDrawable(childBackground.color, 0, dpToPx(3)))
			}
		}
	}

	/**
	 * True only when the width is positive and at least one of the five colour fields is non-zero.
	 * Example: width "1" with only leftBorderColor set counts as a border, while width 0 never
	 * does.
	 */
	private fun isBorderAvailable(columnElement: PageColumn): Boolean {
		return columnElement.borderWidth > 0 && (columnElement.borderColor != 0 || columnElement.leftBorderColor != 0 || columnElement.topBorderColor != 0 || columnElement.rightBorderColor != 0 || columnElement.bottomBorderColor != 0)
	}

	/**
	 * Returns the separator between siblings. Card mode uses an invisible 10dp spacer, which is
	 * zero in the other dimension. Plain mode uses a 0.8dp line filled with PLAINVIEW_BORDER_COLOR
	 * that matches the parent in the other dimension. isVerticalLayout chooses whether the
	 * thickness is height (stacked children) or width (side-by-side children).
	 */
	private fun getDividerView(isCardView: Boolean, isVerticalLayout: Boolean): IView {
		val divider: IView
		if (isCardView) {
			divider = VirtualLayout(mContext)
			if (isVerticalLayout) {
				divider.setLayoutParams(VirtualLayout.VirtualLayoutParams(0, dpToPx(10).toInt()))
			} else {
				divider.setLayoutParams(VirtualLayout.VirtualLayoutParams(dpToPx(10).toInt(), 0))
			}
		} else {
			val dividerView = CustomFrameLayout(mContext)
			dividerView.setId(R.id.elementDivider)
			dividerView.setBackgroundColor(PLAINVIEW_BORDER_COLOR)
			if (isVerticalLayout) {
				dividerView.layoutParams = VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.8f).toInt())
			} else {
				dividerView.layoutParams = VirtualLayout.VirtualLayoutParams(dpToPx(0.8f).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
			}
			divider = dividerView
		}
		return divider
	}

	private fun getPanelView(page: ZMLPage?, panelElement: PagePanel): IView {
		return getPanelLayout(page, panelElement) as IView
	}

	/**
	 * Builds a panel. It starts with a ZMLElementLayout root tagged with the panel model, using
	 * orientation 101 and full-size params. Outside list items, a hidden content loader is added
	 * first and the children go into a weighted, full-height inner VirtualLayout. In list items
	 * the children go straight into the root. The field tags collected while building the children
	 * are joined with "--zmlparser--" and stored on the root.
	 */
	internal fun getPanelLayout(page: ZMLPage?, zcPagePanel: PagePanel): View {

		val panelLayoutParams = VirtualLayoutParams(-1, -1)
		panelLayoutParams.setVGravity(121)
		val panelRootView = ZMLElementLayout(mContext).apply {
			setTag(R.id.elementInstance, zcPagePanel)
			setOrientation(101)
			layoutParams = panelLayoutParams
		}

		// Starts collecting field tags for this panel only; the tags are cleared again after they
		// are joined, so nothing leaks into the next panel build.
		fieldTags.clear()

		val childrenContainerView: IZMLView = when {
			!isListItemView -> {
				val contentLoader = getContentLoader(View.GONE)
				panelRootView.addView(contentLoader as IView)
				// With the loader present, the root's vertical gravity code changes from 121 to
				// 120.
				panelLayoutParams.setVGravity(120)
				VirtualLayout(mContext).apply {
					setOrientation(100)
					layoutParams = VirtualLayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
						setWeight(100f)
						setVGravity(121)
					}
				}
			}
			else -> panelRootView
		}

		val childrenSize = zcPagePanel.childCount
		for (i in 0 until childrenSize) {
			// A null child element or an element type with no builder adds nothing.
			val childView = zcPagePanel.getChildElement(i)?.let { getElementView(page, it) }
			if (childView is IView) {
				childrenContainerView.addView(childView)
			}
		}

		// In the list-item case the container is the root itself and must not be added to itself.
		if (childrenContainerView != panelRootView) {
			panelRootView.addView(childrenContainerView)
		}

		panelRootView.setBackgroundColor(Color.WHITE)

		panelRootView.setTag(R.id.field_names_list_tag, TextUtils.join("--zmlparser--", fieldTags))
		fieldTags.clear()

		return panelRootView
	}

	/**
	 * Builds a text element. An element marked with an error returns a broken-element icon that
	 * shows the message in a tooltip. HTML text containing tags outside the span-friendly
	 * allowlist goes to a WebView. All other text becomes a CustomTextView. Its text is built as
	 * one spannable: an optional prefix, then the main value (optionally uppercased and
	 * HTML-parsed), then an optional suffix. Each part carries its own colour, size and typeface
	 * spans.
	 */
	private fun getTextView(textElement: PageText): IView {
		if (textElement.isErrorOccurred) {
			return getErrorView(mContext, textElement.errorMsg)
		}
		if (textElement.renderAsHtml && isWebViewNeedForRichTextRendering(textElement.value)) {
			return getHtmlViewForTextElement(textElement)
		}
		val textView = CustomTextView(mContext)

		textView.setTag(R.id.elementInstance, textElement)
		val layoutParams = VirtualLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)
		setMarginsToParam(textElement, layoutParams)
		textView.setHorizontallyScrolling(false)
		// Text size is set in raw pixels after converting the element's dp string, so the string
		// is interpreted as dp.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textElement.textStyle.textSize))
		textView.setTextColor(textElement.textStyle.textColor)
		textView.setBackgroundColor(textElement.bgColor)
		textView.linksClickable = true
		textView.setLinkTextColor(ZMLUtil.getAppThemeColor(mContext))
		textView.ellipsize = TextUtils.TruncateAt.END
		textView.setTag(R.id.elementId, textElement.elementId)
		textView.layoutParams = layoutParams
		// Gravity and textAlignment both come from the same code: 802 gives centre, 803 gives end,
		// and any other value gives start. textAlignment is only set on JELLY_BEAN_MR1 and later,
		// where the attribute exists.
		when(textElement.textAlignment) {
			802 -> {
				textView.gravity = Gravity.CENTER
			}
			803 -> {
				textView.gravity = Gravity.END
			}
			else -> {
				textView.gravity = Gravity.START
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			when(textElement.textAlignment) {
				802 -> {
					textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
				}
				803 -> {
					textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
				}
				else -> {
					textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
				}
			}
		}

		// A non-positive numOfLines leaves the line count unlimited; with a positive count, END
		// ellipsizing truncates the overflow.
		if (textElement.numOfLines > 0) {
			textView.maxLines = textElement.numOfLines
		}

		val spannableBuilder = SpannableStringBuilder()

		// The prefix is used only when both its text and its style are present, and it gets a
		// trailing space. Example: prefix "$" with value "12" renders as "$ 12", with the "$ "
		// part in the prefix style.
		if (!TextUtils.isEmpty(textElement.prefixValue) && textElement.prefixTextStyle != null) {
			val prefixTextStyle = textElement.prefixTextStyle!!

			val prefixText = SpannableString(textElement.prefixValue + " ")
			prefixText.setSpan(
				ForegroundColorSpan(prefixTextStyle.textColor),
				0,
				prefixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			prefixText.setSpan(
				AbsoluteSizeSpan(dpToPx(prefixTextStyle.textSize).toInt()),
				0,
				prefixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			val typeFace = TypefaceManager.getTypeface(mContext, prefixTextStyle)
			val spannableTypeface = SpannableTypeface(prefixTextStyle.fontFamily, typeFace)
			prefixText.setSpan(
				spannableTypeface,
				0,
				prefixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			spannableBuilder.append(prefixText)
		}

		val text = if (textElement.textStyle.isUppercase) {
			val uppercaseText: String = textElement.value!!.uppercase(Locale.getDefault())
			uppercaseText
		} else {
			textElement.value
		}

		var spannedText: CharSequence? = text
		// Rewrites closing br tags such as "</br>" or "</br >" to "<br>" before parsing, because
		// HtmlCompat would not treat the closing form as a line break.
		if (textElement.renderAsHtml) {
			val htmlText = HtmlCompat.fromHtml(
				text!!.replace("</br\\s?>".toRegex(), "<br>"),
				HtmlCompat.FROM_HTML_MODE_COMPACT, null, null
			)
			spannedText = htmlText

			// Each URLSpan from the parsed HTML is swapped for a CustomURLSpan at the same range.
			// With LinkMovementMethod set, link taps reach onURLClick instead of the default URL
			// handling.
			val urlSpans: Array<out URLSpan> = htmlText.getSpans(0, htmlText.length, URLSpan::class.java)
			if (urlSpans.isNotEmpty()) {
				val spannedTextBuilder = SpannableString(htmlText)
				textView.isClickable = true
				textView.movementMethod = LinkMovementMethod.getInstance()
				for (span in urlSpans) {
					val start = spannedTextBuilder.getSpanStart(span)
					val end = spannedTextBuilder.getSpanEnd(span)
					spannedTextBuilder.removeSpan(span)
					spannedTextBuilder.setSpan(CustomURLSpan(span.url, false, object : CustomURLSpan.URLClickListener {
						override fun onURLClick(urlSpan: CustomURLSpan, widget: View?, clickedURL: String) {
							val pageAction: PageAction
							// The first click creates a PageAction(204) and stores it in the
							// span's tag, and later clicks reuse it. Each click overwrites its url
							// and target params before passing it to the helper.
							if (urlSpan.getTag() is PageAction) {
								pageAction = urlSpan.getTag() as PageAction
							} else {
								pageAction = PageAction(204)
							}
							urlSpan.setTag(pageAction)
							pageAction.paramsMap["url"] = clickedURL
							pageAction.paramsMap["target"] = "new-window"
							mHelper?.executePageAction(pageAction)
						}
					}), start, end, 0)
				}
				spannedText = spannedTextBuilder
			}
		}
		// The main text's typeface span is SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at its end
		// takes the same typeface, while the prefix and suffix spans are exclusive at both ends.
		val spannableBuilderForTextValue = SpannableStringBuilder(spannedText)
		val typeFace = TypefaceManager.getTypeface(mContext, textElement.textStyle)
		textView.typeface = typeFace
		val spannableTypeface = SpannableTypeface(textElement.textStyle.fontFamily, typeFace)
		spannableBuilderForTextValue.setSpan(spannableTypeface, 0, spannableBuilderForTextValue.length,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
		spannableBuilder.append(spannableBuilderForTextValue)

		// The suffix, like the prefix, needs both text and style, and is prefixed with a space.
		// Example: value "5" and suffix "kg" give "5 kg".
		if (!TextUtils.isEmpty(textElement.suffixValue) && textElement.suffixTextStyle != null) {
			val suffixTextStyle = textElement.suffixTextStyle!!
			val suffixText = SpannableString(" " + textElement.suffixValue)
			suffixText.setSpan(
				ForegroundColorSpan(suffixTextStyle.textColor),
				0,
				suffixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			suffixText.setSpan(
				AbsoluteSizeSpan(dpToPx(suffixTextStyle.textSize).toInt()),
				0,
				suffixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			val suffixTypeFace = TypefaceManager.getTypeface(mContext, suffixTextStyle)
			val suffixSpannableTypeface = SpannableTypeface(suffixTextStyle.fontFamily, suffixTypeFace)
			suffixText.setSpan(
				suffixSpannableTypeface,
				0,
				suffixText.length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			)
			spannableBuilder.append(suffixText)
		}
		textView.text = spannableBuilder

		val paint = textView.paint
		// Underline is applied through the paint, so it covers the whole text including prefix and
		// suffix, not a single span.
		paint.isUnderlineText = textElement.textStyle.isUnderlineEnabled

		setOnClickForElement(textElement, textView)

		// Only a value in ${...} form is tagged; plain text values leave the view untagged.
		setFieldsTagToViewAndUpdateList(textElement.value, textView)

		return textView
	}

	/**
	 * Returns true when the text contains any opening or closing tag whose name is not in the
	 * allowlist of span-style tags. Example: "<b>Hi</b><br/>" returns false, while "<table><tr>"
	 * returns true. The text must not be null, because of the !! on the match.
	 */
	private fun isWebViewNeedForRichTextRendering(text: String?): Boolean {
		var needWebViewForRichTextRendering = false
		val htmlTagsPattern = Regex("</?(\\b(?!(div|span|a|b|i|u|br|p|s|strike|h1|h2|h3|h4|h5|h6|blockquote|del|big|small|em|cite|dfn|sup|sub)\\b))[^>]*>")
		if (htmlTagsPattern.containsMatchIn(text!!)) {
			needWebViewForRichTextRendering = true
		}
		return needWebViewForRichTextRendering
	}

	/**
	 * Renders text through a non-scrolling WebView with JavaScript and DOM storage turned off. The
	 * HTML document wraps the value in a div aligned by the same 802/803 codes as getTextView, and
	 * an inner span carries the main style and background. Prefix and suffix spans use their own
	 * styles with a transparent background. The helper may load the content itself; otherwise
	 * loadData is used.
	 */
	private fun getHtmlViewForTextElement(textElement: PageText): IView {

		val textWebView = CustomWebView(mContext)
		textWebView.setTag(R.id.elementInstance, textElement)
		textWebView.isVerticalScrollBarEnabled = false
		textWebView.isHorizontalScrollBarEnabled = false
		val webSettings = textWebView.settings
		webSettings.setBuiltInZoomControls(false)
		webSettings.loadWithOverviewMode = true
		webSettings.javaScriptEnabled = false
		webSettings.domStorageEnabled = false

		val layoutParams = VirtualLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)

		setMarginsToParam(textElement, layoutParams)
		textWebView.setTag(R.id.elementId, textElement.elementId)
		textWebView.layoutParams = layoutParams

		textWebView.webViewClient = WebViewClient()
		textWebView.setBackgroundColor(Color.TRANSPARENT)
		val textAlignment = when (textElement.textAlignment) {
			802 -> {
				"center"
			}
			803 -> {
				"right"
			}
			else -> {
				"left"
			}
		}

		val linkColorInTextView = ZMLUtil.getRGBColorString(ZMLUtil.getAppThemeColor(mContext))
		val htmlTextContent = StringBuilder("<html><head>")
				.append("<style>#zmlTextElement a{text-decoration:none;color:$linkColorInTextView")
				.append("</style></head><body style='padding:0px;margin:0px;'>")
				.append("<div id='zmlTextElement' style='text-align:$textAlignment;max-width:100%;'>")
				.append("<span style='display:inline-block;text-align:inherit;${getStyleString(textElement.textStyle, textElement.bgColor)}'>")

		if (!textElement.prefixValue.isBlank()) {
			htmlTextContent.append("<span style='${getStyleString(textElement.prefixTextStyle, Color.TRANSPARENT)}'>${textElement.prefixValue}</span>")
		}

		htmlTextContent.append("<span>${textElement.value}</span>")

		if (!textElement.suffixValue.isBlank()) {
			htmlTextContent.append("<span style='${getStyleString(textElement.suffixTextStyle, Color.TRANSPARENT)}'>${textElement.suffixValue}</span>")
		}

		htmlTextContent.append("</span>")
						.append("</div>")
				.append("</body>")
				.append("</html>")
		// The helper gets the first chance to load the HTML. loadData runs when the helper
		// returns false or no helper is set.
		if(mHelper?.doChangesAndLoadRichTextData(textWebView, htmlTextContent.toString()) != true) {
			textWebView.loadData(htmlTextContent.toString(), "text/html", "utf-8")
		}

		return textWebView
	}

	/**
	 * Turns a TextStyle into an inline CSS string; a null style gives an empty string. The font
	 * size is written in CSS px straight from textSize, with no dp conversion. Example: size 14,
	 * bold, non-transparent black text on a transparent background gives
	 * "white-space:normal;font-size:14px;color:<rgb>;font-weight:600;".
	 */
	private fun getStyleString(textStyle: TextStyle?, bgColor: Int): String {
		if (textStyle == null) {
			return ""
		}
		val styleString = StringBuilder()
		styleString.append("white-space:normal;")
		styleString.append("font-size:${textStyle.textSize}px;")

		if (!ZMLUtil.isTransparentColor(textStyle.textColor)) {
			styleString.append("color:${ZMLUtil.getRGBColorString(textStyle.textColor)};")
		}
		if (!ZMLUtil.isTransparentColor(bgColor)) {
			styleString.append("background-color:${ZMLUtil.getRGBColorString(bgColor)};")
		}
		if (textStyle.isUnderlineEnabled) {
			styleString.append("text-decoration:underline;")
		}
		if (textStyle.isUppercase) {
			styleString.append("text-transform:uppercase;")
		}
		if (textStyle.isItalic) {
			styleString.append("font-style:italic;")
		}
		if (textStyle.isBold) {
			styleString.append("font-weight:600;")
		}
		return styleString.toString()
	}

	/**
	 * Does nothing unless the element has an action and a view is given. The ripple foreground is
	 * skipped for element types 9 and 10 and below Marshmallow, where View.setForeground is not
	 * available. The listener reads pageElement.action at click time, so a later change to the
	 * element's action takes effect without rebuilding the view.
	 */
	private fun setOnClickForElement(pageElement: PageElement?, view: View?) {
		if (pageElement?.action != null && view != null) {
			view.setClickable(true)
			if (pageElement.elementType != 10 &&
					pageElement.elementType != 9 &&
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				view.setForeground(ZMLUtil.getRippleDrawable(null, null))
			}
			view.setOnClickListener(object : View.OnClickListener {
				override fun onClick(clickedView: View?) {
					val pageAction = pageElement.action
					pageAction?.let {
						// A share action (type 206) with non-empty content is handled here with a
						// plain-text chooser; every other action, including a share with empty
						// content, goes to the helper.
						if (206 == pageAction.actionType && !TextUtils.isEmpty(pageAction.contentString)) {
							val shareIntent = Intent(Intent.ACTION_SEND)
							shareIntent.type = "text/plain"
							shareIntent.putExtra(Intent.EXTRA_TEXT, pageAction.contentString)
							mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.zml_action_shareusing)))
						} else {
							mHelper?.executePageAction(pageAction)
						}
					}
				}
			})
		}
	}

	/**
	 * Builds an image element. Type 901 is an icon-font glyph drawn as text. Every other type is a
	 * RoundedImageView loaded with Picasso. Both use the background colour as a rounded
	 * placeholder, or no placeholder when that colour is transparent. Size and margins come from
	 * the element before any image work starts, so the load can choose fit() when both dimensions
	 * are fixed.
	 */
	private fun getImageView(imageElement: PageImage): IView {
		val imageView: View

		val layoutParams = VirtualLayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)

		setWidthAndHeightToParams(imageElement, layoutParams)

		setMarginsToParam(imageElement, layoutParams)

		val cornerRadius = dpToPx(imageElement.cornerRadius)

		val placeholderDrawable = if (!ZMLUtil.isTransparentColor(imageElement.bgColor)) {
			GradientDrawable().apply {
				shape = GradientDrawable.RECTANGLE
				setColor(imageElement.bgColor)
				setCornerRadius(cornerRadius)
			}
		} else {
			null
		}

		if (901 == imageElement.imageType) {
			imageView = CustomTextView(mContext).apply {
				gravity = Gravity.CENTER
				typeface = TypefaceManager.getIconTypeface(mContext, imageElement.isSolidIcon)

				setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(imageElement.iconSize))

				if (imageElement.value.isNullOrEmpty().not()) {
					// The value is treated as a hexadecimal character code and parsed as an HTML
					// character reference. Example: value "f015" becomes the glyph at U+F015 in
					// the icon typeface.
					text = ZMLUtil.fromHTML("&#x" + imageElement.value)
				}

				setTextColor(imageElement.color)
			}

			ViewCompat.setBackground(imageView, placeholderDrawable)
		} else {
			val roundedImageView = RoundedImageView(mContext).apply {
				// set default scale type
				scaleType = ImageView.ScaleType.CENTER_CROP
				setCornerRadius(cornerRadius)
			}

			// Tells the params whether it is in a list item before the sizes are used by layout.
			layoutParams.setScaleIfWidthHeightExceeds(isListItemView)

			// Images are not loaded for list item views.

			if (!isListItemView) {
				val imageValueAvailable = imageElement.value?.isNotBlank() ?: false
				if (imageValueAvailable) {
					// Types 902 and 903 first resolve the value through the helper, for a gallery
					// download URL and a transformed URL respectively, and keep the raw value when
					// there is no helper or it returns null. The resolved URL is written back into
					// imageElement.value, so the field tag set below sees the URL and not the
					// original value.
					if (902 == imageElement.imageType) {
						val galleryImageURL = mHelper?.let {
							val galleryImageValue = imageElement.value!!
							it.getGalleryImageDownloadURL(galleryImageValue)
						} ?: imageElement.value

						imageElement.value = galleryImageURL
					} else if (903 == imageElement.imageType) {
						val transformedImageURL = mHelper?.let {
							val externalImageUrl = imageElement.value!!
							it.transformImageUrl(externalImageUrl)
						} ?: imageElement.value

						imageElement.value = transformedImageURL
					}
					val picassoInstance = mHelper?.getPicassoInstance() ?:
							ZMLUtil.getPicassoInstance(mContext)

					// fit() and centerCrop() are used only when both dimensions are known positive
					// sizes. Auto or fill sizes load the bitmap without resizing.
					if (layoutParams.width > 0 && layoutParams.height > 0) {
						picassoInstance.load(imageElement.value)
								.placeholder(placeholderDrawable)
								.fit()
								.centerCrop()
								.into(roundedImageView)
					} else {
						picassoInstance.load(imageElement.value)
								.placeholder(placeholderDrawable)
								.into(roundedImageView)
					}
				}
			}

			imageView = roundedImageView
		}

		setOnClickForElement(imageElement, imageView)

		imageView.layoutParams = layoutParams

		setFieldsTagToViewAndUpdateList(imageElement.value, imageView)

		return imageView as IView
	}

	/**
	 * Builds a button with fixed minimum size and padding. The corner radius comes from the
	 * element when it is positive; buttonType 1001 uses Float.MAX_VALUE so both ends are fully
	 * rounded; otherwise it is 3dp. With a background colour on Lollipop or later, the colour is
	 * wrapped in a ripple clipped to the same rounded shape, and the button is given a 4dp
	 * elevation.
	 */
	private fun getButtonView(buttonElement: PageButton): IView {
		val button = CustomButton(mContext)
		button.minWidth = dpToPx(80).toInt()
		button.minHeight = dpToPx(45).toInt()
		button.transformationMethod = null
		button.setPadding(dpToPx(16).toInt(), dpToPx(7).toInt(), dpToPx(16).toInt(), dpToPx(9).toInt())
		val layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)
		setMarginsToParam(buttonElement, layoutParams)
		val cornerRadius = if (buttonElement.cornerRadius > 0) {
			dpToPx(buttonElement.cornerRadius)
		} else if (1001 == buttonElement.buttonType) {
			Float.MAX_VALUE
		} else {
			dpToPx(3)
		}
		val backgroundDrawable = if (!ZMLUtil.isTransparentColor(buttonElement.bgColor)) {
			val gradientDrawable = GradientDrawable()
			gradientDrawable.shape = GradientDrawable.RECTANGLE
			gradientDrawable.setColor(buttonElement.bgColor)
			gradientDrawable.cornerRadius = cornerRadius
			gradientDrawable
		} else {
			null
		}
		// Only the ripple branch gets elevation. The margins on every side grow by that elevation
		// so the shadow has room inside the parent. Example: 8dp margins become 12dp.
		if (backgroundDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			val elevation = dpToPx(4)
			val outerRadii = FloatArray(8)
			Arrays.fill(outerRadii, cornerRadius)
			val newShape = RoundRectShape(outerRadii, null, null)
			val rippleDrawable: Drawable? = ZMLUtil.getRippleDrawable(backgroundDrawable, newShape)
			button.setBackground(rippleDrawable as RippleDrawable)
			button.elevation = elevation

			layoutParams.setMargins(layoutParams.leftMargin + elevation.toInt(),layoutParams.topMargin + elevation.toInt(),layoutParams.rightMargin + elevation.toInt(),layoutParams.bottomMargin + elevation.toInt())
		} else {
			ViewCompat.setBackground(button, backgroundDrawable)
		}
		// buttonText is required only when the style asks for uppercase, because of the !!.
		button.text = if (buttonElement.buttonTextStyle.isUppercase) buttonElement.buttonText!!.uppercase(Locale.getDefault()) else buttonElement.buttonText
		button.setTextColor(buttonElement.buttonTextStyle.textColor)
		val paint = button.paint
		paint.isUnderlineText = buttonElement.buttonTextStyle.isUnderlineEnabled

		val typeFace = TypefaceManager.getTypeface(mContext, buttonElement.buttonTextStyle)
		button.typeface = typeFace

		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(buttonElement.buttonTextStyle.textSize))
		setOnClickForElement(buttonElement, button)
		button.layoutParams = layoutParams
		return button
	}
	
	/**
	 * Wraps embedded content in a full-width white container with a generated id. Only "report"
	 * and "form" types ask the helper for a view. Any other type, or a null from the helper,
	 * returns the empty container, so the layout still holds a slot.
	 */
	private fun getEmbedView(embedElement: PageEmbed): IView {
		val embedView: View?
		val embedType: String? = embedElement.type

		val containerView = CustomLinearLayout(mContext)
		containerView.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		containerView.setBackgroundColor(Color.WHITE)

		containerView.id = getViewID()

		embedView = when (embedType) {
			"report", "form" -> {
				mHelper?.getEmbedView(embedElement)
			}
			else -> null
		}
		if (embedView != null) {
			containerView.addView(embedView)
		}

		return containerView
	}

	/**
	 * Builds a snippet inside a clipped, full-width white container. Type 100 snippets first ask
	 * the helper for an HTML view, passing a fresh id, and otherwise load htmlContent into a
	 * WebView. Other snippets need a URL. YouTube hosts get an iframe page sized to the snippet
	 * height. Other URLs go to the helper's embed view, or else are loaded directly in a WebView.
	 * With no content and no URL, the container stays empty.
	 */
	private fun getSnippetView(snippet: PageSnippet): IView {
		var snippetView: View? = null
		val container = CustomLinearLayout(mContext)
		container.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		container.setClipChildren(true)
		container.setBackgroundColor(Color.WHITE)

		if (snippet.type == 100) {
			snippetView = mHelper?.getHTMLSnippetView(snippet, ++viewId)
			if (snippetView == null && !TextUtils.isEmpty(snippet.htmlContent)) {
				val webView = getWebView(ViewGroup.LayoutParams.WRAP_CONTENT)
				snippetView = webView
				webView.loadData(snippet.htmlContent!!, "text/html", "utf-8")
				webView.id = getViewID()
			}
		} else if (!TextUtils.isEmpty(snippet.url)) {
			val url = snippet.url
			val uri = Uri.parse(url)
			// Width defaults to MATCH_PARENT and height to 200dp, and each is overridden only by a
			// non-empty string. The width is passed only to the helper's embed view; the WebViews
			// always match the parent's width.
			var width = ViewGroup.LayoutParams.MATCH_PARENT
			if (!TextUtils.isEmpty(snippet.width)) {
				width = ZMLUtil.stringToPX(snippet.width, width)
			}
			var height = ZMLUtil.dpToPx(200)
			if (!TextUtils.isEmpty(snippet.height)) {
				height = ZMLUtil.stringToPX(snippet.height, height)
			}
			if (uri.host != null && uri.host!!.contains("youtube.com", true)) {
				val youtubePlayer = "<html><body>" +
						"<iframe width=\"100%\" height=\"" + height + "\" " +
						"src=\"" + TextUtils.htmlEncode(url) + "\" frameborder=\"0\" allowfullscreen></iframe>" +
						"</body></html>"
				val webView = getWebView(height)
				snippetView = webView

				webView.loadData(youtubePlayer, "text/html", "utf-8")
			} else {
				snippetView = mHelper?.getEmbedView(url, width, height)
				if (snippetView == null) {
					val webView = getWebView(height)
					snippetView = webView
					webView.loadUrl(url)
				}
			}
		}
		if (snippetView != null) {
			container.addView(snippetView)
		}
		return container
	}

	/**
	 * Builds a chart inside a container that already holds a hidden loader. Missing data returns a
	 * "no data" message. Otherwise the legend position is parsed, then one MPAndroidChart type is
	 * picked by chartType and filled with data sets. Shared axis, legend and size settings follow.
	 * A full-screen dialog is also prepared, and the gesture and dismiss listeners receive it
	 * together with the chart and containers.
	 */
	private fun getChartView(chartElement: PageChart): IView {
		var chartHeight: Int
		val containerView = CustomLinearLayout(mContext)
		containerView.setTag(R.id.elementInstance, chartElement)
		containerView.layoutParams = VirtualLayoutParams(-1, -2)
		containerView.addView(getContentLoader(View.GONE))

		if (ZMLUtil.isTransparentColor(chartElement.bgColor)) {
			containerView.setBackgroundColor(Color.WHITE)
		} else {
			containerView.setBackgroundColor(chartElement.bgColor)
		}

		val isStackedChart = chartElement.isStackedChart

		chartHeight = dpToPx(250).toInt()

		// Non-stacked charts need columnDataList. Stacked charts fail only when both dataSets and
		// columnDataList are empty, because the stacked branches fall back to columnDataList when
		// dataSets is empty.
		if (!isStackedChart && ZMLUtil.isEmptyList(chartElement.columnDataList)) {
			val errorMsg = mContext.resources.getString(R.string.commonerror_message_nodataavailable)

			val messageTextView = getErrorMessageTextView(errorMsg)

			containerView.addView(messageTextView)

			return containerView
		}

		if (isStackedChart && ZMLUtil.isEmptyList(chartElement.dataSets) && ZMLUtil.isEmptyList(chartElement.columnDataList)) {
			val errorMsg = mContext.resources.getString(R.string.commonerror_message_nodataavailable)

			val messageTextView = getErrorMessageTextView(errorMsg)

			containerView.addView(messageTextView)

			return containerView
		}

		var verticalAlignment: Legend.LegendVerticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
		var horizontalAlignment: Legend.LegendHorizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
		var orientation: Legend.LegendOrientation = Legend.LegendOrientation.HORIZONTAL

		val legendPosition = chartElement.legendPosition
		// legendPosition is read as "horizontal.vertical". Example: "right.top" gives RIGHT,
		// VERTICAL orientation and TOP. "left" alone gives LEFT and VERTICAL and keeps the BOTTOM
		// default. "bottom.center" keeps CENTER horizontally and sets the vertical alignment to
		// CENTER. An empty string leaves all three defaults.
		val alignments = legendPosition.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		if (alignments.isNotEmpty()) {
			if (alignments[0] == "left") {
				horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
				orientation = Legend.LegendOrientation.VERTICAL
			} else if (alignments[0] == "right") {
				horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
				orientation = Legend.LegendOrientation.VERTICAL
			}
		}

		if (alignments.size >= 2) {
			if (alignments[1] == "top") {
				verticalAlignment = Legend.LegendVerticalAlignment.TOP
			} else if (alignments[1] == "center") {
				verticalAlignment = Legend.LegendVerticalAlignment.CENTER
			}
		}

		val tempXValues = ArrayList<String>()
		// Copies the element's colours, and appends the library's material palette only when at
		// least one colour was given. Pie, line, radar, scatter and funnel sets index into this
		// list.
		val tempColors = ArrayList(chartElement.dataColors)

		// Adding default Material Colors
		if (!tempColors.isEmpty()) {
			for (c in ColorTemplate.MATERIAL_COLORS) tempColors.add(c)
		}

		val chart: Chart<*>

		// Codes 601 to 606 share the bar branch. Vertical or horizontal bars, stacking and percent
		// mode are read from element flags rather than from the code.
		if (chartElement.chartType == 601 ||
			chartElement.chartType == 602 ||
			chartElement.chartType == 603 ||
			chartElement.chartType == 604 ||
			chartElement.chartType == 605 ||
			chartElement.chartType == 606
		) {
			val isPercentChart = chartElement.isPercentChart
			val isHorizontalChart = chartElement.isHorizontalChart
			val barChart: BarChart = if (isHorizontalChart) {
				HorizontalBarChart(mContext)
			} else {
				BarChart(mContext)
			}
			chart = barChart
			val isMultiGroup: Boolean
			chartHeight = mContext.resources.getDimension(R.dimen.column_chart_height).toInt()
			barChart.setDrawValueAboveBar(false)
			barChart.isHighlightFullBarEnabled = false

			val barDataSets: ArrayList<IBarDataSet>
			// Stacked bars make one stacked BarDataSet per page data set, whose entries sit at x =
			// column index + 1. Only the first data set adds x labels, so every set is expected to
			// share the same x order. Percent mode uses each column's values as percentages; the
			// raw values are always kept as labels for the marker.
			if (isStackedChart && !ZMLUtil.isEmptyList(chartElement.dataSets)) {
				barDataSets = ArrayList(chartElement.getStackedGroupCount())

				val pageDataSets = chartElement.dataSets!!
				isMultiGroup = pageDataSets.size > 1

				pageDataSets.forEachIndexed { index, dataSet ->
					val columnDataList = dataSet.columnData

					val listEntries = ArrayList<BarEntry>(columnDataList.size)

					columnDataList.forEachIndexed { j, columnData ->
						if (index == 0) {
							tempXValues.add(columnData.xValue)
						}

						val stackedBarEntry: BarEntry

						if (isPercentChart) {
							val valuePerFromTotal = columnData.getValuesInPercent()
							stackedBarEntry = BarEntry(j + 1f, valuePerFromTotal)
						} else {
							val values = columnData.values
							stackedBarEntry = BarEntry(j + 1f, values)
						}
						stackedBarEntry.setXYLabels(columnData.xValue, columnData.getStackedSeriesNames(),
								columnData.values)

						listEntries.add(stackedBarEntry)
					}

					val pageBarDataSet = BarDataSet(listEntries, "")
					pageBarDataSet.setLegendData(getLegendDataList(dataSet.chartSeries))
					pageBarDataSet.colors = dataSet.colors
					pageBarDataSet.setDrawValues(false)
					pageBarDataSet.setStacked(true)
					barDataSets.add(pageBarDataSet)
				}
			} else {
				// Grouped or single bars make one set per value column. Percent mode draws every
				// bar at 100 but labels it with the real value. Example: a column with values [3,
				// 7] and two groups gives entries at x=1 with heights 3 and 7, or 100 and 100 in
				// percent mode. Missing values default to 0 through getFloatFromArray.
				barDataSets = ArrayList(chartElement.dataColumnGroupCount)
				val pageColumnDataList = chartElement.columnDataList!!

				isMultiGroup = chartElement.dataColumnGroupCount > 1

				for (j in 0 until chartElement.dataColumnGroupCount) {
					val entries = ArrayList<BarEntry>()

					pageColumnDataList.forEachIndexed { index, pageColumnData ->
						val value = ZMLUtil.getFloatFromArray(pageColumnData.values, j, 0f)
						val entry: BarEntry = BarEntry(
								index + 1f,
								if (isPercentChart) 100f else value)
						entry.setXYLabels(pageColumnData.xValue, pageColumnData.getSeriesNameForValue(j), value)
						entries.add(entry)
						if (j == 0) {
							tempXValues.add(pageColumnData.xValue)
						}
					}

					val barDataSet = BarDataSet(entries, "")
					val columnSeries = ZMLUtil.getValueFromList(chartElement.seriesList, j, null)
					barDataSet.label = columnSeries?.seriesName ?: ""
					// Colours cycle through dataColors by group index. Example: three colours and
					// five groups give indices 0, 1, 2, 0, 1.
					barDataSet.color = chartElement.dataColors[j % chartElement.dataColors.size]
					barDataSet.setDrawValues(false)
					barDataSets.add(barDataSet)
				}
			}

			val barData: BarData = BarData(barDataSets)
			barData.setValueTextColor(Color.WHITE)
			barChart.data = barData
			barChart.setMarker(ChartMarker(barChart))
			barChart.xAxis
					.apply {
						axisMinimum = 0f
						position = XAxis.XAxisPosition.BOTTOM
						axisTitle = chartElement.xAxisTitle
						maxLabelWidthInDp = mContext.resources.getDimension(R.dimen.column_chart_xlabel_max_height).toInt()
						labelRotationAngle = if (isHorizontalChart) 0f else 65f
						setDrawGridLines(false)
						// With several groups the bars are grouped side by side, and the axis
						// spans exactly the label count with centred labels. The bar width is
						// 1/(sets+1). Example: 3 sets give 0.25 each, and groupBars starts at 0
						// with no bar spacing.
						if (isMultiGroup) {
							axisMaximum = tempXValues.size.toFloat()
							setCenterAxisLabels(true)
							val groupBarWidth = (1f - barDataSets.size * 0f) / (barDataSets.size + 1)
							barData.barWidth = groupBarWidth
							barChart.groupBars(0f, groupBarWidth, 0f)
						} else {
							// A single group pads the labels with an empty string at each end, so
							// the entries at x=1..n line up with their labels. Example: ["A","B"]
							// becomes ["","A","B",""] with axisMaximum 3.
							tempXValues.add(0, "")
							tempXValues.add("")
							axisMaximum = (tempXValues.size - 1).toFloat()
							setCenterAxisLabels(false)
						}
						labelCount = tempXValues.size
						valueFormatter = XAxisValueFormatter(tempXValues)
						granularity = 1f
					}

			// Horizontal bars draw their value axis on the right, and vertical bars on the left.
			// In both cases the value axis starts at 0 with no bottom space. Only vertical percent
			// charts fix the maximum at 100.
			if (isHorizontalChart) {
				barChart.axisLeft.isEnabled = false
				barChart.axisLeft.spaceBottom = 0f
				barChart.axisLeft.axisMinimum = 0f
				barChart.axisRight.setDrawGridLines(false)
				barChart.axisRight.spaceBottom = 0f
				barChart.axisRight.axisMinimum = 0f
				barChart.axisRight.axisTitle = chartElement.yAxisTitle
			} else {
				barChart.axisRight.isEnabled = false
				barChart.axisLeft.setDrawGridLines(false)
				barChart.axisLeft.spaceBottom = 0f
				barChart.axisLeft.axisMinimum = 0f
				barChart.axisLeft.axisTitle = chartElement.yAxisTitle

				if (isPercentChart) {
					barChart.axisLeft.axisMaximum = 100f
				}
			}
		} else if (chartElement.chartType == 613 || chartElement.chartType == 614 || chartElement.chartType == 615) {
			val pieChart = PieChart(mContext)
			chart = pieChart
			pieChart.setDrawEntryLabels(false)
			pieChart.isRotationEnabled = false
			pieChart.transparentCircleRadius = 0f
			if (613 == chartElement.chartType) {
				pieChart.holeRadius = 0f
			} else if (615 == chartElement.chartType) {
				pieChart.maxAngle = 180f
				pieChart.rotationAngle = 180f
			}
			tempXValues.clear()
			val pageColumnData = chartElement.columnDataList!!
			val listEntries = ArrayList<PieEntry>()
			pageColumnData.forEachIndexed { _, pieColumnData ->
				val value = ZMLUtil.getFloatFromArray(pieColumnData.values, 0, 0f)
				val pieEntry = PieEntry(value, pieColumnData.xValue)
				pieEntry.setXYLabels(pieColumnData.xValue, pieColumnData.getSeriesNameForValue(0), value)
				listEntries.add(pieEntry)
				tempXValues.add(pieColumnData.xValue)
			}

			val pieDataSet = PieDataSet(listEntries, "")
			pieDataSet.valueTextSize = 10f
			pieDataSet.sliceSpace = 1f
			pieDataSet.colors = tempColors
			pieDataSet.setDrawValues(false)
			pieDataSet.selectionShift = 5f
			val pieData = PieData(pieDataSet)
			pieChart.data = pieData
			pieChart.setHighlightPerTapEnabled(false)
			pieChart.setMarker(ChartMarker(pieChart))

			// The half-circle variant skips the extra top and bottom offsets. Every pie variant
			// gets 8 of extra offset on the left and right.
			if (615 != chartElement.chartType) {
				pieChart.setExtraTopOffset(8f)
				pieChart.setExtraBottomOffset(8f)
			}
			pieChart.setExtraLeftOffset(8f)
			pieChart.setExtraRightOffset(8f)
		} else if (chartElement.chartType == 607 || chartElement.chartType == 609 || chartElement.chartType == 610) {
			val lineChart = LineChart(mContext)
			chart = lineChart
			chartHeight = mContext.resources.getDimension(R.dimen.column_chart_height).toInt()
			tempXValues.clear()
			val chartDataSets: ArrayList<ILineDataSet>
			// Stacked lines draw running totals. stackValuesSum is created once for the first data
			// set and carries on across every stack level and every later data set, so each line
			// is drawn at the cumulative height while its marker shows the raw value. Example:
			// values 3 then 5 at one x give points at 3 and 8, labelled 3 and 5.
			if (isStackedChart && !ZMLUtil.isEmptyList(chartElement.dataSets)) {
				chartDataSets = ArrayList()

				val pageDataSets = chartElement.dataSets!!
				var stackValuesSum: FloatArray? = null
				pageDataSets.forEachIndexed { index, dataSet ->
					val columnDataList = dataSet.columnData

					if(index == 0) {
						stackValuesSum = FloatArray(columnDataList.size)
					}

					for(i in 0 until dataSet.getMaxStackValuesSize()) {
						val entries = ArrayList<Entry>()

						columnDataList.forEachIndexed { j, columnData ->
							if (index == 0 && i == 0) {
								tempXValues.add(columnData.xValue)
							}
							val value = ZMLUtil.getFloatFromArray(columnData.values, i, 0f)

							stackValuesSum!![j] = stackValuesSum!![j] + value
							val entry = Entry(j + 1f, stackValuesSum!![j])
							entry.setXYLabels(columnData.xValue, columnData.getSeriesNameForValue(i), value)
							entries.add(entry)
						}

						val format = ZMLUtil.getValueFromList(dataSet.getChartSeries(), i, null)
						val legendName = format?.seriesName ?: ""
						val set = LineDataSet(entries, legendName, true)
						// Colour index is the stack slot across all data sets. Example: 3 stack
						// values and data set 1 at stack 2 give index 5. Each new set is inserted
						// at position 0, so later sets with larger running totals come first in
						// the list.
						val dsIndex = dataSet.getMaxStackValuesSize() * index + i
						val setColor = tempColors[dsIndex % tempColors.size]
						set.color = setColor
						set.fillColor = setColor
						set.setCircleColor(setColor)
						set.fillAlpha = 255
						set.setDrawValues(false)
						set.setDrawFilled(607 != chartElement.chartType)
						chartDataSets.add(0, set)
					}
				}
			} else {
				chartDataSets = ArrayList(chartElement.dataColumnGroupCount)
				val pageColumnDataList = chartElement.columnDataList!!
				for (index in 0 until chartElement.dataColumnGroupCount) {
					val entries = ArrayList<Entry>()

					pageColumnDataList.forEachIndexed { j, columnData ->
						val value = ZMLUtil.getFloatFromArray(columnData.values, index, 0f)
						val entry = Entry(j + 1f, value)
						entry.setXYLabels(columnData.xValue, columnData.getSeriesNameForValue(index), value)
						entries.add(entry)

						if (index == 0) {
							tempXValues.add(columnData.xValue)
						}
					}

					val format = ZMLUtil.getValueFromList(chartElement.seriesList, index, null)
					val legendName = format?.seriesName ?: ""
					val set = LineDataSet(entries, legendName, false)
					val setColor = chartElement.dataColors[index % chartElement.dataColors.size]
					set.color = setColor
					set.setCircleColor(setColor)
					set.fillColor = setColor
					set.setDrawValues(false)
					set.setDrawFilled(607 != chartElement.chartType)
					chartDataSets.add(set)
				}
			}
			lineChart.xAxis
					.apply {
						axisMinimum = 0f
						position = XAxis.XAxisPosition.BOTTOM
						axisTitle = chartElement.xAxisTitle
						setDrawGridLines(false)
						maxLabelWidthInDp = mContext.resources.getDimension(R.dimen.column_chart_xlabel_max_height).toInt()
						labelRotationAngle = 65f
						// Line x labels get the same empty padding at both ends as single-group
						// bars, so the points at x=1..n sit on their labels.
						tempXValues.add(0,"")
						tempXValues.add("")
						axisMaximum = (tempXValues.size - 1).toFloat()
						labelCount = tempXValues.size
						valueFormatter = XAxisValueFormatter(tempXValues)
						granularity = 1f
					}

			lineChart.axisRight.isEnabled = false
			lineChart.axisLeft.setDrawGridLines(false)
			lineChart.axisLeft.axisTitle = chartElement.yAxisTitle
			lineChart.axisLeft.axisMinimum = 0f
			lineChart.data = LineData(chartDataSets)
			lineChart.setMarker(ChartMarker(lineChart))
		} else if (chartElement.chartType == 611 || chartElement.chartType == 612) {
			val radarChart = RadarChart(mContext)
			chart = radarChart
			chartHeight = ZMLUtil.dpToPx(400)
			radarChart.extraTopOffset = 5f
			radarChart.isRotationEnabled = false
			tempXValues.clear()
			val radarDataSets: ArrayList<IRadarDataSet>
			if (isStackedChart && !ZMLUtil.isEmptyList(chartElement.dataSets)) {
				radarDataSets = ArrayList(chartElement.maxStackValuesSize)

				val pageDataSets = chartElement.dataSets!!
				var stackValuesSum: FloatArray? = null
				pageDataSets.forEachIndexed { index, dataSet ->
					val columnDataList = dataSet.columnData

					if(index == 0) {
						stackValuesSum = FloatArray(columnDataList.size)
					}

					for(i in 0 until dataSet.getMaxStackValuesSize()) {
						val format = ZMLUtil.getValueFromList(dataSet.getChartSeries(), i, null)
						val legendName = format?.seriesName ?: ""
						val pageRadarEntries = ArrayList<RadarEntry>()

						 columnDataList.forEachIndexed { j, pageColumnData ->
							val value = ZMLUtil.getFloatFromArray(pageColumnData.values, i, 0f)

							if (index == 0 && i == 0) {
								tempXValues.add(pageColumnData.xValue)
							}
							stackValuesSum!![j] = stackValuesSum!![j] + value
							val entry = RadarEntry(stackValuesSum!![j])
							entry.setXYLabels(pageColumnData.xValue, legendName, value)
							pageRadarEntries.add(entry)
						}

						val pageRadarDataSet = RadarDataSet(pageRadarEntries, legendName)
						pageRadarDataSet.setStackedChart(true)

						val dsIndex = dataSet.getMaxStackValuesSize() * index + i
						val setColor = tempColors[dsIndex % tempColors.size]
						pageRadarDataSet.color = setColor
						pageRadarDataSet.fillColor = setColor
						pageRadarDataSet.fillAlpha = 255
						pageRadarDataSet.setDrawValues(false)
						pageRadarDataSet.setDrawFilled(true)
						radarDataSets.add(0, pageRadarDataSet)
					}
				}
			} else {
				radarDataSets = ArrayList(chartElement.dataColumnGroupCount)
				val pageColumnDataList = chartElement.columnDataList!!

				for (j in 0 until chartElement.dataColumnGroupCount) {
					val columnDataSeries = ZMLUtil.getValueFromList(chartElement.seriesList, j, null)
					val seriesName = columnDataSeries?.seriesName ?: ""

					val pageRadarEntries: ArrayList<RadarEntry> = ArrayList()

					for (i in pageColumnDataList.indices) {
						val pageColumnData = pageColumnDataList[i]
						val value = ZMLUtil.getFloatFromArray(pageColumnData.values, j, 0f)
						val entry = RadarEntry(value)
						entry.setXYLabels(pageColumnData.xValue, seriesName, value)
						pageRadarEntries.add(entry)

						if (j == 0) {
							tempXValues.add(pageColumnData.xValue)
						}
					}

					val radarBarDataSet = RadarDataSet(pageRadarEntries, seriesName)
					val colorByIndex = chartElement.dataColors[j % chartElement.dataColors.size]
					radarBarDataSet.color = colorByIndex
					radarBarDataSet.fillColor = colorByIndex
					radarBarDataSet.setDrawValues(false)
					radarBarDataSet.setDrawFilled(607 != chartElement.chartType)
					radarDataSets.add(radarBarDataSet)
				}
			}
			val xAxis = radarChart.xAxis
			xAxis.axisTitle = chartElement.xAxisTitle

			val yAxis = radarChart.yAxis
			yAxis.axisMinimum = 0f
			yAxis.setDrawLabels(false)

			// Radar labels get only a trailing empty string; the radar entries have no x position,
			// so no leading pad is needed.
			tempXValues.add("")
			xAxis.labelCount = tempXValues.size
			xAxis.valueFormatter = XAxisValueFormatter(tempXValues)
			val data = RadarData(radarDataSets)
			radarChart.data = data
			radarChart.setMarker(ChartMarker(radarChart))
		} else if (608 == chartElement.chartType) {
			val scatterChart = ScatterChart(mContext)
			chart = scatterChart
			chartHeight = mContext.resources.getDimension(R.dimen.column_chart_height).toInt()
			val scatterShapes = ScatterChart.ScatterShape.getAllDefaultShapes()
			val pageScatterDataSets = ArrayList<IScatterDataSet>(chartElement.dataColumnGroupCount)

			val pageColumnDataList = chartElement.columnDataList!!

			for (j in 0 until chartElement.dataColumnGroupCount) {
				val listScatterEntries = java.util.ArrayList<Entry>()

				pageColumnDataList.forEachIndexed { i, data ->
					val value = ZMLUtil.getFloatFromArray(data.values, j, 0f)
					val entry = Entry(i + 1f, value)
					entry.setXYLabels(data.xValue, data.getSeriesNameForValue(j), value)
					listScatterEntries.add(entry)

					if (j == 0) {
						tempXValues.add(data.xValue)
					}
				}

				val format = ZMLUtil.getValueFromList(chartElement.seriesList, j, null)
				val seriesName = format?.seriesName ?: ""

				val scatterDataSet = ScatterDataSet(listScatterEntries, seriesName)
				scatterDataSet.setScatterShape(scatterShapes[j % scatterShapes.size])
				scatterDataSet.scatterShapeSize = dpToPx(5f)

				val color = tempColors[j % tempColors.size]

				scatterDataSet.color = color
				scatterDataSet.setDrawValues(false)
				pageScatterDataSets.add(scatterDataSet)
			}
			val xAxis = scatterChart.xAxis
			xAxis.axisMinimum = 0f
			xAxis.position = XAxis.XAxisPosition.BOTTOM
			xAxis.axisTitle = chartElement.xAxisTitle
			xAxis.setDrawGridLines(false)

			tempXValues.add(0, "")
			tempXValues.add("")
			xAxis.maxLabelWidthInDp = mContext.resources.getDimension(R.dimen.column_chart_xlabel_max_height).toInt()
			xAxis.labelRotationAngle = 65f
			xAxis.axisMaximum = (tempXValues.size - 1).toFloat()
			xAxis.labelCount = tempXValues.size
			xAxis.valueFormatter = XAxisValueFormatter(tempXValues)
			xAxis.granularity = 1f
			val rightAxis = scatterChart.axisRight
			rightAxis.isEnabled = false
			scatterChart.axisLeft.setDrawGridLines(false)
			val leftAxis = scatterChart.axisLeft
			leftAxis.axisTitle = chartElement.yAxisTitle
			scatterChart.data = ScatterData(pageScatterDataSets)
			scatterChart.setMarker(ChartMarker(scatterChart))
		} else if (616 == chartElement.chartType) {
			val funnelChart = FunnelChart(mContext)
			chart = funnelChart
			funnelChart.setExtraOffsets(12f, 15f, 12f, 12f)
			funnelChart.setDrawValues(true)
			tempXValues.clear()

			val pageColumnData = chartElement.columnDataList!!
			val listEntries = java.util.ArrayList<PieEntry>()

			pageColumnData.forEachIndexed { _, pieColumnData ->
				val value = ZMLUtil.getFloatFromArray(pieColumnData.values, 0, 0f)

				val pieEntry = PieEntry(value, pieColumnData.xValue)
				pieEntry.setXYLabels(pieColumnData.xValue, pieColumnData.getSeriesNameForValue(0),
						ZMLUtil.getFloatFromArray(pieColumnData.values, 0, 0f))
				listEntries.add(pieEntry)
				tempXValues.add(pieColumnData.xValue)
			}

			val chartDataSet = FunnelDataSet(listEntries, "")
			chartDataSet.valueTextSize = 10f
			chartDataSet.sliceSpace = 1f
			chartDataSet.colors = tempColors
			chartDataSet.setDrawValues(false)
			val pieData = PieData(chartDataSet)
			funnelChart.data = pieData
		} else {
			// Unsupported chart types get an empty placeholder.
			val placeholderView = View(mContext).apply {
				setBackgroundColor(Color.WHITE)
				layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				minimumHeight = ZMLUtil.dpToPx(200)
			}
			containerView.addView(placeholderView)
			return containerView
		}

		// Shared settings for bar, line and scatter charts: per-drag highlighting is off and zoom
		// is capped at 10x on both axes. Axis titles get 12dp padding on their outer side. The
		// 12dp value is reused as the title text size for both axes. Horizontal bars put the
		// value-axis title on the right and pad the x-axis title at the top.
		if (chart is BarLineChartBase<*>) {
			val barLineChartBase = chart as BarLineChartBase<*>
			barLineChartBase.isHighlightPerDragEnabled = false

			val xAxisTitlePadding = ZMLUtil.dpToPx(12f)

			barLineChartBase.xAxis.maxLabelWidthInDp = mContext.resources.getDimension(R.dimen.column_chart_xlabel_max_height).toInt()
			barLineChartBase.viewPortHandler.setMaximumScaleX(10f)
			barLineChartBase.viewPortHandler.setMaximumScaleY(10f)
			val yAxisTitlePadding = ZMLUtil.dpToPx(12)
			if (chart is HorizontalBarChart) {
				barLineChartBase.xAxis.titleTopPadding = yAxisTitlePadding.toFloat()
				barLineChartBase.xAxis.titleBottomPadding = dpToPx(1f)
				barLineChartBase.axisRight.titleRightPadding = yAxisTitlePadding.toFloat()
				barLineChartBase.axisRight.titleLeftPadding = ZMLUtil.dpToPx(3f).toFloat()
			} else {
				barLineChartBase.axisLeft.titleLeftPadding = yAxisTitlePadding.toFloat()
				barLineChartBase.axisLeft.titleRightPadding = ZMLUtil.dpToPx(6f).toFloat()
				barLineChartBase.xAxis.titleBottomPadding = yAxisTitlePadding.toFloat()
				barLineChartBase.xAxis.titleTopPadding = dpToPx(3f)
			}

			barLineChartBase.xAxis
					.titleTextSize = xAxisTitlePadding.toFloat()
			barLineChartBase.axisLeft
					.titleTextSize = xAxisTitlePadding.toFloat()
			barLineChartBase.axisRight
					.titleTextSize = xAxisTitlePadding.toFloat()
		}

		// Legend size and padding follow the parsed orientation. A horizontal legend may use 95%
		// of the chart and gets 10dp on the side facing the chart edge. A vertical legend is
		// capped at 25% and gets padding on its outer edge. A centre alignment on the padded side
		// adds no padding.
		if (chart is BarLineChartBase<*> || chart is PieRadarChartBase<*> || chart is FunnelChart) {
			val padding = ZMLUtil.dpToPx(10)
			val secondaryPadding = ZMLUtil.dpToPx(10)
			if (orientation == Legend.LegendOrientation.HORIZONTAL) {
				chart.setLegendMaxSize(0.95f)
				when (verticalAlignment) {
					Legend.LegendVerticalAlignment.TOP -> chart.setLegendPadding(
						padding,
						secondaryPadding,
						padding,
						0
					)
					Legend.LegendVerticalAlignment.BOTTOM -> chart.setLegendPadding(
						padding,
						0,
						padding,
						secondaryPadding
					)
					else -> {

					}
				}
			} else {
				chart.setLegendMaxSize(0.25f)

				when (horizontalAlignment) {
					Legend.LegendHorizontalAlignment.LEFT -> chart.setLegendPadding(
						secondaryPadding,
						padding,
						0,
						padding
					)
					Legend.LegendHorizontalAlignment.RIGHT -> chart.setLegendPadding(
						0,
						padding,
						secondaryPadding,
						padding
					)
					else -> {

					}
				}
			}
		}

		val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		chart.layoutParams = LinearLayout.LayoutParams(params)
		// The chart height is kept as the view's minimum height and also as a tag. Together with
		// the value passed to the dismiss listener, this lets the chart be restored after it has
		// been shown in the dialog.
		chart.minimumHeight = chartHeight
		chart.setTag(R.id.chart_minimum_height_tag, chartHeight)

		chart.setHighlightPerTapEnabled(false)
		val description = Description()
		description.text = ""
		chart.description = description

		// "none" in any case turns the legend off; every other value applies the parsed
		// alignments.
		if ("none".equals(legendPosition, ignoreCase = true)) {
			chart.legend.isEnabled = false
		} else {
			chart.legend.verticalAlignment = verticalAlignment
			chart.legend.horizontalAlignment = horizontalAlignment
			chart.legend.orientation = orientation
		}

		containerView.addView(chart)

		containerView.setMinimumHeight(chartHeight)

		// Prepares a title-less dialog sized to fill the window, with a container from
		// chart_dialog_layout. Its size is recomputed when the dialog starts and whenever the
		// container reports a configuration change.
		val dialog = CustomDialog (mContext)
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		dialog.setContentView(R.layout.chart_dialog_layout)
		val window = dialog.window
		window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
		val dialogContainer: CustomRelativeLayout = dialog.findViewById(R.id.chart_dialog_container)

		dialog.setOnDialogStartListener(object : CustomDialog.OnDialogStartListener {
			override fun onDialogStart(startedDialog: Dialog) {
				setWidthAndHeightToChartDialog(startedDialog, mContext.resources.configuration, dialogContainer, chart)
			}
		})

		dialogContainer.onConfigChangeListener = object : OnConfigChangeListener {
			override fun onConfigChanged(view: View, configuration: Configuration) {
				setWidthAndHeightToChartDialog(dialog, configuration, dialogContainer, chart)
			}
		}

		chart.setOnChartGestureListener(ChartDialogGestureListener(dialog, chart, dialogContainer, chartElement))

		dialog.setOnDismissListener(ChartDialogDismissListener(chart, chartHeight, dialogContainer, containerView))

		return containerView
	}

	/**
	 * Turns an axis value into a label by truncating it to an index into labels. A null list, a
	 * negative value or an index past the end gives "". Example: with ["","A","B",""], the value
	 * 1.7 gives "A" and 4 gives "".
	 */
	private class XAxisValueFormatter (private val labels: ArrayList<String>?) : IAxisValueFormatter {
		override fun getFormattedValue(value: Float, axis: AxisBase): String {
			return if (labels == null || value < 0 || value >= this.labels.size) "" else this.labels[value.toInt()]
		}
	}

	/**
	 * Builds a gauge in a standard element container. Types 1 and 2 are circle gauges with a
	 * needle, and type 2 sets the needle height to 1. Type 3 is a circle gauge with ranges, type 4
	 * a plain circle gauge, and type 5 a line gauge. Any other type shows the generic error
	 * message. The minimum value is always 0, and the target is drawn only when targetValue is not
	 * negative.
	 */
	private fun getGaugeView(page: ZMLPage?, gaugeElement: PageGauge): IView {
		val containerView = getElementContainer(gaugeElement)
		containerView.setTag(R.id.elementInstance, gaugeElement)

		val gaugeType = gaugeElement.gaugeType

		var gaugeView: AbstractGaugeView? = null

		if (1 == gaugeType) {
			gaugeView = CircleGaugeView(mContext)
			gaugeView.gaugeType = 1
			val indicator = NeedleIndicator()
			indicator.setIndicatorColor(gaugeElement.needleColor)
			gaugeView.indicator = indicator
		} else if (2 == gaugeType) {
			gaugeView = CircleGaugeView(mContext)
			gaugeView.gaugeType = 2
			val indicator = NeedleIndicator()
			indicator.setIndicatorColor(gaugeElement.needleColor)
			indicator.setIndicatorHeight(1f)
			gaugeView.indicator = indicator
		} else if (3 == gaugeType) {
			gaugeView = CircleGaugeView(mContext)
			gaugeView.setRanges(gaugeElement.getRanges())
			gaugeView.gaugeType = 3
		} else if (4 == gaugeType) {
			gaugeView = CircleGaugeView(mContext)
			gaugeView.gaugeType = 4
		} else if (5 == gaugeType) {
			val lineGaugeView = LineGaugeView(mContext)
			gaugeView = lineGaugeView
			gaugeView.lineGaugeType = 1
			// Line gauges on a page whose layoutType is "stacked" get a 200dp minimum height.
			if ("stacked" == page?.layoutType) {
				lineGaugeView.minimumHeight = dpToPx(200).toInt()
			}
		}
		if (gaugeView != null) {
			gaugeView.filledColor = gaugeElement.filledColor
			gaugeView.nonFilledColor = gaugeElement.nonFilledColor
			gaugeView.minValue = 0.0
			gaugeView.maxValue = gaugeElement.maximumValue
			gaugeView.progressValueString = gaugeElement.progressValueString
			gaugeView.progressValue = gaugeElement.progressValue
			gaugeView.targetValue = gaugeElement.targetValue
			gaugeView.isDrawTargetValue = gaugeElement.targetValue >= 0
			gaugeView.valueTextStyle = gaugeElement.progressValueStyle
			gaugeView.targetValueTextStyle = gaugeElement.targetValueStyle
			gaugeView.minmaxValueTextStyle = gaugeElement.minMaxValueStyle
			gaugeView.targetMarkerColor = gaugeElement.targetMarkerColor
			gaugeView.displayName = gaugeElement.displayName

			val padding = dpToPx(20f).toInt()
			// The bottom padding is 3dp smaller than the 20dp on the other sides.
			gaugeView.setPadding(padding, padding, padding, padding - dpToPx(3f).toInt())

			containerView.addView(gaugeView)

			// Animates only after the gauge has been added to the container and all values are
			// set.
			gaugeView.animateValue()
		} else {
			val errorMsg = mContext.getString(R.string.commonerror_erroroccured)
			val messageTextView = getErrorMessageTextView(errorMsg)
			containerView.addView(messageTextView)
		}
		return containerView
	}

	/**
	 * Builds a web widget in a container. The height string is read as dp, and when it is missing
	 * or unparseable the WebView defaults to 400dp. Both shouldOverrideUrlLoading overloads send
	 * the URL to handleWidgetJSRequest first and use the default handling only when the helper
	 * does not consume it. Third-party cookies are accepted on Lollipop and later.
	 */
	private fun getWidgetView(widgetElement: PageWidget): IView {
		val containerView = getElementContainer(widgetElement)
		val height = ZMLUtil.stringToInt(widgetElement.height, ViewGroup.LayoutParams.WRAP_CONTENT)
		val widgetWebView = getWebView(if (height == ViewGroup.LayoutParams.WRAP_CONTENT) dpToPx(400).toInt() else dpToPx(height).toInt())
		widgetWebView.webViewClient = object : WebViewClient() {
			@Suppress("OverridingDeprecatedMember")
			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				if (handleWidgetJSRequest(view, url)) {
					return true
				}
				return super.shouldOverrideUrlLoading(view, url)
			}

			override fun shouldOverrideUrlLoading(view : WebView, request: WebResourceRequest) : Boolean {
				if (handleWidgetJSRequest(view, request.url.toString())) {
					return true
				}
				return super.shouldOverrideUrlLoading(view, request)
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(widgetWebView, true)
		}

		// In debug mode the widget URL is logged and WebView contents debugging is turned on for
		// the whole process on KitKat and later.
		if (ZMLUtil.IS_DEBUG_MODE) {
			Log.d("ZML Log", "Widget Url : " + widgetElement.widgetUrl)
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true)
			}
		}
		// Clears the in-memory cache only (includeDiskFiles is false) before loading the widget
		// URL.
		widgetWebView.clearCache(false)
		widgetWebView.loadUrl(widgetElement.widgetUrl)
		containerView.addView(widgetWebView)
		return containerView
	}

	/**
	 * Returns true only when the view is a CustomWebView and the helper reports the URL as
	 * handled. A missing helper, a non-custom view or any exception from the helper gives false,
	 * so the WebView falls back to normal navigation.
	 */
	private fun handleWidgetJSRequest(view: WebView, url: String): Boolean {
		if (ZMLUtil.IS_DEBUG_MODE) {
			Log.d("ZML Log", "Widget Intercept Url : " + url)
		}
		var handled = false
		try {
			if (view is CustomWebView) {
				handled = mHelper?.handleWidgetJSRequest(view, url) ?: false
			}
		} catch (ignore : Exception) {

		}
		return handled
	}

	/**
	 * Builds the search element with a white background when its colour is transparent, plus an
	 * optional background image and overlay. Entering a query stores it on the model before
	 * running the element's action through the helper, so the action can read the new query; the
	 * action must not be null at that point.
	 */
	private fun getSearchView(searchElement: PageSearch): IView {

		val bgColor = if (ZMLUtil.isTransparentColor(searchElement.backgroundColor)) {
			Color.WHITE
		} else {
			searchElement.backgroundColor
		}

		val searchWidget = SearchElementLayout(mContext, searchElement).apply {
			setBackgroundColor(bgColor)
			layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT)
		}

		searchElement.backgroundImage?.let {
			setBackgroundImageToElementView(it, searchWidget)
		}

		if (!ZMLUtil.isTransparentColor(searchElement.overlayColor)) {
			searchWidget.setOverlayColor(searchElement.overlayColor)
		}

		searchWidget.searchQueryListener = object : SearchElementLayout.SearchQueryListener {
			override fun onSearchQueryEntered(searchQuery: String) {
				searchElement.setSearchQuery(searchQuery)
				mHelper?.executePageAction(searchElement.action!!)
			}
		}
		return searchWidget
	}

	/**
	 * Full-width container used by gauges and widgets, white when the element's colour is
	 * transparent. Element types 3, 6 and 7 also get a hidden content loader, which the refresh
	 * code can later show.
	 */
	private fun getElementContainer(element: PageElement): CustomLinearLayout {
		val containerView = CustomLinearLayout(mContext)
		containerView.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		if (ZMLUtil.isTransparentColor(element.bgColor)) {
			containerView.setBackgroundColor(Color.WHITE)
		} else {
			containerView.setBackgroundColor(element.bgColor)
		}

		if (element.elementType == 3 || element.elementType == 6 || element.elementType == 7) {
			containerView.addView(getContentLoader(View.GONE))
		}
		return containerView
	}

	/**
	 * Converts chart series into legend entries, keeping name and colour in order; a null list
	 * gives an empty result.
	 */
	private fun getLegendDataList(list : List<ChartSeries>?): List<LegendData> {
		val legendDataList = ArrayList<LegendData>()
		list?.forEach {
			legendDataList.add(LegendData(it.seriesName, it.seriesColor))
		}
		return legendDataList
	}

	/**
	 * Sizes the dialog window from the device size and orientation. Portrait uses full width and
	 * 80% height; landscape uses 80% width and 90% height. Example: a 1080x1920 portrait device
	 * gives 1080x1536. A new global layout listener is added on every call, including every start
	 * and every config change.
	 */
	private fun setWidthAndHeightToChartDialog(dialog: Dialog, config : Configuration, container : View, chart : View) {
		if (dialog.window == null) {
			return
		}

		val layoutParams = dialog.window!!.attributes

		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams.width = (ZMLUtil.getDeviceWidth() * 1.0).toInt()
			layoutParams.height = (ZMLUtil.getDeviceHeight() * 0.8).toInt()
		} else {
			layoutParams.width = (ZMLUtil.getDeviceWidth() * 0.8).toInt()
			layoutParams.height = (ZMLUtil.getDeviceHeight() * 0.9).toInt()
		}
		dialog.window!!.attributes = layoutParams

		container.viewTreeObserver.addOnGlobalLayoutListener(
			ChartDialogLayoutListener(container, chart)
		)
	}

	/**
	 * Chooses base layout params by element kind. Columns and type-1 rows match the parent's width
	 * with the same -3 height code that "fill" sets. Other rows wrap both dimensions. Any other
	 * element uses the view's own defaults. Row and column gravity is mapped from the element's
	 * alignment codes with defaults 110 and 120. The element's explicit width, height and margins
	 * are then applied on top.
	 */
	private fun setLayoutParamsToView(pageElement : PageElement?, view : IZMLView?) {
		if (pageElement != null && view != null) {

			val layoutParams: VirtualLayoutParams

			when (pageElement) {
				is PageColumn -> {
					layoutParams = VirtualLayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						-3)
					layoutParams.setHGravity(getHGravity(pageElement.hAlignInternal, 110))
					layoutParams.setVGravity(getVGravity(pageElement.vAlignInternal, 120))
				}
				is PageRow -> {
					layoutParams = if (1 == pageElement.elementType) {
						VirtualLayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							-3
						)
					} else {
						VirtualLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
						)
					}
					layoutParams.setHGravity(getHGravity(pageElement.hAlignInternal, 110))
					layoutParams.setVGravity(getVGravity(pageElement.vAlignInternal, 120))
				}
				else -> {
					layoutParams = view.getDefaultLayoutParams()
				}
			}

			setWidthAndHeightToParams(pageElement, layoutParams)
			setMarginsToParam(pageElement, layoutParams)

			view.setLayoutParams(layoutParams)
		}
	}

	/**
	 * Converts each margin dp string to pixels. An empty or unparseable string becomes 0 through
	 * stringToPX's default.
	 */
	private fun setMarginsToParam(pageElement : PageElement, layoutParams : ViewGroup.MarginLayoutParams) {
		layoutParams.setMargins(
				dpToPx(pageElement.marginLeft).toInt(),
				dpToPx(pageElement.marginTop).toInt(),
				dpToPx(pageElement.marginRight).toInt(),
				dpToPx(pageElement.marginBottom).toInt())
	}

	/**
	 * Applies size strings to existing params and leaves empty strings untouched. "auto" wraps,
	 * "fill" uses -3, and any other value is converted from dp. Only width accepts a percentage,
	 * which sets width 0 and a weight parsed from the string. Example: "50%" gives width 0 with
	 * weight from ZMLUtil.stringToFloat("50%", 0f), while a height of "50%" goes through the dp
	 * branch.
	 */
	private fun setWidthAndHeightToParams(pageElement : PageElement?, layoutParams : VirtualLayoutParams?) {
		if (pageElement != null && layoutParams != null) {
			val width = pageElement.width

			if (!TextUtils.isEmpty(width)) {
				when {
					"auto".equals(width, ignoreCase = true) -> {
						layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
					}
					"fill".equals(width, ignoreCase = true) -> {
						layoutParams.width = -3
					}
					width!!.endsWith("%") -> {
						layoutParams.width = 0
						layoutParams.setWeight(ZMLUtil.stringToFloat(width, 0f))
					}
					else -> {
						layoutParams.width = dpToPx(width).toInt()
					}
				}
			}

			val height = pageElement.height

			if (!TextUtils.isEmpty(height)) {
				when {
					"auto".equals(height, ignoreCase = true) -> {
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
					}
					"fill".equals(height, ignoreCase = true) -> {
						layoutParams.height = -3
					}
					else -> {
						layoutParams.height = dpToPx(height).toInt()
					}
				}

			}
		}
	}

	/**
	 * Builds a single-line, ellipsized title that matches its parent's width. The top padding is
	 * 8dp on card pages and 16dp otherwise. A hidden title is INVISIBLE rather than GONE, so it
	 * still takes its height and keeps neighbouring columns aligned.
	 */
	internal fun getElementTitleView(page: ZMLPage?, title: Title, shouldBeHidden: Boolean): IView {
		val titleTextView = CustomTextView(mContext)
		val layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		titleTextView.id = R.id.elementTitle
		titleTextView.setSingleLine(true)
		titleTextView.ellipsize = TextUtils.TruncateAt.END
		titleTextView.layoutParams = layoutParams
		titleTextView.text = title.title
		titleTextView.setTextColor(title.textStyle.textColor)
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(title.textStyle.textSize))
		TypefaceManager.setTypeface(titleTextView, title.textStyle)
		titleTextView.setPadding(dpToPx(6f).toInt(), if (isCardView(page)) dpToPx(8f).toInt() else dpToPx(16f).toInt(), dpToPx(6f).toInt(), dpToPx(8f).toInt())
		if (shouldBeHidden) {
			titleTextView.visibility = View.INVISIBLE
		} else {
			titleTextView.visibility = View.VISIBLE
		}
		return titleTextView
	}

	/**
	 * A full-size frame with a centred 30dp progress bar, given the contentLoader id so
	 * doActionsForRelatedElementRefresh can find it and toggle its visibility.
	 */
	private fun getContentLoader(initialVisibility: Int): View {
		val loadingLayout: FrameLayout = CustomFrameLayout(mContext)
		loadingLayout.id = R.id.contentLoader

		val progressBar = ProgressBar(mContext)
		val params = FrameLayout.LayoutParams(dpToPx(30f).toInt(), dpToPx(30f).toInt())
		params.gravity = Gravity.CENTER

		progressBar.layoutParams = params
		loadingLayout.addView(progressBar)
		loadingLayout.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		loadingLayout.visibility = initialVisibility
		return loadingLayout
	}

	/**
	 * Tags a view only for values that start with "${" and end with "}". The parsed value is
	 * stored under field_names_tag. The view's plain tag is set to a System.nanoTime string, and
	 * that string is added to fieldTags for the enclosing panel. Blank or null values are ignored.
	 */
	private fun setFieldsTagToViewAndUpdateList(value: String?, view: View) {
		if (value != null && !value.isBlank() && value.startsWith("\${") && value.endsWith("}")) {
			view.setTag(R.id.field_names_tag, ZMLUtil.fromHTML(value))
			val tagString = System.nanoTime().toString()
			view.tag = tagString
			fieldTags.add(tagString)
		}
	}

	/**
	 * Shows a broken-element icon; tapping it opens a tooltip with the message, or the generic
	 * error text when the message is null.
	 */
	private fun getErrorView(context: Context, msg: String?): IView {
		val errorImageView = CustomImageView(context)
		errorImageView.layoutParams = VirtualLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT))
		errorImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broken_element))
		errorImageView.setOnClickListener {
			val tooltip = Tooltip.create(context)
			tooltip.withMessage(msg ?: context.resources.getString(R.string.commonerror_erroroccured))
			tooltip.setTooltipElevation(dpToPx(3f).toInt())
			tooltip.maxXOffset = dpToPx(20f).toInt()
			tooltip.show(errorImageView)
		}
		return errorImageView
	}

	/**
	 * Centred grey 16sp message with a 200dp minimum height, used for "no data" and
	 * unsupported-gauge states.
	 */
	private fun getErrorMessageTextView(errorMessage: String): TextView {
		val messageTextView = CustomTextView(mContext)
		messageTextView.setTextColor(Color.parseColor("#444444"))
		messageTextView.layoutParams = ViewGroup.LayoutParams(-1, -2)
		messageTextView.minimumHeight = dpToPx(200).toInt()
		messageTextView.gravity = Gravity.CENTER
		messageTextView.text = errorMessage
		messageTextView.setTextSize(16f)
		messageTextView.setPadding(0, 0, 0, dpToPx(2f).toInt())
		return messageTextView
	}

	/**
	 * Creates an interactive WebView with JavaScript, DOM storage and pinch zoom but no on-screen
	 * zoom buttons. It has full width and the given height, and its chrome client is built from
	 * the helper's chrome helper, which may be null. Media playback without a user gesture is
	 * allowed above Jelly Bean, and third-party cookies are accepted on Lollipop and later.
	 */
	private fun getWebView(height: Int): CustomWebView {
		val newWebView = CustomWebView(mContext)
		newWebView.isFocusable = true
		newWebView.isFocusableInTouchMode = true
		val webSettings = newWebView.settings
		webSettings.setBuiltInZoomControls(true)
		webSettings.javaScriptEnabled = true
		webSettings.setDisplayZoomControls(false)
		webSettings.domStorageEnabled = true
		webSettings.loadWithOverviewMode = true
		newWebView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
		newWebView.webChromeClient = CustomWebChromeClient(mHelper?.getChromeClientHelper())
		newWebView.webViewClient = WebViewClient()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(newWebView, true)
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.mediaPlaybackRequiresUserGesture = false
		}
		return newWebView
	}

	/**
	 * Loads a background image for a decorated layout, except in list-item views or when the value
	 * is blank. Types 50031 and 50032 resolve the URL through the helper and keep the raw value
	 * when there is no helper. The query is encoded before loading. The Picasso Target is kept as
	 * a view tag while the load runs, and that tag is cleared on success or failure.
	 */
	private fun setBackgroundImageToElementView(backgroundImage: BackgroundImage,
										containerView: ZMLElementLayout) {
		if (!isListItemView) {
			if (!backgroundImage.bgImageValue.isBlank()) {
				val picassoInstance = mHelper?.getPicassoInstance() ?:
				ZMLUtil.getPicassoInstance(mContext)

				val backgroundURL =
					when (backgroundImage.bgType) {
						50031 ->
							mHelper?.getGalleryImageDownloadURL(backgroundImage.bgImageValue)
									?: backgroundImage.bgImageValue
						50032 ->
							mHelper?.transformImageUrl(backgroundImage.bgImageValue)
									?: backgroundImage.bgImageValue
						else ->
							backgroundImage.bgImageValue
					}

				if (TextUtils.isEmpty(backgroundURL)) {
					return
				}

				val encodedUrl = ZMLUtil.getURLWithEncodedQuery(backgroundURL!!)
				val target = object : Target {
					override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
						containerView.setTag(R.id.imageTarget, null)
						val customBitmapDrawable = CustomBitmapDrawable(containerView,
								mContext.resources, bitmap)

						// Position 50003 is the only one that tiles: it uses the default density
						// and then repeats on X (50012), Y (50013) or both (50014). Positions
						// 50001 and 50002 only set a scale type, and other positions leave the
						// drawable's defaults.
						when (backgroundImage.position) {
							50001 -> {
								customBitmapDrawable.setScaleType(100)
							}
							50002 -> {
								customBitmapDrawable.setScaleType(101)
							}
							50003 -> {
								customBitmapDrawable.setScaleType(102)
								customBitmapDrawable.setDefaultDensityMode(true)
								when(backgroundImage.repeatMode) {
									50012 ->
										customBitmapDrawable.setTileModeX(Shader.TileMode.REPEAT)

									50013 ->
										customBitmapDrawable.setTileModeY(Shader.TileMode.REPEAT)

									50014 ->
										customBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
								}
							}
						}

						when (backgroundImage.horizontalAlign) {
							50021 -> {
								customBitmapDrawable.setHorizontalAlignment(200)
							}
							50022 -> {
								customBitmapDrawable.setHorizontalAlignment(201)
							}
							50023 -> {
								customBitmapDrawable.setHorizontalAlignment(202)
							}
						}
						when (backgroundImage.verticalAlign) {
							50024 -> {
								customBitmapDrawable.setVerticalAlignment(200)
							}
							50025 -> {
								customBitmapDrawable.setVerticalAlignment(201)
							}
							50026 -> {
								customBitmapDrawable.setVerticalAlignment(202)
							}
						}

						containerView.setBackgroundImage(customBitmapDrawable)
					}

					override fun onPrepareLoad(drawable: Drawable?) {}

					override fun onBitmapFailed(errorDrawable: Drawable?) {
						containerView.setTag(R.id.imageTarget, null)
					}

				}
				// The tag holds a strong reference to the target for as long as the load runs;
				// Picasso does not keep one itself.
				containerView.setTag(R.id.imageTarget, target)
				// fit() and centerCrop() are used only when the container already has positive
				// fixed params. Otherwise the full bitmap is loaded.
				if (containerView.layoutParams != null && containerView.layoutParams.width > 0 && containerView.layoutParams.height > 0) {
					picassoInstance.load(encodedUrl)
							.fit()
							.centerCrop()
							.into(target)
				} else {
					picassoInstance.load(encodedUrl).into(target)
				}
			}
		}
	}

	/**
	 * Refreshes the tree under rootView once for each related element, in list order; each pass
	 * searches the tree from the root.
	 */
	fun doActionsForRelatedElementsRefresh(page: ZMLPage?, rootView: View, relatedElements: List<RelatedElement>,
										   shouldShowLoader: Boolean, isCustomFooterView : Boolean = false) {
		for (relatedEle in relatedElements) {
			doActionsForRelatedElementRefresh(page, relatedEle, rootView, shouldShowLoader, isCustomFooterView)
		}
	}

	/**
	 * Searches for the view of one related element and acts on it, returning true when the element
	 * was found at or below this view. Panels count as a match when they are related, already list
	 * the element as a related child, or contain it in their hierarchy (in which case it is
	 * recorded). On a match, embeds are refreshed through the helper. Directly related elements
	 * are rebuilt in place when no loader is wanted and this is not a custom footer. In any other
	 * case the loader is shown or hidden, and a panel recurses into its children. Views that do
	 * not match but hold no element or hold a container are searched child by child.
	 */
	private fun doActionsForRelatedElementRefresh(page: ZMLPage?, relatedElement: RelatedElement, view: View, shouldShowLoader : Boolean, isCustomFooterView : Boolean): Boolean {
		val viewInstance = view.getTag(R.id.elementInstance)
		var isRelatedElement = true
		if (viewInstance is PagePanel) {
			if (!ZMLParser.isRelatedElement(relatedElement, viewInstance as PageElement) &&
					// The panel doesn't have any related child element
					!viewInstance.hasRelatedChildElement(relatedElement)) {

				// Checking this panel contains element under the related element hierarchy.
				val relatedViews = ZMLParser.findRelatedElement(viewInstance as PageElement, relatedElement)
				if (relatedViews != null) {
					viewInstance.addRelatedChildElements(relatedElement)
				} else {
					isRelatedElement = false
				}
			}
		} else {
			if (!ZMLParser.isRelatedElement(relatedElement, viewInstance as? PageElement)) {
				isRelatedElement = false
			}
		}

		if (isRelatedElement) {
			if (viewInstance is PageEmbed) {
				if (shouldShowLoader) {
					mHelper?.refreshEmbedView(viewInstance.elementId)
				}
			} else if (ZMLParser.isRelatedElement(relatedElement, viewInstance as? PageElement) && !shouldShowLoader && !isCustomFooterView) {
				// The rebuild looks up the current model child by id on the parent element and
				// builds a new view for it. The parent view group is read from the elementParent
				// tag, and the child is replaced through updateChild. Card styling is reapplied
				// when the parent is a type-2 column on a card page, matching what getColumnView
				// does.
				val pageElement = viewInstance as PageElement
				pageElement.parentElement?.let { parentElement ->

					parentElement.getChildElement(pageElement.elementId)?.let { childElement ->
						val viewGroup = view.getTag(R.id.elementParent) as? IZMLViewGroup
						viewGroup?.let {
							getElementView(page, childElement)?.let { newView ->
								if (parentElement.elementType == 2 && isCardView(page)) {
									applyColumnCardConfigurations(newView)
								}
								viewGroup.updateChild(newView, view as IView)
							}
						}
					}
				}
			} else {
				// Any loader found below this view is made visible only while shouldShowLoader is
				// true and hidden again otherwise.
				view.findViewById<View>(R.id.contentLoader)?.let {
					it.visibility = if (shouldShowLoader) View.VISIBLE else View.GONE
				}

				if (viewInstance is PagePanel && !shouldShowLoader && !isCustomFooterView && view is ViewGroup) {
					// The search inside a panel stops at the first child that reports a match.
					for (i in 0 until view.childCount) {
						val child = view.getChildAt(i)
						if (doActionsForRelatedElementRefresh(page, relatedElement, child, shouldShowLoader, isCustomFooterView)) {
							break
						}
					}
				}
			}
		} else if (view is ViewGroup && (viewInstance == null || viewInstance is PageElementContainer)) {
			for (i in 0 until view.childCount) {
				val child = view.getChildAt(i)
				isRelatedElement = doActionsForRelatedElementRefresh(page, relatedElement, child, shouldShowLoader, isCustomFooterView)
				if (isRelatedElement) {
					break
				}
			}
		}
		return isRelatedElement
	}

	/**
	 * Uses View.generateViewId on API 17 and later; older versions fall back to the truncated
	 * nanosecond clock.
	 */
	private fun getViewID(): Int {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			View.generateViewId()
		}
		else {
			System.nanoTime().toInt()
		}
	}

	private fun dpToPx(dp: Float): Float {
		return ZMLUtil.dpToPx(dp) * scale
	}

	private fun dpToPx(dp: Int): Float {
		return ZMLUtil.dpToPx(dp) * scale
	}

	/**
	 * Parses a size string into pixels and gives 0 for a null or unparseable value.
	 */
	private fun dpToPx(dpString: String?): Float {
		return ZMLUtil.stringToPX(dpString, 0) * scale
	}

	// This method returns true only for card.
	internal fun isCardView(page: ZMLPage?): Boolean {
		// A null page or any displayType other than "card" counts as plain mode.
		return "card" == page?.displayType
	}

	/**
	 * Maps an element's horizontal alignment code to a layout gravity code, and unknown codes get
	 * the caller's default. Example: 112 gives 110, 113 gives 112, and 111 stays 111.
	 */
	private fun getHGravity(alignment: Int, defaultGravity: Int): Int {
		return when (alignment) {
			111 -> {
				111
			}
			112 -> {
				110
			}
			113 -> {
				112
			}
			else -> {
				defaultGravity
			}
		}
	}

	/**
	 * Maps an element's vertical alignment code to a layout gravity code, with a default for
	 * unknown codes. Example: 101 gives 121, 102 gives 120, and 103 gives 122.
	 */
	private fun getVGravity(alignment: Int, defaultGravity: Int): Int {
		return when (alignment) {
			101 -> {
				121
			}
			102 -> {
				120
			}
			103 -> {
				122
			}
			else -> {
				defaultGravity
			}
		}
	}

	companion object {
		/**
		 * Colour of plain-mode divider lines drawn by getDividerView.
		 */
		private val PLAINVIEW_BORDER_COLOR: Int = Color.parseColor("#e0e0e0")
		private val PLAIN_BACKGROUND: Int = Color.parseColor("#efefef")
	}
}
