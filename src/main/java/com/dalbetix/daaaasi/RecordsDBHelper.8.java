package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTranslation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app shortcut, gallery installation, app metadata and
 * download-state records kept in the local database.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper
{
    private RecordsDataBaseStorage db;
    private boolean isAllTablesDeleted = false;
    
    /**
     * Clears every shortcut ID mapping. Errors are only printed.
     */
    @Override
    public void removeAppShorcutIds()
    {
        SQLiteDatabase database = db.getWritableDatabase();
        try
        {
            database.delete("app_shortcuts_id_map_tbl", null, null);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the owner, app link name, component link name and component display name for the
     * shortcut. Returns null when no row matches, and only the first row is used when several
     * match.
     */
    @Override
    public HashMap<String, String> getAppShortcutInfo(String shortcutId)
    {
        SQLiteDatabase database = db.getWritableDatabase();
        Cursor c = null;
        HashMap<String, String> map = null;
        try
        {
            c = database.rawQuery("SELECT * FROM app_shortcuts_id_map_tbl WHERE SHORTCUT_ID=?",new String[]{shortcutId});
            c.moveToFirst();
            if(!c.isAfterLast())
            {
                map = new HashMap<String, String>();
                map.put("APP_OWNER", c.getString(c.getColumnIndex("APP_OWNER")));
                map.put("APP_LINK_NAME",  c.getString(c.getColumnIndex("APP_LINK_NAME")));
                map.put("COMP_LINK_NAME",  c.getString(c.getColumnIndex("COMP_LINK_NAME")));
                map.put("COMP_DISP_NAME",  c.getString(c.getColumnIndex("COMP_DISP_NAME")));
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(c);
        }
        return map;
    }
    
    /**
     * Adds one pending gallery installation keyed by its task ID. Insert failures are printed, not
     * reported to the caller.
     */
    @Override
    public void insertPendingGalleryAppInstallationInfo(String requestID, String appOwner,String installationAppLink,String appDispName, int themeColor,String appIconText)
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        try
        {
            ContentValues values = new ContentValues();
            values.put("TASK_ID", requestID);
            values.put("APP_OWNER", appOwner);
            values.put("APP_INSTALLATION_LINK_NAME", installationAppLink);
            values.put("APP_DISP_NAME", appDispName);
            values.put("APP_THEME_COLOR", ""+themeColor);
            values.put("APP_ICON_TEXT", appIconText);
            db.insert("gallery_app_installation_info", null, values);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null, not an empty list, when nothing is pending. Each entry comes back with icon
     * type 1, its stored icon text, its theme color and its task ID.
     */
    @Override
    public List<ZCApplication> getPendingGalleryAppsInstallationInfo()
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        Cursor c = null;
        List<ZCApplication> appsList = null;
        try
        {
            c = db.rawQuery("SELECT * FROM gallery_app_installation_info", null);
            c.moveToFirst();
            if (!c.isAfterLast())
            {
                appsList = new ArrayList<ZCApplication>();
                while(!c.isAfterLast())
                {
                    ZCApplication zcApplication = new ZCApplication(
                            c.getString(c.getColumnIndex("APP_OWNER")),
                            c.getString(c.getColumnIndex("APP_DISP_NAME")),
                            c.getString(c.getColumnIndex("APP_INSTALLATION_LINK_NAME")),
                            false, null);
                            zcApplication.setAppIconType(1);
                            zcApplication.setAppIconText(c.getString(c.getColumnIndex("APP_ICON_TEXT")));
                            // APP_THEME_COLOR is stored as decimal text by
                            // insertPendingGalleryAppInstallationInfo, for example 5 becomes "5",
                            // and is parsed back here. A value that is not a decimal int throws
                            // NumberFormatException, which the SQLException handler does not
                            // catch.
                            zcApplication.setThemeColor(Integer.parseInt(c.getString(c.getColumnIndex("APP_THEME_COLOR"))));
                            zcApplication.setInstallationTaskId(c.getString(c.getColumnIndex("TASK_ID")));
                    appsList.add(zcApplication);
                    c.moveToNext();
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(c);
        }
        return appsList;
    }
    
    /**
     * Runs one delete per task ID, so a failing delete does not stop the rest. IDs with no row
     * delete nothing.
     */
    @Override
    public void removePendingGalleryAppsInstallationInfo(List<String> pendingAppInstallationList)
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        
        for (int i = 0; i < pendingAppInstallationList.size(); i++)
        {
            try
            {
                db.delete("gallery_app_installation_info", "TASK_ID=?", new String[]
                { pendingAppInstallationList.get(i)});
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * True only when the first row for the table has STATUS "1". A missing row gives false.
     */
    @Override
    public boolean isDownloadCompletedForView(String tableName)
    {
        boolean iscompleted = false;
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor c = null;
        try
        {
            c = db.query(
                    "view_details", 
                    new String[]{"STATUS"}, 
                    "TABLE_NAME=?", 
                    new String[]{tableName},
                    null, null, null);
            c.moveToFirst();
            if(c.isAfterLast())
            {
                iscompleted = false;
            }
            else
            {
                String viewStatus = c.getString(0);
                if(viewStatus.equals("1"))
                {
                    iscompleted = true;
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(c);
        }
        return iscompleted;
    }
    
    @Override
    public boolean isAllTablesDeleted()
    {
        return isAllTablesDeleted;
    }
    
    /**
     * Stores the app's IDs, names and section settings, with the settings saved as one JSON text
     * column. Apps with ID -1 are not stored.
     */
    @Override
    public void insertIntoZCAppTable(ZCApplication zcApplication)
    {
        if(zcApplication.getApplicationID() == -1)
        {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("APPLICATION_ID", zcApplication.getApplicationID());
        values.put("APP_OWNER", zcApplication.getAppOwner());
        values.put("APP_LINK_NAME", zcApplication.getAppLinkName());
        values.put("APP_DISP_NAME", zcApplication.getAppName());
    
        JSONObject commonInfoObj = new JSONObject();
        try
        {
            commonInfoObj.put("LAYOUT_TYPE", zcApplication.getSectionListLayoutType());
            commonInfoObj.put("THEME_COLOR", zcApplication.getThemeColor());
            commonInfoObj.put("IS_OFFLINE_SUPPORTED", zcApplication.isOfflineSupported());
            
            ZCTranslation appTranslation = zcApplication.getTranslation();
            if(appTranslation != null)
            {
                List<String> langValuesList = appTranslation.getLanguagesList();
                // An app whose translation has no languages is stored with no TRANSLATION key at
                // all.
                if(langValuesList.size() > 0)
                {
                    JSONObject translationJSONObj = new JSONObject();
                    translationJSONObj.put("Type", appTranslation.getTranslationType());
                    // Type "3" stores only the default language. Any other type stores only the
                    // first entry of the language list, so a read-back translation never holds
                    // more than one language.
                    if (appTranslation.getTranslationType().equals("3"))
                    {
                        translationJSONObj.put("Default_Lang", appTranslation.getDefaultLanguage());
                    }
                    else
                    {
                        translationJSONObj.put("Value", langValuesList.get(0));
                    }
                    commonInfoObj.put("TRANSLATION", translationJSONObj);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        // Even when a JSON put failed above, the partly built object is still written. Fields
        // added before the failure are kept.
        values.put("SECTIONS_COMMON_INFO", commonInfoObj.toString());
        
        try
        {
            SQLiteDatabase db = this.db.getWritableDatabase();
            // CONFLICT_REPLACE replaces the whole row that violates a constraint. Every column of
            // the earlier row is therefore lost, not merged with the new values.
            db.insertWithOnConflict("zc_app_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the stored layout type, theme color, offline flag, translation and, if the app has
     * none, display name onto the given app. Keys missing from the stored JSON leave those
     * properties unchanged.
     */
    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(ZCApplication zcApplication)
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        Cursor c = null;
        try
        {
            // APP_DISP_NAME is requested only when the app has no name yet. The getColumnCount()
            // check below relies on this to tell the two column lists apart.
            String[] columns = null;
            if(zcApplication.getAppName() != null && !zcApplication.getAppName().isEmpty())
            {
                columns = new String[] {"SECTIONS_COMMON_INFO"};
            }
            else
            {
                columns = new String[] {"SECTIONS_COMMON_INFO","APP_DISP_NAME"};
            }
            
            // An ID of -1 means the app has no ID, so the row is matched by owner and link name
            // instead. Only the first matching row is used.
            if (zcApplication.getApplicationID() != -1)
            {
                c = db.query("zc_app_table", columns, "APPLICATION_ID=?",
                        new String[] { zcApplication.getApplicationID() + "" }, null, null,
                        null);
            }
            else
            {
                c = db.query("zc_app_table", columns, "APP_OWNER=? AND APP_LINK_NAME=?",
                        new String[] { zcApplication.getAppOwner(),zcApplication.getAppLinkName()}, null, null,
                        null);
            }
            if(c.moveToFirst())
            {
                String commonInfo = c.getString(0);
                if(commonInfo != null && !commonInfo.isEmpty())
                {
                    try
                    {
                        JSONObject commonInfoObj = new JSONObject(commonInfo);
                        
                        if (commonInfoObj.has("LAYOUT_TYPE"))
                        {
                            zcApplication.setSectionListLayoutType(commonInfoObj
                                    .getInt("LAYOUT_TYPE"));
                        }
                        if (commonInfoObj.has("THEME_COLOR"))
                        {
                            // The stored color sets both the theme color and the actual theme
                            // color.
                            zcApplication.setThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                            zcApplication.setActualThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                        }
                        if (commonInfoObj.has("IS_OFFLINE_SUPPORTED"))
                        {
                            zcApplication.setOfflineSupported(commonInfoObj.getBoolean("IS_OFFLINE_SUPPORTED"));
                        }
                        if (commonInfoObj.has("TRANSLATION"))
                        {
                            JSONObject translationJSONObj = commonInfoObj.getJSONObject("TRANSLATION");
							String defaultLangCode = "";
                            List<ZCTranslation.LanguageConfiguration> langValuesList = new ArrayList<ZCTranslation.LanguageConfiguration>(1);
							String translationType = translationJSONObj.has("Type") ? translationJSONObj.getString("Type") : null;
								
                            if (translationJSONObj.has("Value"))
                            {
                                langValuesList.add(new ZCTranslation.LanguageConfiguration(translationJSONObj.optString("Value", ""), false));
                            }
								
                            if (translationJSONObj.has("Default_Lang"))
                            {
                                defaultLangCode = translationJSONObj.getString("Default_Lang");
							}
							
							// Without a "Type" key the stored translation is ignored entirely.
							// Without "Default_Lang" the default language code is the empty
							// string.
							if(translationType != null)
							{
								zcApplication.setTranslation(new ZCTranslation(translationType, langValuesList, defaultLangCode));
							}
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(c.getColumnCount() > 1)
                {
                    String appName = c.getString(1);
              	    if(appName != null && !appName.isEmpty())
              	    {
              		    zcApplication.setAppName(appName);
              	    }
                }
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(c);
        }
    }
    
    /**
     * Scans every stored app row and updates the matching apps in the list by owner and link name.
     * Cost grows with rows times list size.
     */
    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(List<? extends ZCApplication> appsList)
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery("SELECT * FROM zc_app_table", null);
            c.moveToFirst();
            while(!c.isAfterLast())
            {
                String appOwnerFromDB = c.getString(c.getColumnIndex("APP_OWNER"));
                String appLinkNameFromDB = c.getString(c.getColumnIndex("APP_LINK_NAME"));
            
                for(int i = 0; i < appsList.size(); i++)
                {
                    ZCApplication zcApplication = appsList.get(i);
                    if(zcApplication.getAppOwner().equals(appOwnerFromDB) && zcApplication.getAppLinkName().equals(appLinkNameFromDB))
                    {
                        String commonInfo = c.getString(c.getColumnIndex("SECTIONS_COMMON_INFO"));
                        if(commonInfo != null && !commonInfo.isEmpty())
                        {
                            try
                            {
                                JSONObject commonInfoObj = new JSONObject(commonInfo);
                        
                                if (commonInfoObj.has("LAYOUT_TYPE"))
                                {
                                    zcApplication.setSectionListLayoutType(commonInfoObj
                                            .getInt("LAYOUT_TYPE"));
                                }
                                if (commonInfoObj.has("THEME_COLOR"))
                                {
                                    zcApplication.setThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                                    zcApplication.setActualThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                                }
                                if (commonInfoObj.has("IS_OFFLINE_SUPPORTED"))
                                {
                                    zcApplication.setOfflineSupported(commonInfoObj.getBoolean("IS_OFFLINE_SUPPORTED"));
                                }
                                if (commonInfoObj.has("TRANSLATION"))
                                {
                                	JSONObject translationJSONObj = commonInfoObj.getJSONObject("TRANSLATION");
									String defaultLangCode = "";
                                	List<ZCTranslation.LanguageConfiguration> langValuesList = new ArrayList<ZCTranslation.LanguageConfiguration>(1);
									String translationType = translationJSONObj.has("Type") ? translationJSONObj.getString("Type") : null;
	                                
                                	if (translationJSONObj.has("Value"))
	                                {
                                		langValuesList.add(new ZCTranslation.LanguageConfiguration(translationJSONObj.optString("Value", ""), false));
	                                }
										
	                                if (translationJSONObj.has("Default_Lang"))
	                                {
										defaultLangCode = translationJSONObj.getString("Default_Lang");
									}
									
                                	if(translationType != null)
									{
										zcApplication.setTranslation(new ZCTranslation(translationType, langValuesList, defaultLangCode));
									}
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Only the first matching app in the list is updated for each row. Later
                        // duplicates with the same owner and link name keep their values.
                        break;
                    }
                }
                c.moveToNext();
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(c);
        }
    }
    
    /**
     * Accepts null, so finally blocks can call it even when the query never ran. A failure to
     * close is only printed.
     */
    private void closeCursor(Cursor c)
    {
        if(c != null)
        {
            try
            {
                c.close();
            }
            catch(SQLException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Lists views whose STATUS is '1' and whose FILES_DOWNLOAD_STATUS is '0', as maps with
     * TABLE_NAME and VIEW_DISP_NAME. Returns null when none match.
     */
    @Override
    public List<HashMap<String, String>> getFileDownloadPausedViewTableNamesInfo()
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        List<HashMap<String, String>> viewInfoList = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query(
                "view_details",
                new String[]{"TABLE_NAME","VIEW_DISP_NAME"},
                "STATUS='1' AND FILES_DOWNLOAD_STATUS='0'",
                null, null, null, null, null);
            if(cursor.moveToFirst())
            {
                viewInfoList = new ArrayList<HashMap<String, String>>(cursor.getCount());
                while(!cursor.isAfterLast())
                {
                    HashMap<String, String> viewInfoMap = new HashMap<String, String>(2);
                    viewInfoMap.put("TABLE_NAME",cursor.getString(0));
                    viewInfoMap.put("VIEW_DISP_NAME",cursor.getString(1));
                    viewInfoList.add(viewInfoMap);
                    cursor.moveToNext();
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
        }
        return viewInfoList;
    }
    
    /**
     * Exposes the underlying writable database to callers of the interface.
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        return db.getWritableDatabase();
    }
    
}
