/*
 * Holds the value of one field within a record or form, in separate slots per kind: plain text,
 * one or several choices, name parts, address parts with coordinates, a dial code, URL parts, file
 * and media data, subform entries, cell styling and an error state. getDisplayValue and isNotEmpty
 * choose the slot to read from the field's type. Choices are loaded in pages: loadChoices clears
 * the list and calls loadMoreChoices, which fetches a page through
 * ZOHOCreatorFormUtil.getMoreChoices and sets the end-reached flag for either normal or search
 * mode. isLoadMoreRequiredForChoices reads the flag that matches whether a search string is set.
 * actionsToDoneAfterLoadChoices swaps the selected choices for the freshly loaded instances.
 */
package com.zoho.creator.framework.model.components.report;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ZCRecordValue {

    public static final Companion Companion = new Companion();
    /**
     * The key of the choice that stands for a free "other" entry; when the chosen choice has this
     * key, the typed otherChoiceValue is shown instead of the choice's own text.
     */
    public static final String allowOtherChoiceKey = "-zc_other_choice-";
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int CHOICES_PAGE_SIZE = 50;

    private final ZCField field;
    /**
     * The constructors and setValue turn null into "", so this text is never null after either of
     * them.
     */
    private String value = "";
    private ZCChoice choiceValue;
    private List<ZCChoice> choiceValues = new ArrayList<>();
    private List<ZCChoice> choices = new ArrayList<>();
    /**
     * Null until setValue is called for the first time.
     */
    private String previousValue;
    private String otherChoiceValue = "";
    /**
     * An empty string means no search is active, and that decides which paging flag applies.
     */
    private String searchString = "";
    private boolean allowotherchoice;
    /**
     * These two flags track the end of the list separately for normal browsing and for search, so
     * switching modes does not lose either state.
     */
    private boolean lastReachedForChoices;
    private boolean lastReachedForChoicesInSearch;
    private boolean needToFetchFilteredChoices;
    private boolean lookupLoadingStarted;
    private boolean choiceValueChange;
    /**
     * Choices that came with the form's metadata, kept apart from those loaded in pages.
     */
    private List<ZCChoice> choiceObtainedInMeta = new ArrayList<>();
    private String prefixValue = "";
    private String firstNameValue = "";
    private String lastNameValue = "";
    private String suffixValue = "";
    private String addressLine1Value = "";
    private String addressLine2Value = "";
    private String districtCityValue = "";
    private String stateProvinceValue = "";
    private String postalCodeValue = "";
    private String countryValue = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * True only when both latitude and longitude were non-empty at construction, or when set
     * directly.
     */
    private boolean coordinatesAvailable;
    private boolean addressValueChange;
    private String dialCode = "";
    private String selectedRegionCodeValue = "";
    private String countryFlag;
    private String urlValue = "";
    private String urlTitleValue = "";
    private String urlLinkNameValue = "";
    private Object fileValue;
    private String fileName;
    private String filePath = "";
    private String orgFilePath = "";
    private String fileValueId = "";
    private boolean fileSelected;
    private String annotateJson = "";
    private String annotatedJsonOrig = "";
    private Object annotatedFileValue;
    /**
     * -1 marks a size or time that is not known yet.
     */
    private float size = -1f;
    private long timeStamp = -1;
    private String displayValueForMediaFields;
    private boolean fileUploadImageType;
    private boolean videoCompressionRunning;
    /**
     * -1 while this value is not tied to a subform row.
     */
    private int subFormRecordEntryPosition = -1;
    private LinkedHashMap<Long, String> subformEntriesKeyValueList = new LinkedHashMap<>();
    private String subFormDisplayValue;
    /**
     * -1 for both colours means no colour is applied.
     */
    private int bgColor = -1;
    private int textColor = -1;
    private String fontSize;
    private boolean bold;
    private boolean italic;
    private boolean underLine;
    private boolean lineThrough;
    private boolean textColorApplied;
    private String errorMessage = "";
    private boolean errorOccured;

    public ZCRecordValue(ZCField field, String value) {
        this.field = field;
        // All other slots keep their defaults, so a value made this way shows its text for any
        // field type without a dedicated slot.
        this.value = value == null ? "" : value;
    }

    /**
     * An empty value of the field; a non-string value is taken as its text.
     */
    public ZCRecordValue(ZCField field, Object value) {
        this(field, value == null ? "" : value.toString());
    }

    public ZCRecordValue(ZCField field, ZCChoice choiceValue) {
        this.field = field;
        // value stays "", so the display falls back to it only if choiceValue is null.
        this.choiceValue = choiceValue;
    }

    public ZCRecordValue(ZCField field, List<ZCChoice> choiceValues) {
        this.field = field;
        // The list is copied, so later adds and removes don't reach the caller's list; null
        // becomes an empty list.
        this.choiceValues = choiceValues == null ? new ArrayList<ZCChoice>() : new ArrayList<>(choiceValues);
    }

    /**
     * A phone number with its dial code.
     */
    public ZCRecordValue(ZCField field, String value, String dialCode) {
        this(field, value);
        // The text goes through the two-argument constructor first, so both parts come out
        // non-null.
        this.dialCode = dialCode == null ? "" : dialCode;
    }

    /**
     * A URL with its title and link name.
     */
    public ZCRecordValue(ZCField field, String urlValue, String urlTitleValue, String urlLinkNameValue) {
        this.field = field;
        this.urlValue = nonNull(urlValue);
        this.urlTitleValue = nonNull(urlTitleValue);
        this.urlLinkNameValue = nonNull(urlLinkNameValue);
    }

    /**
     * A name.
     */
    public ZCRecordValue(ZCField field, String prefixValue, String firstNameValue, String lastNameValue, String suffixValue) {
        this.field = field;
        this.prefixValue = nonNull(prefixValue);
        this.firstNameValue = nonNull(firstNameValue);
        this.lastNameValue = nonNull(lastNameValue);
        this.suffixValue = nonNull(suffixValue);
    }

    /**
     * An address without coordinates.
     */
    public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue, String stateProvinceValue, String postalCodeValue, String countryValue) {
        // Passes empty coordinates, so coordinatesAvailable ends up false.
        this(field, addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue, "", "");
    }

    public ZCRecordValue(ZCField field, String addressLine1Value, String addressLine2Value, String districtCityValue, String stateProvinceValue, String postalCodeValue, String countryValue, String latitude, String longitude) {
        this.field = field;
        this.addressLine1Value = nonNull(addressLine1Value);
        this.addressLine2Value = nonNull(addressLine2Value);
        this.districtCityValue = nonNull(districtCityValue);
        this.stateProvinceValue = nonNull(stateProvinceValue);
        this.postalCodeValue = nonNull(postalCodeValue);
        this.countryValue = nonNull(countryValue);
        this.latitude = nonNull(latitude);
        this.longitude = nonNull(longitude);
        // For example, latitude "12.9" with an empty longitude gives false.
        this.coordinatesAvailable = !this.latitude.isEmpty() && !this.longitude.isEmpty();
    }

    /**
     * A subform cell: each entry's id with its display text.
     */
    public ZCRecordValue(ZCField field, LinkedHashMap<Long, String> subformEntriesKeyValueList) {
        this.field = field;
        // The map is kept by reference, and its insertion order is the order used by
        // getDisplayValue.
        this.subformEntriesKeyValueList = subformEntriesKeyValueList;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public ZCField getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    /**
     * The previous value is kept, so a change can be told from a repeat.
     */
    public void setValue(String value) {
        // The old value is saved even when the new one is the same, so after a repeat both are
        // equal.
        this.previousValue = this.value;
        this.value = value == null ? "" : value;
    }

    public ZCChoice getChoiceValue() {
        return choiceValue;
    }

    public void setChoiceValue(ZCChoice choiceValue) {
        this.choiceValue = choiceValue;
    }

    public List<ZCChoice> getChoiceValues() {
        return choiceValues;
    }

    public void setChoiceValues(List<ZCChoice> choiceValues) {
        this.choiceValues = choiceValues == null ? new ArrayList<ZCChoice>() : new ArrayList<>(choiceValues);
    }

    /**
     * Adds the choices not selected yet to the selected ones.
     */
    public void addToValues(List<ZCChoice> newValues) {
        for (ZCChoice choice : newValues) {
            // contains relies on ZCChoice.equals; since each choice is added before the next is
            // checked, duplicates inside newValues are dropped too. For example, [A] plus [A, B,
            // B] gives [A, B].
            if (!choiceValues.contains(choice)) {
                choiceValues.add(choice);
            }
        }
    }

    public void removeFromValues(List<ZCChoice> oldValues) {
        // Removes every equal occurrence of each given choice.
        choiceValues.removeAll(oldValues);
    }

    /**
     * A copy of the loaded choices.
     */
    public ArrayList<ZCChoice> getChoices() {
        // Changes made to the returned list don't affect the loaded choices.
        return new ArrayList<>(choices);
    }

    /**
     * Returns the live list, so a caller's changes reach paging and display;
     * clearChoiceExceptOtherChoice and setChoiceAfterCancelSearch replace this list, so a
     * reference held from before no longer tracks it.
     */
    public List<ZCChoice> getChoicesWithSameReference() {
        return choices;
    }

    public void addChoices(List<ZCChoice> newChoices) {
        // Replaces the loaded choices without resetting either end-reached flag.
        choices.clear();
        appendChoices(newChoices);
    }

    /**
     * Appends the choices not loaded yet, keeping their order.
     */
    public void appendChoices(List<ZCChoice> newChoices) {
        if (newChoices == null) {
            return;
        }
        for (ZCChoice choice : newChoices) {
            // Duplicates already loaded are skipped, so overlapping pages add each choice once.
            if (!choices.contains(choice)) {
                choices.add(choice);
            }
        }
    }

    /**
     * Unlike appendChoices, this needs a non-null list, since the loop reads it before any check.
     */
    public void appendChoicesObtainedInMeta(List<ZCChoice> newChoices) {
        for (ZCChoice choice : newChoices) {
            if (!choiceObtainedInMeta.contains(choice)) {
                choiceObtainedInMeta.add(choice);
            }
        }
        // Metadata choices also join the loaded list, so they appear among the choices shown.
        appendChoices(newChoices);
    }

    public void clearChoices() {
        choices.clear();
        // Only the normal-mode flag is reset; the search flag is left as it was.
        lastReachedForChoices = false;
    }

    /**
     * Keeps only the "other" choice of a field that allows one.
     */
    public void clearChoiceExceptOtherChoice() {
        // A new list is built rather than removing items in place.
        List<ZCChoice> kept = new ArrayList<>();
        for (ZCChoice choice : choices) {
            if (allowOtherChoiceKey.equals(choice.getKey())) {
                kept.add(choice);
            }
        }
        choices = kept;
        lastReachedForChoices = false;
    }

    public void clearChoicesForSearch() {
        choices.clear();
        // Only the search flag is reset, so the normal paging state stays intact.
        lastReachedForChoicesInSearch = false;
    }

    /**
     * Back from a search: the choices are those given (the form's own), read again from the start.
     */
    public void setChoiceAfterCancelSearch(List<ZCChoice> metaChoices) {
        searchString = "";
        // The given list is copied, so later appends don't change the caller's metadata list.
        choices = new ArrayList<>(metaChoices);
        lastReachedForChoices = false;
    }

    public void setChoiceAfterCancelSearchIntegField(List<ZCChoice> metaChoices) {
        // Behaves exactly as setChoiceAfterCancelSearch.
        setChoiceAfterCancelSearch(metaChoices);
    }

    public boolean isSearchValueAvailable() {
        return searchString != null && !searchString.isEmpty();
    }

    public boolean isLoadMoreRequiredForChoices() {
        // For example, with searchString "ab" and the search flag false, another page is needed,
        // whatever the normal flag says.
        return isSearchValueAvailable() ? !lastReachedForChoicesInSearch : !lastReachedForChoices;
    }

    /**
     * The first page of choices (of the search when searching), in place of those loaded.
     */
    public List<ZCChoice> loadChoices(boolean isSearch, boolean isNetworkAvailable) throws ZCException {
        // Only the list and flag of the mode being loaded are reset before the first page is
        // fetched.
        if (isSearch) {
            clearChoicesForSearch();
        } else {
            clearChoices();
        }
        return loadMoreChoices(isSearch, isNetworkAvailable);
    }

    /**
     * The next page of choices from the server, or those stored offline without a network.
     */
    public List<ZCChoice> loadMoreChoices(boolean isSearch, boolean isNetworkAvailable) throws ZCException {
        // This record value itself is passed to the loader; a null result is treated as an empty
        // page.
        List<ZCChoice> newChoices = ZOHOCreatorFormUtil.getMoreChoices(this, isNetworkAvailable);
        if (newChoices == null) {
            newChoices = new ArrayList<>();
        }
        // Without a network, one call is taken as the whole list. Online, 50 choices mean more may
        // follow, while 49 or 0 mark the end.
        boolean lastReached = !isNetworkAvailable || newChoices.size() < CHOICES_PAGE_SIZE;
        if (isSearch) {
            lastReachedForChoicesInSearch = lastReached;
        } else {
            lastReachedForChoices = lastReached;
        }
        // The loaded list is deduplicated, but the raw page is returned as fetched.
        appendChoices(newChoices);
        return newChoices;
    }

    /**
     * The selected choices take the instances just loaded, so the lists compare by reference.
     */
    public void actionsToDoneAfterLoadChoices(List<ZCChoice> loadedChoices) {
        if (loadedChoices == null) {
            return;
        }
        for (ZCChoice loaded : loadedChoices) {
            // indexOf uses equals, so the loaded instance takes the same position in the
            // selection.
            int index = choiceValues.indexOf(loaded);
            if (index >= 0) {
                choiceValues.set(index, loaded);
            }
            // A null choiceValue never matches, so it stays null.
            if (loaded.equals(choiceValue)) {
                choiceValue = loaded;
            }
        }
    }

    public String getselectedRegionCode() {
        return selectedRegionCodeValue;
    }

    /**
     * Writes the same field as setSelectedRegionCodeValue.
     */
    public void setselectedRegionCode(String regionCode) {
        this.selectedRegionCodeValue = regionCode;
    }

    /**
     * Sets both annotation texts at once; the one-argument overload changes only the first.
     */
    public void setAnnotateJson(String annotateJson, String annotatedJsonOrig) {
        this.annotateJson = annotateJson;
        this.annotatedJsonOrig = annotatedJsonOrig;
    }

    /**
     * The URL as it is submitted: an anchor with the title and link name.
     */
    public String getUrlValueForSubmit() {
        if (urlValue.isEmpty()) {
            return "";
        }
        // For example, url "u", title "t" and an empty link name give <a href="u" title="t">u</a>;
        // a non-empty link name replaces the link text only.
        return "<a href=\"" + urlValue + "\" title=\"" + urlTitleValue + "\">" + (urlLinkNameValue.isEmpty() ? urlValue : urlLinkNameValue) + "</a>";
    }

    /**
     * The value as shown: the chosen choices, the joined parts of a name (else its text, as stored
     * offline) or an address, the URL's link name, the media file's name, or the text.
     */
    public String getDisplayValue() {
        ZCFieldType type = field.getType();
        // An external field counts as a single choice only while it holds a chosen choice.
        if (ZCFieldType.isSingleChoiceField(type) || (type == ZCFieldType.EXTERNAL_FIELD && choiceValue != null)) {
            if (choiceValue == null) {
                return value;
            }
            return allowOtherChoiceKey.equals(choiceValue.getKey()) ? otherChoiceValue : choiceValue.getDisplayValue();
        }
        if (ZCFieldType.isMultiChoiceField(type)) {
            if (choiceValues.isEmpty()) {
                return value;
            }
            // Joined in selection order with ", ", so [Red, Blue] gives "Red, Blue".
            StringBuilder display = new StringBuilder();
            for (ZCChoice choice : choiceValues) {
                if (display.length() > 0) {
                    display.append(", ");
                }
                display.append(choice.getDisplayValue());
            }
            return display.toString();
        }
        switch (type) {
            case NAME:
                // Empty or null parts are skipped, so a prefix "", first name "X" and last name
                // "Y" give "X Y".
                String name = join(" ", prefixValue, firstNameValue, lastNameValue, suffixValue);
                return name.isEmpty() ? value : name;
            case ADDRESS:
                // Unlike names, an address has no fallback to value; with every part empty, the
                // result is "".
                return join(", ", addressLine1Value, addressLine2Value, districtCityValue, stateProvinceValue, postalCodeValue, countryValue);
            case PHONE_NUMBER:
                // For example, dial code "+1" with value "5550" gives "+1 5550"; if either part is
                // empty, the bare value is returned.
                return value.isEmpty() || dialCode.isEmpty() ? value : dialCode + " " + value;
            case URL:
                return urlLinkNameValue.isEmpty() ? urlValue : urlLinkNameValue;
            case SUB_FORM:
                // An explicit subform display text takes priority over the entry map.
                if (subFormDisplayValue != null) {
                    return subFormDisplayValue;
                }
                return join(", ", subformEntriesKeyValueList.values().toArray(new String[0]));
            case AUDIO:
            case VIDEO:
                // The media display text is used only when it is non-empty; otherwise the plain
                // value is shown.
                return displayValueForMediaFields != null && !displayValueForMediaFields.isEmpty() ? displayValueForMediaFields : value;
            default:
                return value;
        }
    }

    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            // A part is skipped when null or empty, so no separator is left doubled or hanging.
            if (part != null && !part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }

    /**
     * Whether the value holds anything a submit would send.
     */
    public boolean isNotEmpty() {
        ZCFieldType type = field.getType();
        if (ZCFieldType.isSingleChoiceField(type)) {
            // Either a chosen choice or plain text counts, which covers values read as text only.
            return choiceValue != null || !value.isEmpty();
        }
        if (ZCFieldType.isMultiChoiceField(type)) {
            return !choiceValues.isEmpty() || !value.isEmpty();
        }
        if (type == ZCFieldType.NAME || type == ZCFieldType.ADDRESS || type == ZCFieldType.URL) {
            // These types are judged by their display text, so a URL with only a title counts as
            // empty, while a link name alone counts as filled.
            return !getDisplayValue().isEmpty();
        }
        if (ZCFieldType.isMediaField(type)) {
            // Any one of a file object, a local path or text marks a media field as filled.
            return fileValue != null || !filePath.isEmpty() || !value.isEmpty();
        }
        return !value.isEmpty();
    }

    /**
     * A fresh copy holding this value, for a new subform row.
     */
    public ZCRecordValue getNewRecordValue() {
        // The copy is built through the text constructor, so previousValue, searchString, the file
        // object, file path and name, styling and error state all start at their defaults.
        ZCRecordValue copy = new ZCRecordValue(field, value);
        copy.choiceValue = choiceValue;
        // The lists are copied but the choice objects in them are shared with the original.
        copy.choiceValues = new ArrayList<>(choiceValues);
        copy.choices = new ArrayList<>(choices);
        copy.choiceObtainedInMeta = new ArrayList<>(choiceObtainedInMeta);
        copy.allowotherchoice = allowotherchoice;
        copy.lastReachedForChoices = lastReachedForChoices;
        copy.otherChoiceValue = otherChoiceValue;
        copy.prefixValue = prefixValue;
        copy.firstNameValue = firstNameValue;
        copy.lastNameValue = lastNameValue;
        copy.suffixValue = suffixValue;
        copy.addressLine1Value = addressLine1Value;
        copy.addressLine2Value = addressLine2Value;
        copy.districtCityValue = districtCityValue;
        copy.stateProvinceValue = stateProvinceValue;
        copy.postalCodeValue = postalCodeValue;
        copy.countryValue = countryValue;
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.coordinatesAvailable = coordinatesAvailable;
        copy.dialCode = dialCode;
        copy.urlValue = urlValue;
        copy.urlTitleValue = urlTitleValue;
        copy.urlLinkNameValue = urlLinkNameValue;
        copy.fileValueId = fileValueId;
        copy.size = size;
        return copy;
    }

    public static final class Companion {
        private Companion() {
        }

        public String getAllowOtherChoiceKey() {
            return allowOtherChoiceKey;
        }
    }

    /**
     * Returns the same constant as the Companion getter.
     */
    public static String getAllowOtherChoiceKey() {
        return allowOtherChoiceKey;
    }

    public String getPreviousValue() {
        return previousValue;
    }

    public void setPreviousValue(String previousValue) {
        this.previousValue = previousValue;
    }

    public String getOtherChoiceValue() {
        return otherChoiceValue;
    }

    public void setOtherChoiceValue(String otherChoiceValue) {
        this.otherChoiceValue = otherChoiceValue;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        // This decides which end-reached flag isLoadMoreRequiredForChoices reads; null counts as
        // no search.
        this.searchString = searchString;
    }

    public boolean isAllowotherchoice() {
        return allowotherchoice;
    }

    public boolean getAllowotherchoice() {
        return allowotherchoice;
    }

    public void setAllowotherchoice(boolean allowotherchoice) {
        this.allowotherchoice = allowotherchoice;
    }

    public boolean isLastReachedForChoices() {
        return lastReachedForChoices;
    }

    public boolean getLastReachedForChoices() {
        return lastReachedForChoices;
    }

    public void setLastReachedForChoices(boolean lastReachedForChoices) {
        this.lastReachedForChoices = lastReachedForChoices;
    }

    public boolean isLastReachedForChoicesInSearch() {
        return lastReachedForChoicesInSearch;
    }

    public void setLastReachedForChoicesInSearch(boolean lastReachedForChoicesInSearch) {
        this.lastReachedForChoicesInSearch = lastReachedForChoicesInSearch;
    }

    public boolean isNeedToFetchFilteredChoices() {
        return needToFetchFilteredChoices;
    }

    public boolean getNeedToFetchFilteredChoices() {
        return needToFetchFilteredChoices;
    }

    public void setNeedToFetchFilteredChoices(boolean needToFetchFilteredChoices) {
        this.needToFetchFilteredChoices = needToFetchFilteredChoices;
    }

    public boolean isLookupLoadingStarted() {
        return lookupLoadingStarted;
    }

    public void setLookupLoadingStarted(boolean lookupLoadingStarted) {
        this.lookupLoadingStarted = lookupLoadingStarted;
    }

    public boolean isChoiceValueChange() {
        return choiceValueChange;
    }

    public void setChoiceValueChange(boolean choiceValueChange) {
        this.choiceValueChange = choiceValueChange;
    }

    public List<ZCChoice> getChoiceObtainedInMeta() {
        return choiceObtainedInMeta;
    }

    public void setChoiceObtainedInMeta(List<ZCChoice> choiceObtainedInMeta) {
        // Replaces the list that appendChoicesObtainedInMeta adds to; the list is stored by
        // reference.
        this.choiceObtainedInMeta = choiceObtainedInMeta;
    }

    public String getPrefixValue() {
        return prefixValue;
    }

    public void setPrefixValue(String prefixValue) {
        // Unlike the constructors, these part setters store null as given; getDisplayValue skips
        // null parts.
        this.prefixValue = prefixValue;
    }

    public String getFirstNameValue() {
        return firstNameValue;
    }

    public void setFirstNameValue(String firstNameValue) {
        this.firstNameValue = firstNameValue;
    }

    public String getLastNameValue() {
        return lastNameValue;
    }

    public void setLastNameValue(String lastNameValue) {
        this.lastNameValue = lastNameValue;
    }

    public String getSuffixValue() {
        return suffixValue;
    }

    public void setSuffixValue(String suffixValue) {
        this.suffixValue = suffixValue;
    }

    public String getAddressLine1Value() {
        return addressLine1Value;
    }

    public void setAddressLine1Value(String addressLine1Value) {
        this.addressLine1Value = addressLine1Value;
    }

    public String getAddressLine2Value() {
        return addressLine2Value;
    }

    public void setAddressLine2Value(String addressLine2Value) {
        this.addressLine2Value = addressLine2Value;
    }

    public String getDistrictCityValue() {
        return districtCityValue;
    }

    public void setDistrictCityValue(String districtCityValue) {
        this.districtCityValue = districtCityValue;
    }

    public String getStateProvinceValue() {
        return stateProvinceValue;
    }

    public void setStateProvinceValue(String stateProvinceValue) {
        this.stateProvinceValue = stateProvinceValue;
    }

    public String getPostalCodeValue() {
        return postalCodeValue;
    }

    public void setPostalCodeValue(String postalCodeValue) {
        this.postalCodeValue = postalCodeValue;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public void setCountryValue(String countryValue) {
        this.countryValue = countryValue;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        // Setting a coordinate does not update coordinatesAvailable; that flag changes only in the
        // full address constructor or through its own setter.
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isCoordinatesAvailable() {
        return coordinatesAvailable;
    }

    public void setCoordinatesAvailable(boolean coordinatesAvailable) {
        this.coordinatesAvailable = coordinatesAvailable;
    }

    public boolean isAddressValueChange() {
        return addressValueChange;
    }

    public void setAddressValueChange(boolean addressValueChange) {
        this.addressValueChange = addressValueChange;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        // Stored as given, unlike the phone constructor, which turns null into "".
        this.dialCode = dialCode;
    }

    public String getSelectedRegionCodeValue() {
        return selectedRegionCodeValue;
    }

    public void setSelectedRegionCodeValue(String selectedRegionCodeValue) {
        this.selectedRegionCodeValue = selectedRegionCodeValue;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        this.urlValue = urlValue;
    }

    public String getUrlTitleValue() {
        return urlTitleValue;
    }

    public void setUrlTitleValue(String urlTitleValue) {
        this.urlTitleValue = urlTitleValue;
    }

    public String getUrlLinkNameValue() {
        return urlLinkNameValue;
    }

    public void setUrlLinkNameValue(String urlLinkNameValue) {
        this.urlLinkNameValue = urlLinkNameValue;
    }

    public Object getFileValue() {
        return fileValue;
    }

    public void setFileValue(Object fileValue) {
        this.fileValue = fileValue;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOrgFilePath() {
        return orgFilePath;
    }

    public void setOrgFilePath(String orgFilePath) {
        this.orgFilePath = orgFilePath;
    }

    public String getFileValueId() {
        return fileValueId;
    }

    public void setFileValueId(String fileValueId) {
        this.fileValueId = fileValueId;
    }

    public boolean isFileSelected() {
        return fileSelected;
    }

    public boolean getFileSelected() {
        return fileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }

    public String getAnnotateJson() {
        return annotateJson;
    }

    public void setAnnotateJson(String annotateJson) {
        this.annotateJson = annotateJson;
    }

    public String getAnnotatedJsonOrig() {
        return annotatedJsonOrig;
    }

    public void setAnnotatedJsonOrig(String annotatedJsonOrig) {
        this.annotatedJsonOrig = annotatedJsonOrig;
    }

    public Object getAnnotatedFileValue() {
        return annotatedFileValue;
    }

    public void setAnnotatedFileValue(Object annotatedFileValue) {
        this.annotatedFileValue = annotatedFileValue;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDisplayValueForMediaFields() {
        return displayValueForMediaFields;
    }

    public void setDisplayValueForMediaFields(String displayValueForMediaFields) {
        // Shown in place of value for audio and video fields when non-empty.
        this.displayValueForMediaFields = displayValueForMediaFields;
    }

    public boolean isFileUploadImageType() {
        return fileUploadImageType;
    }

    public void setFileUploadImageType(boolean fileUploadImageType) {
        this.fileUploadImageType = fileUploadImageType;
    }

    public boolean isVideoCompressionRunning() {
        return videoCompressionRunning;
    }

    public void setVideoCompressionRunning(boolean videoCompressionRunning) {
        this.videoCompressionRunning = videoCompressionRunning;
    }

    public int getSubFormRecordEntryPosition() {
        return subFormRecordEntryPosition;
    }

    public void setSubFormRecordEntryPosition(int subFormRecordEntryPosition) {
        this.subFormRecordEntryPosition = subFormRecordEntryPosition;
    }

    public LinkedHashMap<Long, String> getSubformEntriesKeyValueList() {
        return subformEntriesKeyValueList;
    }

    public void setSubformEntriesKeyValueList(LinkedHashMap<Long, String> subformEntriesKeyValueList) {
        // Used for display only while subFormDisplayValue is null.
        this.subformEntriesKeyValueList = subformEntriesKeyValueList;
    }

    public String getSubFormDisplayValue() {
        return subFormDisplayValue;
    }

    public void setSubFormDisplayValue(String subFormDisplayValue) {
        this.subFormDisplayValue = subFormDisplayValue;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isLineThrough() {
        return lineThrough;
    }

    public void setLineThrough(boolean lineThrough) {
        this.lineThrough = lineThrough;
    }

    public boolean isTextColorApplied() {
        return textColorApplied;
    }

    public void setTextColorApplied(boolean textColorApplied) {
        this.textColorApplied = textColorApplied;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        // The error text and the flag below are separate fields, so setting one does not set the
        // other.
        this.errorMessage = errorMessage;
    }

    public boolean isErrorOccured() {
        return errorOccured;
    }

    public void setErrorOccured(boolean errorOccured) {
        this.errorOccured = errorOccured;
    }
}
