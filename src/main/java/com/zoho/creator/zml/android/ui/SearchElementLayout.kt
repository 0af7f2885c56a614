/*
 * Builds a search bar from a PageSearch model and hands each submitted query to a listener. The
 * constructor picks one of four inflated layouts by the model's styleType and places it inside
 * this layout. Each builder applies the same model styles to the texts, to the bar and button
 * backgrounds, to elevation and to padding. A button tap and the keyboard's search or done action
 * both end in onSearchButtonClicked, which reads the shared edit text and skips blank input.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.model.ButtonStyle
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

/**
 * Acts as the click listener for every search button variant and as the editor-action listener for
 * the edit text, so each way of submitting runs through the same code.
 */
class SearchElementLayout(context: Context, private val searchElement: PageSearch) : ZMLElementLayout(context),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Assigned in init before prepareAndAddView runs, because every layout builder inflates and
     * resolves resources through it.
     */
    private val mContext: Context

    /**
     * Read only when a query is submitted, so it can be set after construction. While it is null,
     * a valid query clears focus and is then dropped.
     */
    var searchQueryListener: SearchQueryListener? = null

    init {
        mContext = context
        // Lets children draw into this layout's padding area instead of being clipped at it.
        clipToPadding = false
        prepareAndAddView()
    }

    /**
     * Only a shape value of 100 counts as rounded. Every other value uses the flat card radius.
     */
    private fun isRoundedCorners(): Boolean {
        return this.searchElement.shape == 100
    }

    private fun getButtonName(): String {
        // isBlank also matches whitespace-only names, so "  " falls back to the localized search
        // label.
        return if (this.searchElement.buttonName.isBlank()) {
            this.mContext.getResources().getString(R.string.ui_label_search)
        } else {
            this.searchElement.buttonName
        }
    }

    private fun getSearchButtonRadius(): Float {
        if (isRoundedCorners()) {
            // A radius far larger than any view, so the corners round as far as the drawable
            // allows.
            return Integer.MAX_VALUE.toFloat()
        }
        return mContext.getResources().getDimension(R.dimen.search_layout_flat_card_radius);
    }

    /**
     * Checks the view's own layout direction first and then the configuration's. Example: view LTR
     * with configuration RTL gives true. Below API 17 the local stays 0, which never equals 1, so
     * the result is always false.
     */
    private fun isRTL(): Boolean {
        //Added value for View.LAYOUT_DIRECTION_RTL to support below api 17
        val layoutDirectionOfRTL = 1
        var layoutDirectionOfScreen: Int = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutDirectionOfScreen = this.layoutDirection
            if ((layoutDirectionOfScreen != layoutDirectionOfRTL)) {
                layoutDirectionOfScreen = mContext.resources.configuration.layoutDirection
                if (layoutDirectionOfScreen == layoutDirectionOfRTL) {
                    layoutDirectionOfScreen = layoutDirectionOfRTL
                } else {
                    layoutDirectionOfScreen = View.LAYOUT_DIRECTION_LTR
                }
            } else {
                layoutDirectionOfScreen = layoutDirectionOfRTL
            }
        }
        return (layoutDirectionOfScreen == layoutDirectionOfRTL)
    }

    private fun prepareAndAddView() {
        val searchStyleType: Int = this.searchElement.styleType
        // Values 2, 3 and 4 pick a dedicated layout. Any other value, including an unknown one,
        // gets the default layout.
        if (searchStyleType == 2) {
            addView(this.getSearchLayout2())
        } else if (searchStyleType == 3) {
            addView(this.getSearchLayout3())
        } else if (searchStyleType == 4) {
            addView(this.getSearchLayout4())
        } else {
            addView(this.getSearchLayoutDefault())
        }
    }

    private fun getSearchLayout2(): IView {
        val searchButtonRadius: Float = this.getSearchButtonRadius()
        val cornerRadius: FloatArray;
        // The eight values are four corner pairs. In LTR only indices 2 to 5 get the radius, and
        // in RTL only 0, 1, 6 and 7, so the rounded side of the button flips with direction.
        if (isRTL()) {
            cornerRadius = floatArrayOf(searchButtonRadius, searchButtonRadius, 0f, 0f, 0f, 0f, searchButtonRadius, searchButtonRadius)
        } else {
            cornerRadius = floatArrayOf(0f, 0f, searchButtonRadius, searchButtonRadius, searchButtonRadius, searchButtonRadius, 0f, 0f)
        }
        val searchLayoutView: View = LayoutInflater.from(mContext).inflate(R.layout.search_layout_2, this, false)
        val searchEditText: EditText = searchLayoutView.findViewById(R.id.searchEditText)
        val searchButton: Button = searchLayoutView.findViewById(R.id.search_button)
        this.applyStyleToElementTexts(searchEditText, searchButton)
        searchButton.setOnClickListener(this)
        // The same corner array shapes both the ripple mask and the fill, so the pressed highlight
        // stays inside the rounded shape.
        val buttonBackground: Drawable = ZMLUtil.getRoundedSelector(
            ContextCompat.getColor(this.mContext, R.color.white_ripple_color),
            ZMLUtil.getGradientDrawable(
                this.searchElement.searchButtonStyle.getBackgroundColor(),
                Color.TRANSPARENT,
                *cornerRadius
            ),
            *cornerRadius
        )
        searchButton.setBackground(buttonBackground)
        setColorAndElevation(
            searchLayoutView,
            this.searchElement.searchBarStyle.getBackgroundColor(),
            this.searchElement.getSearchBarFallbackColor(),
            this.mContext.getResources().getDimension(R.dimen.search_layout_card_elevation),
            searchButtonRadius
        )
        // Pads this outer layout, not the inflated view. Layout 3 pads the inflated view instead.
        setElementPadding(this);
        // The inflated root must implement IView, or this cast throws ClassCastException.
        return searchLayoutView as IView
    }

    /**
     * The bar and the button sit in separate containers, and each gets its own background, radius
     * and elevation. The clickable target is the button container, not a Button.
     */
    private fun getSearchLayout3(): IView {
        val searchLayoutView: View = LayoutInflater.from(mContext).inflate(R.layout.search_layout_3, this, false)
        val searchButtonRadius = getSearchButtonRadius()
        val searchEditText: EditText = searchLayoutView.findViewById(R.id.searchEditText)
        val searchButtonTextView: TextView = searchLayoutView.findViewById(R.id.search_button_text)
        applyStyleToElementTexts(searchEditText, searchButtonTextView)
        val searchBarContainer:View = searchLayoutView.findViewById(R.id.search_edit_text_container)
        setColorAndElevation(
            searchBarContainer,
            this.searchElement.searchBarStyle.getBackgroundColor(),
            this.searchElement.getSearchBarFallbackColor(),
            this.mContext.getResources().getDimension(R.dimen.search_layout_card_elevation),
            searchButtonRadius
        )
        val searchButtonContainer: View = searchLayoutView.findViewById(R.id.search_button_container)
        searchButtonContainer.setOnClickListener(this)
        val searchButtonContainerStyle:ButtonStyle = this.searchElement.searchButtonStyle;
        // Passing the button color as both primary and fallback means a transparent button color
        // removes the container's background and elevation entirely.
        setColorAndElevation(
            searchButtonContainer,
            searchButtonContainerStyle.backgroundColor,
            searchButtonContainerStyle.backgroundColor,
            this.mContext.getResources().getDimension(R.dimen.search_layout_card_elevation),
            searchButtonRadius
        )
        // Must run after the setColorAndElevation call above, because it wraps whatever background
        // that call installed. If that call removed the background, null is wrapped here.
        val searchButtonContainerOriginalBackground = searchButtonContainer.getBackground();
        val backgroundHighlight:Drawable = ZMLUtil.getRoundedSelector(
            ContextCompat.getColor(this.mContext, R.color.white_ripple_color),
            searchButtonContainerOriginalBackground,
            searchButtonRadius)
        searchButtonContainer.setBackground(backgroundHighlight)
        setElementPadding(searchLayoutView);
        return searchLayoutView as IView
    }

    private fun getSearchLayout4(): IView {
        val searchLayoutView: View = LayoutInflater.from(mContext).inflate(R.layout.search_layout_4, this, false)
        val searchButtonRadius = getSearchButtonRadius()
        val searchEditText: EditText = searchLayoutView.findViewById(R.id.searchEditText)
        val searchButton: Button = searchLayoutView.findViewById(R.id.search_button)
        applyStyleToElementTexts(searchEditText, searchButton)
        searchButton.setOnClickListener(this)
        // Unlike layout 2, one uniform radius is used for all four corners.
        val buttonBackground: Drawable = ZMLUtil.getRoundedSelector(
            ContextCompat.getColor(this.mContext, R.color.white_ripple_color),
            ZMLUtil.getGradientDrawable(
                this.searchElement.searchButtonStyle.getBackgroundColor(),
                Color.TRANSPARENT,
                searchButtonRadius
            ),
            searchButtonRadius
        )
        searchButton.setBackground(buttonBackground)
        setColorAndElevation(
            searchLayoutView,
            this.searchElement.searchBarStyle.getBackgroundColor(),
            this.searchElement.getSearchBarFallbackColor(),
            this.mContext.getResources().getDimension(R.dimen.search_layout_card_elevation),
            searchButtonRadius
        )
        setElementPadding(this);
        return searchLayoutView as IView
    }

    private fun getSearchLayoutDefault(): IView {
        val searchLayoutView: View = LayoutInflater.from(mContext).inflate(R.layout.search_layout_1, this, false)
        val searchEditText: EditText = searchLayoutView.findViewById(R.id.searchEditText)
        val searchTextView: ImageView = searchLayoutView.findViewById(R.id.search_button)
        // Passing null skips the button label and button styling, since this variant's button is
        // an ImageView icon.
        applyStyleToElementTexts(searchEditText, null)
        searchTextView.setOnClickListener(this)
        // Uses a black ripple on a circular mask, where the text-button variants use a white
        // rounded ripple.
        val backgroundHighlight = ZMLUtil.getCircleSelector(
            ContextCompat.getColor(this.mContext, R.color.black_ripple_color),
            true,
            null)
        searchTextView.setBackground(backgroundHighlight)
        setColorAndElevation(
            searchLayoutView,
            this.searchElement.searchBarStyle.getBackgroundColor(),
            this.searchElement.getSearchBarFallbackColor(),
            this.mContext.getResources().getDimension(R.dimen.search_layout_card_elevation),
            getSearchButtonRadius()
        )
        setElementPadding(this)
        return searchLayoutView as IView
    }

    private fun applyStyleToElementTexts(searchEditText: EditText, searchTextView: TextView?) {
        // Also attaches this object as the editor-action listener, so the keyboard action triggers
        // a search in every layout.
        searchEditText.hint = this.searchElement.placeholderValue
        searchEditText.setText(this.searchElement.defaultValue)
        searchEditText.setOnEditorActionListener(this)
        setTextStyleToTextView(this.searchElement.searchBarStyle, searchEditText)
        if (searchTextView != null) {
            searchTextView.text = this.getButtonName()
            setTextStyleToTextView(this.searchElement.searchButtonStyle, searchTextView)
        }
    }

    private fun setElementPadding(searchLayoutView: View) {
        // Each padding value is truncated to Int before dp conversion. For example, 8.7 becomes 8
        // dp.
        searchLayoutView.setPadding(
            ZMLUtil.dpToPx(this.searchElement.paddingLeft.toInt()),
            ZMLUtil.dpToPx(this.searchElement.paddingTop.toInt()),
            ZMLUtil.dpToPx(this.searchElement.paddingRight.toInt()),
            ZMLUtil.dpToPx(this.searchElement.paddingBottom.toInt())
        );
    }

    /**
     * Chooses the color in order: bar color, then fallback, then none. Example: transparent bar
     * with opaque fallback paints the fallback. If both are transparent, the background is cleared
     * and elevation is set to 0.
     */
    private fun setColorAndElevation(
        searchBarContainer: View, searchBarBackgroundColor: Int, fallbackColor: Int, cardElevation: Float,
        cornerRadius: Float
    ) {
        var color: Int = searchBarBackgroundColor
        var removeBackground = false
        if (ZMLUtil.isTransparentColor(color)) {
            if (ZMLUtil.isTransparentColor(fallbackColor)) {
                removeBackground = true;
            } else {
                color = fallbackColor
            }
        }
        if (removeBackground) {
            searchBarContainer.background = null
            ViewCompat.setElevation(searchBarContainer, 0f)
        } else {
            // API 21 and later draw a real elevation shadow. Older versions bake the shadow into
            // the background drawable, with the elevation truncated to whole pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchBarContainer.background = ZMLUtil.getGradientDrawable(
                    color,
                    Color.TRANSPARENT,
                    cornerRadius
                )
                ViewCompat.setElevation(searchBarContainer, cardElevation);
            } else {
                searchBarContainer.setBackground(ZMLUtil.getBackgroundWithShadow(
                    searchBarContainer,
                    color,
                    cornerRadius,
                    ContextCompat.getColor(
                        this.mContext,
                        R.color.shadow_color_pre21
                    ),
                    cardElevation.toInt(),
                    Gravity.BOTTOM
                ))
            }
        }
    }

    private fun setTextStyleToTextView(textStyle: TextStyle, textView: TextView) {
        textView.setTextColor(textStyle.textColor)
        // The textSize property takes scaled-pixel units, so the model's size is treated as sp.
        textView.textSize = textStyle.textSize.toFloat()
        TypefaceManager.setTypeface(textView, textStyle)
    }

    /**
     * Looks up the first searchEditText under this layout, so all four layouts must use that id.
     * Returns false when the view is missing or the text is blank. Returns true once a query is
     * accepted, even if no listener is set.
     */
    private fun onSearchButtonClicked(): Boolean {
        val searchEditText: EditText? = this.findViewById(R.id.searchEditText)
        if (searchEditText == null) {
            return false
        }
        val queryText = searchEditText.text.toString()
        if (queryText.isBlank()) {
            return false
        }
        // Focus is cleared before the listener runs.
        searchEditText.clearFocus()
        this.searchQueryListener?.onSearchQueryEntered(queryText)
        return true
    }

    override fun onClick(view: View) {
        // The boolean result is ignored here, so a blank query simply does nothing on tap.
        onSearchButtonClicked()
    }

    /**
     * Returns true for search and done even when the query is blank, so the action is consumed and
     * nothing is submitted. Every other action returns false and is left to default handling.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val isValidActionId: Boolean =
            (actionId == EditorInfo.IME_ACTION_SEARCH)
            || (actionId == EditorInfo.IME_ACTION_DONE)
        if (isValidActionId) {
            this.onSearchButtonClicked()
        }
        return isValidActionId
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int){
        // Forces the edit text's text direction to follow the resolved layout direction. Other
        // direction values leave it unchanged, and it is reassigned only when it differs.
        val searchEditText: EditText? = this.findViewById(R.id.searchEditText)
        if (searchEditText != null) {
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                if (searchEditText.textDirection != View.TEXT_DIRECTION_LTR) {
                    searchEditText.textDirection = View.TEXT_DIRECTION_LTR
                }
            } else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                if (searchEditText.textDirection != View.TEXT_DIRECTION_RTL) {
                    searchEditText.textDirection = View.TEXT_DIRECTION_RTL
                }
            }
        }
        // The parent is notified only after the edit text's direction has been adjusted.
        super.onRtlPropertiesChanged(layoutDirection);
    }

    /**
     * Receives the query text whenever a submission is accepted.
     */
    interface SearchQueryListener {
        fun onSearchQueryEntered(queryText: String)
    }

}
