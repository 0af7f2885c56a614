/*
 * Holds one process-wide set of look-and-feel values (colors stored as strings, sizes, paddings,
 * and position and style codes) that screens read to style title bars, filter and group-by
 * screens, record summaries, record listings, calendars, forms and bulk actions. Assigning
 * layoutType is the main way to change them: its setter clears the dashboard flag and runs one of
 * three presets that overwrite the shared fields together. setDashboardThemeRelatedChanges then
 * layers title-bar overrides on the active preset, so it has to be called after layoutType is
 * assigned, because a later layoutType assignment replaces those overrides. Most properties have
 * private setters, so outside code reads them and changes only the few public vars and the
 * explicit setters.
 */
package com.zoho.creator.framework.model

/**
 * As a Kotlin object there is a single instance shared by every caller, so a value changed for one
 * screen is seen by every other screen that reads it.
 */
object ZCTheme {
    val fontStyle = "Default"

    /**
     * Publicly writable, and no preset or dashboard call assigns it, so it keeps whatever value
     * was last written from outside this object.
     */
    var appTheme: Int = 1

    /**
     * Read only at the end of the material preset; when true, that preset finishes by applying the
     * dark title-bar colors.
     */
    private var applyDarkTheme = false
    /**
     * The initial values below are what screens see until layoutType is first assigned: a Kotlin
     * property initializer writes the backing field directly, so the layoutType setter and its
     * presets do not run at startup. These starting values differ from the classic preset in
     * places; for example titleBarBottomBorderColor starts at #ffffff while classic sets #3A54B2.
     */
    var titleTextPosition = 1
        private set
    var titleTextSize = 18
        private set
    var titleTextColor = "#ffffff"
        private set
    var titleTextStyle = 0
        private set
    /**
     * Color fields may hold the word "theme" instead of a hex code, as here. Such a value cannot
     * be parsed as a color, so readers have to check for it before parsing.
     */
    var titleBarColor: String? = "theme"
        private set
    /**
     * Only the material preset and its dark overlay assign this: the plain material preset sets it
     * to null, and the dark overlay sets a color.
     */
    var titleBarTintColor: String? = null
        private set
    var drawLineAtBottomBeforeLollipop = false
        private set
    var isLineDrawnAtBottom = false
        private set
    var hideShadowInToolbar = false
        private set
    /**
     * Every preset uses 56; the dashboard path ends at 45 because its second stage overwrites the
     * 56 it first writes.
     */
    var titleBarHeight = 56
        private set
    var menuIconColor = "#ffffff"
        private set
    /**
     * Classic and material set 3; flat and the dashboard path set 4.
     */
    var statusBarStyle = 3
        private set
    var statusBarBGColor = "theme"
        private set
    var isDefaultBackButton = true
        private set
    var defaultBackButtonColor = "#ffffff"
        private set
    var titleBarBottomBorderWidth = 1
        private set
    var titleBarBottomBorderColor = "#ffffff"
        private set
    /**
     * Position codes are plain Ints chosen per preset: classic and material use 6 and flat uses 1,
     * and the dashboard path leaves them alone. doneButtonPosition starts at 3 but is 2 after any
     * preset.
     */
    var cancelButtonPosition = 2
        private set
    var cancelButtonColor = "#ffffff"
        private set
    var doneButtonColor = "#ffffff"
        private set
    var cancelAndDoneButtonSize = 18
        private set
    var doneButtonPosition = 3
        private set

    /**
     * Publicly writable. The classic and flat presets reset it to 1 whenever they run, so an
     * outside value lasts only until the next one of those presets.
     */
    var sectionListingType = 1

    /**
     * Constant offline-mode colors kept apart from the preset-driven fields. No preset or
     * dashboard call touches them, so the three getters below return the same values whatever
     * layout is active.
     */
    private object OfflineTheme {
        internal val titleTextColor = "#ffffff"
        internal val cancelButtonColor = "#ffffff"
        internal val doneButtonColor = "#ffffff"
    }

    val offlineModeTitleTextColor: String
        get() = OfflineTheme.titleTextColor

    val offlineModeCancelButtonColor: String
        get() = OfflineTheme.cancelButtonColor

    val offlineModeDoneButtonColor: String
        get() = OfflineTheme.doneButtonColor

    /**
     * Every preset assigns all eight filter and group-by fields, so switching layout fully
     * replaces this group.
     */
    var filterGroupScreenGroupHeaderTextStyle = 0
        private set
    var filterGroupScreenGroupHeaderTextSize = 14
        private set
    var filterGroupScreenGroupHeaderBorderWidth = 2
        private set
    var filterGroupScreenGroupHeaderBorderColor = "#e9e9e9"
        private set
    var filterGroupScreenCheckBoxPosition = 2
        private set
    var isFilterGroupScreenFilterScreenIsDividerRequired = true
        private set
    var isFilterGroupScreenGroupByScreenIsDividerRequired = true
        private set
    var filterGroupScreenDividerLeftPadding = 0
        private set

    /**
     * Each preset assigns every field in this record summary group, including the private
     * selected-tab background. As a result, a value changed through the public setter for that
     * field does not survive a layout switch.
     */
    var recordSummaryBGColor = "#EBEBF1"
        private set
    var isRecordSummaryIsLeftAndRightPaddingRequired = true
        private set
    var recordSummaryPageIndexTextSize = 16
        private set
    var recordSummaryTabBarLayoutBorderWidth = 1
        private set
    var recordSummaryTabBarLayoutDividerWidth = 1
        private set
    var recordSummarySelectedTabBarBottomViewWidth = 0
        private set
    var recordSummarySelectedTabBarBottomViewColor = "#F9F9F9"
        private set
    var recordSummarySelectedTabBarTextColor = "#000000"
        private set
    var recordSummarySelectedTabBarDividerWidth = 1
        private set
    var recordSummarySelectedTabBarDividerColor = "#CACACA"
        private set
    var recordSummaryContentTableTextAlignment = 5
        private set
    var recordSummaryTabBarLayoutBorderColor = "#CACACA"
        private set
    /**
     * Private, and reached through the explicit setter and getter near the end of the object
     * rather than as a public property.
     */
    private var recordSummarySelectedTabBarBGColor = "#F9F9F9"
    var recordSummaryLeftAndRightPaddingWidth = 12
        private set
    var recordSummaryHeaderFooterDivColor = "#AFAFAF"
        private set
    var recordSummaryHeaderFooterDivColorForBlack = "#AFAFAF"
        private set
    var recordSummaryTableViewTitleIconsColor = "#444444"
        private set

    /**
     * The material preset sets the top padding to -2, so code reading this group cannot assume the
     * padding values are zero or more.
     */
    var recordListingCellPaddingTop = 0
        private set
    var recordListingCellPaddingLeft = 16
        private set
    var recordListingCellPaddingBottom = 16
        private set
    var recordListingCellPaddingRight = 16
        private set
    var recordListingBackgroundColor = "#EBEBEB"
        private set

    var recordListingWidthBetweenTitlebarToListview = 16
        private set
    var recordListingCellBorderColor = "#D0D0D8"
        private set
    var recordListingCardBackgroundColor = "#FFFFFF"
        private set
    /**
     * Only the material preset assigns this, and it assigns the same 3 the field starts with.
     */
    var recordListingCardCornerRadius: Int = 3
        private set
    var recordListingDividerColor = "#C8C7CC"
        private set
    var recordListingDividerLeftPadding = 0
        private set
    var recordListingGroupHeaderTextSize = 16
        private set
    var recordListingGroupHeaderTextColor = "#515151"
        private set
    var recordListingGroupHeaderTopPadding = 19
        private set
    var recordListingGroupHeaderBottomPadding = 3
        private set
    var recordListingMenuItemBackgroundColor = "#EFEFF4"
        private set
    var recordListingMenuItemDividerColor = "#EFEFF4"
        private set
    var recordListingMenuItemTextColor = "#EFEFF4"
        private set
    var recordListingHeaderBackgroundColor: String? = "theme"
        private set
    var recordListingHeaderItemBorderWidth = 1
        private set
    var recordListingHeaderItemBorderColor = "#8C8C8C"
        private set
    var recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        private set
    var recordListingHeaderItemTextColor = "#FFFFFF"
        private set
    var recordListingHeaderNotificationTextColor = "#2C290E"
        private set
    var recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"
        private set
    var recordListingRecordMenuBackgroundColor = "#F9F9F9"
        private set
    var recordListingRecordMenuItemBorderWidth = 1
        private set
    var recordListingRecordMenuItemBorderColor = "#CACACA"
        private set
    var recordListingRecordMenuItemTextColor = "#525252"
        private set

    var gridViewTableHeaderBgColor = "#e0e0e0"
        private set

    /**
     * Assigned only by the material preset and by
     * serRecordlistingGroubyHeaderBackgroundColorForList. A value set from outside therefore
     * survives switches to classic or flat but not a switch to material.
     */
    var recordlistingGroubyHeaderBackgroundColorForList = "#eeeeee"
        private set
    var recordListingCardViewLeftMargin = 5
        private set
    var recordListingCardViewTopMargin = 5
        private set
    var recordListingCardViewBottomMargin = 7
        private set

    /**
     * Starts at 16, but classic and flat set 0 and material sets 10.
     */
    var calendarRecordListingWidthBetweenTitlebarToListview = 16
        private set
    var calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        private set
    private var calendarHeaderBackgroundColor = "#FFFFFF"
    private var calendarHeaderItemBorderWidth = 1
    private var calendarHeaderItemBorderColor = "#ECECF0"
    private var calendarHeaderItemBorderColorForBlack = "50FFFFFF"
    private var calendarHeaderItemTextColor = "#000000"

    /**
     * Assigning this stores the code, clears isDashBoardTheme, then runs the matching preset: 2
     * runs classic, 3 runs flat and 1 runs material. Any other value is stored with the flag
     * cleared, and every other field keeps what the last preset or initializer left. Reassigning
     * the same code reruns its preset, which discards dashboard overrides and values written
     * through the public setters.
     */
    var layoutType = 2
        set(layoutType) {
            field = layoutType

            // Cleared before the dispatch so the flag ends up false even for codes that match no
            // preset; each preset also clears it itself.
            isDashBoardTheme = false
            when (layoutType) {
                2 -> setClassicLayoutChanges()
                3 -> setFlatLayoutChanges()
                1 -> setMaterialLayoutChanges()
            }
        }


    /**
     * Preset for layout code 2. Like the other presets it is a plain list of writes rather than a
     * diff, so any field it does not name keeps the value it had before.
     */
    private fun setClassicLayoutChanges() {

        isDashBoardTheme = false

        titleTextPosition = 1
        titleTextSize = 18
        titleTextColor = "#ffffff"
        titleTextStyle = 0

        titleBarColor = "theme"
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false

        titleBarHeight = 56

        menuIconColor = "#ffffff"

        statusBarStyle = 3

        statusBarBGColor = "theme"

        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#3A54B2"

        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"

        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2
        sectionListingType = 1

        filterGroupScreenGroupHeaderTextStyle = 0
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#e9e9e9"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        filterGroupScreenDividerLeftPadding = 0

        recordSummaryBGColor = "#EFEFEF"
        isRecordSummaryIsLeftAndRightPaddingRequired = true
        recordSummaryPageIndexTextSize = 16
        recordSummaryTabBarLayoutBorderWidth = 1
        recordSummaryTabBarLayoutDividerWidth = 1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#F9F9F9"
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#CACACA"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#CACACA"
        recordSummarySelectedTabBarBGColor = "#F9F9F9"
        recordSummaryLeftAndRightPaddingWidth = 12
        recordSummaryHeaderFooterDivColor = "#AFAFAF"
        recordSummaryHeaderFooterDivColorForBlack = "#AFAFAF"
        recordSummaryTableViewTitleIconsColor = "#444444"

        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 16
        recordListingCellPaddingBottom = 16
        recordListingCellPaddingRight = 16
        recordListingBackgroundColor = "#EFEFEF"

        recordListingWidthBetweenTitlebarToListview = 16
        recordListingCellBorderColor = "#D0D0D8"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"

        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 19
        recordListingGroupHeaderBottomPadding = 3

        recordListingMenuItemBackgroundColor = "#1f2024"
        recordListingMenuItemDividerColor = "#404040"
        recordListingMenuItemTextColor = "#FFFFFF"

        recordListingHeaderBackgroundColor = "theme"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#50000000"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderItemTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"

        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "#525252"

        gridViewTableHeaderBgColor = "#e0e0e0"

        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        calendarHeaderBackgroundColor = "theme"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#50000000"
        calendarHeaderItemBorderColorForBlack = "#50FFFFFF"
        calendarHeaderItemTextColor = "#FFFFFF"

        // Form colors are stored as six hex digits with no leading #, unlike most colors above, so
        // a reader has to handle the two forms differently.
        formCardLeftMargin = 0
        formCardRightMargin = 0
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "000000"
        fieldNameSize = 18
        fieldValueColor = "000000"
        fieldValueSize = 16

        submitButtonColor = "4cc586"
        submitButtonTextSize = 20
        submitButtonBorderWidth = 0
        submitButtonCornerRadius = 2

        resetButtonColor = "7b7b7b"
        resetButtonTextSize = 20
        resetButtonBorderWidth = 0
        resetButtonCornerRadius = 2

        bulkActionScreenSelectionColor = "#000000"
    }

    /**
     * True only between a call to setDashboardThemeRelatedChanges and the next layoutType
     * assignment, since the setter and every preset set it back to false.
     */
    var isDashBoardTheme = false
        private set

    /**
     * Overlays title-bar, button and header-border values on the active layout and leaves every
     * other field as the last preset set it, including title and button positions. It ends with
     * the old-UI stage, which overwrites several values written here; where they overlap, the
     * second stage wins. For example, titleBarHeight is written as 56 here and ends at 45, and
     * titleBarColor goes from #ffffff to #fafafa.
     */
    fun setDashboardThemeRelatedChanges() {
        isDashBoardTheme = true

        titleTextSize = 18
        titleTextColor = "#000000"
        titleTextStyle = 0

        titleBarColor = "#ffffff"
        // Set to true here, but the old-UI stage sets it back to false, so after this method
        // returns the field is false.
        drawLineAtBottomBeforeLollipop = true

        titleBarHeight = 56

        menuIconColor = "#000000"

        statusBarStyle = 4

        statusBarBGColor = "#ffffff"

        isDefaultBackButton = true
        defaultBackButtonColor = "#000000"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#B2B2B2"

        cancelButtonColor = "#000000"

        doneButtonColor = "#000000"
        cancelAndDoneButtonSize = 18

        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"

        // Must stay last. If it ran earlier, the values above would overwrite what it sets.
        setDashboardUIChangesForOldUI()
    }

    /**
     * Second stage of the dashboard path, reached only from setDashboardThemeRelatedChanges. It
     * changes title-bar colors, height, shadow and border width but not isDashBoardTheme, so
     * running it alone would restyle the bar without marking the dashboard state.
     */
    private fun setDashboardUIChangesForOldUI() {

        titleTextColor = "#DE000000"

        titleBarColor = "#fafafa"
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = true
        isLineDrawnAtBottom = true

        titleBarHeight = 45

        menuIconColor = "#DE000000"

        statusBarBGColor = "#fafafa"

        defaultBackButtonColor = "#DE000000"
        titleBarBottomBorderWidth = 2

        cancelButtonColor = "#DE000000"

        doneButtonColor = "#DE000000"
    }

    /**
     * Preset for layout code 3. Unlike the material preset it has no dark-theme step, so
     * applyDarkTheme has no effect while this layout is chosen.
     */
    private fun setFlatLayoutChanges() {

        isDashBoardTheme = false

        titleTextPosition = 0
        titleTextSize = 18
        titleTextColor = "#030303"
        titleTextStyle = 0

        titleBarColor = "#fafafa"
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false

        titleBarHeight = 56

        menuIconColor = "theme"

        statusBarStyle = 4

        statusBarBGColor = "#fafafa"

        isDefaultBackButton = true
        defaultBackButtonColor = "theme"
        titleBarBottomBorderWidth = 2
        titleBarBottomBorderColor = "#B2B2B2"

        cancelButtonPosition = 1
        cancelButtonColor = "theme"

        doneButtonColor = "theme"
        cancelAndDoneButtonSize = 18
        doneButtonPosition = 2
        sectionListingType = 1

        // field property for filter group screen
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 16
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#efeff4"
        filterGroupScreenCheckBoxPosition = 1
        isFilterGroupScreenFilterScreenIsDividerRequired = true
        isFilterGroupScreenGroupByScreenIsDividerRequired = true
        filterGroupScreenDividerLeftPadding = 15


        // Properties related to Record Summary Screen

        //Body background color
        recordSummaryBGColor = "#EBEBF1"

        //adding left and right padding
        isRecordSummaryIsLeftAndRightPaddingRequired = false

        //Page Index Text
        recordSummaryPageIndexTextSize = 16

        //Tab Bar Layout Border Properties
        recordSummaryTabBarLayoutBorderWidth = 1
        // Flat turns the record summary side padding off and also sets its width to 0, so both the
        // flag and the width give no padding.
        recordSummaryTabBarLayoutDividerWidth = 1
        recordSummarySelectedTabBarBottomViewWidth = 0
        recordSummarySelectedTabBarBottomViewColor = "#FFFFFF"

        // tab selection properties
        recordSummarySelectedTabBarTextColor = "theme"
        recordSummarySelectedTabBarDividerWidth = 1
        recordSummarySelectedTabBarDividerColor = "#C8C7CC"
        recordSummaryContentTableTextAlignment = 5

        recordSummaryTabBarLayoutBorderColor = "#C8C7CC"
        recordSummarySelectedTabBarBGColor = "#FFFFFF"

        //Left and right padding width values when it is required which means when field  isRecordSummaryIsLeftAndRightPaddingRequired has value TRUE
        recordSummaryLeftAndRightPaddingWidth = 0

        //Header And Footer Line Color in record summary table
        recordSummaryHeaderFooterDivColor = "#B2B2B2"
        recordSummaryHeaderFooterDivColorForBlack = "#B2B2B2"
        recordSummaryTableViewTitleIconsColor = "#444444"

        // Properties related to Record Listing Screen
        recordListingCellPaddingTop = 0
        recordListingCellPaddingLeft = 0
        recordListingCellPaddingBottom = 20
        recordListingCellPaddingRight = 0
        recordListingBackgroundColor = "#EBEBF1"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#C8C7CC"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 16
        recordListingDividerColor = "#C8C7CC"

        //Group header properties
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#515151"
        recordListingGroupHeaderTopPadding = 22
        recordListingGroupHeaderBottomPadding = 0

        //Trigger view properties
        recordListingMenuItemBackgroundColor = "theme"
        recordListingMenuItemDividerColor = "#23000000"
        recordListingMenuItemTextColor = "#FFFFFF"

        //Header view properties
        recordListingHeaderBackgroundColor = "#FFF8F8F8"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#B2B2B2"
        recordListingHeaderItemBorderColorForBlack = "#B2B2B2"
        recordListingHeaderItemTextColor = "theme"
        recordListingHeaderNotificationTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextBackgroundColor = "theme"

        //Record Listing Record Menu
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "theme"

        //Grid View Properties
        gridViewTableHeaderBgColor = "#E0E0EA"

        //Calendar Properties
        calendarRecordListingWidthBetweenTitlebarToListview = 0
        calendarMonthViewSelectionCircleBackgroundColor = "#000000"
        calendarHeaderBackgroundColor = "#FFF8F8F8"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#B2B2B2"
        calendarHeaderItemBorderColorForBlack = "#B2B2B2"
        calendarHeaderItemTextColor = "theme"


        formCardLeftMargin = 0
        formCardRightMargin = 0
        formCardBackgroundColor = ""
        fieldNameColor = "000000"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16

        submitButtonColor = "ffffff"
        submitButtonTextSize = 18
        submitButtonBorderWidth = 2
        submitButtonCornerRadius = 0

        resetButtonColor = "ffffff"
        resetButtonTextSize = 18
        resetButtonBorderWidth = 2
        resetButtonCornerRadius = 0

        bulkActionScreenSelectionColor = "theme"
    }

    /**
     * Preset for layout code 1 and the only one followed by the dark overlay. It also assigns
     * titleBarTintColor, recordListingCardCornerRadius and the group-by list header color, which
     * the other presets leave as they were.
     */
    private fun setMaterialLayoutChanges() {

        isDashBoardTheme = false

        titleTextPosition = 1
        titleTextSize = 20
        titleTextColor = "#ffffff"
        titleTextStyle = 0

        titleBarColor = "theme"
        titleBarTintColor = null
        drawLineAtBottomBeforeLollipop = false
        hideShadowInToolbar = false
        isLineDrawnAtBottom = false

        titleBarHeight = 56

        menuIconColor = "#ffffff"

        statusBarStyle = 3

        statusBarBGColor = "theme"

        isDefaultBackButton = true
        defaultBackButtonColor = "#ffffff"
        titleBarBottomBorderWidth = 1
        titleBarBottomBorderColor = "#3A54B2"
        cancelButtonPosition = 6
        cancelButtonColor = "#ffffff"

        doneButtonColor = "#ffffff"
        cancelAndDoneButtonSize = 16
        doneButtonPosition = 2

        // field property for filter group screen
        filterGroupScreenGroupHeaderTextStyle = 1
        filterGroupScreenGroupHeaderTextSize = 14
        filterGroupScreenGroupHeaderBorderWidth = 2
        filterGroupScreenGroupHeaderBorderColor = "#ffffff"
        filterGroupScreenCheckBoxPosition = 2
        isFilterGroupScreenFilterScreenIsDividerRequired = false
        isFilterGroupScreenGroupByScreenIsDividerRequired = false
        filterGroupScreenDividerLeftPadding = 5

        // Properties related to Record Summary Screen

        //Body background color
        recordSummaryBGColor = "#EAEAEA"

        //adding left and right padding
        isRecordSummaryIsLeftAndRightPaddingRequired = true

        //Page Index Text
        recordSummaryPageIndexTextSize = 16

        //Tab Bar Layout Border Properties
        recordSummaryTabBarLayoutBorderWidth = 0
        recordSummaryTabBarLayoutDividerWidth = 0
        recordSummarySelectedTabBarBottomViewWidth = 2
        recordSummarySelectedTabBarBottomViewColor = "theme"

        // tab selection properties
        recordSummarySelectedTabBarTextColor = "#000000"
        recordSummarySelectedTabBarDividerWidth = 0
        recordSummarySelectedTabBarDividerColor = "#3A54B2"
        recordSummaryContentTableTextAlignment = 5
        recordSummaryTabBarLayoutBorderColor = "#FFFFFF"
        recordSummarySelectedTabBarBGColor = "#FFFFFF"

        //Left and right padding width values when it is required which means when field  isRecordSummaryIsLeftAndRightPaddingRequired has value TRUE
        recordSummaryLeftAndRightPaddingWidth = 5

        //Header And Footer Line Color in record summary table
        recordSummaryHeaderFooterDivColor = "#AA8C8C8C"
        recordSummaryHeaderFooterDivColorForBlack = "#50FFFFFF"
        recordSummaryTableViewTitleIconsColor = "#444444"


        // Properties related to Record Listing Screen
        recordListingCellPaddingTop = -2
        recordListingCellPaddingLeft = 4
        recordListingCellPaddingBottom = 2
        recordListingCellPaddingRight = 4
        recordListingBackgroundColor = "#EBEBEB"
        recordListingWidthBetweenTitlebarToListview = 20
        recordListingCellBorderColor = "#FFFFFF"
        recordListingCardBackgroundColor = "#FFFFFF"
        recordListingDividerLeftPadding = 0
        recordListingDividerColor = "#C8C7CC"

        //Group header properties
        recordListingGroupHeaderTextSize = 16
        recordListingGroupHeaderTextColor = "#dd000000"
        recordListingGroupHeaderTopPadding = 10
        recordListingGroupHeaderBottomPadding = 10

        //Trigger view properties
        recordListingMenuItemBackgroundColor = "#000000"
        recordListingMenuItemDividerColor = "#000000"
        recordListingMenuItemTextColor = "#FFFFFF"

        //Header view properties
        recordListingHeaderBackgroundColor = "theme"
        recordListingHeaderItemBorderWidth = 1
        recordListingHeaderItemBorderColor = "#AA8C8C8C"
        recordListingHeaderItemBorderColorForBlack = "#50FFFFFF"
        recordListingHeaderItemTextColor = "#FFFFFF"
        recordListingHeaderNotificationTextColor = "#2C290E"
        recordListingHeaderNotificationTextBackgroundColor = "#FFEA56"

        //Record Listing Record Menu
        recordListingRecordMenuBackgroundColor = "#F9F9F9"
        recordListingRecordMenuItemBorderWidth = 1
        recordListingRecordMenuItemBorderColor = "#CACACA"
        recordListingRecordMenuItemTextColor = "#464646"

        //Grid View Properties
        gridViewTableHeaderBgColor = "#efefef"
        recordlistingGroubyHeaderBackgroundColorForList = "#eeeeee"
        recordListingCardCornerRadius = 3

        //Calendar Properties
        calendarRecordListingWidthBetweenTitlebarToListview = 10
        calendarMonthViewSelectionCircleBackgroundColor = "000000"
        calendarHeaderBackgroundColor = "#FFFFFF"
        calendarHeaderItemBorderWidth = 1
        calendarHeaderItemBorderColor = "#AFAFAF"
        calendarHeaderItemBorderColorForBlack = "#AFAFAF"
        calendarHeaderItemTextColor = "#8C000000"

        formCardLeftMargin = 8
        formCardRightMargin = 8
        formCardBackgroundColor = "eeeeee"
        fieldNameColor = "212121"
        fieldNameSize = 16
        fieldValueColor = "000000"
        fieldValueSize = 16

        submitButtonColor = "4cc586"
        submitButtonTextSize = 20
        submitButtonBorderWidth = 0
        submitButtonCornerRadius = 2

        resetButtonColor = "7b7b7b"
        resetButtonTextSize = 20
        resetButtonBorderWidth = 0
        resetButtonCornerRadius = 2

        bulkActionScreenSelectionColor = "theme"

        // If dark theme is applied on top of material theme...
        if (applyDarkTheme) {
            // Runs as the final step so its title-bar and button colors replace the light values
            // written earlier in this preset; fields it does not name keep their material values.
            setDarkThemeForMaterialTheme()
        }
    }

    /**
     * Changes title text, title bar, tint, menu icon, status bar, back, cancel and done colors
     * only. Record listing, summary, calendar and form values stay as the material preset set
     * them.
     */
    private fun setDarkThemeForMaterialTheme() {

        titleTextColor = "#E5FFFFFF"
        titleBarColor = "#121212"
        titleBarTintColor = "#1FFFFFFF"
        menuIconColor = "#E5FFFFFF"

        statusBarBGColor = "#2E2E2E"
        defaultBackButtonColor = "#E5FFFFFF"
        titleBarBottomBorderColor = "#3A54B2"
        cancelButtonColor = "#E5FFFFFF"
        doneButtonColor = "#E5FFFFFF"
    }

    /**
     * Public write path for the private field. The value lasts until the next preset runs, because
     * each preset reassigns it.
     */
    fun setRecordSummarySelectedTabBarBGColor(recordSummarySelectedTabBarBGColor: String) {
        this.recordSummarySelectedTabBarBGColor = recordSummarySelectedTabBarBGColor
    }

    /**
     * Read access for the private field that the setter above writes. It returns the preset value
     * unless the setter was called after the last layout switch.
     */
    fun getrecordSummarySelectedTabBarBGColor(): String = recordSummarySelectedTabBarBGColor

    /**
     * Public write path for a property whose setter is private. Classic and flat leave the
     * property alone, so only a later material preset replaces the value written here.
     */
    fun serRecordlistingGroubyHeaderBackgroundColorForList(recordlistingGroubyHeaderBackgroundColorForList: String) {
        this.recordlistingGroubyHeaderBackgroundColorForList = recordlistingGroubyHeaderBackgroundColorForList
    }

    // Field property for Form Card
    var formCardLeftMargin = 0
        private set
    var formCardRightMargin = 0
        private set
    var formCardBackgroundColor = "eeeeee"
        private set
    var fieldNameColor = "191c27"
        private set
    var fieldNameSize = 18
        private set
    var fieldValueColor = "3b3d43"
        private set
    var fieldValueSize = 18
        private set
    var submitButtonColor = "4cc586"
        private set
    var submitButtonTextSize = 20
        private set
    var submitButtonBorderWidth = 0
        private set
    var submitButtonCornerRadius = 2
        private set
    var resetButtonColor = "7b7b7b"
        private set
    var resetButtonTextSize = 20
        private set
    var resetButtonBorderWidth = 0
        private set
    var resetButtonCornerRadius = 2
        private set
    /**
     * Starts at #FFFFFF; classic sets #000000, while flat and material set the word "theme".
     */
    var bulkActionScreenSelectionColor = "#FFFFFF"
        private set

    // Intentionally does nothing.
    fun setSectionsLayoutAvailable(value: Boolean) {
    }
}
