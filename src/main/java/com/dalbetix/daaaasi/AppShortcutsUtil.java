/*
 * Publishes and maintains this app's launcher shortcuts for Creator components and applications.
 * Each of four slot keys ("SHORTCUT_FIRST_ACTION" to "SHORTCUT_FOURTH_ACTION") has entries in two
 * SharedPreferences files: "ShortcutsActionUserMappedPreferences" holds the slot's chosen action
 * value, and "ShortcutsIDMappingPreferences" holds the id of the dynamic shortcut published for
 * it. The records DB helper maps each published id to its app owner, app link name and component
 * link name. initializeAppShortcuts fills in default slot values, and
 * reInitializeRecentlyVisitedAppShortcuts then republishes slots from the recently visited list
 * through addAppShortcutsToAppLauncher. Pinning a whole application follows a separate path
 * through ShortcutManagerCompat.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static; lastShortcutIdTime is the only state shared across calls, and everything
 * else lives in the two preference files, the records DB and the system ShortcutManager.
 */
public class AppShortcutsUtil {

    /**
     * API 25 (N_MR1) is the first level with ShortcutManager; several methods below test the same
     * level with the literal 25 instead of calling this.
     */
    public static boolean isNougatAppShortcutFeaturesEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * Only empty slots are filled, so a slot the user has already mapped keeps its value, and
     * shortcuts are rebuilt only when at least one slot changed; repeated calls after the first do
     * nothing.
     */
    public static void initializeAppShortcuts(AppCompatActivity appCompatActivity) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            boolean isToBeReinitialized = false;
            SharedPreferences preferences = appCompatActivity.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
            // One editor serves every slot, and each apply() writes whatever has been put on it so
            // far.
            SharedPreferences.Editor editor = preferences.edit();
            if(preferences.getString("SHORTCUT_FIRST_ACTION", "").isEmpty()) {
                editor.putString("SHORTCUT_FIRST_ACTION", "RECENTLY_ACCESSED_COMPONENT_1").apply();
                isToBeReinitialized = true;
            }
            if(preferences.getString("SHORTCUT_SECOND_ACTION", "").isEmpty()) {
                editor.putString("SHORTCUT_SECOND_ACTION", "RECENTLY_ACCESSED_COMPONENT_2").apply();
                isToBeReinitialized = true;
            }
            if(preferences.getString("SHORTCUT_THIRD_ACTION", "").isEmpty()) {
                editor.putString("SHORTCUT_THIRD_ACTION", "RECENTLY_ACCESSED_COMPONENT_3").apply();
                isToBeReinitialized = true;
            }
            // Besides being empty, the fourth slot is also reset when it still holds
            // "SHORTCUT_MAP_ACTION", turning that value into the fourth recently accessed
            // component.
            if(preferences.getString("SHORTCUT_FOURTH_ACTION", "").isEmpty() ||
                    preferences.getString("SHORTCUT_FOURTH_ACTION", "").equals("SHORTCUT_MAP_ACTION")) {
                editor.putString("SHORTCUT_FOURTH_ACTION", "RECENTLY_ACCESSED_COMPONENT_4").apply();
                isToBeReinitialized = true;
            }
            if(isToBeReinitialized) {
                reInitializeRecentlyVisitedAppShortcuts(appCompatActivity);
            }
        }
    }

    /**
     * Binds slot actionPreferenceKey to zcComponent by replacing the slot's previous dynamic
     * shortcut. A null component clears the slot and returns true; the non-null path always ends
     * at the final return false, whether or not a shortcut was published.
     */
    public static boolean addAppShortcutsToAppLauncher(Context context, String actionPreferenceKey, String actionPreferenceValue, ZCComponent zcComponent) {
        if (Build.VERSION.SDK_INT >= 25) {
            SharedPreferences actionUserMappedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
            SharedPreferences shortcutsIDMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE);
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
            if (zcComponent == null) {
                // The id currently published for this slot, or null when the slot has none.
                String appShortcutYetToBePublished = shortcutsIDMappingPreferences.getString(actionPreferenceKey, null);
                if (appShortcutYetToBePublished != null) {
                    ShortcutInfo shortcutInfoForId = getAppShortcutInfo(context, appShortcutYetToBePublished);
                    if (shortcutInfoForId != null) {
                        // Pinned shortcuts stay on the home screen after their dynamic copy is
                        // removed, so their DB rows are kept for later launches; unpinned ones
                        // lose their row.
                        if (!shortcutInfoForId.isPinned()) {
                            recordsDBHelper.removeAppShorcutId(appShortcutYetToBePublished);
                        }
                        shortcutManager.removeDynamicShortcuts(Collections.singletonList(appShortcutYetToBePublished));
                    }
                }
                // Putting null into SharedPreferences removes the key, so the slot is left with no
                // published id while its action value is still recorded on the next line.
                shortcutsIDMappingPreferences.edit().putString(actionPreferenceKey, null).apply();
                actionUserMappedPreferences.edit().putString(actionPreferenceKey, actionPreferenceValue).apply();
                return true;
            }
            // The id is the current time in milliseconds as text, moved forward past the last id
            // handed out so calls within one millisecond still get distinct ids.
            String shortcutID = "" + nextShortcutIdTime();
            ZCComponentType componentType = zcComponent.getType();
            // Base deep link: the private URL scheme string resource followed by the Creator
            // server domain.
            String deeplinkURL = context.getString(R.string.deeplinking_private_url_scheme) + ZOHOCreator.getCreatorServerDomain();
            String deeplinkURLToOpen = null;
            // The URL fragment depends on the component type; for example a FORM with owner "o",
            // app "a" and link name "f" becomes base + "/o/a/#Form:f". A type that matches no
            // branch leaves the URL null, and then nothing below runs.
            if (componentType.equals(ZCComponentType.FORM)) {
                deeplinkURLToOpen = deeplinkURL + "/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName()
                        + "/#Form:" + zcComponent.getComponentLinkName();
            } else if (zcComponent.isListReportComponent() || componentType.equals(ZCComponentType.CALENDAR)
                    || componentType.equals(ZCComponentType.PIVOT_CHART) || componentType.equals(ZCComponentType.PIVOT_TABLE)) {
                deeplinkURLToOpen = deeplinkURL + "/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName()
                        + "/#Report:" + zcComponent.getComponentLinkName();
            } else if (componentType.equals(ZCComponentType.PAGE)) {
                deeplinkURLToOpen = deeplinkURL + "/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName()
                        + "/#Page:" + zcComponent.getComponentLinkName();
            } else if (componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
                deeplinkURLToOpen = deeplinkURL + "/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName()
                        + "/#Approvals:Pending";
            } else if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED)) {
                deeplinkURLToOpen = deeplinkURL + "/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName()
                        + "/#Approvals:Completed";
            }
            // Glyph from the app's icon font used when the component has no icon class name.
            // Calendars with calendar type 2 get the date glyph and other calendars the report
            // glyph; summary and record summary reuse the report glyph. It stays null when no type
            // matches, and the icon builder then falls back to the form glyph.
            String iconFontCharacter = null;
            if (componentType.equals(ZCComponentType.FORM)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_form);
            } else if (componentType.equals(ZCComponentType.PAGE)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_page);
            } else if (componentType.equals(ZCComponentType.REPORT) || (componentType.equals(ZCComponentType.CALENDAR) && zcComponent.getCalendarType() != 2)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_report);
            } else if ((componentType.equals(ZCComponentType.CALENDAR) && zcComponent.getCalendarType() == 2)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_date);
            } else if (componentType.equals(ZCComponentType.GRID)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_grid);
            } else if (componentType.equals(ZCComponentType.PIVOT_CHART)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_pivotchart);
            } else if (componentType.equals(ZCComponentType.PIVOT_TABLE)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_pivottable);
            } else if (componentType.equals(ZCComponentType.SPREADSHEET)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_spreadsheet);
            } else if (componentType.equals(ZCComponentType.SUMMARY)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_report);
            } else if (componentType.equals(ZCComponentType.RECORD_SUMMARY)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_report);
            } else if (componentType.equals(ZCComponentType.SETTINGS)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_settings);
            } else if (componentType.equals(ZCComponentType.GLOBAL_SEARCH)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_search);
            } else if (componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_pending);
            } else if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED)) {
                iconFontCharacter = context.getResources().getString(R.string.icon_completed);
            }

            if (deeplinkURLToOpen != null) {
                // The rank depends only on the other slots' shortcuts, not on this slot's own
                // previous one.
                int rank = getRankForActionKey(context, actionPreferenceKey);
                // The old shortcut is removed before the new one is added, which also frees a
                // place under the per-activity limit checked in
                // addOrUpdateAppShortcutsToAppLauncher.
                String previousShortcutId = shortcutsIDMappingPreferences.getString(actionPreferenceKey, null);
                if (previousShortcutId != null) {
                    ShortcutInfo shortcutInfoForId = getAppShortcutInfo(context, previousShortcutId);
                    if (shortcutInfoForId != null) {
                        if (!shortcutInfoForId.isPinned()) {
                            recordsDBHelper.removeAppShorcutId(previousShortcutId);
                        }
                        shortcutManager.removeDynamicShortcuts(Collections.singletonList(previousShortcutId));
                    }
                }
                // The explicit package keeps this VIEW intent inside the app, the task flags start
                // the deep link in a fresh task, and the extra lets the receiving screen tell a
                // shortcut launch apart.
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("Is_App_Shortcut_Intent", true);
                intent.setData(Uri.parse(deeplinkURLToOpen));
                // The component name serves as both labels, and the icon glyph is passed both as
                // the font label and as the disabled message.
                boolean isAppShortcutAdded = addOrUpdateAppShortcutsToAppLauncher(context, shortcutID, intent,
                        iconFontCharacter, zcComponent.getComponentName(), zcComponent.getComponentName(),
                        iconFontCharacter, zcComponent.getIconClassName(), rank);
                // The DB row and both preference entries are written only after the launcher
                // accepted the shortcut. On failure both entries are removed; the previous
                // shortcut is already gone by then, so the slot is left empty.
                if (isAppShortcutAdded) {
                    recordsDBHelper.insertAppShortcutId(shortcutID, zcComponent.getAppOwner(), zcComponent.getAppLinkName(),
                            zcComponent.getComponentLinkName(), zcComponent.getComponentName());
                    shortcutsIDMappingPreferences.edit().putString(actionPreferenceKey, shortcutID).apply();
                    actionUserMappedPreferences.edit().putString(actionPreferenceKey, actionPreferenceValue).apply();
                } else {
                    shortcutsIDMappingPreferences.edit().remove(actionPreferenceKey).apply();
                    actionUserMappedPreferences.edit().remove(actionPreferenceKey).apply();
                }
            }
        }
        return false;
    }

    /**
     * Last id time handed out by nextShortcutIdTime; it starts at 0 in each process, so ids only
     * have to increase within one process run.
     */
    private static long lastShortcutIdTime = 0;

    /**
     * Example: with the clock at 1000 and the last id 1000 the result is 1001, a second call in
     * the same millisecond gives 1002, and once the clock reads 1500 the result is 1500. The
     * method is synchronized so two threads cannot get the same value.
     */
    private static synchronized long nextShortcutIdTime() {
        lastShortcutIdTime = Math.max(System.currentTimeMillis(), lastShortcutIdTime + 1);
        return lastShortcutIdTime;
    }

    // The rank is one above the first published shortcut among the following actions.
    private static int getRankForActionKey(Context context, String actionPreferenceKey) {
        // The fourth slot, an unknown key or an API below 25 gives rank 0. Example: fourth slot
        // published with rank 0 and third slot empty; asking for the second slot falls through to
        // the fourth and returns 0 + 1 = 1.
        int rank = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            SharedPreferences shortcutsIDMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE);
            if (actionPreferenceKey.equals("SHORTCUT_FOURTH_ACTION")) {
                rank = 0;
            } else if (actionPreferenceKey.equals("SHORTCUT_THIRD_ACTION")) {
                String appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_FOURTH_ACTION", null);
                if (appShortcutForActionType != null) {
                    // Only ids still present among the dynamic shortcuts count; a stored id whose
                    // shortcut exists only as a pinned one is treated as absent.
                    ShortcutInfo appShortcutInfoForId = getAppShortcutInfo(context, appShortcutForActionType);
                    if (appShortcutInfoForId != null) {
                        rank = appShortcutInfoForId.getRank() + 1;
                    }
                }
            } else if (actionPreferenceKey.equals("SHORTCUT_SECOND_ACTION")) {
                String appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_THIRD_ACTION", null);
                ShortcutInfo appShortcutInfoForId = appShortcutForActionType != null
                        ? getAppShortcutInfo(context, appShortcutForActionType) : null;
                if (appShortcutInfoForId != null) {
                    rank = appShortcutInfoForId.getRank() + 1;
                } else {
                    appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_FOURTH_ACTION", null);
                    if (appShortcutForActionType != null) {
                        appShortcutInfoForId = getAppShortcutInfo(context, appShortcutForActionType);
                        if (appShortcutInfoForId != null) {
                            rank = appShortcutInfoForId.getRank() + 1;
                        }
                    }
                }
            } else if (actionPreferenceKey.equals("SHORTCUT_FIRST_ACTION")) {
                String appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_SECOND_ACTION", null);
                ShortcutInfo appShortcutInfoForId = appShortcutForActionType != null
                        ? getAppShortcutInfo(context, appShortcutForActionType) : null;
                if (appShortcutInfoForId != null) {
                    rank = appShortcutInfoForId.getRank() + 1;
                } else {
                    appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_THIRD_ACTION", null);
                    appShortcutInfoForId = appShortcutForActionType != null
                            ? getAppShortcutInfo(context, appShortcutForActionType) : null;
                    if (appShortcutInfoForId != null) {
                        rank = appShortcutInfoForId.getRank() + 1;
                    } else {
                        appShortcutForActionType = shortcutsIDMappingPreferences.getString("SHORTCUT_FOURTH_ACTION", null);
                        if (appShortcutForActionType != null) {
                            appShortcutInfoForId = getAppShortcutInfo(context, appShortcutForActionType);
                            if (appShortcutInfoForId != null) {
                                rank = appShortcutInfoForId.getRank() + 1;
                            }
                        }
                    }
                }
            }
        }
        return rank;
    }

    /**
     * Returns the result of addDynamicShortcuts, which is false when the launcher rate-limits the
     * call; it also returns false when the dynamic list is already at the launcher's maximum or
     * when IllegalArgumentException or IllegalStateException is thrown.
     */
    private static boolean addOrUpdateAppShortcutsToAppLauncher(Context context, String id, Intent intent,
                                                            String fontLabel, String shortLabel,
                                                            String longLabel, String disabledMsg, String iconClassName, int rank) {
        if (Build.VERSION.SDK_INT >= 25) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // When the slot's previous shortcut was removed first, the limit is checked with
                // that place already free.
                if (shortcutManager.getDynamicShortcuts().size() >= shortcutManager.getMaxShortcutCountPerActivity()) {
                    return false;
                }
                Icon iconShortCutResource = null;
                Bitmap bitmapForFontCharacter = null;
                // With an icon class name, the glyph comes from the string resource "zc_li_solid_"
                // + name and is drawn with zclive-solid.ttf. If that resource does not exist,
                // getIdentifier returns 0 and the passed font label is drawn with that font
                // instead.
                if(iconClassName != null && iconClassName.length() > 0) {
                    int identifier = context.getResources().getIdentifier("zc_li_solid_" + iconClassName, "string", context.getPackageName());
                    if (identifier != 0) {
                        try {
                            fontLabel = context.getResources().getString(identifier);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bitmapForFontCharacter = getBitmapForComponentFromFontIcon(context, fontLabel, false);
                } else if(fontLabel != null && fontLabel.length() > 0) {
                    bitmapForFontCharacter = getBitmapForComponentFromFontIcon(context, fontLabel, true);
                }

                if (bitmapForFontCharacter != null) {
                    iconShortCutResource = Icon.createWithBitmap(bitmapForFontCharacter);
                } else {
                    // Fallback when no bitmap was produced, for example when there was no glyph at
                    // all: the form glyph drawn with the app typeface.
                    iconShortCutResource = Icon.createWithBitmap(getBitmapForComponentFromFontIcon(context, context.getResources().getString(R.string.icon_form), true));
                }

                // A shortcut without an icon is built first and replaced by one with the icon
                // whenever an icon exists.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, id)
                        .setShortLabel(shortLabel)
                        .setLongLabel(longLabel)
                        .setRank(rank)
                        .setIntent(intent)
                        .build();
                if (iconShortCutResource != null) {
                    shortcutInfo = new ShortcutInfo.Builder(context, id)
                            .setShortLabel(shortLabel)
                            .setLongLabel(longLabel)
                            .setRank(rank)
                            .setIcon(iconShortCutResource)
                            .setIntent(intent)
                            .build();
                }

                return shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
            } catch (IllegalArgumentException | IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Dynamic shortcuts are removed and pinned ones disabled, because pinned shortcuts cannot be
     * removed and stay on the home screen greyed out. Both preference files and all DB id rows are
     * then cleared, so the next initializeAppShortcuts call finds every slot empty and fills in
     * the defaults again.
     */
    public static void removeAllShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= 25) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                shortcutManager.removeAllDynamicShortcuts();
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                List<String> pinnedShortCutsIDs = new ArrayList<>();
                for (int i = 0; i < pinnedShortcuts.size(); i++) {
                    pinnedShortCutsIDs.add(pinnedShortcuts.get(i).getId());
                }
                // Disabling uses the ids of every pinned shortcut, including application pins made
                // through pinApplicationToLauncher.
                shortcutManager.disableShortcuts(pinnedShortCutsIDs);
                SharedPreferences actionUserMappedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
                context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)
                        .edit().clear().apply();
                actionUserMappedPreferences.edit().clear().apply();
                MobileUtil.initializeAndGetZCRecordsDBHelper(context).removeAppShorcutIds();
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Searches only the dynamic shortcuts and does a linear scan by id; returns null for a
     * pinned-only id, a null context or an API below 25, and callers treat null as "no live
     * shortcut".
     */
    private static ShortcutInfo getAppShortcutInfo(Context context, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && context != null) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
            for (int i = 0; i < dynamicShortcuts.size(); i++) {
                ShortcutInfo shortcutInfo = dynamicShortcuts.get(i);
                if (shortcutInfo.getId().equals(id)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Draws the glyph in black, centred on a white 44dp disc, on a transparent square. Text size
     * is 26dp; a too large bitmap ends in an OutOfMemoryError that is caught and turned into a
     * null result.
     */
    private static Bitmap getBitmapForComponentFromFontIcon(final Context context, String fontIconCharacter, boolean isToUseAppTypeface) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;

            Paint paint = new TextPaint();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.clearShadowLayer();
            paint.setTextSize(ZCBaseUtil.dp2px(26, context));

            if(isToUseAppTypeface) {
                paint.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context));
            } else {
                paint.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf"));
            }

            // Example at density 2: the bitmap is 88x88 px, the disc has centre (44, 44) and
            // radius 44, and the text is drawn centred at x = 45 with its baseline at y = 67.
            int bitmapDimen = (int) (44 * scale);
            Bitmap bmp = Bitmap.createBitmap(bitmapDimen, bitmapDimen, Bitmap.Config.ARGB_4444);
            bmp.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bmp);
            // The same paint draws the white disc first and is then switched back to black for the
            // glyph.
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(22 * scale, 22 * scale, 22 * scale, paint);
            paint.setColor(Color.BLACK);

            float x = (22.5f * scale);
            double y = (scale) * 33.5;

            canvas.drawText(fontIconCharacter, x, (int) y, paint);

            return bmp;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }

        return null;
    }

    /**
     * The recent list is read once and shared by all four slots. Slots are processed from fourth
     * to first because each slot's rank is derived from the slots after it, so those must be
     * published first.
     */
    public static void reInitializeRecentlyVisitedAppShortcuts(AppCompatActivity appCompatActivity) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            List<AccessedComponents> accessedComponents = MobileUtil.getRecentlyVisited(appCompatActivity);
            changeRecentlyVisitedAppShortcutIfRequired(appCompatActivity, "SHORTCUT_FOURTH_ACTION", accessedComponents);
            changeRecentlyVisitedAppShortcutIfRequired(appCompatActivity, "SHORTCUT_THIRD_ACTION", accessedComponents);
            changeRecentlyVisitedAppShortcutIfRequired(appCompatActivity, "SHORTCUT_SECOND_ACTION", accessedComponents);
            changeRecentlyVisitedAppShortcutIfRequired(appCompatActivity, "SHORTCUT_FIRST_ACTION", accessedComponents);
        }
    }

    /**
     * Only slots whose value contains "RECENTLY_ACCESSED_COMPONENT" are touched; user-chosen
     * components are left as they are. Suffixes _1 to _4 map to list indexes 0 to 3.
     */
    private static void changeRecentlyVisitedAppShortcutIfRequired(Context context, String actionPreferenceKey,
                                                                   List<AccessedComponents> accessedComponents) {
        if (Build.VERSION.SDK_INT >= 25) {
            SharedPreferences actionUserMappedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
            String actionPreferenceValue = actionUserMappedPreferences.getString(actionPreferenceKey, null);
            if (actionPreferenceValue != null && actionPreferenceValue.contains("RECENTLY_ACCESSED_COMPONENT")) {
                SharedPreferences shortcutsIDMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE);
                String shortcutId = shortcutsIDMappingPreferences.getString(actionPreferenceKey, null);
                ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                int componentIndex = -1;
                if (actionPreferenceValue.equals("RECENTLY_ACCESSED_COMPONENT_1")) {
                    componentIndex = 0;
                } else if (actionPreferenceValue.equals("RECENTLY_ACCESSED_COMPONENT_2")) {
                    componentIndex = 1;
                } else if (actionPreferenceValue.equals("RECENTLY_ACCESSED_COMPONENT_3")) {
                    componentIndex = 2;
                } else if (actionPreferenceValue.equals("RECENTLY_ACCESSED_COMPONENT_4")) {
                    componentIndex = 3;
                }
                AccessedComponents accessedComponent = null;
                ZCComponent zcComponent = null;
                // When the list is shorter than the index, or null, no component is built.
                // Example: "RECENTLY_ACCESSED_COMPONENT_3" with two recent entries gives index 2,
                // which is not below 2, so the slot is cleared by passing null below.
                if (accessedComponents != null && componentIndex >= 0 && componentIndex < accessedComponents.size()) {
                    accessedComponent = accessedComponents.get(componentIndex);
                    // The component is rebuilt from the stored recent entry, and the entry then
                    // copies its type-specific properties into it; those properties decide the
                    // calendar glyph and the icon class name.
                    zcComponent = new ZCComponent(accessedComponent.getAppOwner(),
                            accessedComponent.getAppLinkName(), accessedComponent.getComponentType(),
                            accessedComponent.getComponentName(), accessedComponent.getComponentLinkName(), -1);
                    accessedComponent.setComponentSpecificPropertiesInZCComponent(zcComponent);
                }
                // A slot with a stored id is republished only when the DB has no info for that id
                // or the owner, app link name or component link name differ, so an unchanged
                // shortcut keeps its id and rank. With no id or no recent component the slot is
                // always rewritten, which clears it when the component is null.
                if (shortcutId != null && accessedComponent != null) {
                    HashMap<String, String> appShortcutInfo = recordsDBHelper.getAppShortcutInfo(shortcutId);
                    if (appShortcutInfo == null || !accessedComponent.getAppOwner().equals(appShortcutInfo.get("APP_OWNER"))
                            || !accessedComponent.getAppLinkName().equals(appShortcutInfo.get("APP_LINK_NAME"))
                            || !accessedComponent.getComponentLinkName().equals(appShortcutInfo.get("COMP_LINK_NAME"))) {
                        AppShortcutsUtil.addAppShortcutsToAppLauncher(context, actionPreferenceKey, actionPreferenceValue, zcComponent);
                    }
                } else {
                    AppShortcutsUtil.addAppShortcutsToAppLauncher(context, actionPreferenceKey, actionPreferenceValue, zcComponent);
                }
            }
        }
    }

    /**
     * The id is owner + "_" + app link name, so pinning the same application again is caught by
     * the already-pinned check. The deep link opens the application root, and its extra differs
     * from the one used by dynamic shortcuts.
     */
    public static void pinApplicationToLauncher(final Context context, final ZCApplication zcApplication,
                                                Bitmap bitmap, View view) {

        String deeplinkURL = context.getString(R.string.deeplinking_private_url_scheme) + ZOHOCreator.getCreatorServerDomain();
        String deeplinkURLToOpen = deeplinkURL + "/" + zcApplication.getAppOwner() + "/" + zcApplication.getAppLinkName();

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("Is_Pinned_Shortcut_Intent", true);
        intent.setData(Uri.parse(deeplinkURLToOpen));

        pinIntentToShortCut(context, zcApplication.getAppOwner() + "_"
                        + zcApplication.getAppLinkName(), intent,
                bitmap, zcApplication.getAppName(), zcApplication.getAppName(), view);
    }

    /**
     * Does nothing, and shows no message, when the launcher cannot pin. On API 25 and above an
     * existing pinned shortcut with the same id triggers a Snackbar instead of a new request.
     */
    private static void pinIntentToShortCut(final Context context, String id, Intent intent,
                                            Bitmap bitmap, String shortLabel, String longLabel, View view) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                for(ShortcutInfo shortcutInfo: pinnedShortcuts) {
                    if(shortcutInfo.getId().equals(id)) {
                        String shortcutAlreadyAddedMessage =
                                context.getResources().getString(R.string.creatordashboard_message_shortcutalreadyaddedforapp, shortLabel);
                        (Snackbar.make(view, shortcutAlreadyAddedMessage, Snackbar.LENGTH_LONG)).show();
                        return;
                    }
                }
            }

            // The bitmap is used as an adaptive icon, so the launcher may mask and crop its edges.
            ShortcutInfoCompat.Builder builderCompatShortcut = new ShortcutInfoCompat.Builder(context, id);
            builderCompatShortcut.setShortLabel(shortLabel);
            builderCompatShortcut.setLongLabel(longLabel);
            builderCompatShortcut.setIcon(IconCompat.createWithAdaptiveBitmap(bitmap));
            builderCompatShortcut.setIntent(intent);

            // No callback intent is given, so the app is not told whether the user accepted the
            // pin.
            ShortcutManagerCompat.requestPinShortcut(context, builderCompatShortcut.build(), null);
         }
    }
}
