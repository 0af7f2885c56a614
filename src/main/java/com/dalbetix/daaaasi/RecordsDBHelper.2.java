package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class RecordsDBHelper  implements ZCRecordsDBHelper {
	
	private RecordsDataBaseStorage db;
	@Override
	public String insertLastFetchedTime(ZCComponent component,
			String lastFetchTime, String action) {
		String rowId=null;

		// Opening the database sits outside the try, so its exceptions reach the caller.
		SQLiteDatabase sqLiteDatabase=db.getWritableDatabase();
		
		 try
	      {
	         ContentValues localContentValues = new ContentValues();
	         localContentValues.put("LAST_FETCH_TIME",lastFetchTime);

				if(action.equalsIgnoreCase("add")){
					

	         // The view key is appLinkName_appOwner_componentLinkName, e.g. "crm_jo_leads". The
	         // delete and update branches rebuild the same string, so all three must stay
	         // identical.
	         localContentValues.put("VIEW_LINK_NAME",
					component.getAppLinkName() + "_" + component.getAppOwner()
							+ "_" + component.getComponentLinkName());

	         localContentValues.put("VIEW_DISP_NAME", component.getComponentName());
	         localContentValues.put("COMP_LINK_NAME",component.getComponentLinkName());
				localContentValues.put("VIEW_LINK_ID", component.getComponentID());
	         localContentValues.put("APP_LINK_NAME", component.getAppLinkName());

	         localContentValues.put("APP_OWNER", component.getAppOwner());	         

	         sqLiteDatabase.insertOrThrow("records_lastFetchTime", null,
					localContentValues);
				} else if (action.equalsIgnoreCase("delete")) {
					Cursor c=sqLiteDatabase.query("records_lastFetchTime", new String[] { "LAST_FETCH_TIME" },
							 "VIEW_LINK_NAME=?",
							new String[] {
									component.getAppLinkName()
											+ "_"
											+ component.getAppOwner()
											+ "_"
											+ component.getComponentLinkName() },
							null, null, null);
		sqLiteDatabase.delete("records_lastFetchTime",
						"VIEW_LINK_NAME = ?",
						new String[] {
								component.getAppLinkName() + "_"
										+ component.getAppOwner() + "_"
										+ component.getComponentLinkName() });

					closeCursor(c);	

			} else {
	         // Any other action updates only LAST_FETCH_TIME, since the other columns are filled
	         // only for "add".
	         sqLiteDatabase.update("records_lastFetchTime", localContentValues,
						"VIEW_LINK_NAME=?",
						new String[] {
								component.getAppLinkName() + "_"
										+ component.getAppOwner() + "_"
										+ component.getComponentLinkName() });
			}
	      }
	      catch (Exception e)
	      {
	    	  // Failures, including a null action, are logged and swallowed, so the caller still
	    	  // gets a return value.
	    	  Log.e("APP_DB","form-offline: "+e.getMessage());
	      }
		return rowId;
	}

	@Override
	public void insertValueIntoOfflineTable(String compLinkName, Long recId, String action, String reserved, String compDispName, int syncStatus,
											String refLinkName, String appOwner, String appLinkName, String compId, String appDisplayName,
											String syncStatusMsg) {

		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("COMP_LINK_NAME", compLinkName);
			// REC_ID is stored as text; a null recId becomes the string "null".
			contentValues.put("REC_ID", "" + recId);
			contentValues.put("SYNC_STATUS", syncStatusMsg);
			contentValues.put("COMP_DISP_NAME", compDispName);
			contentValues.put("APP_OWNER", appOwner);
			contentValues.put("APP_LINK_NAME", appLinkName);
			contentValues.put("COMP_ID", compId);
			contentValues.put("RELATED_VIEW_LINK_NAME", refLinkName);
			contentValues.put("APP_DISPLAY_NAME", appDisplayName);

			cursor = sqLiteDatabase.rawQuery("select * from offline_action WHERE REC_ID=" + recId, null);

			// An existing row keeps its original action; only new rows get one
			if (cursor.getCount() > 0) {
				sqLiteDatabase.update("offline_action", contentValues, "REC_ID=?", new String[]{"" + recId});
			} else {
				contentValues.put("ACTION", action);
				sqLiteDatabase.insert("offline_action", null, contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
	}

	@Override
	public void insertValuesIntoTable(String tableName,
			HashMap<String, String> valuesMap, Long recId, String action) {
		SQLiteDatabase sqLiteDatabase=null;
		try {
			sqLiteDatabase=db.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			String recordId = String.valueOf(recId);
			if(valuesMap!=null){

				// Copying the keys into a TreeSet makes the columns go in in sorted key order.
				TreeSet<String>treeSet=new TreeSet<>(valuesMap.keySet());
				for (String key:treeSet) {
					
					// Column names are bracket-quoted so SQLite accepts keys containing spaces or
					// reserved words as identifiers.
					localContentValues.put("["+key+"]", valuesMap.get(key));
				}
			}
			if (action.equalsIgnoreCase("add")) {
				localContentValues.put("REC_ID", recordId);
				Cursor cursor = null;
				try{
					cursor = sqLiteDatabase.rawQuery("SELECT * FROM ["+tableName+"] WHERE REC_ID="+recordId,null);
					// "add" works as an upsert: an existing REC_ID row is updated, otherwise a new
					// row is inserted.
					if(cursor.getCount()>0){
						sqLiteDatabase.update("["+tableName+"]", localContentValues, "REC_ID=?", new String[]{recordId});
					}else{
						sqLiteDatabase.insert("["+tableName+"]", null, localContentValues);
					}
				} finally {
					closeCursor(cursor);
				}
			} else if (action.equalsIgnoreCase("modify")){
			sqLiteDatabase.update("["+tableName+"]", localContentValues,"REC_ID=?",new String[]{recordId});
			}else{
				// Any action other than "add" or "modify", matched case-insensitively, deletes the
				// row.
				sqLiteDatabase.delete("["+tableName+"]","REC_ID=?", new String[]{recordId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isTableAvailable(String tableName) {
		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		Cursor c = null;
		try{
			// WHERE 1=0 returns no rows, so this only checks that the statement compiles; a
			// missing table throws and yields false.
			c = sqLiteDatabase.rawQuery("SELECT * FROM ["+tableName+"] WHERE 1=0", null);
			return true;
		}catch(Exception e){
			return false;
		}finally{
			closeCursor(c);
		}
	}

	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport view,
			List<String> viewCols, String tableName) {

				
		return readValueFromTable(view, viewCols, tableName, ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName(), -1,-1);
	}

	
	private void appendWhereClauseForColumn(ZCColumn column,StringBuffer whereClause,List<String> selectionArgs,ZCReport view,String quickSearchValue,String quickSearchColName){
		
		if(column!=null && column.getCondition()!=null){
			// Multi-choice columns add no condition here.
			if(!ZCFieldType.isMultiChoiceField(column.getType())){				
				// " AND " is added only after an earlier condition, so the first one has no
				// leading connector.
				if(!whereClause.toString().isEmpty()){
					whereClause.append (" AND ");
				}
				String whereClauseForCol=getWhereClauseForSearch(column);
				List<String> conditionValues=getConditionValue(column, view, quickSearchValue, quickSearchColName);
				whereClause.append(whereClauseForCol);
				// Values are appended after their clause fragment, keeping them in the same order
				// as the fragments.
				selectionArgs.addAll(conditionValues);
			}			
		}
		
	}

}
