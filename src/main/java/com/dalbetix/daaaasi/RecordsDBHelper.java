/*
 * Implements the framework's record storage interface on a local SQLite database obtained from
 * RecordsDataBaseStorage. The constructor creates a fixed set of bookkeeping tables: apps, offline
 * actions, component table names, downloaded view details, lookup sync times, favourites,
 * notifications, shortcuts and pending gallery installs. Other methods add per-form, per-report
 * and per-lookup tables on demand and record each one in app_tables_list. Methods that touch the
 * database ask the storage object for a handle each time rather than keeping one. The largest
 * path, readValueFromTable, turns a report's column conditions, selected filters and group and
 * sort columns into one parameterised query, and getConditionValue supplies, in order, the values
 * for its placeholders.
 */
package com.dalbetix.daaaasi;



import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.ZCViewUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import android.content.ContentValues;
import android.util.Log;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.util.TreeSet;
import android.graphics.Bitmap;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import java.io.FileInputStream;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import java.util.TimeZone;
import com.zoho.creator.framework.model.ZCApplication;
import java.util.LinkedHashMap;
import java.util.Locale;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import org.json.JSONException;
import org.json.JSONObject;
/**
 * Helper class to manage the records and offline actions on the database side.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {
	/**
	 * Storage object that hands out the SQLite handles; every query in this class goes through it,
	 * and the bulk insert and delete helpers pass their work on to it.
	 */
	private RecordsDataBaseStorage db;
	/**
	 * Set to true by deleteTablesFromDB and reset to false only by the constructor;
	 * isAllTablesDeleted reports it.
	 */
	private boolean isAllTablesDeleted = false;

	/**
	 * Builds the storage from the application context, so this helper does not keep the caller's
	 * context. It then creates every fixed bookkeeping table with CREATE TABLE IF NOT EXISTS, so
	 * running it against an existing database leaves tables and rows as they are.
	 */
	public RecordsDBHelper(Context context) {
		db = new RecordsDataBaseStorage(context.getApplicationContext());
		RecordsDataBaseStorage dataBaseStorage = db;
		SQLiteDatabase writeDB = dataBaseStorage.getWritableDatabase();
		isAllTablesDeleted = false;
		try {
			// APPLICATION_ID is the key and the owner and link name pair is unique, so the
			// CONFLICT_REPLACE insert in insertIntoZCAppTable keeps one row per application
			// whichever of the two clashes.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS zc_app_table(APPLICATION_ID text PRIMARY KEY, APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, SECTIONS_COMMON_INFO text, UNIQUE(APP_OWNER, APP_LINK_NAME))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS records_lastFetchTime(VIEW_LINK_NAME text PRIMARY KEY,LAST_FETCH_TIME text,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS zoho_box(APP_LINK_NAME text,APP_OWNER text,APP_DISP_NAME text,INSTALLED_TIME text,CREATOR_URL text,ACCOUNTS_URL text,APP_STATUS text,SERVICE_TYPE text,APP_ICON_NAME text,THEME_COLOR text, IS_ALPHABET_ICON text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER))");
			// offline_action has no key, so one row per REC_ID is kept only because
			// insertValueIntoOfflineTable checks for an existing row first. Its column order
			// matters: several readers use positions, with 0 as COMP_LINK_NAME, 3 as
			// COMP_DISP_NAME, 5 as APP_OWNER and 7 as APP_LINK_NAME.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS offline_action(COMP_LINK_NAME text,REC_ID text , ACTION text, COMP_DISP_NAME text, SYNC_STATUS text, APP_OWNER text, RELATED_VIEW_LINK_NAME text, APP_LINK_NAME text, COMP_ID text, APP_DISPLAY_NAME text)");
			// Read by position in getOfflinedComponentList and getOfflinedApplicationList, so the
			// order must stay: 0 APP_LINK_NAME, 1 APP_OWNER, 2 COMP_LINK_NAME, 4 APP_DISPLAY_NAME,
			// 5 COMP_DISP_NAME. The composite key makes a second insertTableNames for the same
			// app, owner and component leave the first row in place. IS_STORED_OFFLINE holds the
			// text true or false.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS table_names(APP_LINK_NAME text,APP_OWNER text,COMP_LINK_NAME text, TABLE_NAME text, APP_DISPLAY_NAME text, COMP_DISP_NAME text,COMP_ID text, LAST_META_FETCH_TIME text,IS_STORED_OFFLINE text, VIEW_LINK_NAME text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME))");
			// getDownloadedViewDetails reads columns 0 to 17 by position. auto_cache_view_details
			// repeats the first nineteen columns of this table in the same order, so that one
			// method can read both. The columns after GROUP_BY_COLUMNS sit at different positions
			// in the two tables and are read by name.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS auto_cache_view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text,IS_CACHING text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
			// One row per lookup table, keyed by the generated lookup table name;
			// createTableForLookUpFieldChoices adds the row with LAST_DATA_SYNCED_TIME set to -1.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS lookup_synced_details(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text, LAST_META_MODIFIED_TIME text,LAST_DATA_SYNCED_TIME text, PRIMARY KEY(TABLE_NAME))");
			// The key covers app, owner and table, so insertIntoAppTablesList can register the
			// same table any number of times and keep a single row.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
			// No key: every insertSearchFilterHistoryInTable call adds a row, and deleteOldEntry
			// removes all rows that share app, owner, component and time zone.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS search_filter_history(APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, TIME_ZONE text, SEARCH_CRITERIA text, FILTER_CRITERIA text, TIME_STAMP text)");
			// UNIQUE(APPLICATION_ID, COMPONENT_ID) rejects a second row for the same component of
			// an application; storeComponentsInfoInTable deletes all rows of an application before
			// inserting its components again.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_theme_settings(APPLICATION_ID text, FONTFAMILY text, THEMECOLOR text, FONTSIZE text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS user_favorite_components(APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, COMP_LINK_NAME text, COMP_TYPE text, COMP_DISP_NAME text)");
			// RFID is the key, so an id already present is rejected on insert and each id is held
			// once.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS notification_rfid_list(RFID text, PRIMARY KEY(RFID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_shortcuts_id_map_tbl(SHORTCUT_ID text, APP_OWNER text, APP_LINK_NAME text, COMP_LINK_NAME text, COMP_DISP_NAME text, PRIMARY KEY(SHORTCUT_ID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS gallery_app_installation_info(TASK_ID text, APP_OWNER text, APP_INSTALLATION_LINK_NAME text, APP_DISP_NAME text, APP_THEME_COLOR text, APP_ICON_TEXT text, PRIMARY KEY(TASK_ID))");
			getTableColumns("offline_action");
		} catch (SQLException e) {
			// The exception reaches the caller after the finally block has closed the handle, so
			// construction fails instead of returning a helper whose fixed tables may be missing.
			throw e;
		} finally {
			// Only this handle is closed here; the other methods do not reuse it and ask the
			// storage for a handle each time.
			if (writeDB != null) {
				try {
					writeDB.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Adds the column's field to the records table as a text column. When subfield search is
	 * enabled for the column, it also adds one text column per subcolumn, so readValueFromTable
	 * can filter on subfields directly. Columns that already exist are skipped, so calling this
	 * again for the same column changes nothing.
	 */
	public void addColumn(String tblName, ZCColumn column) {
		addColumnToRecordsTable(tblName, column.getFieldName());
		if (ZCViewUtil.isSubfieldSearchEnabled(column)) {
			Iterator<ZCColumn> iter = column.getSubColumns().iterator();
			while (iter.hasNext()) {
				addColumnToRecordsTable(tblName, iter.next().getFieldName());
			}
		}
	}

	private void addColumnToRecordsTable(String tblName, String columnName) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		try {
			if (!isColumnAvailable(tblName, columnName)) {
				writeDB.execSQL(
						"ALTER TABLE [" + tblName + "] ADD COLUMN [" + columnName + "] " + "text" + ";");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts every offline_action row whatever its SYNC_STATUS, by loading them all and taking the
	 * cursor's row count. getOfflineUnsyncedEntriesCount and getAllFailedEntriesCount apply a
	 * status filter; this method does not.
	 */
	@Override
	public int getAllEntriesMadeOfflineCount() {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		Cursor curs = null;
		try {
			String selectQuery = "select * from offline_action";
			curs = writeDB.rawQuery(selectQuery, null);
			if (curs == null) {
				return 0;
			}
			int count = curs.getCount();
			return count;
		} finally {
			closeCursor(curs);
		}
	}

	/**
	 * tableName is the table searched and must have a TABLE_NAME column, as view_details and
	 * table_names do; tableID is the value matched. Any failure, such as a missing table, yields
	 * false rather than an exception.
	 */
	@Override
	public boolean isRowAvailable(String tableName, String tableID) {
		boolean available = false;
		SQLiteDatabase writeDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM [" + tableName + "] WHERE TABLE_NAME=?";
			cursor = writeDB.rawQuery(selectQuery, new String[]{tableID});
			int count = cursor.getCount();
			if (count > 0) {
				available = true;
			}
			closeCursor(cursor);
		} catch (Exception e) {
			available = false;
		} finally {
			closeCursor(cursor);
		}
		return available;
	}

	/**
	 * API to check whether a column is available in the table or not
	 *
	 * @param tableName
	 *            Name of the table in which the check needs to be done
	 * @param columnName
	 *            Name of the column, need to check
	 * @return returns true if the column is available, false otherwise
	 */
	public boolean isColumnAvailable(String tableName, String columnName) {
		SQLiteDatabase writeDb = db.getWritableDatabase();
		Cursor cur = null;
		boolean isAvailable = false;
		try {
			cur = writeDb.rawQuery("PRAGMA table_info" + "([" + tableName + "])", null);
			if (cur.moveToFirst()) {
				do {
					String columnNamefromTable = cur.getString(1);
					if (columnNamefromTable.equals(columnName)) {
						isAvailable = true;
						break;
					}
				} while (cur.moveToNext());
			}
		} finally {
			closeCursor(cur);
		}
		return isAvailable;
	}

	/**
	 * Creates the records table for a report, with REC_ID as its key plus FORMAT_OPTIONS_RECORD,
	 * and then one text column per report column. A multi-choice column also gets a side table
	 * holding one (REC_ID, MULTI_SEL_VAL) row per selected value; readValueFromTable searches it
	 * to find matching record ids. Both tables are registered in app_tables_list under the
	 * report's app, and SQL failures are printed.
	 */
	@Override
	public void createTable(String tblName, ZCReport report, List<ZCColumn> columnList) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		try {
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS [" + tblName + "](REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)");
			insertIntoAppTablesList(report.getAppLinkName(), report.getAppOwner(), tblName);
			for (int index = 0; index < columnList.size(); index++) {
				ZCColumn column = columnList.get(index);
				addColumn(tblName, column);
				if (ZCFieldType.isMultiChoiceField(column.getType())) {
					// The side table is named table_field and has no key, because one record can
					// carry several selected values and each value is its own row.
					writeDB.execSQL("CREATE TABLE IF NOT EXISTS [" + tblName + "_" + column.getFieldName() + "](REC_ID text, MULTI_SEL_VAL text)");
					insertIntoAppTablesList(report.getAppLinkName(), report.getAppOwner(), tblName + "_" + column.getFieldName());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up rows for recID in the zc_ submissions table named from compUniqueName and returns
	 * true if any row has SYNC_STATUS 1 or 3. A missing table or a null SYNC_STATUS throws inside
	 * the try; the exception is printed and the value found so far is returned.
	 */
	@Override
	public boolean getStatusOfRecord(String compUniqueName, String recID) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		boolean isPending = false;
		Cursor curs = null;
		try {
			curs = writeDB.rawQuery("select * from [zc_" + compUniqueName + "] WHERE REC_ID = ?", new String[]{recID});
			curs.moveToFirst();
			while (!curs.isAfterLast()) {
				if (curs.getString(curs.getColumnIndex("SYNC_STATUS")).equals("1") || curs.getString(curs.getColumnIndex("SYNC_STATUS")).equals(("3"))) {
					isPending = true;
				}
				curs.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(curs);
		}
		return isPending;
	}

	/**
	 * Drops the table inside a transaction, and IF EXISTS makes dropping a missing table a no-op.
	 * If the DROP throws, the transaction ends without being marked successful, so nothing is
	 * committed.
	 */
	@Override
	public void dropTable(String tblName) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		writeDB.beginTransaction();
		try {
			writeDB.execSQL("DROP TABLE IF EXISTS [" + tblName + "]");
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Groups forms by app for display. The first pass builds one list per key
	 * owner_split_appLink_split_appDisplayName from table_names and remembers each
	 * owner_split_appLink_split_compLink it sees. The second pass walks offline_action rows with
	 * SYNC_STATUS 0, or 1 when pendingEntry is set. For each row it raises the offline-entry count
	 * of the matching component, and it creates a component for forms that have no table_names
	 * row.
	 */
	@Override
	public HashMap<String, List<ZCComponent>> getOfflinedComponentList(boolean pendingEntry) {
		HashMap<String, List<ZCComponent>> list = new HashMap<String, List<ZCComponent>>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		Cursor cursor = null;
		HashMap<String, String> componentMap = new HashMap<String, String>();
		ArrayList<String> allOfflineEntries = new ArrayList<String>();
		try {
			cursor = writableDB.rawQuery("select * from table_names", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
				}
				String isStoredOfflineString = cursor.getString(cursor.getColumnIndex("IS_STORED_OFFLINE"));
				boolean isStoredOffline = Boolean.parseBoolean(isStoredOfflineString);
				// Each component is built as a form from table_names positions: owner from 1, app
				// link name from 0, display name from 5 and component link name from 2, with id 0.
				// Its stored-offline flag is parsed from the IS_STORED_OFFLINE text.
				List<ZCComponent> currentList = list.get(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4));
				if (currentList != null && currentList.size() > 0) {
					ZCComponent component = new ZCComponent(cursor.getString(1), cursor.getString(0), ZCComponentType.FORM, cursor.getString(5), cursor.getString(2), 0);
					component.setShouldStoredInOffline(isStoredOffline);
					list.get(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4)).add(component);
				} else {
					List<ZCComponent> componentArray = new ArrayList<ZCComponent>();
					ZCComponent component = new ZCComponent(cursor.getString(1), cursor.getString(0), ZCComponentType.FORM, cursor.getString(5), cursor.getString(2), 0);
					component.setShouldStoredInOffline(isStoredOffline);
					componentArray.add(component);
					list.put(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(4), componentArray);
					// componentMap is filled only when a group key is first created, and its key
					// joins app link name and owner with no separator. The second pass uses it to
					// rebuild the same group key from an offline_action row.
					componentMap.put(cursor.getString(0) + cursor.getString(1), cursor.getString(4));
				}
				// allOfflineEntries identifies a component by owner, app link name and component
				// link name, the same identity the second pass builds from offline_action
				// positions 5, 7 and 0.
				allOfflineEntries.add(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(2));
				cursor.moveToNext();
			}
			closeCursor(cursor);
			if (!pendingEntry) {
				// pendingEntry chooses which SYNC_STATUS value is counted: 0 when false, 1 when
				// true.
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			} else {
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The display name falls back to the app link name when the app had no table_names
				// row, so forms of such apps are grouped under their link name.
				String dispName = componentMap.get(cursor.getString(7) + cursor.getString(5));
				if (dispName == null) {
					dispName = cursor.getString(7);
				}
				// A form with offline rows but no table_names entry gets a new component, whose
				// count is raised for this first row. It is then added to allOfflineEntries so
				// that later rows of the same form take the else branch.
				if (!allOfflineEntries.contains(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + cursor.getString(0))) {
					ZCComponent componentObject = new ZCComponent(cursor.getString(5), cursor.getString(7), ZCComponentType.FORM, cursor.getString(3), cursor.getString(0), 0);
					componentObject.increaseOfflineEntriesCount();
					List<ZCComponent> targetList = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName);
					if (targetList == null) {
						targetList = new ArrayList<ZCComponent>();
						list.put(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName, targetList);
					}
					targetList.add(componentObject);
					allOfflineEntries.add(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + cursor.getString(0));
				} else {
					// For a known form, each component in the group with the same owner, app and
					// component link name has its count raised once per row. Example: three
					// offline_action rows for one form raise that component's count three times.
					List<ZCComponent> listObject = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName);
					for (int i = 0; i < listObject.size(); i++) {
						String app_owner = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getAppOwner();
						String app_link_name = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getAppLinkName();
						String comp_link_name = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getComponentLinkName();
						if ((app_owner + "_split_" + app_link_name + "_split_" + comp_link_name).equals(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + cursor.getString(0))) {
							listObject.get(i).increaseOfflineEntriesCount();
						}
					}
				}
				List<ZCComponent> listObject = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName);
				if (listObject != null) {
					for (int i = 0; i < listObject.size(); i++) {
					}
				}
				cursor.moveToNext();
			}
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Returns the REC_ID of each row in the zc_ table named from componentUniqueName whose
	 * SYNC_STATUS is 0, or 1 when pendingEntry is set. A missing table is printed and gives an
	 * empty list.
	 */
	@Override
	public List<String> getOfflineEntriesRecIdList(String componentUniqueName, boolean pendingEntry) {
		List<String> recIDarray = new ArrayList<String>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (!pendingEntry) {
				cursor = writableDB.rawQuery("select * from [zc_" + componentUniqueName + "] WHERE SYNC_STATUS = 0", null);
			} else {
				cursor = writableDB.rawQuery("select * from [zc_" + componentUniqueName + "] WHERE SYNC_STATUS = 1", null);
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String rec_id = cursor.getString(cursor.getColumnIndex("REC_ID"));
				recIDarray.add(rec_id);
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return recIDarray;
	}

	/**
	 * Turns offline_action rows into maps keyed by column name and indexed 0, 1, 2… in cursor
	 * order. With uploadingOfflineTable false only rows with SYNC_STATUS 0 are read; with true,
	 * rows with 0 or 1. Values are read by position, so the map contents depend on offline_action
	 * keeping its declared column order; SYNC_STATUS and APP_DISPLAY_NAME are not copied.
	 */
	@Override
	public HashMap<Integer, HashMap<String, String>> getActionCompLinkNameFromOfflineTable(boolean uploadingOfflineTable) {
		HashMap<Integer, HashMap<String, String>> uploadingOfflineTableList = new HashMap<Integer, HashMap<String, String>>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (!uploadingOfflineTable) {
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			} else {
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1 OR SYNC_STATUS = 0", null);
			}
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				HashMap<String, String> detailMap = new HashMap<String, String>();
				detailMap.put("COMP_LINK_NAME", cursor.getString(0));
				detailMap.put("ACTION", cursor.getString(2));
				detailMap.put("COMP_DISP_NAME", cursor.getString(3));
				detailMap.put("APP_OWNER", cursor.getString(5));
				detailMap.put("RELATED_VIEW_LINK_NAME", cursor.getString(6));
				detailMap.put("APP_LINK_NAME", cursor.getString(7));
				detailMap.put("COMP_ID", cursor.getString(8));
				detailMap.put("REC_ID", cursor.getString(1));
				uploadingOfflineTableList.put(i, detailMap);
				cursor.moveToNext();
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return uploadingOfflineTableList;
	}

	/**
	 * Collects distinct owner_SPLIT_appLink strings, first from components stored offline in
	 * table_names and then from view_details rows with STATUS 1. They go under keys 0, 1, 2… in
	 * first-seen order. The keys stay contiguous because j grows only when an entry is added,
	 * which lets get(i) walk the array by position.
	 */
	@Override
	public SparseArray<String> getOfflinedApplicationList() {
		SparseArray<String> applicationList = new SparseArray<String>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		int j = 0;
		Cursor cursor = null;
		cursor = writableDB.rawQuery("select * from table_names WHERE IS_STORED_OFFLINE='true'", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String appOwnerAndLinkName = cursor.getString(1) + "_SPLIT_" + cursor.getString(0);
			// An entry is appended only when the scan reaches the last existing entry without a
			// match. Example: the array holds a, and a new b fails the compare at index 0, which
			// is the last index, so b goes in at key 1. The loop then reaches index 1, finds b and
			// breaks.
			for (int i = 0; i < applicationList.size(); i++) {
				if (applicationList.get(i).equals(appOwnerAndLinkName)) {
					break;
				}
				if (i == (applicationList.size() - 1)) {
					applicationList.put(j, appOwnerAndLinkName);
					j++;
				}
			}
			// The scan loop does nothing on an empty array, so the first entry is added here.
			if (applicationList.size() == 0) {
				applicationList.put(j, appOwnerAndLinkName);
				j++;
			}
			cursor.moveToNext();
		}
		closeCursor(cursor);
		// view_details positions 4 and 3 are APP_OWNER and APP_LINK_NAME, so this key has the same
		// owner-first shape as the table_names one and duplicates from both sources merge.
		cursor = writableDB.rawQuery("select * from view_details WHERE STATUS='1'", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String appOwnerAndLinkName = cursor.getString(4) + "_SPLIT_" + cursor.getString(3);
			for (int i = 0; i < applicationList.size(); i++) {
				if (applicationList.get(i).equals(appOwnerAndLinkName)) {
					break;
				}
				if (i == (applicationList.size() - 1)) {
					applicationList.put(j, appOwnerAndLinkName);
					j++;
				}
			}
			if (applicationList.size() == 0) {
				applicationList.put(j, appOwnerAndLinkName);
				j++;
			}
			cursor.moveToNext();
		}
		closeCursor(cursor);
		return applicationList;
	}

	/**
	 * Counts rows by loading the whole table into a cursor; a missing table is printed and gives
	 * 0. readValueFromTable uses this count as the row limit when it reads an auto-cached view in
	 * full.
	 */
	@Override
	public int getRowsCount(String tblName) {
		SQLiteDatabase writableDB = db.getWritableDatabase();
		int rowCount = 0;
		Cursor cursor = null;
		try {
			cursor = writableDB.rawQuery("select * from [" + tblName + "]", null);
			rowCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return rowCount;
	}

	/**
	 * API to get all the columns in a specified table
	 *
	 * @param tableName
	 *            Name of the table
	 * @return returns the list of all column available in the table
	 */
	@Override
	public List<String> getTableColumns(String tableName) {
		SQLiteDatabase writeDb = db.getWritableDatabase();
		Cursor cur = null;
		List<String> columnList = new ArrayList<String>();
		try {
			cur = writeDb.rawQuery("PRAGMA table_info" + "([" + tableName + "])", null);
			if (cur.moveToFirst()) {
				do {
					String columnName = cur.getString(1);
					columnList.add(columnName);
				} while (cur.moveToNext());
			}
		} finally {
			closeCursor(cur);
		}
		return columnList;
	}
	/**
	 * Keeps records_lastFetchTime in step with a component, keyed by appLink_owner_compLink. The
	 * action add inserts a full row, delete removes the row, and any other action updates only
	 * LAST_FETCH_TIME. The return value is null on every path.
	 */
	@Override
	public String insertLastFetchedTime(ZCComponent component,
			String lastFetchTime, String action) {
		String rowId=null;

		SQLiteDatabase sqLiteDatabase=db.getWritableDatabase();
		
		 try
	      {
	         ContentValues contentValues = new ContentValues();
	         contentValues.put("LAST_FETCH_TIME",lastFetchTime);

				if(action.equalsIgnoreCase("add")){
					

	         contentValues.put("VIEW_LINK_NAME",
					component.getAppLinkName() + "_" + component.getAppOwner()
							+ "_" + component.getComponentLinkName());

	         contentValues.put("VIEW_DISP_NAME", component.getComponentName());
	         contentValues.put("COMP_LINK_NAME",component.getComponentLinkName());
				contentValues.put("VIEW_LINK_ID", component.getComponentID());
	         contentValues.put("APP_LINK_NAME", component.getAppLinkName());

	         contentValues.put("APP_OWNER", component.getAppOwner());	         

	         // insertOrThrow fails on a second add for the same key because VIEW_LINK_NAME is the
	         // primary key. The exception is caught below and only logged, so the existing row and
	         // its time stay unchanged.
	         sqLiteDatabase.insertOrThrow("records_lastFetchTime", null,
					contentValues);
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
	         // The update matches nothing when no row exists for the key, so a refresh that comes
	         // before any add stores nothing.
	         sqLiteDatabase.update("records_lastFetchTime", contentValues,
						"VIEW_LINK_NAME=?",
						new String[] {
								component.getAppLinkName() + "_"
										+ component.getAppOwner() + "_"
										+ component.getComponentLinkName() });
			}
	      }
	      catch (Exception e)
	      {
	    	  Log.e("APP_DB","form-offline: "+e.getMessage());
	      }
		return rowId;
	}

	/**
	 * Records one offline action per REC_ID. The stored SYNC_STATUS is the syncStatusMsg string,
	 * and recId is written as decimal text.
	 */
	@Override
	public void insertValueIntoOfflineTable(String compLinkName, Long recId, String action, String reserved, String compDispName, int syncStatus,
											String refLinkName, String appOwner, String appLinkName, String compId, String appDisplayName,
											String syncStatusMsg) {

		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("COMP_LINK_NAME", compLinkName);
			contentValues.put("REC_ID", "" + recId);
			contentValues.put("SYNC_STATUS", syncStatusMsg);
			contentValues.put("COMP_DISP_NAME", compDispName);
			contentValues.put("APP_OWNER", appOwner);
			contentValues.put("APP_LINK_NAME", appLinkName);
			contentValues.put("COMP_ID", compId);
			contentValues.put("RELATED_VIEW_LINK_NAME", refLinkName);
			contentValues.put("APP_DISPLAY_NAME", appDisplayName);

			// recId goes into the SQL as a bare number while REC_ID holds text. SQLite applies the
			// column's text affinity to the literal, so 42 matches a stored 42.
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

	/**
	 * Writes one record of a report table. Keys are visited in sorted order and each is wrapped in
	 * square brackets, so field names with spaces or symbols still work as column names. The
	 * action add inserts or updates by REC_ID, modify updates an existing row only, and any other
	 * action deletes the row and ignores valuesMap.
	 */
	@Override
	public void insertValuesIntoTable(String tableName,
			HashMap<String, String> valuesMap, Long recId, String action) {
		SQLiteDatabase sqLiteDatabase=null;
		try {
			sqLiteDatabase=db.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			String recordId = String.valueOf(recId);
			if(valuesMap!=null){

				TreeSet<String>treeSet=new TreeSet<>(valuesMap.keySet());
				for (String key:treeSet) {
					
					contentValues.put("["+key+"]", valuesMap.get(key));
				}
			}
			// Only add puts REC_ID into the values; modify finds the row through its WHERE clause
			// and leaves REC_ID as it is.
			if (action.equalsIgnoreCase("add")) {
				contentValues.put("REC_ID", recordId);
				Cursor cursor = null;
				try{
					// An existing row is updated and a new one inserted, so repeated add calls for
					// the same REC_ID keep one row.
					cursor = sqLiteDatabase.rawQuery("SELECT * FROM ["+tableName+"] WHERE REC_ID="+recordId,null);
					if(cursor.getCount()>0){
						sqLiteDatabase.update("["+tableName+"]", contentValues, "REC_ID=?", new String[]{recordId});
					}else{
						sqLiteDatabase.insert("["+tableName+"]", null, contentValues);
					}
				} finally {
					closeCursor(cursor);
				}
			} else if (action.equalsIgnoreCase("modify")){
			sqLiteDatabase.update("["+tableName+"]", contentValues,"REC_ID=?",new String[]{recordId});
			}else{
				sqLiteDatabase.delete("["+tableName+"]","REC_ID=?", new String[]{recordId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * WHERE 1=0 makes SQLite compile the query against the table without returning rows. Compiling
	 * fails for a missing table, and the catch turns that into false.
	 */
	@Override
	public boolean isTableAvailable(String tableName) {
		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		Cursor c = null;
		try{
			c = sqLiteDatabase.rawQuery("SELECT * FROM ["+tableName+"] WHERE 1=0", null);
			return true;
		}catch(Exception e){
			return false;
		}finally{
			closeCursor(c);
		}
	}

	/**
	 * Reads the first page of the report from the offline table of the framework's current
	 * component. tableName is passed on as the details table, and -1, -1 let the six-argument
	 * version work out the start index and page size.
	 */
	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport view,
			List<String> viewCols, String tableName) {

				
		return readValueFromTable(view, viewCols, tableName, ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName(), -1,-1);
	}

	
	/**
	 * Adds one AND-joined condition for a column that has a condition. Multi-choice fields are
	 * skipped because readValueFromTable filters them through their side tables. The clause from
	 * getWhereClauseForSearch and the values from getConditionValue are appended together, so they
	 * must match in number and order. The last two parameters reach getConditionValue as the
	 * details table and its row key.
	 */
	private void appendWhereClauseForColumn(ZCColumn column,StringBuffer whereClause,List<String> selectionArgs,ZCReport view,String quickSearchValue,String quickSearchColName){
		
		if(column!=null && column.getCondition()!=null){
			if(!ZCFieldType.isMultiChoiceField(column.getType())){				
				if(!whereClause.toString().isEmpty()){
					whereClause.append (" AND ");
				}
				String whereClauseForCol=getWhereClauseForSearch(column);
				List<String> conditionValues=getConditionValue(column, view, quickSearchValue, quickSearchColName);
				whereClause.append(whereClauseForCol);
				selectionArgs.addAll(conditionValues);
			}			
		}
		
	}

    /**
     * Builds one WHERE clause with positional arguments in selectionParams: multi-choice
     * conditions first, then other column and subcolumn conditions, then selected filters.
     * groupAccessLinkName names the view-details table and formLinkName the records table, which
     * is also the row key getConditionValue looks up. Rows come back as a map from column name to
     * a map of row position to value. The method also stores the total matching count in the
     * report and, when the report asks for it, the media count.
     */
    @Override
    public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> colmToBeRead, String groupAccessLinkName, String formLinkName, int startIndex, int endIndex){


        HashMap<String,HashMap<Integer,String>> reportList = new HashMap<>();

        SQLiteDatabase db = this.db.getWritableDatabase();
        List<ZCColumn> columnList = report.getColumns();
        // This list receives every column with a condition on itself or on a subcolumn, not only
        // multi-choice ones. The next loop handles the multi-choice columns and the loop after it
        // handles the rest.
        List<ZCColumn> multiSelectFieldColumns = new ArrayList<>();
        StringBuffer whereClause = new StringBuffer();
        List<String> selectionParams = new ArrayList<>();

        //Adding MultiSelectCondition to where clause
        for (int i=0; i < columnList.size(); i++){
            if (columnList.get(i).getCondition() != null || ZCViewUtil.isSubFieldsHasCondition(columnList.get(i))){
                multiSelectFieldColumns.add(columnList.get(i));
            }
        }

        for (int i = 0; i < multiSelectFieldColumns.size(); i++){
            if (ZCFieldType.isMultiChoiceField(multiSelectFieldColumns.get(i).getType())){
                // A multi-choice column is filtered through its side table formLinkName_field.
                // Matching REC_IDs are collected first and then turned into a group (REC_ID = ? OR
                // REC_ID = ? …) on the main table. Example: two matching ids give (REC_ID = ? OR
                // REC_ID = ?), and both ids are added to selectionParams.
                String tableName = "[" + formLinkName + "_" + multiSelectFieldColumns.get(i).getFieldName() + "]";
                String[] colms = new String[]{"REC_ID"};
                List<String> whereConditionValue = getConditionValue(multiSelectFieldColumns.get(i), report,groupAccessLinkName,formLinkName);
                List<String> multiSelectMatchedRecIds = new ArrayList<>();
                Cursor c2 = null;
                try {
                    c2 = db.query(false, tableName, colms, "MULTI_SEL_VAL LIKE ?", whereConditionValue.toArray(new String[whereConditionValue.size()]), null, null, null, null);
                    c2.moveToFirst();
                    while (!c2.isAfterLast()) {
                        multiSelectMatchedRecIds.add(c2.getString(0));
                        c2.moveToNext();
                    }

                    if (!whereClause.toString().isEmpty()){
                        whereClause.append(" AND ");
                    }
                    whereClause.append("(");
                    for (int j=0; j<multiSelectMatchedRecIds.size(); j++){
                        whereClause.append("REC_ID = ?");
                        selectionParams.add(multiSelectMatchedRecIds.get(j));
                        if (j != multiSelectMatchedRecIds.size()-1){
                            whereClause.append(" OR ");
                        }
                    }

                    // When no id matched, one REC_ID = ? bound to an empty string is added, so the
                    // parentheses never enclose nothing, which SQLite would reject.
                    if (multiSelectMatchedRecIds.size() == 0){
                        whereClause.append("REC_ID = ?");
                        selectionParams.add("");

                    }

                    whereClause.append(")");
                }
                finally {
                    closeCursor(c2);
                }
            }

        }


        //Adding column conditions to where clause
        for (int i=0; i < multiSelectFieldColumns.size(); i++){
            // Each column's own condition is added here, and then those of its subcolumns when
            // they carry conditions. appendWhereClauseForColumn itself skips multi-choice and
            // condition-less columns, so passing every collected column is harmless.
            appendWhereClauseForColumn(multiSelectFieldColumns.get(i), whereClause, selectionParams, report, groupAccessLinkName, formLinkName);
            if (ZCViewUtil.isSubFieldsHasCondition(multiSelectFieldColumns.get(i))){
                List<ZCColumn> subColumnList = multiSelectFieldColumns.get(i).getSubColumns();
                for (ZCColumn subColumn : subColumnList){
                    appendWhereClauseForColumn(subColumn,whereClause,selectionParams,report,groupAccessLinkName,formLinkName);
                }

            }
        }
        List<ZCFilter> report_filters = report.getFilters();
        if (report_filters.size() > 0) {

            // Selected filter display values are grouped by filter link name. Values of one filter
            // are joined with OR and different filters with AND. Example: two values of one filter
            // and one of another give (a OR b) AND (c).
            HashMap<String, List<String>> selectedFilterValues = new HashMap<>();
            for (int i = 0; i < report_filters.size(); i++) {
                ZCFilter filter = report_filters.get(i);
                List<ZCFilterValue> filterValues = filter.getValues();
                for (int j = 0; j < filterValues.size(); j++) {
                    ZCFilterValue filterValue = filterValues.get(j);
                    if (filterValue.isSelected()) {
                        String filterLinkName = filter.getFilterLinkName();
                        List<String> filterValueList = selectedFilterValues.get(filterLinkName);
                        if (filterValueList == null) {
                            filterValueList = new ArrayList<String>();
                            selectedFilterValues.put(filterLinkName, filterValueList);
                        }
                        filterValueList.add(filterValue.getDisplayValue());
                        selectedFilterValues.put(filterLinkName, filterValueList);
                    }
                }
            }
            // The AND that joins filters to earlier conditions is added only when at least one
            // filter value is selected, so a filter list with nothing selected leaves the clause
            // unchanged.
            if (!whereClause.toString().isEmpty() && selectedFilterValues.size() > 0){
                whereClause.append(" AND ");
            }
            int loopCount = 0;

            // HashMap iteration order decides the order of filter groups in the clause. The
            // arguments are appended inside the same loop, so they stay aligned with their
            // placeholders whatever that order is.
            for (Map.Entry<String, List<String>> filterValueSet : selectedFilterValues.entrySet()) {
                String filterLinkName = filterValueSet.getKey();

                boolean isDateFilterField = false;
                boolean isMultipleChoiceFilterField = false;
                // The filter's matching column decides the comparison: date and date-time columns
                // use a millisecond range, multi-choice columns a substring LIKE, and all others
                // IS, which also matches when both sides are null.
                for (int k = 0; k < columnList.size(); k++) {
                    ZCColumn column = columnList.get(k);
                    if (column.getFieldName().equals(filterLinkName) && (column.getType().equals(ZCFieldType.DATE) || column.getType().equals(ZCFieldType.DATE_TIME))) {
                        isDateFilterField = true;
                        break;
                    } else if (column.getFieldName().equals(filterLinkName) && ZCFieldType.isMultiChoiceField(column.getType())) {
                        isMultipleChoiceFilterField = true;
                        break;
                    }
                }

                List<String> filterVals = filterValueSet.getValue();
                whereClause.append("(");
                for (int m = 0; m < filterVals.size(); m++) {
                    if (isDateFilterField) {
                        whereClause.append("(CAST([" + filterLinkName + "] as REAL) >= ? AND CAST([" + filterLinkName + "] as REAL) <= ?)");
                        //getting the first date and last date and converting and saving it into the selectionParams list
                        {
                            // A date filter value is expected as a month and a year joined by ' -
                            // ', such as a three-letter month name, ' - ' and a four-digit year.
                            // It is parsed as MMM/yyyy in the default locale and zone. The range
                            // runs from the first day at 00:00:00 to the last day at 23:59:59, so
                            // for a 30-day month the end is day 30. Each value adds two arguments
                            // for the two placeholders.
                            String filterVal = filterVals.get(m);
                            String[] filterValList = filterVal.split(" - ");
                            Calendar cal = Calendar.getInstance();
                            cal.clear();
                            SimpleDateFormat format1 = new SimpleDateFormat("MMM/yyyy");
                            Date date;
                            try {
                                date = format1.parse(filterValList[0] + "/" + filterValList[1]);
                                cal.setTime(date);
                                int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                                int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                                cal.clear();
                                cal.setTime(date);
                                cal.set(Calendar.DAY_OF_MONTH, firstDay);
                                selectionParams.add(cal.getTimeInMillis() + "");

                                cal.clear();
                                cal.setTime(date);
                                cal.set(Calendar.DAY_OF_MONTH, lastDay);
                                cal.set(Calendar.HOUR_OF_DAY, 23);
                                cal.set(Calendar.MINUTE, 59);
                                cal.set(Calendar.SECOND, 59);
                                selectionParams.add(cal.getTimeInMillis() + "");
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // Both placeholders still get a value. Numbers sort below text in
                                // SQLite, so this range matches no rows.
                                selectionParams.add("");
                                selectionParams.add("");
                            }
                        }
                    } else if (isMultipleChoiceFilterField) {
                        whereClause.append("[" + filterLinkName + "] LIKE ?");
                        selectionParams.add("%" + filterValueSet.getValue().get(m) + "%");
                    } else {
                        whereClause.append("[" + filterLinkName + "] IS ?");
                        selectionParams.add(filterValueSet.getValue().get(m));
                    }
                    if (m != filterValueSet.getValue().size() - 1) {
                        whereClause.append(" OR ");
                    }
                }
                whereClause.append(")");
                // loopCount counts the groups, so an AND goes between groups but not after the
                // last one.
                if (loopCount != selectedFilterValues.size() - 1) {
                    whereClause.append(" AND ");
                }
                loopCount++;

            }
        }

        // Ordering lists group-by columns first, using the report's offline group-by columns when
        // it has none otherwise, and then sort-by columns. Number fields are cast to REAL so they
        // sort numerically; other fields compare as text ignoring case. Example: a descending
        // number group-by followed by an ascending text sort-by gives CAST([n] as REAL) COLLATE
        // NOCASE DESC,[t] COLLATE NOCASE ASC.
        List<ZCColumn> groupedByColumnList = report.getGroupByColumns();

        //Check for offline case
        if (groupedByColumnList.size() == 0) {
            if (report.getOfflineGroupByColumns().size() > 0){
                groupedByColumnList = report.getOfflineGroupByColumns();
            }
        }
        StringBuffer groupedByAndSortedByValues = new StringBuffer();
        if (groupedByColumnList.size() > 0) {
            for (int i = 0; i < groupedByColumnList.size(); i++) {
                String sortOrder;
                if (!groupedByColumnList.get(i).isSortOrderForGroupByAscending()) {
                    sortOrder = "DESC";
                } else {
                    sortOrder = "ASC";
                }
                if (ZCFieldType.isNumberField(groupedByColumnList.get(i).getType())) {
                    groupedByAndSortedByValues.append("CAST([" + groupedByColumnList.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + sortOrder);
                }
                else {
                    groupedByAndSortedByValues.append("[" + groupedByColumnList.get(i).getFieldName() + "] COLLATE NOCASE " + sortOrder);
                }

                if (i != groupedByColumnList.size() - 1) {
                    groupedByAndSortedByValues.append(",");
                }
            }

        }
        //sortBy ordering follows the groupBy ordering
        List<ZCColumn> sortedByColumnList = report.getSortByColumns();
        if (sortedByColumnList.size() > 0) {
            // A separating comma is needed only when group-by terms are already present.
            if (!groupedByAndSortedByValues.toString().isEmpty()){
                groupedByAndSortedByValues.append(",");
            }
            for (int i = 0; i < sortedByColumnList.size(); i++){
                String sortOrder;
                if (!sortedByColumnList.get(i).isSortOrderForSortByAscending()) {
                    sortOrder = "DESC";
                } else {
                    sortOrder = "ASC";
                }
                if (ZCFieldType.isNumberField(sortedByColumnList.get(i).getType())) {
                    groupedByAndSortedByValues.append("CAST([" + sortedByColumnList.get(i).getFieldName() + "] as REAL) COLLATE NOCASE " + sortOrder);
                }
                else {
                    groupedByAndSortedByValues.append("[" + sortedByColumnList.get(i).getFieldName() + "] COLLATE NOCASE " + sortOrder);
                }

                if (i != sortedByColumnList.size() - 1) {
                    groupedByAndSortedByValues.append(",");
                }
            }

        }
        // An empty ordering string becomes null, so the query gets no ORDER BY clause at all.
        String groupedByAndSortedByValuesString = groupedByAndSortedByValues.toString().isEmpty() ? null : groupedByAndSortedByValues.toString();



        String[] colms = new String[colmToBeRead.size()];
        for (int i=0; i < colmToBeRead.size(); i++){
            colms[i] = "[" + colmToBeRead.get(i) + "]";
        }

        //-1 means reading starts after the records already held by the report
        if (startIndex == -1){
            startIndex =  ZCViewUtil.getRecords(report).size();
        }
        //-1 means the default limit
        if (endIndex == -1) {
            // For the auto-cache details table the limit is the whole records table, so the view
            // is read in one go; any other details table gets a page of 50.
            if (groupAccessLinkName.equals("auto_cache_view_details")) {
                endIndex = this.getRowsCount(formLinkName); //whole table
            } else {
                endIndex = 50;
            }
        }

        Cursor c = null;
        try {
            if (whereClause.toString().isEmpty()) {
                // The limit string startIndex,endIndex is SQLite's offset,count form, so endIndex
                // is a row count and not an end position: 100,50 returns the 50 rows that follow
                // the first 100.
                c = db.query(false, "[" + formLinkName + "]", colms, null, null, null, null, groupedByAndSortedByValuesString, "" + startIndex + "," + endIndex);
            } else {
                String[] selections = selectionParams.toArray(new String[selectionParams.size()]);
                c = db.query(false, "[" + formLinkName + "]", colms, whereClause.toString(),selections, null, null, groupedByAndSortedByValuesString, "" + startIndex + "," + endIndex);
            }

            // The result is built column by column, rewinding the cursor for each column. Example:
            // columns A and B over three rows give {A: {0: a0, 1: a1, 2: a2}, B: {0: b0, 1: b1, 2:
            // b2}}, with row positions counted from the start of this page.
            for (int i = 0; i < c.getColumnCount(); i++) {

                c.moveToFirst();
                HashMap<Integer, String> columnValues = new HashMap<>();
                int count = 0;
                while (!c.isAfterLast()) {
                    columnValues.put(count, c.getString(i));
                    count = count + 1;
                    c.moveToNext();
                }
                reportList.put(c.getColumnName(i), columnValues);
            }
        }
        finally {
            closeCursor(c);
        }
        // When the report holds -2 for its media count, the same filtered and ordered query runs
        // again without a limit. Every non-empty value in a column other than REC_ID is counted
        // over all matching rows. The count is stored in the finally block, so a query that throws
        // stores whatever had been counted.
        if (report.getTotalNoOfMediaFilesToDownloadForOffline() == -2){
            //we need to calculate at offline
            int fileCollectionCount = 0;
            try {
                if (whereClause.toString().isEmpty()) {
                    c = db.query(false, "[" + formLinkName + "]", colms, null, null, null, null, groupedByAndSortedByValuesString, null);
                } else {
                    String[] selections = selectionParams.toArray(new String[selectionParams.size()]);
                    c = db.query(false, "[" + formLinkName + "]", colms, whereClause.toString(),selections, null, null, groupedByAndSortedByValuesString, null);
                }

                c.moveToFirst();
                // The counting is skipped when the cursor's column count differs from the
                // requested columns, which leaves 0 to be stored.
                if (c.getColumnCount() == colms.length) {
                    while (!c.isAfterLast()) {
                        for (int i = 0; i < colms.length; i++){
                            if (!colms[i].equals("[REC_ID]") && !colms[i].equals("REC_ID")) {
                                String value = c.getString(i);
                                if (value != null && !value.isEmpty()){
                                    fileCollectionCount = fileCollectionCount + 1;
                                }
                            }
                        }
                        c.moveToNext();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                report.setTotalNoOfMediaFilesToDownloadForOffline(fileCollectionCount);
                closeCursor(c);
            }
        }
        // The total comes from count(*) with the same WHERE and no limit and is stored in the
        // report; it stays -1 if the query throws.
        int count = -1;
        try {
            if (whereClause.toString().isEmpty()) {
                c = db.query(false, "[" + formLinkName + "]", new String[]{"count(*)"}, null, null, null, null, groupedByAndSortedByValuesString, null);
            } else {
                String[] selections = selectionParams.toArray(new String[selectionParams.size()]);
                c = db.query(false, "[" + formLinkName + "]", new String[]{"count(*)"}, whereClause.toString(),selections, null, null, groupedByAndSortedByValuesString, null);
            }

            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
        finally {
            closeCursor(c);
        }
        report.setTotalNoOfRecords(count);

        return reportList;
    }

    @Override
    public HashMap<String,String> readValueFromTableWithRecId(String formLinkName, String recId){
        HashMap<String,String> map = new HashMap<>();
        SQLiteDatabase db = this.db.getWritableDatabase();
        Cursor c3 = null;
        Cursor c4 = null;
        try {
            c4 = db.rawQuery("select * from [" + formLinkName + "] WHERE REC_ID=?", new String[]{recId});
            c3 = db.rawQuery("PRAGMA table_info([" + formLinkName + "])", null);
            c3.moveToFirst();
            c3.moveToNext();//Negleting REC_ID field
            c4.moveToFirst();

            if (c4.moveToFirst()) {
                while (!c3.isAfterLast()) {
                    String columnName = c3.getString(1);
                    int columnIndex = c4.getColumnIndex(columnName);
                    String value = "";
                    if (columnIndex != -1){
                        value = c4.getString(columnIndex);
                    }
                    map.put(columnName, value);
                    c3.moveToNext();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            closeCursor(c4);
            closeCursor(c3);
        }
        return map;
    }
    /**
     * Writes image data to imagePath, replacing any existing file; object must be a byte array, a
     * Bitmap or an InputStream. Bitmaps are encoded as PNG at quality 100 for form layouts and as
     * JPEG at quality 70 otherwise, and streams are read to the end. If the path opens but no
     * bytes were obtained, the file is still created and left empty.
     */
    @Override
    public void saveImage(Object object, String imagePath, boolean isFormLayout) {

        byte[] imgBytes = null;
        if (object instanceof byte[]){
            imgBytes = (byte[]) object;
        }
        else if (object instanceof Bitmap){
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap bm = (Bitmap)object;
            if (isFormLayout){
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            else {
                bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            imgBytes = out.toByteArray();
        }
        else {
            try {
                InputStream fetchedStream = (InputStream) object;
                // A ByteArrayInputStream reports its whole remaining size through available(), so
                // one read into an array of that size takes everything. Other streams give no such
                // promise and are copied in 1024-byte chunks until read returns -1.
                if (fetchedStream instanceof ByteArrayInputStream) {
                    int length = fetchedStream.available();

                    imgBytes = new byte[length];
                    fetchedStream.read(imgBytes, 0, length);
                } else {
                    if(fetchedStream != null) {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        while ((len = fetchedStream.read(buffer, 0, bufferSize)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        imgBytes = byteBuffer.toByteArray();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        FileOutputStream outputStream = null;
        BufferedOutputStream bos = null;
        try {
            outputStream = new FileOutputStream(new File(imagePath));
            bos = new BufferedOutputStream(outputStream);
            if (imgBytes != null) {
                bos.write(imgBytes);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing runs only when the buffered stream was created; flush and close push the
            // buffered bytes to the file, and errors while closing are ignored.
            try {
                if(bos!=null) {
                    bos.flush();
                    bos.close();
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Creates or extends the submissions table for a form, named zc_app_owner_form, or
     * zc_parentApp_parentOwner_parentForm_subform for a subform. Each form field becomes a text
     * column, subform fields recurse to build their own tables, and bookkeeping columns follow.
     * All statements share one try, so the first failing statement stops the rest for this table
     * and is only logged.
     */
    @Override
    public void createTableForOfflineSubmissions(
            ZCForm form, boolean isRefField, ZCForm parentForm) {
        String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if(isRefField) {
            tableName = parentForm.getAppLinkName() + "_" + parentForm.getAppOwner() + "_" + parentForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }

        String createTableQuery = "CREATE TABLE IF NOT EXISTS [zc_"
                + tableName + "]" + "(REC_ID text PRIMARY KEY)";
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            sqLiteDatabase.execSQL(createTableQuery);
            insertIntoAppTablesList(
                    form.getAppLinkName(), form.getAppOwner(), "zc_" + tableName);
            List<ZCField> fieldList = form.getFields();
            for (int listCount = 0; listCount < fieldList.size(); listCount++) {
                ZCField addColumnField = fieldList.get(listCount);
                String columnName = addColumnField.getFieldName();
                // Fields already present are skipped, so calling this again after the form gains
                // fields adds only the new ones.
                if (!isColumnAvailable("zc_" + tableName, columnName)) {
                    sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]"
                            + " ADD COLUMN " + "[" + columnName + "]" + " text;");
                }

                // The subform's table is built before this table's bookkeeping columns. For the
                // subform isRefField is true, so its table gets no ZC_GEO_LOCATION column.
                if(addColumnField.getType() == ZCFieldType.SUB_FORM) {
                    createTableForOfflineSubmissions(
                            addColumnField.getSubForm(), true, form);
                }
            }

            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_HIDDEN_FIELDS")) {
                String alterQuery = "ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN ZC_FORM_HIDDEN_FIELDS text";
                sqLiteDatabase.execSQL(alterQuery);
            }

            if (!isColumnAvailable("zc_" + tableName, "ZC_FORM_DISABLED_FIELDS")) {
                String alterQuery = "ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN ZC_FORM_DISABLED_FIELDS text";
                sqLiteDatabase.execSQL(alterQuery);
            }

            if (!isRefField && !isColumnAvailable("zc_" + tableName, "ZC_GEO_LOCATION")) {
                String alterQuery = "ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN ZC_GEO_LOCATION text";
                sqLiteDatabase.execSQL(alterQuery);
            }

            // These five columns are added without a presence check. On a repeat call the first of
            // them throws because the column exists, the catch logs it, and the four after it are
            // skipped, leaving the columns from the first call in place. They must therefore stay
            // the last statements in the try.
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN ERROR_MES text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN FORM_TYPE text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN APP_OWNER text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN APP_LINK_NAME text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN SYNC_STATUS text;");
        } catch (SQLException sQLException) {
            Log.e("APP_DB", "Offline-Storing: " + sQLException.getMessage());
        }
    }

    /**
     * Inserts or updates one submission row by REC_ID = actionID. Keys go in unbracketed and in
     * sorted order, and no REC_ID is added here, so an inserted row has a REC_ID only if values
     * contains one. A null values map writes nothing.
     */
    @Override
    public void insertValueIntoTableForOfflineSubmissions(
            String tableName, HashMap<String, String> values, String actionID) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            if (values != null) {
                TreeSet<String> sortedKeySet = new TreeSet<>(values.keySet());
                for (String key : sortedKeySet) {
                    contentValues.put(key, values.get(key));
                }
                cursor = sqLiteDatabase.rawQuery("select * from [" + tableName + "] WHERE REC_ID=?", new String[] {"" + actionID});
                int count = cursor.getCount();
                if (count > 0) {
                    sqLiteDatabase.update("[" + tableName + "]", contentValues, "REC_ID=?", new String[] {"" + actionID});
                } else {
                    sqLiteDatabase.insert("[" + tableName + "]", null, contentValues);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Deletes the submission row only when both REC_ID and SYNC_STATUS match, so a row whose
     * status has changed since the caller read it stays.
     * deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus drops the status test.
     */
    @Override
    public void deleteValueFromOfflineSubmissionsTable(String tableName, String actionID, String synStatus) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            String[] whereArgs = {actionID, synStatus};
            String whereClause = "REC_ID = ? AND SYNC_STATUS = ?";
            sqLiteDatabase.delete("[" + tableName + "]", whereClause, whereArgs);
        } catch (Exception mainException) {
            mainException.printStackTrace();
        }
    }

    /**
     * Reads the whole file into an array sized from its length. It loops because one read may
     * return fewer bytes than asked, and stops if the stream ends early, leaving the rest of the
     * array as zeros. A file that cannot be opened or read gives null.
     */
    @Override
    public byte[] getImageBitmap(String zcImagePath) {
        try {
            File file = new File(zcImagePath);
            InputStream stream = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int bytesRead = 0;
            int offset = 0;
            while (offset < data.length
                    && (bytesRead = stream.read(data, offset, data.length - offset)) >= 0) {
                offset += bytesRead;
            }
            stream.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets one column on the row with REC_ID = actionId in the given table; when no row matches,
     * nothing changes.
     */
    @Override
    public void updateValuesInOfflineTable(String tableName, String columnValue, String columnName, String actionId) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(columnName, columnValue);
            sqLiteDatabase.update("[" + tableName + "]", values, "REC_ID=?", new String[]{actionId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every table listed in sqlite_master except android_metadata, including the fixed
     * tables the constructor creates; within this class only the constructor creates them. The
     * flag is set before dropping starts and stays true even if a drop fails. The return value is
     * false on every path.
     */
    @Override
    public boolean deleteTablesFromDB() {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            isAllTablesDeleted = true;
            cursor = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);
                    // android_metadata is kept because the Android database framework keeps the
                    // database's locale in it.
                    if(!tableName.equals("android_metadata")) {
                        dropTable(tableName);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return false;
    }

    /**
     * Creates the key/value table for a lookup field's choices, under the name from
     * getTableNameForLookUpField, and registers it in app_tables_list. Its lookup_synced_details
     * row, with LAST_DATA_SYNCED_TIME -1, is added only when none exists, so an existing row keeps
     * its recorded times.
     */
    @Override
    public void createTableForLookUpFieldChoices(String appLinkName, String appOwner, ZCForm form, ZCField lookUpField) {
        SQLiteDatabase sqlLiteDB = db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(form, lookUpField);
        String createTableQuery = "CREATE TABLE IF NOT EXISTS " + "[" + tableName + "]"
                + "(LOOKUP_KEY text PRIMARY KEY, LOOKUP_VALUE text)";
        Cursor cursor = null;
        try {
            sqlLiteDB.execSQL(createTableQuery);
            insertIntoAppTablesList(appLinkName, appOwner, tableName);
            String[] whereArgs = {tableName};
            ContentValues contentValues = new ContentValues();
            contentValues.put("APP_LINK_NAME", appLinkName);
            contentValues.put("APP_OWNER", appOwner);
            contentValues.put("TABLE_NAME", tableName);
            contentValues.put("LAST_META_MODIFIED_TIME", lookUpField.getLastMetaModifiedTime());
            contentValues.put("LAST_DATA_SYNCED_TIME", -1);

            cursor  = sqlLiteDB.rawQuery("SELECT * FROM lookup_synced_details WHERE TABLE_NAME=?", whereArgs);
            if(cursor.getCount() <= 0) {
                sqlLiteDB.insert("lookup_synced_details", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Applies one sync step to a lookup table: bulk-insert new or changed choices, bulk-delete
     * removed keys, optionally rebuild the table, then store the sync time. Insert and delete
     * failures are printed and do not stop the later steps.
     */
    @Override
    public void insertLookUpChoice(ZCForm form, ZCField lookUpField, List<ZCChoice> choices,
                                   List<String> deletedChoices, long lastDataSyncedTime,
                                   boolean isRefreshRequired, boolean isSyncThread) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(form, lookUpField);
        String bracketedTableName = "[" + tableName + "]";

        // All choices are converted into LOOKUP_KEY, LOOKUP_VALUE pairs before any database call,
        // so the storage's bulk insert receives them in one list.
        if(choices != null && choices.size() > 0) {
            List<ContentValues> contentValuesList = new ArrayList<>(choices.size());
            ContentValues contentValues;
            for(int count = 0; count < choices.size(); count++) {
                ZCChoice choice = choices.get(count);
                contentValues = new ContentValues();
                contentValues.put("LOOKUP_KEY", choice.getKey());
                contentValues.put("LOOKUP_VALUE", choice.getValue());
                contentValuesList.add(contentValues);
            }
            try {
                insertBulkValuesIntoTable(tableName, contentValuesList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(deletedChoices != null && deletedChoices.size() > 0) {
            List<ContentValues> deletedContentValuesList = new ArrayList<>(deletedChoices.size());
            ContentValues contentValues;

            for(int count = 0; count < deletedChoices.size(); count++) {
                String choiceKey = deletedChoices.get(count);
                contentValues = new ContentValues(1);
                contentValues.put("LOOKUP_KEY", choiceKey);
                deletedContentValuesList.add(contentValues);
            }

            try {
                deleteBulkValuesFromTable(bracketedTableName, deletedContentValuesList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(isRefreshRequired) {
            // Rebuild the lookup table by copying it through a temporary table
            sqLiteDatabase.beginTransaction();
            try {
                String tempTableName = "[" + tableName + "_temp_zc_lookup]";
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tempTableName
                        + "(LOOKUP_KEY text PRIMARY KEY, LOOKUP_VALUE text)");
                sqLiteDatabase.execSQL("INSERT INTO " + tempTableName + " SELECT * FROM " + bracketedTableName);
                sqLiteDatabase.execSQL("DROP TABLE " + bracketedTableName);
                sqLiteDatabase.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + bracketedTableName);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                // Without setTransactionSuccessful the transaction rolls back, and SQLite also
                // rolls back table creation, drop and rename, so a failed rebuild leaves the
                // existing lookup table. The analytics report records whether offline_action and
                // the lookup table exist at that point.
                e.printStackTrace();
                MobileUtil.addJAnalyticsNonFatalException("OfflineTable: " + isTableAvailable("offline_action")
                        + ", LookupTable: " + isTableAvailable(tableName), e);
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

        // A value of -1 leaves the stored sync time as it is; any other time is written so the
        // next sync can start from it.
        if(lastDataSyncedTime != -1L) {
            updateLookUpDataSyncedTime(form, lookUpField, lastDataSyncedTime);
        }
    }

    /**
     * Returns choices as maps indexed 0, 1, 2… in cursor order. A non-empty search string returns
     * every choice whose value contains it. Otherwise choiceKey 0 returns the next page of up to
     * 50 after the choices the field already holds, and any other key returns that one choice.
     * Example: with 50 choices already loaded, the page query asks for offset 50, count 50.
     */
    @Override
    public HashMap<Integer, HashMap<String, String>> readValueFromLookUpTable(
            ZCForm form, ZCField lookUpField, long choiceKey) {
        String tableName = getTableNameForLookUpField(form, lookUpField);
        tableName = "[" + tableName + "]";
        HashMap<Integer, HashMap<String, String>> choiceMap = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        String searchStr = lookUpField.getRecordValue().getSearchString();
        try {
            String[] columns = {"LOOKUP_KEY", "LOOKUP_VALUE"};
            int countSize = lookUpField.getRecordValue().getChoices().size();
            if (!searchStr.isEmpty()) {
                cursor = sqLiteDatabase.query(false, tableName, columns, "LOOKUP_VALUE LIKE ?", new String[]{"%" + searchStr + "%"}, null, null, null, null);
            } else {
                if (choiceKey == 0) {
                    cursor = sqLiteDatabase.query(false, tableName, columns, null, null, null, null, null, countSize +",50");
                } else {
                    cursor = sqLiteDatabase.query(false, tableName, columns, "LOOKUP_KEY = ?", new String[]{String.valueOf(choiceKey)}, null, null, null, null);
                }
            }
            cursor.moveToFirst();

            int choiceCount = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> choice = new HashMap<>();
                choice.put("LOOKUP_KEY", cursor.getString(0));
                choice.put("LOOKUP_VALUE", cursor.getString(1));
                choiceMap.put(choiceCount, choice);
                choiceCount += 1;
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           closeCursor(cursor);
        }
        return choiceMap;
    }

    /**
     * Maps a condition's operator code to a clause on the bare field name, with placeholders for
     * getConditionValue to fill: one for equality, inequality and LIKE tests and two for range
     * tests. Numeric tests cast the column to REAL, so stored text compares as numbers. An
     * operator that appears in none of the lists gives an empty string.
     */
    private String getWhereClauseForSearch(ZCColumn column) {
        StringBuffer whereClauseBuf = new StringBuffer();
        String columnName = column.getFieldName();
        ZCCondition condition = column.getCondition();
        // Operator values are ZCCondition operator codes
        int operator = condition.getOperator();
        if(operator == 18 || operator == 49 || operator == 50 || operator == 29
                || operator == 32 || operator == 33 || operator == 31) {

            if (ZCFieldType.isNumberField(column.getType())) {
                whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " = ?");
            } else {
                whereClauseBuf.append(columnName + " = ?");
            }
        } else if(operator == 26 || operator == 24 || operator == 25 || operator == 28) {

            whereClauseBuf.append(columnName + " LIKE ?");
        } else if(operator == 19 || operator == 30) {
            if (ZCFieldType.isNumberField(column.getType())) {
                whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " != ?");
            } else {
                whereClauseBuf.append(columnName + " != ?");
            }
        } else if(operator == 27) {
            whereClauseBuf.append(columnName + " NOT LIKE ?");
        } else if(operator == 20) {
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " < ?");
        } else if(operator == 21) {
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " > ?");
        } else if(operator == 22) {
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " <= ?");
        } else if(operator == 23) {
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " >= ?");
        } else if(operator == 32 || operator == 31 || operator == 34 || operator == 35
                || operator == 36 || operator == 64 || operator == 37 || operator == 38
                || operator == 52 || operator == 51 || operator == 53 || operator == 70
                || operator == 55 || operator == 56 || operator == 57 || operator == 71
                || operator == 54) {

            // The range clauses differ only in which ends are inclusive: this one includes the
            // start and excludes the end, the next includes only the end, and the last two include
            // both.
            whereClauseBuf.append("(");
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " >= ? AND " + "CAST(" + columnName + " as REAL) < ?");
            whereClauseBuf.append(") ");
        } else if(operator == 33 || operator == 39 || operator == 65 || operator == 40
                || operator == 41 || operator == 42 || operator == 43) {
            whereClauseBuf.append("(");
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " > ? AND " + "CAST(" + columnName + " as REAL) <= ?");
            whereClauseBuf.append(") ");
        } else if(operator == 60 || operator == 59 || operator == 61 || operator == 62
                || operator == 63 || operator == 44 || operator == 68 || operator == 45
                || operator == 46 || operator == 48 || operator == 47 || operator == 69
                || operator == 66 || operator == 67) {
            whereClauseBuf.append("(");
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " >= ? AND " + "CAST(" + columnName + " as REAL) <= ?");
            whereClauseBuf.append(") ");
        } else if(operator == 58) {
            whereClauseBuf.append("(");
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " >= ? AND " + "CAST(" + columnName + " as REAL) <= ?");
            whereClauseBuf.append(") ");
        }

        // For operators that take several values, the whole clause is repeated once per extra
        // value and joined with OR, without parentheses. Example: three values on an equality test
        // give col = ? OR col = ? OR col = ?, matching the three values getConditionValue returns
        // in that case.
        if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            if(condition.getValues() != null && condition.getValues().size() > 1) {
                String fieldName = whereClauseBuf.toString();
                for(int count = 1; count < condition.getValues().size(); count++) {
                    whereClauseBuf.append(" OR " + fieldName);
                }
            }
        }

        return whereClauseBuf.toString();
    }

    /**
     * Turns a report column's condition into the values bound to the filter query.
     * Date conditions yield a start and an end value in epoch millis.
     */
    private List<String> getConditionValue(ZCColumn column, ZCReport report, String appKey, String viewKey) {
        String value;
        String endVal;
        List<String> conditionValues = new ArrayList<>();
        ZCCondition condtion = column.getCondition();
        int operator = condtion.getOperator();
        // The raw value is narrowed first. Operators that take several values start from the first
        // of them, and an empty list gives empty start and end values. A value holding a semicolon
        // is split into start and end, so 10;20 gives 10 and 20 for a two-placeholder range.
        // Otherwise endVal is empty.
        value = condtion.getValue();
        boolean isMultipleValueSupportedOperator = ZCCondition.Companion.isMultipleValueSupportedOperator(operator);
        if (isMultipleValueSupportedOperator) {
            List<String> dateParts = condtion.getValues();
            int size = dateParts.size();
            if (size <= 0) {
                value = "";
                endVal = "";
            } else {
                value = dateParts.get(0);
                endVal = "";
            }
        } else if (value.contains(";")) {
            String[] array = value.split(";");
            value = array[0];
            endVal = array[1];
        } else {
            endVal = "";
        }
        // DATE_FORMAT and TIME_ZONE come from the downloaded view details: appKey names the
        // details table and viewKey is the row's TABLE_NAME. Without such a row the map is null
        // and the next line throws, so the view must be recorded in that table before it can be
        // filtered.
        HashMap hashMap = (HashMap) ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails(appKey).get(viewKey);
        String dateFormat = (String) hashMap.get("DATE_FORMAT");
        String timeZone = (String) hashMap.get("TIME_ZONE");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        SimpleDateFormat sdf4 = column.getType().equals(ZCFieldType.DATE_TIME) ? new SimpleDateFormat(dateFormat + " hh:mm a") : simpleDateFormat;
        sdf4.setTimeZone(TimeZone.getTimeZone(timeZone));
        // Each date branch sets the process-wide default time zone to the view's zone.
        // getStartOfDay and getEndOfDay take Calendar.getInstance() in the default zone, so this
        // is what makes them cut days in the view's zone; the change stays in effect for the rest
        // of the process.
        if (operator == 32) {
            // from the start of today to the start of tomorrow
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startOfDay = getStartOfDay(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date endOfDay = getStartOfDay(calendar.getTime());
            value = "" + startOfDay.getTime();
            endVal = "" + endOfDay.getTime();
        } else if (operator == 31 || operator == 34 || operator == 35 || operator == 36 || operator == 64 || operator == 37 || operator == 38) {
            // a number of days before today
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            java.util.Calendar calendar2 = Calendar.getInstance();
            Date endOfDay;
            Date startOfDay;

            if (operator == 31) {
                endOfDay = getStartOfDay(calendar2.getTime());
                // The end is the start of today and the start
                // lies that many days earlier, so -7 covers the seven whole days before today.
                calendar2.add(Calendar.DAY_OF_MONTH, -1);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 34) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH, -7);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 35) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH, -30);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 36) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH, -60);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 37) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH, -90);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 38) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH, -120);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 64) {
                endOfDay = getStartOfDay(calendar2.getTime());
                // Here the day count comes from the condition value: a value of 10 gives a range
                // from the start of the day ten days ago up to the start of today.
                calendar2.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(condtion.getValue()));
                startOfDay = getStartOfDay(calendar2.getTime());
            } else {
                startOfDay = null;
                endOfDay = null;
            }
            value = "" + startOfDay.getTime();
            endVal = "" + endOfDay.getTime();
        } else if (operator == 33 || operator == 39 || operator == 40 || operator == 41 || operator == 42 || operator == 43 || operator == 65) {
            // a number of days after today

            Date startDate;
            Date endDate;
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            // These ranges start at the end of today, 23:59:59.999, and end at the end of a later
            // day, so today is excluded and the last day is included; this branch ends at the end
            // of tomorrow.
            if (operator == 33) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 39) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 40) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 41) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 60);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 42) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 90);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 43) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 120);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 65) {
                startDate = getEndOfDay(calendar.getTime());
                // The day count comes from the condition value: 5 ends the range at the end of the
                // day five days ahead.
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(condtion.getValue()));
                endDate = getEndOfDay(calendar.getTime());
            } else {
                endDate = null;
                startDate = null;
            }
            value = "" + startDate.getTime();
            endVal = "" + endDate.getTime();
        } else if (operator == 60 || operator == 59 || operator == 61 || operator == 62 || operator == 63 || operator == 66 || operator == 67) {
            // week ranges
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the weeks
            // here run Sunday to Saturday. On a Wednesday dayOfWeek is 4: the start moves back 3
            // days to Sunday and the end moves forward 3 days to Saturday.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);
            if (operator == 59) {
                calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek-1));
                calendarEnd.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (operator == 60) {
                // With dayOfWeek 4 the start moves back 10 days and the end back 4 days, giving
                // the Sunday and the Saturday of the week before the current one.
                calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek+6));
                calendarEnd.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (operator == 66) {
                // With value 2 and dayOfWeek 4 the start moves back 17 days, to the Sunday two
                // weeks before this week's Sunday, and the end moves to last Saturday, covering N
                // whole weeks before the current week.
                calendar.add(Calendar.DAY_OF_MONTH, -((Integer.parseInt(condtion.getValue())*7-1) + dayOfWeek));
                calendarEnd.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (operator == 61) {
                // With dayOfWeek 4 the start moves forward 4 days to next Sunday and the end 10
                // days to the Saturday after it.
                calendar.add(Calendar.DAY_OF_MONTH, (7-dayOfWeek)+1);
                calendarEnd.add(Calendar.DAY_OF_MONTH, (7-dayOfWeek) + 7);
            } else if (operator == 67) {
                // With value 2 and dayOfWeek 4 the end moves forward 17 days, so the range covers
                // the two whole weeks after the current one.
                int dayAdd = Integer.parseInt(condtion.getValue())*7;
                calendar.add(Calendar.DAY_OF_MONTH, (7-dayOfWeek)+1);
                calendarEnd.add(Calendar.DAY_OF_MONTH, (7 - dayOfWeek) + dayAdd);
            } else if (operator == 62) {
                // Starts at the previous week's Sunday and ends at this week's Saturday, two weeks
                // in all.
                calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek+6));
                calendarEnd.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (operator == 63) {
                // Starts at this week's Sunday and ends at next week's Saturday.
                calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek-1));
                calendarEnd.add(Calendar.DAY_OF_MONTH, (7 - dayOfWeek) + 7);
            }

            // The start and end are snapped to the start and end of their days, which are reckoned
            // in the view's zone because of the setDefault call above.
            value = "" + getStartOfDay(calendar.getTime()).getTime();
            endVal = "" + getEndOfDay(calendarEnd.getTime()).getTime();
        } else if (operator == 44 || operator == 69 || operator == 68 || operator == 45 || operator == 46) {
            // month ranges
            Calendar calendar;
            Calendar calendar2;
            Date startOfMonth;
            Date endOfMonth;
            String startDate2;
            String endDate2;
            Calendar calendarStart = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date date = new Date();
            // The current year and month are read from a yyyy-MM-dd string formatted in the view's
            // zone, so they are the view's month and year. The month strings below are built
            // without zero padding, such as year-3-01, and ZCViewUtil converts them into the
            // view's date format before parsing.
            String datestr = simpleDateFormat2.format(date);
            String yearSt = datestr.substring(0,4);
            String monthSt = datestr.substring(5,7);
            int month  = new Integer(monthSt);
            int year = new Integer(yearSt);
            // Range from the first day of the previous month to the first day of the current
            // month; in month 1 the start moves to month 12 of the previous year.
            if (operator == 44) {
                int lastMonth;
                if (month == 1) {
                    lastMonth=12;
                    year--;
                } else {
                    lastMonth=month-1;
                }
                startDate2 = year + "-" + lastMonth + "-01";
                endDate2 = yearSt + "-" + monthSt + "-01";
            } else if (operator == 68) {
                int currentMonth;
                // Uses Calendar's zero-based months. The start is N months before the current
                // month, wrapped into earlier years while negative; the end is the last day of the
                // previous month, or of the current month when N is 0. Example: month index 1 and
                // N 3 give a start at index 10 of the previous year and an end on the last day of
                // index 0.
                calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                int startMonth = (currentMonth - Integer.parseInt(column.getCondition().getValue()));
                int startYear = currentYear;
                while (startMonth < 0) {
                    startMonth += 12;
                    startYear--;
                }
                currentMonth--;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    currentMonth++;
                }
                while (currentMonth < 0) {
                    currentMonth += 12;
                    currentYear--;
                }
                calendarEnd.set(currentYear, currentMonth, 1);
                int daysInMonth = calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarStart.set(startYear, startMonth, 1);
                calendarEnd.set(currentYear, currentMonth, daysInMonth);
                endDate2 = "";
                startDate2 = "";
            } else if (operator == 69) {
                // The start is the month after the current one, or the current one when N is 0,
                // and the end is the last day of the month N months ahead. Example: month index 10
                // and N 3 give a start at index 11 and an end at index 1 of the next year.
                // startMonth can exceed 11 only by reaching 12, which 12 - startMonth turns into
                // 0.
                calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                int startMonth = (currentMonth + 1);
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    startMonth--;
                }
                int startYear = currentYear;
                while (startMonth > 11) {
                    startMonth = (12 - startMonth);
                    startYear++;
                }
                int endMonth = (currentMonth + Integer.parseInt(column.getCondition().getValue()));
                while (endMonth > 11) {
                    endMonth -= 12;
                    currentYear++;
                }
                // Setting day 1 first lets getActualMaximum report that month's length before the
                // end day is set, so a 31-day month ends on 31 and a 28-day month on 28.
                calendarEnd.set(currentYear, endMonth, 1);
                int daysInMonth = calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarStart.set(startYear, startMonth, 1);
                calendarEnd.set(currentYear, endMonth, daysInMonth);
                endDate2 = "";
                startDate2 = "";
            } else if (operator == 45) {
                // Range from the first day of the current month to the first day of the next;
                // month 12 rolls over to month 1 of the next year.
                int nextMonth = month + 1;
                if (month == 12) {
                    nextMonth = 1;
                    year++;
                }
                startDate2 = yearSt + "-" + monthSt + "-01";
                endDate2 = year + "-" + nextMonth + "-01";
            } else if (operator == 46) {
                // Range from the first day of next month to the first day of the month after it.
                // Month 11 gives month 12 of this year and 13 % 12 = 1 of next year. Month 12
                // gives months 1 and 14 % 12 = 2, both in next year.
                int nextMonth = month + 1;
                int nextMonth2 = month + 2;
                int endYear;
                if (month != 11 && month != 12) {
                    endYear = year;
                } else {
                    endYear = year + 1;
                    nextMonth2 = nextMonth2 % 12;
                    if (month == 12) {
                        nextMonth = 1;
                        year = endYear;
                    }
                }
                startDate2 = year + "-" + nextMonth + "-01";
                endDate2 = endYear + "-" + nextMonth2 + "-01";
            } else {
                startDate2 = "";
                endDate2 = startDate2;
            }
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            calendar2 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            // The two relative-month operators already hold exact calendars. The others parse
            // their yyyy-MM-dd strings through the view's date format, and the end becomes the end
            // of that end day, 23:59:59.999.
            if (operator == 68 || operator == 69) {
                calendar.setTime(calendarStart.getTime());
                calendar2.setTime(calendarEnd.getTime());
                startOfMonth = getStartOfDay(calendar.getTime());
                endOfMonth = getEndOfDay(calendar2.getTime());
                value = "" + startOfMonth.getTime();
                endVal = "" + endOfMonth.getTime();
            } else {
                String convertedDateTime = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDate2);
                String convertedDateTimeEnd = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDate2);
                startOfMonth = getConvertedTime(convertedDateTime, dateFormat);
                endOfMonth = getConvertedTime(convertedDateTimeEnd, dateFormat);
                calendar.setTime(startOfMonth);
                calendar2.setTime(endOfMonth);
                Date startDate3 = getStartOfDay(calendar.getTime());
                Date endDate3 = getEndOfDay(calendar2.getTime());
                value = "" + startDate3.getTime();
                endVal = "" + endDate3.getTime();
            }
        } else if (operator == 47 || operator == 48) {
            // ranges of about three months around the current month
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date date = new java.util.Date();
            String datestr = simpleDateFormat2.format(date);
            String yearSt = datestr.substring(0,4);
            String monthSt = datestr.substring(5,7);
            int month = new Integer(monthSt);
            int year = new Integer(yearSt);
            String startDate5;
            String endDate5;
            // Range from the first day of the previous month to the first day of the next month.
            // Month 1 starts in month 12 of the previous year, and month 12 ends in month 1 of the
            // next year.
            if (operator == 47) {
                int prevMonth = month - 1;
                int nextMonth = month + 1;
                int endYear;
                if (month == 1) {
                    prevMonth = 12;
                    endYear = year;
                    year--;
                }
                else if (month == 12) {
                    nextMonth = 1;
                    endYear = year + 1;
                } else {
                    endYear = year;
                }
                startDate5 = year + "-" + prevMonth + "-01";
                endDate5 = endYear + "-" + nextMonth + "-01";
            }
            else if (operator == 48) {
                // Range from the first day of the current month to the first day of the month two
                // ahead; months 11 and 12 wrap with % 12 to months 1 and 2 of the next year.
                int endMonth = month + 2;
                int endYear;
                if (month != 11 && month != 12) {
                    endYear = year;
                } else {
                    endMonth = endMonth % 12;
                    endYear = year + 1;
                }
                startDate5 = year + "-" + month + "-01";
                endDate5 = endYear + "-" + endMonth + "-01";
            } else {
                startDate5 = "";
                endDate5 = "";
            }
            String convertedDateTime = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDate5);
            String convertedDateTimeEnd = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDate5);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startDate4 = getConvertedTime(convertedDateTime, dateFormat);
            Date endDate4 = getConvertedTime(convertedDateTimeEnd, dateFormat);
            calendar.setTime(startDate4);
            calendarEnd.setTime(endDate4);
            Date startDate5s = getStartOfDay(calendar.getTime());
            Date endDate5s = getEndOfDay(calendarEnd.getTime());
            value = "" + startDate5s.getTime();
            endVal = "" + endDate5s.getTime();
        } else if (operator == 70 || operator == 76 || operator == 55 || operator == 56 || operator == 57 || operator == 71 || operator == 54) {
            // ranges of whole years
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat3.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date date = new java.util.Date();
            String yearSt = simpleDateFormat3.format(date).substring(0,4);
            int year = new Integer(yearSt);
            int numberOfYears = 1;
            // Every branch here sets a start year and a span, and the range runs from January 1 of
            // the start year to January 1 of the start year plus the span. Example: value 3 in
            // this branch starts three years back and ends on January 1 of the current year.
            if (operator == 70) {
                year = (year - Integer.parseInt(condtion.getValue()));
                numberOfYears = Integer.parseInt(condtion.getValue());
            } else if (operator == 76) {
                year = (year - Integer.parseInt(condtion.getValue()));
                numberOfYears = Integer.parseInt(condtion.getValue());
            } else if (operator == 54) {
                year = (year - 2);
                numberOfYears = 2;
            } else if (operator == 71) {
                year++;
                numberOfYears = Integer.parseInt(condtion.getValue());
            } else if (operator == 55) {
                year++;
                numberOfYears = 2;
            } else if (operator == 56) {
                year--;
                numberOfYears = 2;
            } else if (operator == 57) {
                numberOfYears = 2;
            }
            String startDate6 = year + "-01-01";
            String endDate6 = (year + numberOfYears) + "-01-01";
            String convertedDateTime = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDate6);
            String convertedDateTimeEnd = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDate6);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startDate5 = getConvertedTime(convertedDateTime, dateFormat);
            Date endDate5 = getConvertedTime(convertedDateTimeEnd, dateFormat);
            calendar.setTime(startDate5);
            calendarEnd.setTime(endDate5);
            Date startDate6s = getStartOfDay(calendar.getTime());
            Date endDate6s = getEndOfDay(calendarEnd.getTime());
            value = "" + startDate6s.getTime();
            endVal = "" + endDate6s.getTime();
        } else if ((operator == 52 || operator == 51 || operator == 53)) {
            // the previous, current or next calendar year
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat3.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date date = new java.util.Date();
            String yearSt = simpleDateFormat3.format(date).substring(0,4);
            int year = new Integer(yearSt);
            // Range from January 1 of the chosen year to January 1 of the year after: the current
            // year by default, one year later for one operator and one year earlier for the other.
            if (operator == 53) {
                year++;
            } else if (operator == 51) {
                year--;
            }
            String startDate5 = "" + year + "-01-01";
            String endDate5 = "" + (year + 1) + "-01-01";
            String convertedDateTime = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDate5);
            String convertedDateTimeEnd = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDate5);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startDate4 = getConvertedTime(convertedDateTime, dateFormat);
            Date endDate4 = getConvertedTime(convertedDateTimeEnd, dateFormat);
            calendar.setTime(startDate4);
            calendarEnd.setTime(endDate4);
            Date startOfDay = getStartOfDay(calendar.getTime());
            Date endOfDay = getEndOfDay(calendarEnd.getTime());
            value = "" + startOfDay.getTime();
            endVal = "" + endOfDay.getTime();
        }
        // *********************** Date and date time values as epoch millis ***********************
        if (ZCFieldType.isDateField(column)) {
            // For plain comparisons and the two-value range on date columns, the value is still a
            // display string. A date gets midnight appended, and both kinds are parsed with the
            // view's date format and zone into epoch milliseconds, so they compare as numbers with
            // the CAST(... as REAL) clauses.
            if (operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 22 || operator == 23 || operator == 58) {
                if (ZCFieldType.DATE.equals(column.getType())) {
                    String dateTimeStr = value + " 00:00:00";
                    value = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(dateTimeStr, dateFormat, timeZone);
                    if (operator == 58) {
                        String endDateTimeStr = endVal + " 00:00:00";
                        endVal = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(endDateTimeStr, dateFormat, timeZone);
                    }
                } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                    value = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                    if (operator == 58) {
                        endVal = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(endVal, dateFormat, timeZone);
                    }
                }
            }
        }
        //************************ Values bound to the query ****************************
        if (operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 22 || operator == 23 || operator == 32 || operator == 31 || operator == 33) {
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(operator) && condtion.getValues() != null) {
                conditionValues.addAll(condtion.getValues());
            } else {
                conditionValues.add(value);
            }
        } else if (operator == 26 || operator == 27 || operator == 28) {
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(operator) && condtion.getValues() != null) {
                for (String conditionValue : condtion.getValues()) {
                    conditionValues.add("%" + conditionValue + "%");
                }
            } else {
                // LIKE wildcards: %v% matches v anywhere, v% only at the start and %v only at the
                // end.
                conditionValues.add("%" + value + "%");
            }
        } else if (operator == 49) {
            conditionValues.add("true");
        } else if (operator == 50) {
            conditionValues.add("false");
        } else if (operator == 30 || operator == 29) {
            conditionValues.add(value);
        } else if (operator == 24) {
            conditionValues.add(value + "%");
        } else if (operator == 25) {
            conditionValues.add("%" + value);
        } else {
            conditionValues.add(value);
            if (operator == 58 || ZCCondition.Companion.isDateRelatedCondition(operator)){
                conditionValues.add(endVal);
            }
        }
        // The values returned must line up one to one with the placeholders
        // getWhereClauseForSearch wrote for the same operator. That means one value per
        // placeholder for tests, patterns for the LIKE operators, the text true or false for two
        // operators, and for range operators a start value followed by an end value.
        return conditionValues;
    }

	/**
	 * Registers a component's table in table_names, storing COMP_ID, the metadata time and the
	 * stored-offline flag as text. SQLiteDatabase.insert returns -1 instead of throwing when the
	 * app, owner and component key exists, so an existing row keeps its values. A non-empty
	 * display name is then written to every row of that app and owner, so all its components carry
	 * the latest name.
	 */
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
			values.put("COMP_ID", Long.toString(compId));
			values.put("LAST_META_FETCH_TIME", Long.toString(lastModifiedTime));
			values.put("IS_STORED_OFFLINE", Boolean.toString(isStoredOffline));

			// Insert the new row
			dba.insert("table_names", null, values);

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
					// Each entry pairs the component with its web view link name so the reordering
					// step below can split them apart again.
					listOfWebSections.add(sectionLinkName + "##@zc_sep@##" + webViewLinkName);
				}
				c.moveToNext();
			}
			closeCursor(c);
			String selectFromViewDetailTable = "SELECT * FROM [view_details] "
					+ "WHERE APP_OWNER=? AND APP_LINK_NAME=? "
					+ "AND STATUS='1'";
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

	/**
	 * Returns TABLE_NAME of every table_names row in cursor order, whether or not it is stored
	 * offline.
	 */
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

	/**
	 * Counts offline_action rows whose SYNC_STATUS is 1; getOfflineUnsyncedEntriesCount counts
	 * status 0.
	 */
	@Override
	public int getAllFailedEntriesCount() {
		Cursor c = null;
		int cnt = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {
			c = db.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
			if (c != null)
				cnt = c.getCount();

		} finally {
			closeCursor(c);
		}
		return cnt;
	}

	/**
	 * Starts a view_details row for a view with STATUS 0, DOWNLOADED_COUNT 200 and file counters
	 * reset. TIME_STAMP is set to now, so getDownloadedViewDetails lists it first, and START_INDEX
	 * and GROUP_BY_COLUMNS are left null. When a row with this TABLE_NAME exists, the insert is
	 * rejected and that row is left as it was. The return value is null on every path.
	 */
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
		return null;
	}

	/**
	 * Reads every row of the named details table, newest TIME_STAMP first.
	 */
	@Override
	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(String tableName) {
		return getDownloadedViewDetails(tableName, null, null);
	}

	/**
	 * tableName is a details table such as view_details or auto_cache_view_details, placed in the
	 * SQL without brackets. Owner and link name filter the rows only when both are given. The
	 * result keeps TIME_STAMP order, keyed by each row's TABLE_NAME. Some keys differ from their
	 * columns: TOTAL_COUNT holds TOTAL_RECORDS_COUNT and IS_VIEWED_BY_USER holds
	 * IS_COMPLETION_VIEWED_BY_USER.
	 */
	public HashMap<String, HashMap<String, String>> getDownloadedViewDetails(
			String tableName, String appOwner, String appLinkName) {
		LinkedHashMap<String, HashMap<String, String>> viewDetails = new LinkedHashMap<String, HashMap<String, String>>();
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;

		try {
			if (appOwner != null && appLinkName != null) {
				String whereClause = "APP_OWNER=? AND "
						+ "APP_LINK_NAME=?";
				String[] whereArgs = new String[] { appOwner, appLinkName };
				String orderBy = "TIME_STAMP DESC";
				c = db.query(tableName,
						null, whereClause, whereArgs, null, null, orderBy);
			} else {
				// Without a filter every row is returned, still newest first, so key order in the
				// map follows recency.
				String rawQuery=	"select * from " + tableName + " ORDER BY TIME_STAMP DESC";
				c = db.rawQuery(rawQuery, null);
			}
			c.moveToFirst();
			while (!c.isAfterLast()) {
				HashMap<String, String> viewDetail = new HashMap<String, String>();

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

				// These columns sit at different positions in the two details tables, so they are
				// looked up by name rather than by index.
				viewDetail.put("IS_VIEWED_BY_USER", c.getString(c.getColumnIndex("IS_COMPLETION_VIEWED_BY_USER")));
				viewDetail.put("ONE_DOWNLOAD_REQUEST_TIME", c.getString(c.getColumnIndex("ONE_DOWNLOAD_REQUEST_TIME")));
				viewDetail.put("FILES_DOWNLOAD_STATUS", c.getString(c.getColumnIndex("FILES_DOWNLOAD_STATUS")));
				viewDetail.put("NO_OF_FILES_DOWNLOADED", c.getString(c.getColumnIndex("NO_OF_FILES_DOWNLOADED")));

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

	/**
	 * Deletes every row of tableName whose column equals the value. Both names go into the SQL
	 * unbracketed, so they must be plain identifiers.
	 */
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

	/**
	 * Sets one column on the row whose TABLE_NAME equals filedValue, in a details table such as
	 * view_details; no match leaves the table unchanged.
	 */
	@Override
	public void updateValuesInOfflineViewsDetailTable(String tableName, String valueToBeUpdated, String columnName, String filedValue) {
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {

			String whereClause = "TABLE_NAME=?";

			String[] whereArgs = {filedValue};
			ContentValues cv = new ContentValues();
			cv.put(columnName, valueToBeUpdated);

			db.update(("[" + tableName + "]"), cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first matching value, an empty string when no row has that TABLE_NAME, and null
	 * when the stored value is null.
	 */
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
		// Only the first row found is used; no match gives an empty string and a stored null gives
		// null.
		String result = "";
		//getting database reference
		SQLiteDatabase db = this.db.getWritableDatabase();
		Cursor c = null;
		String[] projection = {resultColumnName};

		try {
			//query
			c = db.query(tableName,
					projection, columnName + "=?", new String[]{columnValue}, null, null, null);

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
	 * Truncates to 00:00:00.000 in the JVM default zone, which is why the date code above sets the
	 * default zone first.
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

	/**
	 * Moves to 23:59:59.999 of the same day in the default zone, so ranges that end with it
	 * include the whole of that day.
	 */
	public static Date getEndOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/**
	 * Parses with an English locale, so month names in the date format read the same on any
	 * device; returns null when the text does not parse.
	 */
	private Date getConvertedTime(String time, String timeFormat) {
		final SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.ENGLISH);
		Date formatedDate = null;
		try {
			formatedDate = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatedDate;
	}

	/**
	 * Counts offline_action rows with SYNC_STATUS 0.
	 */
	@Override
	public int getOfflineUnsyncedEntriesCount() {
		Cursor c = null;
		int count = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		try {
			c = db.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			if (c != null)
				count = c.getCount();
		} finally {
			closeCursor(c);
		}
		return count;
	}

	/**
	 * Returns REC_ID for rows of tableName that match owner, app and component; the table must
	 * have those columns and REC_ID, as offline_action does.
	 */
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

	/**
	 * Deletes the rows of tableName whose TABLE_NAME equals dbTableName and returns how many were
	 * removed. Unlike most methods here, it lets a failure reach the caller.
	 */
	@Override
	public int deleteRow(String tableName, String dbTableName) {
		int deletedRowsCount = 0;
		SQLiteDatabase db = this.db.getWritableDatabase();
		String whereClause = "TABLE_NAME=?";

		String[] whereArgs = {dbTableName};
		deletedRowsCount = db.delete(("[" + tableName + "]"), whereClause, whereArgs);
		return deletedRowsCount;
	}

	/**
	 * Deletes by REC_ID alone, whatever the row's SYNC_STATUS.
	 */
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

	/**
	 * Counts rows of tableName for one owner, app and component by loading them into a cursor.
	 */
	@Override
	public int getGivenTableEntriesCount(String tableName, String appLinkName, String appOwner, String formLinkName) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		String whereClause = "APP_OWNER=? AND "
				+ "APP_LINK_NAME=? AND COMP_LINK_NAME=?";
		String[] whereArgs = new String[]{appOwner, appLinkName, formLinkName};
		Cursor c = null;
		try {
			c = db.rawQuery("select * from [" + tableName + "] WHERE " + whereClause, whereArgs);

			if (c != null)
				return c.getCount();
			else
				return 0;
		} finally {
			closeCursor(c);
		}
	}

	/**
	 * Returns LAST_META_FETCH_TIME for the component, converted from its stored text by getLong,
	 * or -1 when no row matches or the read fails. The match includes COMP_ID, so a row whose id
	 * was stored as -1 is found only with that id.
	 */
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

	/**
	 * Stores the time as text on the row that matches owner, app, component and COMP_ID; with no
	 * match nothing changes.
	 */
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

	/**
	 * Stores the sync time on the lookup_synced_details row of the table derived from the form and
	 * field; nothing is written if createTableForLookUpFieldChoices has not added that row.
	 */
	@Override
	public void updateLookUpDataSyncedTime(ZCForm formObject, ZCField lookUpField, long lastDataSynedTime) {

		SQLiteDatabase db = this.db.getWritableDatabase();

		String whereClause = "TABLE_NAME=?";
		String[] whereArgs = { getTableNameForLookUpField(formObject, lookUpField) };

		ContentValues contentValue = new ContentValues();
		contentValue.put("LAST_DATA_SYNCED_TIME", Long.toString(lastDataSynedTime));
		try {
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
		// -1 is also what createTableForLookUpFieldChoices stores for a new table and what a
		// missing row gives, so callers see the same value for a table never synced and for a
		// failure.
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

	/**
	 * Removes the sync row and drops the choice table; a later createTableForLookUpFieldChoices
	 * adds both again with a sync time of -1.
	 */
	@Override
	public void deleteAllLookUpFieldChoices(ZCForm formObject, ZCField lookUpField) {
		SQLiteDatabase db = this.db.getWritableDatabase();

		String tableName = getTableNameForLookUpField(formObject, lookUpField);
		String dbTableName = "[" + tableName + "]";
		try {
			String whereClause = " TABLE_NAME=?";
			String[] whereArgs = { tableName };
			db.delete("lookup_synced_details", whereClause, whereArgs);
			db.execSQL("DROP TABLE IF EXISTS " + dbTableName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the lookup table name by walking from the field's form up through subform fields to
	 * the top form, putting each subform's link name in front. Example: field city in subform addr
	 * of top form orders, in app a owned by o, gives zclookup_a_o_orders_addr_city.
	 */
	@Override
	public String getTableNameForLookUpField(ZCForm formObject, ZCField lookUpField) {
		String tableName = lookUpField.getFieldName();
		ZCForm currentForm = lookUpField.getBaseForm();
		// Breaking the loop when no base subform field exist. That is when it is direct form
		while (true) {
			if (currentForm.getBaseSubFormField() == null) {
				break;
			} else {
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

	/**
	 * Records that a table belongs to an app. CONFLICT_IGNORE keeps the existing row when app,
	 * owner and table are already listed, so callers can register a table every time they create
	 * it.
	 */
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

	/**
	 * Reads ZC_FORM_HIDDEN_FIELDS of the record from the submissions table, named as in
	 * createTableForOfflineSubmissions. The loop body returns on the first row. No row or a
	 * failure gives an empty string, and a stored null gives null.
	 */
	@Override
	public String getFormHiddenFieldsInRecord(ZCForm form, boolean isSubform, ZCForm parentForm, String recRefId) {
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
				return c.getString(c.getColumnIndex("ZC_FORM_HIDDEN_FIELDS")) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return "";
	}

	/**
	 * Same lookup as getFormHiddenFieldsInRecord, reading ZC_FORM_DISABLED_FIELDS instead.
	 */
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
				return c.getString(c.getColumnIndex("ZC_FORM_DISABLED_FIELDS")) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return "";
	}

	/**
	 * Counts rows of the form's top-level submissions table whose SYNC_STATUS equals the given
	 * status, which goes into the SQL as written. Errors are logged and give 0.
	 */
	@Override
	public int getBulkSubmitEntriesCount(ZCForm form, String bulkEntriesUpdationStatus) {
		String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
		SQLiteDatabase db = this.db.getReadableDatabase();
		Cursor c = null;
		try {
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

	/**
	 * Counts offline_action rows for the form's app, owner and link name, whatever their status; a
	 * null form or an error gives 0.
	 */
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
	 * Stores the flag as the text true or false, the form that getOfflinedApplicationList compares
	 * against with IS_STORED_OFFLINE='true'.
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
	 * Checks whether scopeId has a row with TABLE_NAME equal to tableName: 0 when none or on
	 * error, 1 when present. When setUserLeftFlag is set and scopeId is table_names, the first
	 * matching row is inspected and 2 returned if its COMP_ID is null or -1.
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
	 * Updates COMP_ID on every table_names row matching owner, app and component without checking
	 * the old id, so it can replace the -1 that isRowAvailableCheckForSyncing looks for.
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
	 * Returns the first view_details TABLE_NAME for the view that starts with zcViewOffline_, or
	 * null when none does or the query fails; rows with other prefixes are passed over.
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
	 * Same search in view_details for the zcViewCache_ prefix; a failure also gives null, without
	 * being printed.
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
	 * Returns every view_details table name for the view except those starting with
	 * zcViewOffline_, in cursor order.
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
	 * Stores the flag as the text true or false, which getDownloadedViewDetails returns under
	 * IS_VIEWED_BY_USER.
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
	 * Stores the text true or false on the view_details row whose TABLE_NAME is scopeId.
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

	/**
	 * Parses the stored text with Boolean.parseBoolean, so null or any text other than true, in
	 * any case, reads as false; no row also gives false.
	 */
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
	 * Stores the time as text on the view's row; insertViewDetails starts it at -1.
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
     * Returns history rows newest first, keyed 0, 1, 2… in that order, so key 0 is the latest
     * search or filter applied.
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
        // Adds a row stamped with the current time. Rows are never replaced, so older ones stay
        // until deleteOldEntry removes them.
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
     * Deletes every row that shares the map's app, owner, component and time zone, not only the
     * row the map came from, because criteria and time stamp are not part of the match.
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
	 * Replaces the cached components of one application: its rows are deleted, then one row per
	 * component of every section goes in through one bulk insert. A null application, or one whose
	 * id is -1, leaves the table untouched.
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
	 * Rebuilds CachedComponent objects from every row in cursor order, parsing APPLICATION_ID,
	 * APP_CATEGORY and COMPONENT_ID from their stored text.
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
	 * Adds a favourite row; the table has no key, so marking the same component twice stores two
	 * rows.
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

	/**
	 * Removes every favourite row of that owner, app and component, so duplicate rows go together.
	 */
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
	 * Rebuilds favourites as components with id -1 and maps the stored type constant back through
	 * ZCComponentType.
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
	 * Inserts or updates an application's theme settings: insert when isAppThemeSettingsAvailable
	 * finds no row, otherwise update the three settings in place.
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
     * True when any app_theme_settings row has this APPLICATION_ID; a failure counts as absent.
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
	 * Hands the whole list to the storage object, which performs the inserts; SQLExceptions are
	 * printed and not rethrown.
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

	/**
	 * Same hand-off for deletes; insertLookUpChoice passes values holding only LOOKUP_KEY to
	 * remove choices by key.
	 */
	public void deleteBulkValuesFromTable(String tableName, List<ContentValues> valuesList) {
		SQLiteDatabase myDatabase = db.getWritableDatabase();
		try{
			db.deleteValuesFromTable(myDatabase, tableName, valuesList);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * RFID is the table's key, so inserting an id already stored is rejected and the list keeps a
	 * single entry.
	 */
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
     * A null WHERE clause deletes every row.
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
     * Returns all stored ids in cursor order; the result is null only if the query throws before
     * the list is created.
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
     * SHORTCUT_ID is the key, so a second insert for an existing id is rejected and the earlier
     * mapping stays.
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
    
    /**
     * With no WHERE clause the delete removes every shortcut mapping.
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
     * Returns the stored owner, app, component link name and display name for the shortcut, or
     * null when no row has that id.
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
     * Stores the theme colour as decimal text; getPendingGalleryAppsInstallationInfo parses it
     * back with Integer.parseInt.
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
     * Rebuilds one application object per pending row, with icon type 1 and the stored icon text,
     * colour and task id. Returns null, not an empty list, when there are no rows or the query
     * fails.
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
     * Deletes each task id in its own statement with its own catch, so a failure for one id does
     * not stop the rest.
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
     * True only when the view's STATUS is the text 1; no row gives false.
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
    
    /**
     * Reports the flag that deleteTablesFromDB sets.
     */
    @Override
    public boolean isAllTablesDeleted()
    {
        return isAllTablesDeleted;
    }
    
    /**
     * Saves an application's section-list settings as a JSON string in SECTIONS_COMMON_INFO, which
     * setApplicationSpecificPropertiesFromZCAppTable reads back. Applications with id -1 are
     * skipped. CONFLICT_REPLACE removes any row clashing on APPLICATION_ID or on the owner and
     * link name pair before inserting, so each app keeps one row.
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
            // The translation is saved only when the app has at least one language: type 3 keeps
            // the default language code, and any other type keeps the first language value.
            if(appTranslation != null)
            {
                List<String> langValuesList = appTranslation.getLanguagesList();
                if(langValuesList.size() > 0)
                {
                    JSONObject translationJSONObj = new JSONObject();
                    translationJSONObj.put("Type", appTranslation.getTranslationType());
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
        
        values.put("SECTIONS_COMMON_INFO", commonInfoObj.toString());
        
        try
        {
            SQLiteDatabase db = this.db.getWritableDatabase();
            db.insertWithOnConflict("zc_app_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills an application from its saved settings, matching by id, or by owner and link name when
     * the id is -1. The display name is also read, and set when non-empty, only if the application
     * has no name yet.
     */
    @Override
    public void setApplicationSpecificPropertiesFromZCAppTable(ZCApplication zcApplication)
    {
        SQLiteDatabase db = this.db.getWritableDatabase();
        Cursor c = null;
        try
        {
            String[] columns = null;
            if(zcApplication.getAppName() != null && !zcApplication.getAppName().isEmpty())
            {
                columns = new String[] {"SECTIONS_COMMON_INFO"};
            }
            else
            {
                columns = new String[] {"SECTIONS_COMMON_INFO","APP_DISP_NAME"};
            }
            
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
            // Column 0 is always SECTIONS_COMMON_INFO; a second column exists only when the
            // display name was requested, which the column count check below relies on.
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
                            zcApplication.setThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                            zcApplication.setActualThemeColor(commonInfoObj.getInt("THEME_COLOR"));
                        }
                        if (commonInfoObj.has("IS_OFFLINE_SUPPORTED"))
                        {
                            zcApplication.setOfflineSupported(commonInfoObj.getBoolean("IS_OFFLINE_SUPPORTED"));
                        }
                        // The translation is rebuilt from what insertIntoZCAppTable saved, with at
                        // most one language value and the default language code; without a Type
                        // key no translation is set.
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
     * Applies saved settings to a list of applications in one pass over zc_app_table. Each row is
     * matched on owner and link name, and the break means a row updates only the first matching
     * application in the list. Applications with no row are left unchanged.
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
     * Closes the cursor when there is one and ignores null, as left when a query threw before
     * returning, so finally blocks can call this without checking.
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
     * Lists TABLE_NAME and VIEW_DISP_NAME of views whose STATUS is 1 and FILES_DOWNLOAD_STATUS is
     * 0. Returns null, not an empty list, when no view matches or the query fails.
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
     * Gives callers a writable handle from the same storage object this helper uses.
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        return db.getWritableDatabase();
    }
}
