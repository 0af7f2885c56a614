package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the framework's records interface over the SQLite store in db. Most methods log
 * failures and return a default (0, false, null or an empty list) instead of throwing.
 * getSearchFilterHistoryInTable and deleteOldEntry let exceptions through.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {
	
	private RecordsDataBaseStorage db ;

	@Override
	public int getTableEntriesCountForForm(ZCForm form){
		int numOfEntries = 0 ;
		if(form != null){
			SQLiteDatabase database = db.getReadableDatabase();
			Cursor cur = null ; 
			try
			{
				String selectStmt = "select * from offline_action WHERE APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?";
				cur = database.rawQuery(selectStmt,new String[]{form.getAppLinkName(), form.getAppOwner(), form.getComponentLinkName()});
				if(cur != null){
					numOfEntries = cur.getCount() ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}finally{
				closeCursor(cur);
			}
		}
		return numOfEntries ;
	}
	
	/**
	 * Stores the flag as the text "true" or "false". The args follow the where clause order:
	 * owner, link name, component link name, then id. Only rows whose COMP_ID equals componentId
	 * are changed.
	 */
	@Override
	public void updateComponentOfflineStoringInfo(String appLinkName, String appOwner, 
			String componentLinkName, long componentId, boolean isStoredOffline) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();

		String [] args = new String[4];
		args[0] = appOwner ;
		args[1] = appLinkName ;
		args[2] = componentLinkName;
		args[3] = Long.toString(componentId);

		ContentValues values = new ContentValues();
		values.put("IS_STORED_OFFLINE", Boolean.toString(isStoredOffline));

		String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=?";
		try {
			myDatabase.update("table_names", values, whereClause, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when no row in the scope table has this TABLE_NAME, or when the query fails, and 1
	 * when a row exists. It returns 2 only when setUserLeftFlag is set, scopeId is "table_names"
	 * and the first matching row's COMP_ID is null or "-1". scopeId is placed in brackets as a
	 * table identifier because a table name cannot be bound as a ? parameter.
	 */
	@Override
	public int isRowAvailableCheckForSyncing(String scopeId, String tableName, boolean setUserLeftFlag) {
		SQLiteDatabase database = db.getWritableDatabase();
		int takenValue = 0 ;
		Cursor cursor = null;
		try {
			String[] tableNames = new String[1] ;
			tableNames[0] = tableName ;
			String selectStmt = "SELECT * FROM ["+scopeId+"] WHERE TABLE_NAME=?" ;
			cursor = database.rawQuery(selectStmt,tableNames) ;
			int count = cursor.getCount();
			if(count > 0){
				boolean isCompTableCheck = setUserLeftFlag && scopeId.equals("table_names") ;
				if(isCompTableCheck){
					// Only the first matching row is checked; other rows with the same TABLE_NAME
					// do not change the result.
					cursor.moveToFirst();
					int compId = cursor.getColumnIndex("COMP_ID") ;
					if(cursor.isNull(compId) || cursor.getString(compId).equals("-1") ){
						takenValue = 2 ;//Component ID not yet known
					}else{
						takenValue = 1;//Normal Availability status
					}
				}else{
					takenValue = 1;//Normal Availability status
				}
			}else{
				takenValue = 0;
			}
		}catch(Exception e){
			takenValue = 0;
		}finally{
			closeCursor(cursor);
		}
		return takenValue;
	}

	/**
	 * Writes compId to every table_names row that matches owner, link name and component link
	 * name, whatever COMP_ID they hold now. After this, a row that held null or "-1" makes
	 * isRowAvailableCheckForSyncing report 1 instead of 2.
	 */
	@Override
	public void updateComponentIDInTable(String appDispName, String appLinkName, String appOwner, String compLinkName, long compId) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[3];
		args[0]  = appOwner;
		args[1]= appLinkName;
		args[2]= compLinkName;
		ContentValues update = new ContentValues();
		update.put("COMP_ID", Long.toString(compId));
		String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
		try{
			myDatabase.update("table_names", update, whereClause, args);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first TABLE_NAME for this view that starts with "zcViewOffline_". Returns null
	 * when none matches or the query fails. There is no ORDER BY, so if several names match, which
	 * one is returned is not fixed.
	 */
	@Override
	public String getSavedViewTableName(String appLinkName, String appOwner,
			String viewLinkName) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[3] ;
		args[0]= appLinkName ;
		args[1]= appOwner;
		args[2]= viewLinkName;

		Cursor cursor = null;

		try {
			cursor= myDatabase.query("view_details", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", args, null, null, null);

			String tableName ;

			// Returning inside the try still runs the finally block, so the cursor is closed.
			while(cursor.moveToNext()){
				tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
				if(tableName.startsWith("zcViewOffline_")){
					return tableName ;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return null ;
	}
	
	
	/**
	 * Same lookup with the "zcViewCache_" prefix. Failures are dropped without logging and give
	 * null.
	 */
	@Override
	public String getSavedViewTableNameForCache(String appLinkName, String appOwner,
			String viewLinkName) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[3] ;
		args[0]= appLinkName ;
		args[1]= appOwner;
		args[2]= viewLinkName;

		Cursor cursor = null;

		try {
			cursor= myDatabase.query("view_details", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", args, null, null, null);

			String tableName ;

			while(cursor.moveToNext()){
				tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
				if(tableName.startsWith("zcViewCache_")){
					return tableName ;
				}
			}

		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return null ;
	}

	/**
	 * Returns every table name for the view except the offline ones, so cache tables and any other
	 * prefix are included. The result is never null: it is empty when nothing matches or the query
	 * fails.
	 */
	@Override
	public List<String> getListOfAllTableNamesForDownloadedView(String appLinkName, String appOwner,
			String viewLinkName) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[3] ;
		args[0]= appLinkName ;
		args[1]= appOwner;
		args[2]= viewLinkName;

		Cursor cursor = null;
		List<String> tableNamesList = new ArrayList<String>();
		try {
			cursor= myDatabase.query("view_details", new String[]{"TABLE_NAME"}, "APP_LINK_NAME=? AND APP_OWNER=? AND COMP_LINK_NAME=?", args, null, null, null);

			String tableName ;

			while(cursor.moveToNext()){
				tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"));
				// A null TABLE_NAME throws here, and the names collected so far are still
				// returned.
				if(!tableName.startsWith("zcViewOffline_")){
					tableNamesList.add(tableName);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return tableNamesList ;
	}


	/**
	 * Stored as "true" or "false" text. If no row has this TABLE_NAME, nothing changes.
	 */
	@Override
	public void setIsDownloadCompletionViewedByUserInViewTable(String offlineViewTableName, boolean isCompletionViewedByUser) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[1] ;
		args[0]= offlineViewTableName ;

		ContentValues values = new ContentValues();
		values.put("IS_COMPLETION_VIEWED_BY_USER", ""+isCompletionViewedByUser);

		String whereClause = "TABLE_NAME=?";
		try{
			myDatabase.update("view_details", values, whereClause, args);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * scopeId is matched against TABLE_NAME. The value is stored as "true" or "false" text, which
	 * is what getIsUserViewingOfflineView parses.
	 */
	@Override
	public void setIsUserViewingOfflineView(String scopeId, boolean isUserViewingOfflineView) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[1] ;
		args[0]= scopeId ;

		ContentValues values = new ContentValues();
		values.put("IS_USER_VIEWING_OFFLINE_VIEW", ""+isUserViewingOfflineView);

		String whereClause = "TABLE_NAME=?";
		try{
			myDatabase.update("view_details", values, whereClause, args);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean getIsUserViewingOfflineView(String scopeId) {
		SQLiteDatabase myDatabase = db.getReadableDatabase();
		String[] args = new String[1] ;
		args[0]= scopeId ;
		boolean isUserViewingOfflineView = false ;

		Cursor cursor = null;
		try {
			cursor= myDatabase.query("view_details", null, "TABLE_NAME=?", args, null, null, null);

			if(cursor.moveToNext()){
				// parseBoolean gives true only for "true" in any case, and false for null or other
				// text. A missing row or a failed query also gives false.
				isUserViewingOfflineView = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IS_USER_VIEWING_OFFLINE_VIEW")));
				return isUserViewingOfflineView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false ;
	}

	/**
	 * The time is stored as decimal text, e.g. 1500 becomes "1500".
	 */
	@Override
	public void setOneDownloadRequestTime(String scopeId, long oneDownloadRequestTime) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		String[] args = new String[1] ;
		args[0]= scopeId ;

		ContentValues values = new ContentValues();
		values.put("ONE_DOWNLOAD_REQUEST_TIME", ""+oneDownloadRequestTime);

		String whereClause = "TABLE_NAME=?";
		try{
			myDatabase.update("view_details", values, whereClause, args);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Rows come back newest first and are keyed 0, 1, 2, … in that order, so key 0 is the latest
     * entry. HashMap iteration does not follow key order, so callers should read by index. Nothing
     * is caught here, so a query failure reaches the caller; the cursor is still closed.
     */
    @Override
    public HashMap<Integer ,HashMap<String, String>> getSearchFilterHistoryInTable(String appLinkName, String appOwner, String compLinkName){
        HashMap<Integer,HashMap<String,String>> searchHistoryMap = new HashMap<Integer, HashMap<String,String>>() ;
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        Cursor cursor = null ;
        try{
            String [] args = new String[3];
            args[0] = appOwner ;
            args[1] = appLinkName ;
            args[2] = compLinkName;

            String whereClause = "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?";
            String orderby = "ORDER BY TIME_STAMP DESC";
            // The three ? placeholders bind in the order owner, link name, component link name,
            // matching args.
            String query = "select * from search_filter_history WHERE "+whereClause+" "+orderby;

            cursor =  myDatabase.rawQuery(query,args);

            int rowCount = 0;
            while(cursor.moveToNext()){
                HashMap<String,String> valueMap = new HashMap<String, String>();
                valueMap.put("APP_LINK_NAME", cursor.getString(cursor.getColumnIndex("APP_LINK_NAME")));
                valueMap.put("APP_OWNER", cursor.getString(cursor.getColumnIndex("APP_OWNER")));
                valueMap.put("COMP_LINK_NAME", cursor.getString(cursor.getColumnIndex("COMP_LINK_NAME")));
                valueMap.put("TIME_ZONE", cursor.getString(cursor.getColumnIndex("TIME_ZONE")));
                valueMap.put("SEARCH_CRITERIA", cursor.getString(cursor.getColumnIndex("SEARCH_CRITERIA")));
                valueMap.put("FILTER_CRITERIA", cursor.getString(cursor.getColumnIndex("FILTER_CRITERIA")));
                searchHistoryMap.put(rowCount, valueMap);
                rowCount++;
            }

        }finally {
            closeCursor(cursor);
        }
        return searchHistoryMap ;
    }
	
    /**
     * Used this method to insert the last applied search/filter criterias in to table.
     * appLinkName the app link name
     * appOwner the owner of app for which link name specified.
     * compLinkName the componentLinkName name
     * searchCriteria the last applied search criteria in JSON String format.
     * filterCriteria the last applied filter criteria in JSON String format.
     * 
    */
    @Override
    public void insertSearchFilterHistoryInTable(String appLinkName, String appOwner, String compLinkName, String searchCriteria, String filterCriteria, String timeZone){
        // Each call adds a new row, and nothing here removes older ones. TIME_STAMP is the insert
        // time in milliseconds, stored as text, and getSearchFilterHistoryInTable sorts on it.
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        ContentValues values = null;
        try{
            values = new ContentValues();
            values.put("APP_LINK_NAME", appLinkName);
            values.put("APP_OWNER", appOwner);
            values.put("COMP_LINK_NAME", compLinkName);
            values.put("TIME_ZONE", timeZone);
            values.put("SEARCH_CRITERIA", searchCriteria);
            values.put("FILTER_CRITERIA", filterCriteria);
            values.put("TIME_STAMP",""+System.currentTimeMillis());
            
            myDatabase.insert("search_filter_history", null, values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes every history row that matches the map's app link name, owner, component link name
     * and time zone. TIME_STAMP is not part of the match, so all entries sharing those four values
     * go together. Failures are not caught here.
     */
    @Override
    public void deleteOldEntry(HashMap<String,String> searchHistoryMap){
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        String [] args = new String[4];
        args[0] = searchHistoryMap.get("APP_LINK_NAME") ;
        args[1] = searchHistoryMap.get("APP_OWNER") ;
        args[2] = searchHistoryMap.get("COMP_LINK_NAME");
        args[3] = searchHistoryMap.get("TIME_ZONE");

        String whereClause = "APP_LINK_NAME=? AND "
                            +"APP_OWNER=? AND "
                            +"COMP_LINK_NAME=? AND "
                            +"TIME_ZONE=?";

        myDatabase.delete("search_filter_history", whereClause,args);
        
    }
	/**
	 * Replaces all component rows for one application. A null application or an id of -1 leaves
	 * the table untouched. Otherwise all rows for the id are deleted, then one row per component
	 * across every section is inserted. If the delete fails it is logged and the insert still
	 * runs. A null sectionList throws after the delete.
	 */
	@Override
	public void storeComponentsInfoInTable(ZCApplication zcApplication,
			List<ZCSection> sectionList) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		final String tableName = "components_table";
		if (zcApplication == null) {
			return;
		} else if (zcApplication.getApplicationID() == -1) {
			return;
		}
		try{
			String [] args = new String[1];
			args[0]= ""+zcApplication.getApplicationID();
			String where = "APPLICATION_ID=?";
			myDatabase.delete(tableName, where, args);
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		ContentValues values = null;
		for (ZCSection section : sectionList) {
			for (ZCComponent component : section
					.getComponentsWithSameInstance()) {
				values  = new ContentValues();
				values.put("APPLICATION_ID",""+zcApplication.getApplicationID()) ;
				values.put("APP_CATEGORY",""+zcApplication.getAppCategory()) ;
				values.put("COMPONENT_ID", component.getComponentID());
				values.put("COMPONENT_LINK_NAME",component.getComponentLinkName()) ;
				values.put("COMPONENT_NAME",component.getComponentName()) ;
				values.put("COMPONENT_SPECIFIC_PROPERTIES",component.getComponentSpecificPropertiesJSON()) ;
				valuesList.add(values);
			}
		}
		insertBulkValuesIntoTable(tableName, valuesList);
	}

	/**
	 * APPLICATION_ID, APP_CATEGORY and COMPONENT_ID are parsed from text. A null or non-numeric
	 * value throws NumberFormatException, which is not an SQLException, so it leaves this method;
	 * the cursor is still closed.
	 */
	@Override
	public List<Object> getComponentsInfoListFromComponetsTable() {
		final String tableName = "components_table";
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		Cursor cursor = null;
		List<Object> components = new ArrayList<Object>();
		try {
			cursor = myDatabase.query(tableName, new String[] {
					"APPLICATION_ID",
					"APP_CATEGORY",
					"COMPONENT_ID",
					"COMPONENT_LINK_NAME",
					"COMPONENT_NAME" }, null, null,
					null, null, null);
			while (cursor.moveToNext()) {
				long applicationId = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("APPLICATION_ID")));
				int appCategory = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("APP_CATEGORY")));
				long componentId = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("COMPONENT_ID")));
				String componentLinkName = cursor.getString(cursor
						.getColumnIndex("COMPONENT_LINK_NAME"));
				String componentName = cursor.getString(cursor
						.getColumnIndex("COMPONENT_NAME"));
				CachedComponent component = new CachedComponent(applicationId,
						appCategory, componentId, componentLinkName,
						componentName);
				components.add(component);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return components;
	}
	
	/**
	 * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing, so this
	 * catch does not see ordinary insert failures.
	 */
	@Override
	public void setComponentAsFavorite(ZCComponent comp) {
	    SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put("APP_OWNER", comp.getAppOwner());
            values.put("APP_LINK_NAME", comp.getAppLinkName());
            values.put("APP_DISP_NAME", comp.getAppDisplayName());
            values.put("COMP_LINK_NAME", comp.getComponentLinkName());
            values.put("COMP_TYPE", comp.getType().getTypeConstant());
            values.put("COMP_DISP_NAME", comp.getComponentName());
            
            myDatabase.insert("user_favorite_components", null, values);
            
        } catch(SQLException sqe) {
            Log.e("APP_DB", "Favorite/Insert - "+sqe.getMessage());
        }
	}

	@Override
	public void removeComponentFromFavorites(ZCComponent comp) {
	    SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
                String [] args=new String[3];
                args[0]=comp.getAppOwner();
                args[1]=comp.getAppLinkName();
                args[2]=comp.getComponentLinkName();
                myDatabase.delete("user_favorite_components", "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", args);
            
        } catch(SQLException sqe) {
            Log.e("APP_DB", "Favorite/Delte - "+sqe.getMessage());
        }
	}

	/**
	 * Stored favorites carry no component id, so each one is rebuilt with id -1. On an empty table
	 * moveToFirst leaves the cursor after the last row, and an empty list is returned.
	 */
	@Override
	public ArrayList<ZCComponent> getFavoriteComponentsList() {
	    SQLiteDatabase myDatabase = db.getWritableDatabase();
        ArrayList<ZCComponent> favCompsList = new ArrayList<ZCComponent>();
        Cursor sqlCursor = null;
        try{
            String query = "SELECT * FROM user_favorite_components";
            sqlCursor = myDatabase.rawQuery(query, null);
            
            String appOwner, appLinkName, appDisplayName, componentLinkName, componentName;
            ZCComponentType type;
            sqlCursor.moveToFirst();
            while(!sqlCursor.isAfterLast()){
                appOwner = sqlCursor.getString(sqlCursor.getColumnIndex("APP_OWNER"));
                appLinkName = sqlCursor.getString(sqlCursor.getColumnIndex("APP_LINK_NAME"));
                appDisplayName = sqlCursor.getString(sqlCursor.getColumnIndex("APP_DISP_NAME"));
                componentLinkName = sqlCursor.getString(sqlCursor.getColumnIndex("COMP_LINK_NAME"));
                type = ZCComponentType.Companion.getComponentType(sqlCursor.getString(sqlCursor.getColumnIndex("COMP_TYPE")));
                componentName = sqlCursor.getString(sqlCursor.getColumnIndex("COMP_DISP_NAME"));
                ZCComponent comp = new ZCComponent(appOwner, appLinkName, type, componentName, componentLinkName, -1);
                comp.setAppDisplayName(appDisplayName);
                favCompsList.add(comp);
                sqlCursor.moveToNext();
            }
            
        } catch(SQLException sqe) {
            Log.e("APP_DB", "Favorite/get - "+sqe.getMessage());
        } finally {
            closeCursor(sqlCursor);
        }
        
        return favCompsList;
	}
	
	/**
	 * Upsert keyed on APPLICATION_ID: an existence check followed by either an insert or an
	 * update. These are two separate statements with no transaction around them.
	 */
	@Override
	    public void insertAppThemeSettingsDetails(String applicationId,String fontFamily,String fontSize,String themeColor) {
                SQLiteDatabase myDatabase = db.getWritableDatabase();
                ContentValues values = new ContentValues();
                try {
                    if(!isAppThemeSettingsAvailable(applicationId)){
                        values.put("APPLICATION_ID", applicationId);
                        values.put("FONTFAMILY", fontFamily);
                        values.put("THEMECOLOR", themeColor);
                        values.put("FONTSIZE", fontSize);
                        myDatabase.insert("app_theme_settings", null, values);
                    }else{
                        values.put("FONTFAMILY", fontFamily);
                        values.put("THEMECOLOR", themeColor);
                        values.put("FONTSIZE", fontSize);
                        String whereClause="APPLICATION_ID = ?";
                        String [] args=new String[1];
                        args[0]=applicationId;
                        myDatabase.update("app_theme_settings", values, whereClause, args) ;
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    /**
     * True only when at least one row exists. A failed query returns false, which makes
     * insertAppThemeSettingsDetails insert.
     */
    public boolean isAppThemeSettingsAvailable(String appId){
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        Cursor cursor = null ;
        try{
            String query = "select * from app_theme_settings WHERE APPLICATION_ID = ?";
            String [] args = new String[1] ;
            args[0] = appId ;
            cursor = myDatabase.rawQuery(query,args);
            if(cursor == null){
                return false;
            }
            if(cursor.getCount()>0){
                cursor.close() ;
                return true ;
            }else{
                return false ;
            }
        }
            catch(Exception e){
                return false ;
            }
            finally{
                closeCursor(cursor);
            }
    }

	/**
	 * Both database calls are made through db with the writable database. Only SQLException is
	 * caught.
	 */
	@Override
	public void insertBulkValuesIntoTable(String tableName, List<ContentValues> valuesList) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		try{
			db.insertValuesIntoTable(myDatabase, tableName, valuesList);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}

	public void deleteBulkValuesFromTable(String tableName, List<ContentValues> valuesList) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		try{
			db.deleteValuesFromTable(myDatabase, tableName, valuesList);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void insertNewNotificationInTable(String rfid) {
	    SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            ContentValues values  = new ContentValues();
            values.put("RFID", rfid);
            myDatabase.insert("notification_rfid_list", null, values);
        }catch(SQLException e){
            e.printStackTrace();
        }
        
	}

    @Override
    public void deleteNotificationFromTable(String rfid) {
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            String whereClause = "RFID=?";
            String [] whereArgs = new String[1];
            whereArgs[0] = rfid;
            myDatabase.delete("notification_rfid_list", whereClause, whereArgs);
        }catch(SQLException e){
            e.printStackTrace();
        }
        
    }

    /**
     * A null where clause deletes every row in the table.
     */
    @Override
    public void clearUnreadNotificationList() {
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            String whereClause = null;
            String [] whereArgs = null;
            myDatabase.delete("notification_rfid_list", whereClause, whereArgs);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }
    /**
     * Takes column 0 of each row as the RFID, so this depends on RFID being the first column of
     * the table. Returns an empty list when there are no rows, and null only when rawQuery itself
     * throws.
     */
    @Override
    public List<String> getAllUnreadNotificationList() {
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        String selectCount = "SELECT * FROM notification_rfid_list";
        List<String> rfIdList = null ; 
        Cursor cursor = null ;
        try{
            cursor= myDatabase.rawQuery(selectCount,null);
            rfIdList = new ArrayList<String>();
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                rfIdList.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(SQLException e){
            e.printStackTrace();
        }finally{
            closeCursor(cursor);
        }
        return rfIdList;
    }
    
    /**
     * Adds one row per shortcut. removeAppShorcutId deletes by SHORTCUT_ID alone.
     */
    @Override
    public void insertAppShortcutId(String shortcutId, String appOwner,String appLinkName, String compLinkName, String compDisplayName) {
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            ContentValues values  = new ContentValues();
            values.put("SHORTCUT_ID", shortcutId);
            values.put("APP_OWNER", appOwner);
            values.put("APP_LINK_NAME", appLinkName);
            values.put("COMP_LINK_NAME", compLinkName);
            values.put("COMP_DISP_NAME", compDisplayName);
            
            myDatabase.insert("app_shortcuts_id_map_tbl", null, values);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void removeAppShorcutId(String shortcutId) {
        SQLiteDatabase myDatabase = db.getWritableDatabase();
        try{
            String whereClause = "SHORTCUT_ID=?";
            String [] whereArgs = new String[1];
            whereArgs[0] = shortcutId;
            myDatabase.delete("app_shortcuts_id_map_tbl", whereClause, whereArgs);
        }catch(SQLException e){
            e.printStackTrace();
        }
    }
}
