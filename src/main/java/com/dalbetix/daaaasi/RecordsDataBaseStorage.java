package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class RecordsDataBaseStorage extends SQLiteOpenHelper
{

	/**
	 * Passed to the superclass; raising mDBVersion makes existing installs run onUpgrade, and the
	 * number is also put into the analytics messages below.
	 */
	private static String dbName = "zohocreator";
	private static int mDBVersion = 5;

	private Context context;

	public RecordsDataBaseStorage(Context context)
	{
		// The null argument selects SQLite's default cursor factory.
		super(context, dbName, null, mDBVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// No tables are created here, so a fresh database starts with no schema from this class.
		StorageUtil.deleteOldFileDirectories(context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Declared outside the try blocks so the finally clause can close whichever query is open
		// when an exception hits.
		Cursor viewDetailsCursor = null;

		// Migration from version 1 or 2
		if(newVersion > 2)
		{
			// The later stages test only newVersion, so they also run for a database already at
			// that version; the isColumnAvailable and isTableAvailable guards keep repeated runs
			// from failing.
			if((oldVersion == 1) || (oldVersion == 2))
			{
				// Each try block is separate, so a failure while changing table_names does not
				// stop the view_details column changes or the table moves below.
				try
				{
					// SQLite rejects ADD COLUMN for a column that already exists, so each column
					// is added only after checking.
					if(!isColumnAvailable(db, "table_names", "COMP_ID"))
					{
						db.execSQL("ALTER TABLE " + "table_names" + " ADD COLUMN COMP_ID" + " text DEFAULT '-1'");
					}

					if(!isColumnAvailable(db, "table_names", "LAST_META_FETCH_TIME"))
					{
						db.execSQL("ALTER TABLE " + "table_names" + " ADD COLUMN LAST_META_FETCH_TIME" + " text DEFAULT '-1'");
					}

					if(!isColumnAvailable(db, "table_names", "IS_STORED_OFFLINE"))
					{
						db.execSQL("ALTER TABLE " + "table_names" + " ADD COLUMN IS_STORED_OFFLINE" + " text DEFAULT 'false'");
					}
					
					db.execSQL("CREATE TABLE IF NOT EXISTS app_tables_list(APP_LINK_NAME text, APP_OWNER text, TABLE_NAME text," + "PRIMARY KEY(APP_LINK_NAME, APP_OWNER, TABLE_NAME))");
					
					// Fills the new list from the zc_ and zclookup_ tables that already exist.
					addTablesToAppTablesList(db);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				try
				{
					// These columns must exist before the loop below writes
					// IS_COMPLETION_VIEWED_BY_USER.
					if(!isColumnAvailable(db, "view_details", "IS_COMPLETION_VIEWED_BY_USER"))
					{
						db.execSQL("ALTER TABLE " + "view_details" + " ADD COLUMN IS_COMPLETION_VIEWED_BY_USER" + " text DEFAULT 'false'");
					}

					if(!isColumnAvailable(db, "view_details", "IS_USER_VIEWING_OFFLINE_VIEW"))
					{
						db.execSQL("ALTER TABLE " + "view_details" + " ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW" + " text DEFAULT 'false'");
					}

					if(!isColumnAvailable(db, "view_details", "ONE_DOWNLOAD_REQUEST_TIME"))
					{
						db.execSQL("ALTER TABLE " + "view_details" + " ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME" + " text DEFAULT '-1'");
					}
					
					if(!isColumnAvailable(db, "auto_cache_view_details", "IS_COMPLETION_VIEWED_BY_USER"))
					{
						db.execSQL("ALTER TABLE " + "auto_cache_view_details" + " ADD COLUMN IS_COMPLETION_VIEWED_BY_USER" + " text DEFAULT 'false'");
					}

					if(!isColumnAvailable(db, "auto_cache_view_details", "IS_USER_VIEWING_OFFLINE_VIEW"))
					{
						db.execSQL("ALTER TABLE " + "auto_cache_view_details" + " ADD COLUMN IS_USER_VIEWING_OFFLINE_VIEW" + " text DEFAULT 'false'");
					}

					if(!isColumnAvailable(db, "auto_cache_view_details", "ONE_DOWNLOAD_REQUEST_TIME"))
					{
						db.execSQL("ALTER TABLE " + "auto_cache_view_details" + " ADD COLUMN ONE_DOWNLOAD_REQUEST_TIME" + " text DEFAULT '-1'");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					// For each cached view row, decides whether its data table is kept under an
					// offline name, left as is, or dropped.
					viewDetailsCursor = db.query("view_details", null, null, null, null, null, null);

					while(viewDetailsCursor.moveToNext())
					{
						String viewTableName = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("TABLE_NAME"));
						String appOwner = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("APP_OWNER"));
						String viewAppLinkName = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("APP_LINK_NAME"));
						String viewCompLinkName = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("COMP_LINK_NAME"));
						String timeZone = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("TIME_ZONE"));
						String srchCriteria = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("SEARCH_CRITERIA"));
						String filterCriteria = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("FILTER_CRITERIA"));

						String parsedSrchCriteria = (srchCriteria != null) ? parseSearchCriterias(srchCriteria) : null;

						// A TIME_STAMP or DOWNLOADED_COUNT that is null or not numeric throws
						// here; the outer catch then ends this loop and skips the auto_cache pass.
						long timeStamp = Long.parseLong(viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("TIME_STAMP")));
						int downloadedCount = Integer.parseInt(viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("DOWNLOADED_COUNT")));

						boolean hasSrchOrfilter = false;

						if(((srchCriteria != null) && (srchCriteria.length() > 0)) || ((filterCriteria != null) && (filterCriteria.length() > 0)))
						{
							hasSrchOrfilter = true;
						}

						// For example, owner "jo", app "crm" and component "leads" give
						// "zcViewOffline_jo_crm_leads".
						String offlineViewTableName = "zcViewOffline_" + appOwner + "_" + viewAppLinkName + "_" + viewCompLinkName;

						boolean hasEquallyQualifiedTable = false;
						
						// Looks for another cached copy of the same view that could replace this
						// one.
						Cursor tempCursor = db.query("view_details", null, "APP_OWNER=? AND APP_LINK_NAME=? AND COMP_LINK_NAME=?", new String[] {appOwner, viewAppLinkName, viewCompLinkName}, null, null, null);

						while(tempCursor.moveToNext())
						{
							if(tempCursor.getString(tempCursor.getColumnIndex("TABLE_NAME")).equals(viewTableName))
							{
								continue;
							}

							long tempTimeStamp = Long.parseLong(tempCursor.getString(tempCursor.getColumnIndex("TIME_STAMP")));
							int tempTableDownloadedCount = Integer.parseInt(tempCursor.getString(tempCursor.getColumnIndex("DOWNLOADED_COUNT")));
							String tempSrchCriteria = tempCursor.getString(tempCursor.getColumnIndex("SEARCH_CRITERIA"));
							String tempFilterCriteria = tempCursor.getString(tempCursor.getColumnIndex("FILTER_CRITERIA"));

							// A sibling with search or filter criteria cannot stand in for the
							// full view, so it is ignored.
							if((tempSrchCriteria != null) && (tempSrchCriteria.length() > 0))
							{
								continue;
							}

							if((tempFilterCriteria != null) && (tempFilterCriteria.length() > 0))
							{
								continue;
							}
							
							// A sibling qualifies only if it holds fewer than 2000 rows. A plain
							// current row also needs timeStamp <= tempTimeStamp; for example, 100
							// against a sibling at 150 with 500 rows qualifies. A filtered current
							// row accepts any plain sibling.
							if(tempTableDownloadedCount < 2000)
							{
								if(((!hasSrchOrfilter) && (timeStamp <= tempTimeStamp)) || (hasSrchOrfilter))
								{
									hasEquallyQualifiedTable = true;
									
									break;
								}
							}
						}
						
						tempCursor.close();

						// Filtered rows always keep their criteria in search_filter_history.
						// Without a qualifying sibling, the row is marked complete but its table
						// keeps its name.
						if(hasSrchOrfilter)
						{
							insertSearchFilterHistoryInTable(db, viewAppLinkName, appOwner, viewCompLinkName, parsedSrchCriteria, filterCriteria, timeZone);

							if(!hasEquallyQualifiedTable)
							{
								ContentValues values = new ContentValues();
								values.put("TOTAL_RECORDS_COUNT", downloadedCount);
								values.put("IS_COMPLETION_VIEWED_BY_USER", "true");

								db.update("view_details", values, "TABLE_NAME=?", new String[] {viewTableName});
							}
						}
						else
						{
							if(!hasEquallyQualifiedTable)
							{
								// A plain row with 2000 or more records and no sibling is left
								// unchanged.
								if(downloadedCount < 2000)
								{
									ContentValues values = new ContentValues();
									values.put("TOTAL_RECORDS_COUNT", downloadedCount);
									values.put("IS_COMPLETION_VIEWED_BY_USER", "true");

									db.update("view_details", values, "TABLE_NAME=?", new String[] {viewTableName});
									
									
									renameOrDeleteViewTable(db, "view_details", viewTableName, offlineViewTableName, false);
								}
							}
							
						}
						
						// Drops the view table, its column tables, its metadata row and its XML
						// file.
						if(hasEquallyQualifiedTable)
						{
							renameOrDeleteViewTable(db, "view_details", viewTableName, null, true);
						}
					}

					closeCursor(viewDetailsCursor);

					// Every auto-cache view is deleted without any sibling test.
					viewDetailsCursor = db.query("auto_cache_view_details", null, null, null, null, null, null);

					while(viewDetailsCursor.moveToNext())
					{
						String viewTableName = viewDetailsCursor.getString(viewDetailsCursor.getColumnIndex("TABLE_NAME"));
						
						renameOrDeleteViewTable(db, "auto_cache_view_details", viewTableName, null, true);						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeCursor(viewDetailsCursor);
				}
			}
		}

		// Migration to version 4
		if(newVersion > 3)
		{
			try
			{
				if(!isColumnAvailable(db, "table_names", "VIEW_LINK_NAME"))
				{
					// No DEFAULT is given, so existing rows get NULL in VIEW_LINK_NAME.
					db.execSQL("ALTER TABLE " + "table_names" + " ADD COLUMN VIEW_LINK_NAME" + " text");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Migration to version 5
		if(newVersion > 4)
		{
			try
			{
				// Runs the same directory cleanup as onCreate; failures here are also reported as
				// non-fatal analytics events.
				StorageUtil.deleteOldFileDirectories(context);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MobileUtil.addJAnalyticsNonFatalException("DB upgrade " + mDBVersion, e);
			}
			
			try
			{
				// ALTER TABLE on a missing table throws, so each table is checked first; the
				// brackets quote the identifier in SQLite.
				if(isTableAvailable(db, "view_details"))
				{
					if(!isColumnAvailable(db, "view_details", "FILES_DOWNLOAD_STATUS"))
					{
						db.execSQL("ALTER TABLE " + "view_details" + " ADD COLUMN [FILES_DOWNLOAD_STATUS]" + " text DEFAULT '-1'");
					}

					if(!isColumnAvailable(db, "view_details", "NO_OF_FILES_DOWNLOADED"))
					{
						db.execSQL("ALTER TABLE " + "view_details" + " ADD COLUMN [NO_OF_FILES_DOWNLOADED]" + " text DEFAULT '-1'");
					}
				}
				
				if(isTableAvailable(db, "components_table"))
				{
					if(!isColumnAvailable(db, "components_table", "COMPONENT_SPECIFIC_PROPERTIES"))
					{
						db.execSQL("ALTER TABLE " + "components_table" + " ADD COLUMN COMPONENT_SPECIFIC_PROPERTIES" + " text");
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Recreate components_table with a unique (APPLICATION_ID, COMPONENT_ID) constraint
			try
			{
				if(isTableAvailable(db, "components_table"))
				{
					// SQLite cannot add a UNIQUE constraint to an existing table, so the table is
					// renamed, recreated, copied back and the old copy dropped. SELECT * copies by
					// column position, so the old table's columns must match these seven in order.
					// With INSERT OR REPLACE, rows sharing an (APPLICATION_ID, COMPONENT_ID) pair
					// collapse to the last one copied.
					db.execSQL("ALTER TABLE " + "components_table" + " RENAME TO components_table_temp");
					db.execSQL("CREATE TABLE IF NOT EXISTS components_table(COMPONENT_ID text, COMPONENT_LINK_NAME text, COMPONENT_NAME text, COMPONENT_TYPE text, APP_CATEGORY text, APPLICATION_ID text, COMPONENT_SPECIFIC_PROPERTIES text, UNIQUE(APPLICATION_ID, COMPONENT_ID))");
					db.execSQL("INSERT OR REPLACE INTO components_table SELECT * FROM components_table_temp");
					db.execSQL("DROP TABLE components_table_temp");
				}
			}
			catch(SQLiteException e)
			{
				e.printStackTrace();
				MobileUtil.addJAnalyticsNonFatalException("DB upgrade " + mDBVersion, e);
			}
		}
	}
	
	/**
	 * Overriding keeps SQLiteOpenHelper's default downgrade, which throws, from running; the
	 * schema is left as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//do nothing
	}
	
	private boolean isColumnAvailable(SQLiteDatabase db, String table, String coloumnName)
	{
		boolean isColumnAvailable;
		Cursor mCursor = null;

		try
		{
			mCursor = db.rawQuery("PRAGMA table_info([" + table + "])", null);

			if(mCursor.moveToFirst())
			{
				do
				{
					if(mCursor.getString(1).equals(coloumnName))
					{
						isColumnAvailable = true;

						return isColumnAvailable;
					}
				} while(mCursor.moveToNext());
			}

			isColumnAvailable = false;
		}
		finally
		{
			closeCursor(mCursor);
		}

		return isColumnAvailable;
	}
	
	private void insertIntoAppTablesList(SQLiteDatabase db, String appLinkName, String appOwner, String tableName)
	{
		Cursor tblExistCursor = null;

		try
		{
			ContentValues values = new ContentValues();
			values.put("APP_LINK_NAME", appLinkName);
			values.put("APP_OWNER", appOwner);
			values.put("TABLE_NAME", tableName);

			// Inserts only when no identical row exists yet, so running the migration again adds
			// no duplicates.
			tblExistCursor = db.rawQuery("SELECT * FROM [app_tables_list] WHERE APP_LINK_NAME=? AND APP_OWNER=? AND TABLE_NAME=?", new String[]{appLinkName, appOwner, tableName});

			if(tblExistCursor.getCount() <= 0)
			{
				db.insert("app_tables_list", null, values);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if((tblExistCursor != null) && (!tblExistCursor.isClosed()))
			{
				tblExistCursor.close();
			}
		}
	}
	
	/**
	 * Returns false on every path; callers get nothing from the result.
	 */
	private boolean addTablesToAppTablesList(SQLiteDatabase db)
	{
		Cursor cursor = null;
		
		try
		{
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			if(cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tableName = cursor.getString(0);
					
					if(!tableName.equals("android_metadata"))
					{
						if(tableName.startsWith("zc_") || tableName.startsWith("zclookup_"))
						{
							// For example, "zc_crm_jo_x" splits into zc, crm, jo and x, which
							// gives app link name "crm" and owner "jo".
							String[] tableSplitArray = tableName.split(Pattern.quote("_"));
							
							if(tableSplitArray.length >= 3)
							{
								insertIntoAppTablesList(db, tableSplitArray[1], tableSplitArray[2], tableName);
							}
						}
					}
					cursor.moveToNext();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeCursor(cursor);
		}
		return false;
	}
	
	private void insertSearchFilterHistoryInTable(SQLiteDatabase db, String appLinkname, String appOwner, String compLinkName, String srchCriteria, String filterCriteria, String timeZone)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("APP_LINK_NAME", appLinkname);
			values.put("APP_OWNER", appOwner);
			values.put("COMP_LINK_NAME", compLinkName);
			values.put("TIME_ZONE", timeZone);
			values.put("SEARCH_CRITERIA", srchCriteria);
			values.put("FILTER_CRITERIA", filterCriteria);
			// The timestamp is stored as text, in milliseconds since the epoch.
			values.put("TIME_STAMP", "" + System.currentTimeMillis());

			db.insert("search_filter_history", null, values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns column names in table order, or an empty list when the table does not exist.
	 */
	private List<String> getTableColumns(SQLiteDatabase db, final String tableName)
	{
		List<String> tableColumns = new ArrayList<String>();

		Cursor cursor = null;

		try
		{
			cursor = db.rawQuery("PRAGMA table_info(["+tableName+"])",null);
			
			if(cursor.moveToFirst())
			{
				do
				{
					tableColumns.add(cursor.getString(1));
				}
				while((cursor.moveToNext()));
			}
		}
		finally
		{
			closeCursor(cursor);
		}

		return tableColumns;
	}
	
	/**
	 * WHERE 1=0 returns no rows, but compiling the query fails when the table is missing. Any
	 * exception at all is taken to mean the table is not there.
	 */
	private boolean isTableAvailable(SQLiteDatabase database, String tableName)
	{
		Cursor cursor = null;

		try
		{
			cursor = database.rawQuery("SELECT * FROM [" + tableName + "] WHERE 1=0", null);
		}
		catch(Exception e)
		{
			return false;
		}
		finally
		{
			closeCursor(cursor);
		}

		return true;
	}
	
	/**
	 * A view table "v" may have companion tables "v_col", one per column; with offline name "o",
	 * column "status" moves from "v_status" to "o_status". Companion tables are handled first,
	 * then the main table and its metadata row, then the XML file. An exception stops the
	 * remaining steps and is only printed.
	 */
	private void renameOrDeleteViewTable(SQLiteDatabase db, String metaDataTableName, String viewTableName, String offlineViewTableName, boolean isDeleteViewTable)
	{
		try
		{
			List<String> columnNames = getTableColumns(db, viewTableName);
			
			for(int k = 0; k < columnNames.size(); k++)
			{
				String columnName = columnNames.get(k);

				String viewDBColumnCaptionTableName = viewTableName + "_" + columnName;

				if(isTableAvailable(db, viewDBColumnCaptionTableName))
				{
					if(isDeleteViewTable)
					{
						dropTable(db, viewDBColumnCaptionTableName);
					}
					else
					{
						String offlineRenamedViewDBColumnCaptionTableName = offlineViewTableName + "_" + columnName;

						db.execSQL("ALTER TABLE [" + viewDBColumnCaptionTableName + "] RENAME TO [" + offlineRenamedViewDBColumnCaptionTableName + "]");
					}
				}
			}
			
			if(isDeleteViewTable)
			{
				dropTable(db, viewTableName);
				
				db.delete(metaDataTableName, "TABLE_NAME=?", new String[] {viewTableName});
			}
			else
			{
				db.execSQL("ALTER TABLE [" + viewTableName + "] RENAME TO [" + offlineViewTableName + "]");
				
				ContentValues values = new ContentValues();
				values.put("TABLE_NAME", offlineViewTableName);
				
				db.update(metaDataTableName, values, "TABLE_NAME=?", new String[]{viewTableName});
			}
			
			// The XML file sits next to the table data in the user's private directory and keeps
			// the same base name.
			File file = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), viewTableName + ".xml");

			if(file.exists())
			{
				if(isDeleteViewTable)
				{
					file.delete();
				}
				else
				{
					file.renameTo(new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), offlineViewTableName + ".xml"));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void dropTable(SQLiteDatabase db, String tableName)
	{
		try
		{
			db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each line of a stored search criterion into "apiName\tvalue\n". For example, `Name
	 * contains "abc"` becomes "Name" and `contains "abc"`, provided "contains" is a key of
	 * searchOperatorMap. Lines where no operator is found are dropped.
	 */
	private String parseSearchCriterias(String srchCriteria)
	{
		String srchCriterArr[];
		srchCriterArr = srchCriteria.split("\n");

		StringBuffer srchCriteriaBuff = new StringBuffer();

		int index = -1;

		int srchCriteriaArrLen = srchCriterArr.length;

		for(int i=0;i < srchCriteriaArrLen;i++)
		{
			String criteria = srchCriterArr[i];
			criteria = criteria.trim();

			boolean hasListOfVals = false;

			int charIndex;
			int quoteCount = 0;

			for(charIndex=0;charIndex<criteria.length();charIndex++)
			{
				char ch = criteria.charAt(charIndex);

				if(ch == '"')
				{
					quoteCount++;
				}
			}

			// A line with at least two quotes that ends in a quote is treated as having a quoted
			// value list.
			if(quoteCount >= 2)
			{
				if(criteria.endsWith("\""))
				{
					hasListOfVals = true;
				}
			}

			if(hasListOfVals)
			{
				int quoteIndex = criteria.lastIndexOf("\"");

				boolean conditionFound = false;

				// Steps back one quote at a time until the text between a space and that quote is
				// a known operator, so quotes inside values such as "a","b" are passed over.
				while(!conditionFound)
				{
					int lastDoubleQuoteIndex = criteria.lastIndexOf("\"", quoteIndex - 1);

					if(lastDoubleQuoteIndex >= 0)
					{
						quoteIndex = lastDoubleQuoteIndex;

						index =  getIndexOfCondition(criteria, lastDoubleQuoteIndex);

						if(!(index==-1))
						{
							conditionFound = true;
						}
					}
					else
					{
						conditionFound = true;
					}
				}
			}
			else
			{
				index = getIndexOfCondition(criteria, -1);
			}

			if(!(index==-1))
			{
				// Everything before the operator's leading space is the field name; index++ skips
				// that space, so the value begins with the operator text.
				String apiNameStr = new String(criteria.substring(0, index));

				index++;

				String valueStr = new String(criteria.substring(index));

				StringBuffer buff = new StringBuffer();
				buff.append(apiNameStr).append("\t").append(valueStr).append("\n");

				String buffStr = buff.toString();

				srchCriteriaBuff.append(buffStr);
			}
		}

		return srchCriteriaBuff.toString();
	}
	
	/**
	 * Tries each space from left to right and returns the first one whose following text is a key
	 * of searchOperatorMap once trimmed. That text runs up to the given quote index, or to the end
	 * of the line when the index is -1. Returns -1 when no space qualifies.
	 */
	private int getIndexOfCondition(String str, int lastDoubleQuoteIndex)
	{
		int spaceIndex = -1;

		final int SPACE_LENGTH = 1;

		int criterialen = str.length();

		boolean lastCondition = false;

		int strLength = str.length();

		int indexSt = 0;

		while(!lastCondition)
		{
			int index = str.indexOf(" ", indexSt);

			if((index < 0) || (index >= strLength))
			{
				break;
			}

			String temp = "";

			if((lastDoubleQuoteIndex != -1) && (lastDoubleQuoteIndex < strLength))
			{
				temp = str.substring(index, lastDoubleQuoteIndex);
			}
			else
			{
				temp = str.substring(index);
			}

			temp = temp.trim();

			if(ZCBaseUtil.searchOperatorMap.containsKey(temp))
			{
				spaceIndex = index;
				lastCondition = true;
			}
			else
			{
				if((index + SPACE_LENGTH) < criterialen)
				{
					indexSt = index + SPACE_LENGTH;
				}
				else
				{
					lastCondition = true;
				}
			}
		}

		return spaceIndex;
	}
	
	/**
	 * The table name is wrapped as "[name] " unless it already begins with a bracket. For example,
	 * columns A, B and C give "INSERT OR REPLACE INTO [t] ([A],[B],[C]) VALUES (?,?,?)". Keys that
	 * match no column are ignored, and every value is bound as text.
	 */
	public int insertValuesIntoTable(SQLiteDatabase db, String tableName, List<ContentValues> valsList)
	{
		// Builds one INSERT OR REPLACE statement over all table columns and binds each row's values,
		// binding null for columns missing in a row. Returns the number of rows inserted.

		db.beginTransaction();
		
		if(!tableName.startsWith("["))
		{
			tableName = "["+tableName+"] ";
		}

		StringBuffer buffer = new StringBuffer();

		buffer.append("INSERT OR REPLACE INTO ");
		buffer.append(tableName);
		buffer.append("(");
		
		long start = System.currentTimeMillis();
		
		LinkedHashSet<String> columns = null;
		
		String columnsQuery = "PRAGMA table_info("+tableName+")";

		Cursor cursor = db.rawQuery(columnsQuery,null);
		
		if(cursor.moveToFirst())
		{
			columns = new LinkedHashSet<String>();

			do
			{
				columns.add(cursor.getString(1));
			}
			while ((cursor.moveToNext()));
		}
		
		closeCursor(cursor);
		
		if(columns == null)
		{
			throw new RuntimeException("No columns found in table "+tableName);
		}
		
		Iterator<String> columnsItr = columns.iterator();
		
		int count = 0;
		long val;
		int inserted = 0;
		
		while(columnsItr.hasNext())
		{
			buffer.append("[");
			buffer.append(columnsItr.next());
			buffer.append("]");
			
			count++;
			
			if(columnsItr.hasNext())
			{
				buffer.append(",");
			}
		}

		buffer.append(") VALUES (");

		int i=0;
		
		while(i < count)
		{
			buffer.append("?");

			i++;

			if(i < count)
			{
				buffer.append(",");
			}
		}

		buffer.append(")");

		String query = buffer.toString();

		SQLiteStatement statement = db.compileStatement(query);
				
		String name;
		String value;
		
		// The compiled statement is reused for every row; each placeholder is rebound on every
		// pass, so no value carries over from the previous row.
		for(ContentValues values : valsList)
		{
			i=0;
			
			columnsItr = columns.iterator();
			
			while(columnsItr.hasNext())
			{
				name = columnsItr.next();
				i++;
				value = values.getAsString(name);
				
				if(value == null)
				{
					statement.bindNull(i);
				}
				else
				{
					statement.bindString(i, value);
				}
			}
			
			val = statement.executeInsert();
			
			// executeInsert returns -1 when a row is not written, and such rows are not counted.
			if(val != -1)
			{
				inserted++;
			}
		}
		
		statement.close();
		
	
		// Marking the transaction successful before endTransaction commits all rows together.
		db.setTransactionSuccessful();
		
		db.endTransaction();
		
		return inserted;
	}
	
	/**
	 * The WHERE clause is built from the first row's keys, and each row is then bound and run
	 * against it. For example, keys ID and OWNER give "DELETE FROM [t] WHERE [ID] = ? AND [OWNER]
	 * = ?". Returns the total number of rows deleted.
	 */
	public int deleteValuesFromTable(SQLiteDatabase db, String tableName, List<ContentValues> valsList)
	{
		db.beginTransaction();
		
		StringBuffer buffer = new StringBuffer();
		
		if(!tableName.startsWith("["))
		{
			tableName = "["+tableName+"] ";
		}
		
		buffer.append("DELETE FROM ");
		buffer.append(tableName);
		
		LinkedHashSet<String> indicesSet = null;
		
		int num;
		
		boolean firstKeyName = true;
		
		if(valsList.size() > 0)
		{
			indicesSet = new LinkedHashSet<String>();
			
			buffer.append("WHERE ");
			
			Set<String> keys = valsList.get(0).keySet();
			Iterator<String> itr = keys.iterator();
			String key;
			num = 0;
			
			while(itr.hasNext())
			{
				key = itr.next();
				num++;
				
				// If the first key starts with "[", every key is used as written; otherwise every
				// key is wrapped in brackets.
				if(!firstKeyName)
				{
					buffer.append(key+"=?");
				}
				else if(num > 1)
				{
					buffer.append("["+key+"] = ?");
				}
				else if(key.startsWith("["))
				{
					buffer.append(key+"=?");
					
					firstKeyName = false;
				}
				else
				{
					buffer.append("["+key+"] = ?");
				}
				
				indicesSet.add(key);
				
				if(itr.hasNext())
				{
					buffer.append(" AND ");
				}
			}
		}
		
		SQLiteStatement statement =  db.compileStatement(buffer.toString());
		
		int updates;
		
		if(indicesSet != null)
		{
			// Check all valsList if they have all keys in the first valsList's key set
			for(ContentValues values : valsList)
			{
				// All rows are checked before anything is deleted, so a row missing a key aborts
				// the batch before any delete runs.
				if(!values.keySet().containsAll(indicesSet))
				{
					throw new RuntimeException("Condition columns didn't match for all entries");
				}
			}
			
			Iterator<String> itr;
			String key;
			updates = 0;
			
			for(ContentValues values : valsList)
			{
				num = 0;
				itr = indicesSet.iterator();
				
				while(itr.hasNext())
				{
					num++;
					key = itr.next();
					// A key that is present but mapped to null makes bindString throw.
					statement.bindString(num, values.getAsString(key));
				}
				updates += statement.executeUpdateDelete();
			}
			
		}
		else
		{
			// With an empty list there is no WHERE clause, so every row in the table is deleted.
			updates = statement.executeUpdateDelete();
		}
		
		statement.close();
		
		db.setTransactionSuccessful();
		
		db.endTransaction();
		
		return updates;
	}
	
	/**
	 * Accepts null, for callers whose query was never opened.
	 */
	private void closeCursor(Cursor cursor)
	{
		if(cursor != null)
		{
			cursor.close();
		}
	}
}
