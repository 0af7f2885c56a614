package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCReport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RecordsDBHelper implements ZCRecordsDBHelper {

	private RecordsDataBaseStorage db;

	@Override
	public void insertTableNames(String appLinkName, String appOwner,
								 String compLinkName, String tablename, String appDisplayName,
								 String compDisplayName, long compId, long lastModifiedTime, boolean isStoredOffline) {

		// Gets the data repository in write mode
		SQLiteDatabase dba = db.getWritableDatabase();
		try {

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put("TABLE_NAME", tablename);
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", appOwner);
			values.put("COMP_LINK_NAME", compLinkName);
			values.put("APP_DISPLAY_NAME", appDisplayName);
			values.put("COMP_DISP_NAME", compDisplayName);
			// Numbers and the flag are stored as text. Lookups such as
			// getComponentLastMetaModifiedTime bind compId as a string, so it must use the same
			// decimal form.
			values.put("COMP_ID", Long.toString(compId));
			values.put("LAST_META_FETCH_TIME", Long.toString(lastModifiedTime));
			values.put("IS_STORED_OFFLINE", Boolean.toString(isStoredOffline));

			// Insert the new row
			dba.insert("table_names", null, values);

			// This runs after the insert so every row of the same app gets the latest display
			// name. It is skipped for null or empty names so an existing name is not blanked.
			if (appDisplayName != null && !appDisplayName.isEmpty()) {
				String whereClause = "APP_LINK_NAME" + "=?"
						+ " AND " + "APP_OWNER" + "=?";
				String[] whereArgs = new String[] { appLinkName, appOwner };
				ContentValues cv = new ContentValues();
				cv.put("APP_DISPLAY_NAME", appDisplayName);
				dba.update("table_names", cv, whereClause, whereArgs);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public List<String> getOfflinedApplicationSectionLinkNames(
			String appLinkName, String appOwner, boolean arrangeInSameOrderforWebEntries) {
		List<String> sectionLinkNames = new ArrayList<>();
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;
		List<String> listOfWebSections = new ArrayList<String>();
		try {
			String selectFromTableNames = "SELECT * FROM [table_names] "
					+ "WHERE APP_OWNER=? AND "
					+ "APP_LINK_NAME=?";
			String[] selectionArgs = new String[] { appOwner, appLinkName };

			c = db.rawQuery(selectFromTableNames, selectionArgs);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String sectionLinkName = c.getString(c.getColumnIndex("COMP_LINK_NAME"));
				sectionLinkNames.add(sectionLinkName);
				String webViewLinkName = c.getString(c.getColumnIndex("VIEW_LINK_NAME"));
				if (webViewLinkName != null && !webViewLinkName.isEmpty()) {
					listOfWebSections.add(sectionLinkName + "##@zc_sep@##" + webViewLinkName);
				}
				c.moveToNext();
			}
			closeCursor(c);
			// Sections from view_details with STATUS '1' are added after those from table_names,
			// without repeats. insertViewDetails writes STATUS "0", so those rows only appear here
			// once the status is changed to '1'.
			String selectFromViewDetailTable = "SELECT * FROM [view_details] "
					+ "WHERE APP_OWNER=? AND APP_LINK_NAME=? "
					+ "AND STATUS='1'";
			// This reuses selectionArgs, which works only because both queries list APP_OWNER
			// before APP_LINK_NAME.
			c = db.rawQuery(selectFromViewDetailTable, selectionArgs);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String sectionLinkName = c.getString(c.getColumnIndex("COMP_LINK_NAME"));
				if (!sectionLinkNames.contains(sectionLinkName)) {
					sectionLinkNames.add(sectionLinkName);
				}
				c.moveToNext();
			}

			if (arrangeInSameOrderforWebEntries) {
				for (int i = 0; i < listOfWebSections.size(); i++) {
					// Each entry was stored as section + separator + web view link name, so index
					// 0 is the section and later parts are view names. For example,
					// "orders##@zc_sep@##ordersWeb" moves "ordersWeb" to the end as
					// "ordersWeb##@zc_sep@##orders##@zc_sep@##true". The flag is "false" when the
					// view name was not already in the list.
					String[] splitVal = listOfWebSections.get(i).split("##@zc_sep@##");
					for (int j = 1; j < splitVal.length; j++) {
						int index = sectionLinkNames.indexOf(splitVal[j]);
						if (index != -1) {
							sectionLinkNames.remove(index);
						}
						sectionLinkNames.add(splitVal[j] + "##@zc_sep@##" + splitVal[0] + "##@zc_sep@##" + Boolean.toString(index != -1));
					}
				}
			}

		} finally {
			closeCursor(c);
		}
		return sectionLinkNames;
	}

	@Override
	public List<String> getOfflinedFormsList() {
		List<String> offlineForms = new ArrayList<String>();
		SQLiteDatabase db = this.db.getWritableDatabase();

		String[] projection = { "TABLE_NAME" };
		Cursor c = null;

		try {
			c = db.query("table_names", // The table to query
					projection, // The columns to return
					null, // The columns for the WHERE clause
					null, // The values for the WHERE clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // The sort order
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (c.isAfterLast() == false) {
					new HashMap<String, String>();
					offlineForms.add(c.getString(0));
					c.moveToNext();
				}
			}

		} finally {

			closeCursor(c);
		}
		return offlineForms;
	}

	@Override
	public int getAllFailedEntriesCount() {
		Cursor c = null;
		int cnt = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {
			// The count comes from Cursor.getCount, which runs the whole query.
			c = db.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
			if (c != null)
				cnt = c.getCount();

		} finally {
			closeCursor(c);
		}
		return cnt;
	}

	@Override
	public String insertViewDetails(String tableName, ZCReport zcView, ZCApplication app) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put("TABLE_NAME", tableName);
			values.put("VIEW_DISP_NAME", zcView.getComponentName());
			values.put("COMP_LINK_NAME", zcView.getComponentLinkName());
			values.put("VIEW_LINK_ID", Long.valueOf(zcView.getComponentID()));
			values.put("APP_LINK_NAME", zcView.getAppLinkName());
			values.put("APP_OWNER", zcView.getAppOwner());
			values.put("APP_DISP_NAME", app.getAppName());
			values.put("DATE_FORMAT", zcView.getDateFormat());
			values.put("TIME_ZONE", zcView.getTimeZone());
			values.put("STATUS", "0");
			values.put("TOTAL_RECORDS_COUNT", "0");
			values.put("DOWNLOADED_COUNT",
					"200");
			values.put("TIME_STAMP",
					System.currentTimeMillis() + "");
			values.put("CUSTOM_FILTER_ID", "");
			values.put("CUSTOM_FILTER_NAME", "");
			values.put("SEARCH_CRITERIA", "");
			values.put("FILTER_CRITERIA", "");
			values.put("IS_COMPLETION_VIEWED_BY_USER", "false");
			values.put("IS_USER_VIEWING_OFFLINE_VIEW", "false");
			values.put("ONE_DOWNLOAD_REQUEST_TIME", "-1");
			values.put("NO_OF_FILES_DOWNLOADED", "0");
			values.put("FILES_DOWNLOAD_STATUS", "-1");

			// Insert the new row
			db.insert("view_details", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns null. Insert failures are only printed.
		return null;
	}

	@Override
	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String tableName) {
		return getDownloadedViewDetails(tableName, null, null);
	}

	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(
			String tableName, String appOwner, String appLinkName) {
		LinkedHashMap<String, HashMap<String, String>> viewDetails = new LinkedHashMap<String, HashMap<String, String>>();
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;

		try {
			// Both filters are needed. If either is null, every row of the table is returned.
			if (appOwner != null && appLinkName != null) {
				String whereClause = "APP_OWNER=? AND "
						+ "APP_LINK_NAME=?";
				String[] whereArgs = new String[] { appOwner, appLinkName };
				String orderBy = "TIME_STAMP DESC";
				c = db.query(tableName,
						null, whereClause, whereArgs, null, null, orderBy);
			} else {
				// tableName is put into the SQL text rather than bound, so it must be a valid
				// table name.
				String rawQuery=	"select * from " + tableName + " ORDER BY TIME_STAMP DESC";
				c = db.rawQuery(rawQuery, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				HashMap<String, String> viewDetail = new HashMap<String, String>();

				// Columns 0 to 17 are read by position, so this depends on the column order of the
				// queried table. The later columns are looked up by name.
				viewDetail.put("COMP_LINK_NAME", c.getString(5));
				viewDetail.put("VIEW_DISP_NAME", c.getString(1));
				viewDetail.put("TABLE_NAME", c.getString(0));
				viewDetail.put("APP_OWNER", c.getString(4));
				viewDetail.put("APP_LINK_NAME", c.getString(3));
				viewDetail.put("APP_DISP_NAME", c.getString(6));
				viewDetail.put("DATE_FORMAT", c.getString(7));
				viewDetail.put("TIME_ZONE", c.getString(8));

				viewDetail.put("CUSTOM_FILTER_ID",
						c.getString(10));
				viewDetail.put("CUSTOM_FILTER_NAME",
						c.getString(11));
				viewDetail.put("STATUS", c.getString(9));
				viewDetail.put("START_INDEX", c.getString(12));
				viewDetail.put("DOWNLOADED_COUNT", c.getString(14));
				viewDetail.put("TOTAL_COUNT", c.getString(13));
				viewDetail.put("TIME_STAMP", c.getString(15));

				viewDetail.put("SEARCH_CRITERIA", c.getString(16));
				viewDetail.put("FILTER_CRITERIA", c.getString(17));

				viewDetail.put("IS_VIEWED_BY_USER", c.getString(c.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
				viewDetail.put("ONE_DOWNLOAD_REQUEST_TIME", c.getString(c.getColumnIndex("ONE_DOWNLOAD_REQUEST_TIME")));
				viewDetail.put("FILES_DOWNLOAD_STATUS", c.getString(c.getColumnIndex("FILES_DOWNLOAD_STATUS")));
				viewDetail.put("NO_OF_FILES_DOWNLOADED", c.getString(c.getColumnIndex("NO_OF_FILES_DOWNLOADED")));

				// Rows are keyed by TABLE_NAME. For a repeated key, LinkedHashMap keeps the first
				// row's position (newest TIME_STAMP) but the later, older row's values replace it.
				viewDetails.put(c.getString(0), viewDetail);
				c.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return viewDetails;

	}

	@Override
	public void deleteEntriesFromTableWithCondition(String selectionColumnName, String selectionValue, String tableName) {

		SQLiteDatabase db = this.db.getWritableDatabase();
		try {

			String conditionToBeChecked = selectionColumnName + " = ?";
			String[] conditionValues = {selectionValue};

			db.delete(tableName, conditionToBeChecked, conditionValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateValuesInOfflineViewsDetailTable(String tableName, String valueToBeUpdated, String columnName, String filedValue) {
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {

			// filedValue is matched against TABLE_NAME, not against columnName.
			String whereClause = "TABLE_NAME=?";

			String[] whereArgs = {filedValue};
			ContentValues cv = new ContentValues();
			cv.put(columnName, valueToBeUpdated);

			db.update(("[" + tableName + "]"), cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getValueOfColumnFromViewDetails(String columnName, String dbTableName) {
		String value = "";
		//getting database reference
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;
		String[] projection = {columnName};

		try {
			c = db.query("view_details", // The table to query
					projection, // The columns to return
					"TABLE_NAME=?", // The columns for the WHERE clause
					new String[]{dbTableName}, // The values for the WHERE clause
					null, // don't group the rows
					null, // don't filter by row groups
					null); // The sort order

			// Only the first matching row is read. The result is "" when nothing matches and may
			// be null for a NULL column.
			if (c.getCount() > 0) {
				c.moveToFirst();
				value = c.getString(0);
			}
		} finally {
			closeCursor(c);
		}

		return value;
	}

	/**
	 * column Name ie., column by which you are searching,
	 * columnValue ie., value of column by which you are searching.
	 * resultColumnName is the column of the row whose value you want
	 */
	@Override
	public String readValueFromTableBasedOnColumnValue(String tableName, String columnName, String columnValue, String resultColumnName) {
		String result = "";
		//getting database reference
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;
		String[] projection = {resultColumnName};

		try {
			//query
			c = db.query(tableName,
					projection, columnName + "=?", new String[]{columnValue}, null, null, null);

			// Only the first matching row is read. The result is "" when nothing matches and may
			// be null for a NULL column.
			if (c.getCount() > 0) {
				c.moveToFirst();
				result = c.getString(0);
			}
		} finally {
			closeCursor(c);
		}

		return result;
	}

	/**
	 * Uses the default time zone of Calendar.getInstance().
	 */
	public static Date getStartOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getEndOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		// 23:59:59.999 lets an inclusive range from getStartOfDay cover every millisecond of the
		// day.
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	private Date getConvertedTime(String time, String timeFormat) {
		// Locale.ENGLISH makes month and day names parse the same on any device locale.
		final SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.ENGLISH);
		Date formatedDate = null;
		try {
			formatedDate = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatedDate;
	}

	@Override
	public int getOfflineUnsyncedEntriesCount() {
		Cursor c = null;
		int count = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {
			// The count comes from Cursor.getCount, which runs the whole query.
			c = db.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			if (c != null)
				count = c.getCount();
		} finally {
			closeCursor(c);
		}
		return count;
	}

	@Override
	public List<String> getRecIds(String tableName, String appLinkName, String appOwner, String formLinkName) {
		List<String> recIds = new ArrayList<String>();
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;
		try {
			String selectFromTableNames = "SELECT * FROM [" + tableName + "] "
					+ "WHERE APP_OWNER=? AND "
					+ "APP_LINK_NAME=? AND COMP_LINK_NAME=?";
			String[] selectionArgs = new String[]{appOwner, appLinkName, formLinkName};

			c = db.rawQuery(selectFromTableNames, selectionArgs);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String recId = c.getString(c.getColumnIndex("REC_ID"));
				recIds.add(recId);
				c.moveToNext();
			}
		} finally {
			closeCursor(c);
		}
		return recIds;
	}

	@Override
	public int deleteRow(String tableName, String dbTableName) {
		int deletedRowsCount = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		String whereClause = "TABLE_NAME=?";

		String[] whereArgs = {dbTableName};
		// Unlike the other delete methods, errors are not caught here, so callers see them.
		deletedRowsCount = db.delete(("[" + tableName + "]"), whereClause, whereArgs);
		return deletedRowsCount;
	}

	@Override
	public void deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(String tableName, String recId) {

		SQLiteDatabase db = this.db.getWritableDatabase();
		try {
			String conditionToBeChecked = "REC_ID = ?";
			String[] conditionValues = {recId};

			db.delete(("[" + tableName + "]"),
					conditionToBeChecked,
					conditionValues);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getGivenTableEntriesCount(String tableName, String appLinkName, String appOwner, String formLinkName) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		String whereClause = "APP_OWNER=? AND "
				+ "APP_LINK_NAME=? AND COMP_LINK_NAME=?";
		String[] whereArgs = new String[]{appOwner, appLinkName, formLinkName};
		Cursor c = null;
		try {
			// tableName is bracket-quoted and put into the SQL text, while the filter values are
			// bound.
			c = db.rawQuery("select * from [" + tableName + "] WHERE " + whereClause, whereArgs);

			if (c != null)
				return c.getCount();
			else
				return 0;
		} finally {
			closeCursor(c);
		}
	}

	@Override
	public long getComponentLastMetaModifiedTime(String appLinkName,
												 String appOwner, String compLinkName, String compId) {

		SQLiteDatabase db = this.db.getReadableDatabase();

		String[] whereArgs = { appOwner, appLinkName, compLinkName, compId };
		Cursor c = null;

		try {
			c = db.rawQuery(
					"SELECT LAST_META_FETCH_TIME FROM table_names WHERE APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=? AND COMP_ID=? ",
					whereArgs);
			// Returns -1 when no row matches or any error occurs, matching the lookup sync time
			// convention.
			if (c.moveToFirst())
				return c.getLong(c
					.getColumnIndex("LAST_META_FETCH_TIME"));
			else
				return -1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeCursor(c);
		}

	}

	@Override
	public void updateComponentLastMetaModifiedTime(
			String appLinkName, String appOwner, String compLinkName,
			String compId, long lastUpdatedTime) {

		SQLiteDatabase db = this.db.getWritableDatabase();

		String whereClause = "APP_OWNER=? AND "
				+ "APP_LINK_NAME=? AND "
				+ "COMP_LINK_NAME=? AND "
				+ "COMP_ID=?";
		String[] whereArgs = { appOwner, appLinkName, compLinkName, compId };

		ContentValues contentValue = new ContentValues();
		contentValue.put("LAST_META_FETCH_TIME",
				Long.toString(lastUpdatedTime));
		try {
			db.update("table_names", contentValue,
					whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateLookUpDataSyncedTime(ZCForm formObject, ZCField lookUpField, long lastDataSynedTime) {

		SQLiteDatabase db = this.db.getWritableDatabase();

		String whereClause = "TABLE_NAME=?";
		String[] whereArgs = { getTableNameForLookUpField(formObject, lookUpField) };

		ContentValues contentValue = new ContentValues();
		contentValue.put("LAST_DATA_SYNCED_TIME", Long.toString(lastDataSynedTime));
		try {
			// This only updates an existing row. If lookup_synced_details has no row for the
			// table, nothing is stored.
			db.update("lookup_synced_details", contentValue, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * This method will return last synced time so that future updates should
	 * fetch from this time stamp entries
	 * 
	 * This will return -1 in case of error
	 * 
	 * @param formObject
	 * @param lookUpField
	 * @return
	 */
	@Override
	public long getLookUpDataSyncedTime(ZCForm formObject, ZCField lookUpField) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		String[] whereArgs = { getTableNameForLookUpField(formObject, lookUpField) };

		Cursor c = null;

		try {
			c = db.rawQuery("SELECT LAST_DATA_SYNCED_TIME FROM lookup_synced_details WHERE TABLE_NAME=?", whereArgs);
			if (c.moveToFirst())
				return c.getLong(c.getColumnIndex("LAST_DATA_SYNCED_TIME"));
			else
				return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeCursor(c);
		}

	}

	@Override
	public void deleteAllLookUpFieldChoices(ZCForm formObject, ZCField lookUpField) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		String tableName = getTableNameForLookUpField(formObject, lookUpField);
		String dbTableName = "[" + tableName + "]";
		try {
			String whereClause = " TABLE_NAME=?";
			String[] whereArgs = { tableName };
			// The sync record is removed before the table is dropped. After this,
			// getLookUpDataSyncedTime returns -1 for the field.
			db.delete("lookup_synced_details", whereClause, whereArgs);
			db.execSQL("DROP TABLE IF EXISTS " + dbTableName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTableNameForLookUpField(ZCForm formObject, ZCField lookUpField) {
		String tableName = lookUpField.getFieldName();
		ZCForm currentForm = lookUpField.getBaseForm();
		// Breaking the loop when no base subform field exist. That is when it is direct form
		while (true) {
			if (currentForm.getBaseSubFormField() == null) {
				break;
			} else {
				// An empty field name yields just the subform link name, so no leading underscore
				// appears.
				if (!tableName.equals(""))
					tableName = currentForm.getComponentLinkName() + "_" + tableName;
				else
					tableName = currentForm.getComponentLinkName();
				lookUpField = currentForm.getBaseSubFormField();
				currentForm = lookUpField.getBaseForm();
			}
		}
		tableName = "zclookup_" + currentForm.getAppLinkName() + "_" + currentForm.getAppOwner() + "_" + currentForm.getComponentLinkName() + "_" + tableName;
		return tableName;
	}

	public void insertIntoAppTablesList(String appLinkName, String appOwner, String tableName) {

		// Gets the data repository in write mode
		SQLiteDatabase dba = db.getWritableDatabase();
		try {

			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", appOwner);
			values.put("TABLE_NAME", tableName);

			// Insert the new row, keeping an existing one on conflict
			dba.insertWithOnConflict("app_tables_list", null, values, SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			Log.e("APP_DB", "User db info: " + e.getMessage());
		}
	}

	@Override
	public String getFormHiddenFieldsInRecord(ZCForm form, boolean isSubform, ZCForm parentForm, String recRefId) {
		// The record table is "zc_" + app + "_" + owner + "_" + form, for example
		// "zc_shop_owner1_orders". For a subform it is the parent's name + "_" + subform link
		// name.
		String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
		if (isSubform) {
			tableName = parentForm.getAppLinkName() + "_" + parentForm.getAppOwner() + "_" + parentForm.getComponentLinkName() + "_" + form.getComponentLinkName();
		}
		SQLiteDatabase db = this.db.getReadableDatabase();
		String formQuery = "select * from [zc_" + tableName + "] WHERE REC_ID=?";
		Cursor c = null;
		try {
			c = db.rawQuery(formQuery, new String[] { recRefId });
			// Returns the first matching row's value. It returns "" when there is no row or the
			// query fails.
			while (c.moveToNext()) {
				return c.getString(c.getColumnIndex("ZC_FORM_HIDDEN_FIELDS")) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return "";
	}

	@Override
	public String getFormDisabledFieldsInRecord(ZCForm form, boolean isSubform, ZCForm parentForm, String recRefId) {
		String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
		if (isSubform) {
			tableName = parentForm.getAppLinkName() + "_" + parentForm.getAppOwner() + "_" + parentForm.getComponentLinkName() + "_" + form.getComponentLinkName();
		}
		SQLiteDatabase db = this.db.getReadableDatabase();
		String formQuery = "select * from [zc_" + tableName + "] WHERE REC_ID=?";
		Cursor c = null;
		try {
			c = db.rawQuery(formQuery, new String[] { recRefId });
			while (c.moveToNext()) {
				// Returns the first matching row's value. It returns "" when there is no row or
				// the query fails.
				return c.getString(c.getColumnIndex("ZC_FORM_DISABLED_FIELDS")) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return "";
	}

	@Override
	public int getBulkSubmitEntriesCount(ZCForm form, String bulkEntriesUpdationStatus) {
		String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
		SQLiteDatabase db = this.db.getReadableDatabase();
		Cursor c = null;
		try {
			// The status is concatenated unquoted into the SQL, so it must be a numeric literal.
			// The table name is built the same way as in getFormHiddenFieldsInRecord, without the
			// subform case.
			c = db.rawQuery("select * from [zc_" + tableName + "] WHERE SYNC_STATUS = " + bulkEntriesUpdationStatus, null);
			if (c != null)
				return c.getCount();
		} catch (Exception e) {
			Log.e("APP_DB", "Bulk Entries Count: " + e.getMessage());
		} finally {
			closeCursor(c);
		}
		return 0;
	}

}
