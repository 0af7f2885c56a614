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

/**
 * Helper class to manage the records and offline actions on the database side.
 */
public class RecordsDBHelper implements ZCRecordsDBHelper {
	private RecordsDataBaseStorage db;
	private boolean isAllTablesDeleted = false;

	public RecordsDBHelper(Context context) {
		db = new RecordsDataBaseStorage(context.getApplicationContext());
		RecordsDataBaseStorage dataBaseStorage = db;
		SQLiteDatabase writeDB = dataBaseStorage.getWritableDatabase();
		isAllTablesDeleted = false;
		try {
			// Every CREATE uses IF NOT EXISTS, so running the constructor repeatedly leaves
			// existing tables and data untouched.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS zc_app_table(APPLICATION_ID text PRIMARY KEY, APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, SECTIONS_COMMON_INFO text, UNIQUE(APP_OWNER, APP_LINK_NAME))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS records_lastFetchTime(VIEW_LINK_NAME text PRIMARY KEY,LAST_FETCH_TIME text,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS zoho_box(APP_LINK_NAME text,APP_OWNER text,APP_DISP_NAME text,INSTALLED_TIME text,CREATOR_URL text,ACCOUNTS_URL text,APP_STATUS text,SERVICE_TYPE text,APP_ICON_NAME text,THEME_COLOR text, IS_ALPHABET_ICON text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER))");
			// Column order here is relied on by position in getOfflinedComponentList and
			// getActionCompLinkNameFromOfflineTable. New columns must be appended at the end, not
			// inserted.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS offline_action(COMP_LINK_NAME text,REC_ID text , ACTION text, COMP_DISP_NAME text, SYNC_STATUS text, APP_OWNER text, RELATED_VIEW_LINK_NAME text, APP_LINK_NAME text, COMP_ID text, APP_DISPLAY_NAME text)");
			// Column order is read by position: 0 app link, 1 owner, 2 component link, 4 app
			// display name, 5 component display name. Keep the order when adding columns.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS table_names(APP_LINK_NAME text,APP_OWNER text,COMP_LINK_NAME text, TABLE_NAME text, APP_DISPLAY_NAME text, COMP_DISP_NAME text,COMP_ID text, LAST_META_FETCH_TIME text,IS_STORED_OFFLINE text, VIEW_LINK_NAME text, PRIMARY KEY (APP_LINK_NAME, APP_OWNER, COMP_LINK_NAME))");
			// getOfflinedApplicationList reads APP_LINK_NAME and APP_OWNER as columns 3 and 4, so
			// this order must be kept.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS auto_cache_view_details(TABLE_NAME text PRIMARY KEY,VIEW_DISP_NAME text, VIEW_LINK_ID text, APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, APP_DISP_NAME text, DATE_FORMAT text, TIME_ZONE text, STATUS text, CUSTOM_FILTER_ID text, CUSTOM_FILTER_NAME text,START_INDEX text, TOTAL_RECORDS_COUNT text, DOWNLOADED_COUNT text, TIME_STAMP text, SEARCH_CRITERIA text, FILTER_CRITERIA text, GROUP_BY_COLUMNS text,IS_CACHING text, IS_COMPLETION_VIEWED_BY_USER text, IS_USER_VIEWING_OFFLINE_VIEW text, ONE_DOWNLOAD_REQUEST_TIME text, FILES_DOWNLOAD_STATUS text, NO_OF_FILES_DOWNLOADED text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS lookup_synced_details(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text, LAST_META_MODIFIED_TIME text,LAST_DATA_SYNCED_TIME text, PRIMARY KEY(TABLE_NAME))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text,PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS search_filter_history(APP_LINK_NAME text, APP_OWNER text, COMP_LINK_NAME text, TIME_ZONE text, SEARCH_CRITERIA text, FILTER_CRITERIA text, TIME_STAMP text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_theme_settings(APPLICATION_ID text, FONTFAMILY text, THEMECOLOR text, FONTSIZE text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS user_favorite_components(APP_OWNER text, APP_LINK_NAME text, APP_DISP_NAME text, COMP_LINK_NAME text, COMP_TYPE text, COMP_DISP_NAME text)");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS notification_rfid_list(RFID text, PRIMARY KEY(RFID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS app_shortcuts_id_map_tbl(SHORTCUT_ID text, APP_OWNER text, APP_LINK_NAME text, COMP_LINK_NAME text, COMP_DISP_NAME text, PRIMARY KEY(SHORTCUT_ID))");
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS gallery_app_installation_info(TASK_ID text, APP_OWNER text, APP_INSTALLATION_LINK_NAME text, APP_DISP_NAME text, APP_THEME_COLOR text, APP_ICON_TEXT text, PRIMARY KEY(TASK_ID))");
			getTableColumns("offline_action");
		} catch (SQLException e) {
			// The SQLException still leaves the constructor after the finally block closes the
			// database. Later calls reopen it through getWritableDatabase.
			throw e;
		} finally {
			if (writeDB != null) {
				try {
					writeDB.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addColumn(String tblName, ZCColumn column) {
		addColumnToRecordsTable(tblName, column.getFieldName());
		// With subfield search, each subcolumn gets its own column in the same records table.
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
			// SQLite has no ADD COLUMN IF NOT EXISTS, so the check prevents a duplicate column
			// error when a table is set up again.
			if (!isColumnAvailable(tblName, columnName)) {
				// Brackets quote the names so spaces or SQL keywords in field names still work.
				// Every field column is stored as text.
				writeDB.execSQL(
						"ALTER TABLE [" + tblName + "] ADD COLUMN [" + columnName + "] " + "text" + ";");
			}
		} catch (Exception e) {
			// A failure is only logged, so one bad column does not stop the remaining columns from
			// being added.
			e.printStackTrace();
		}
	}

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
			// This counts every offline_action row, whatever its SYNC_STATUS.
			int count = curs.getCount();
			return count;
		} finally {
			closeCursor(curs);
		}
	}

	@Override
	public boolean isRowAvailable(String tableName, String tableID) {
		boolean available = false;
		SQLiteDatabase writeDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			// tableID is matched against the TABLE_NAME column, so tableName must be a table that
			// has that column. Any error reports false.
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

	@Override
	public void createTable(String tblName, ZCReport report, List<ZCColumn> columnList) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		try {
			// Each records table is keyed by REC_ID. Field columns are added afterwards one by
			// one, so rerunning this on an existing table only adds missing columns.
			writeDB.execSQL("CREATE TABLE IF NOT EXISTS [" + tblName + "](REC_ID text PRIMARY KEY, FORMAT_OPTIONS_RECORD text)");
			insertIntoAppTablesList(report.getAppLinkName(), report.getAppOwner(), tblName);
			for (int index = 0; index < columnList.size(); index++) {
				ZCColumn column = columnList.get(index);
				addColumn(tblName, column);
				if (ZCFieldType.isMultiChoiceField(column.getType())) {
					// Multi-choice values go into a child table named table_field, for example
					// "zc_orders_Colors". It holds one row per selected value, so REC_ID repeats
					// there.
					writeDB.execSQL("CREATE TABLE IF NOT EXISTS [" + tblName + "_" + column.getFieldName() + "](REC_ID text, MULTI_SEL_VAL text)");
					insertIntoAppTablesList(report.getAppLinkName(), report.getAppOwner(), tblName + "_" + column.getFieldName());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean getStatusOfRecord(String compUniqueName, String recID) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		boolean isPending = false;
		Cursor curs = null;
		try {
			// Component tables are named with a "zc_" prefix. A record counts as pending if any of
			// its rows has SYNC_STATUS "1" or "3".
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

	@Override
	public void dropTable(String tblName) {
		SQLiteDatabase writeDB = db.getWritableDatabase();
		writeDB.beginTransaction();
		try {
			// Errors are only logged. The transaction is then not marked successful, so
			// endTransaction rolls it back.
			writeDB.execSQL("DROP TABLE IF EXISTS [" + tblName + "]");
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeDB.endTransaction();
		}
	}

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
				// The grouping key is APP_OWNER, APP_LINK_NAME and APP_DISPLAY_NAME (table_names
				// columns 1, 0 and 4) joined by "_split_". For example, owner "o1", app "crm" and
				// display "CRM" give "o1_split_crm_split_CRM". Components of one app share a
				// single list under this key.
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
					// This maps APP_LINK_NAME plus APP_OWNER, joined with no separator, to
					// APP_DISPLAY_NAME. The offline_action pass uses it to rebuild the same list
					// key, because offline_action rows carry no app display name at that point.
					componentMap.put(cursor.getString(0) + cursor.getString(1), cursor.getString(4));
				}
				// This owner_split_app_split_component key marks components already listed. An
				// offline_action row that matches one only bumps that component's count instead of
				// adding a duplicate.
				allOfflineEntries.add(cursor.getString(1) + "_split_" + cursor.getString(0) + "_split_" + cursor.getString(2));
				cursor.moveToNext();
			}
			closeCursor(cursor);
			if (!pendingEntry) {
				// pendingEntry selects SYNC_STATUS 1 rows; otherwise status 0 rows are counted.
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			} else {
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 1", null);
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// offline_action columns are read by position: 0 COMP_LINK_NAME, 3 COMP_DISP_NAME,
				// 5 APP_OWNER and 7 APP_LINK_NAME.
				String dispName = componentMap.get(cursor.getString(7) + cursor.getString(5));
				if (dispName == null) {
					// When table_names has no row for the app, the app link name is used as the
					// display name part of the key.
					dispName = cursor.getString(7);
				}
				if (!allOfflineEntries.contains(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + cursor.getString(0))) {
					ZCComponent componentObject = new ZCComponent(cursor.getString(5), cursor.getString(7), ZCComponentType.FORM, cursor.getString(3), cursor.getString(0), 0);
					componentObject.increaseOfflineEntriesCount();
					list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).add(componentObject);
					allOfflineEntries.add(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + cursor.getString(0));
				} else {
					List<ZCComponent> listObject = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName);
					for (int i = 0; i < listObject.size(); i++) {
						String app_owner = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getAppOwner();
						String app_link_name = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getAppLinkName();
						String comp_link_name = list.get(cursor.getString(5) + "_split_" + cursor.getString(7) + "_split_" + dispName).get(i).getComponentLinkName();
						// Only the component whose owner, app and component link name equal this
						// row's gets its count raised.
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

	@Override
	public HashMap<Integer, HashMap<String, String>> getActionCompLinkNameFromOfflineTable(boolean uploadingOfflineTable) {
		HashMap<Integer, HashMap<String, String>> uploadingOfflineTableList = new HashMap<Integer, HashMap<String, String>>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			if (!uploadingOfflineTable) {
				cursor = writableDB.rawQuery("select * from offline_action WHERE SYNC_STATUS = 0", null);
			} else {
				// The uploading view includes rows in both status 0 and status 1.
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
				// Keys run 0 to n-1 in cursor order.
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

	@Override
	public SparseArray<String> getOfflinedApplicationList() {
		SparseArray<String> applicationList = new SparseArray<String>();
		SQLiteDatabase writableDB = db.getWritableDatabase();
		int j = 0;
		Cursor cursor = null;
		// IS_STORED_OFFLINE is stored as the text 'true'. It is read back with
		// Boolean.parseBoolean, so any other value, including null, means false.
		cursor = writableDB.rawQuery("select * from table_names WHERE IS_STORED_OFFLINE='true'", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// These keys join owner and app link name with uppercase "_SPLIT_", unlike the
			// "_split_" keys elsewhere in this class.
			String appOwnerAndLinkName = cursor.getString(1) + "_SPLIT_" + cursor.getString(0);
			// Keys are added as 0, 1, 2 and so on, so get(i) by key walks the entries in insertion
			// order. A name is appended only when the loop reaches the last entry without a match.
			// Duplicate apps therefore appear once.
			for (int i = 0; i < applicationList.size(); i++) {
				if (applicationList.get(i).equals(appOwnerAndLinkName)) {
					break;
				}
				if (i == (applicationList.size() - 1)) {
					applicationList.put(j, appOwnerAndLinkName);
					j++;
				}
			}
			// The loop body never runs on an empty array, so the first name is added here.
			if (applicationList.size() == 0) {
				applicationList.put(j, appOwnerAndLinkName);
				j++;
			}
			cursor.moveToNext();
		}
		closeCursor(cursor);
		// The second pass adds apps that have view_details rows with STATUS '1'. It continues the
		// same key counter and applies the same duplicate check.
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

}
