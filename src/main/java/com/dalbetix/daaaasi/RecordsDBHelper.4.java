package com.dalbetix.daaaasi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private RecordsDataBaseStorage db;
    private boolean isAllTablesDeleted;

    @Override
    public void createTableForOfflineSubmissions(
            ZCForm form, boolean isRefField, ZCForm parentForm) {
        // Table names join app link name, owner and form link name, so the table here is "zc_" +
        // "app_owner_form". A sub-form table adds the child form's link name after its parent's,
        // giving "zc_app_owner_parent_child".
        String tableName = form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName();
        if(isRefField) {
            tableName = parentForm.getAppLinkName() + "_" + parentForm.getAppOwner() + "_" + parentForm.getComponentLinkName() + "_" + form.getComponentLinkName();
        }

        // Brackets quote the generated name, so link names that are not plain SQL identifiers
        // still work. IF NOT EXISTS lets this run again for a table that is already stored.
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
                // SQLite fails ADD COLUMN for a column that already exists, so only fields missing
                // from the table are added. On a later call this picks up fields added to the form
                // since.
                if (!isColumnAvailable("zc_" + tableName, columnName)) {
                    sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]"
                            + " ADD COLUMN " + "[" + columnName + "]" + " text;");
                }

                // A sub-form gets its own table, created through the same path with this form as
                // parent. That call passes isRefField as true, so the sub-form table gets no
                // ZC_GEO_LOCATION column.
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

            // These columns are added without an availability check.
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN ERROR_MES text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN FORM_TYPE text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN APP_OWNER text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN APP_LINK_NAME text;");
            sqLiteDatabase.execSQL("ALTER TABLE [zc_" + tableName + "]" + " ADD COLUMN SYNC_STATUS text;");
        } catch (SQLException sQLException) {
            Log.e("APP_DB", "Offline-Storing: " + sQLException.getMessage());
        }
    }

    @Override
    public void insertValueIntoTableForOfflineSubmissions(
            String tableName, HashMap<String, String> values, String actionID) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // A null map writes nothing.
            if (values != null) {
                // Keys are copied in sorted order. Each key must name a column of the table.
                TreeSet<String> sortedKeySet = new TreeSet<>(values.keySet());
                for (String key : sortedKeySet) {
                    contentValues.put(key, values.get(key));
                }
                // If a row with this REC_ID exists it is updated, otherwise a new row is inserted.
                // The same action can be saved repeatedly without duplicating rows.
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

    @Override
    public void deleteValueFromOfflineSubmissionsTable(String tableName, String actionID, String synStatus) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        try {
            // Rows are deleted only when both the record id and the sync status match.
            String[] whereArgs = {actionID, synStatus};
            String whereClause = "REC_ID = ? AND SYNC_STATUS = ?";
            sqLiteDatabase.delete("[" + tableName + "]", whereClause, whereArgs);
        } catch (Exception mainException) {
            mainException.printStackTrace();
        }
    }

    @Override
    public byte[] getImageBitmap(String zcImagePath) {
        try {
            File file = new File(zcImagePath);
            InputStream stream = new FileInputStream(file);
            // The buffer is sized from the file length at open time, cast to int.
            byte[] data = new byte[(int) file.length()];
            int bytesRead = 0;
            int offset = 0;
            // read() may return fewer bytes than asked, so it loops until the buffer is full or
            // read() returns -1 at end of stream. If the stream ends early, the unread tail stays
            // zero.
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

    @Override
    public boolean deleteTablesFromDB() {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The flag is set before any table is dropped.
            isAllTablesDeleted = true;
            cursor = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);
                    // android_metadata is kept because Android keeps it for the database's locale.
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

        // The result is false regardless of what was dropped.
        return false;
    }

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
            // -1 is the initial synced time. insertLookUpChoice also treats -1 as "leave the
            // stored time unchanged".
            contentValues.put("LAST_DATA_SYNCED_TIME", -1);

            cursor  = sqlLiteDB.rawQuery("SELECT * FROM lookup_synced_details WHERE TABLE_NAME=?", whereArgs);
            // The details row is inserted only once per table, so a later call keeps the synced
            // time already stored.
            if(cursor.getCount() <= 0) {
                sqlLiteDB.insert("lookup_synced_details", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    @Override
    public void insertLookUpChoice(ZCForm form, ZCField lookUpField, List<ZCChoice> choices,
                                   List<String> deletedChoices, long lastDataSyncedTime,
                                   boolean isRefreshRequired, boolean isSyncThread) {
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String tableName = getTableNameForLookUpField(form, lookUpField);
        String bracketedTableName = "[" + tableName + "]";

        // New or changed choices are written first and deletions applied after. A key in both
        // lists therefore ends up removed.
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
                // The temporary table declares LOOKUP_KEY as PRIMARY KEY, and SELECT * relies on
                // both tables having the same two columns in the same order.
                sqLiteDatabase.execSQL("INSERT INTO " + tempTableName + " SELECT * FROM " + bracketedTableName);
                sqLiteDatabase.execSQL("DROP TABLE " + bracketedTableName);
                sqLiteDatabase.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + bracketedTableName);
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();
                // The report records which tables existed when the rebuild failed.
                MobileUtil.addJAnalyticsNonFatalException("OfflineTable: " + isTableAvailable("offline_action")
                        + ", LookupTable: " + isTableAvailable(tableName), e);
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

        // Passing -1 skips the timestamp update.
        if(lastDataSyncedTime != -1L) {
            updateLookUpDataSyncedTime(form, lookUpField, lastDataSyncedTime);
        }
    }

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
            // A non-empty search string overrides choiceKey and returns every match with no limit.
            if (!searchStr.isEmpty()) {
                cursor = sqLiteDatabase.query(false, tableName, columns, "LOOKUP_VALUE LIKE ?", new String[]{"%" + searchStr + "%"}, null, null, null, null);
            } else {
                // choiceKey 0 means no key filter.
                if (choiceKey == 0) {
                    // The limit "offset,count" skips the choices already held and fetches the next
                    // 50. With 100 choices loaded it is "100,50", rows 101 to 150.
                    cursor = sqLiteDatabase.query(false, tableName, columns, null, null, null, null, null, countSize +",50");
                } else {
                    cursor = sqLiteDatabase.query(false, tableName, columns, "LOOKUP_KEY = ?", new String[]{String.valueOf(choiceKey)}, null, null, null, countSize +",50");
                }
            }
            // On an empty result isAfterLast() is already true, so the loop does not run and an
            // empty map is returned.
            cursor.moveToFirst();

            int choiceCount = 0;
            while (!cursor.isAfterLast()) {
                HashMap<String, String> choice = new HashMap<>();
                choice.put("LOOKUP_KEY", cursor.getString(0));
                choice.put("LOOKUP_VALUE", cursor.getString(1));
                // Map keys run from 0 upward in cursor order.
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

    private String getWhereClauseForSearch(ZCColumn column) {
        StringBuffer whereClauseBuf = new StringBuffer();
        String columnName = column.getFieldName();
        ZCCondition condition = column.getCondition();
        // Operator values are ZCCondition operator codes
        int operator = condition.getOperator();
        // All stored columns are text. Numeric comparisons cast to REAL so that values compare by
        // number rather than as strings, where "10" would sort before "9".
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
        } else if(operator == 34) {
            whereClauseBuf.append("CAST(" + columnName + " as REAL)" + " > ? AND " + "CAST(" + columnName + " as REAL)" + " < ?");
        } else if(operator == 32 || operator == 31 || operator == 34 || operator == 35
                || operator == 36 || operator == 64 || operator == 37 || operator == 38
                || operator == 52 || operator == 51 || operator == 53 || operator == 70
                || operator == 55 || operator == 56 || operator == 57 || operator == 71
                || operator == 54) {

            // Ranges are half-open, >= lower and < upper. The next branch is > lower and <= upper,
            // and the one after is inclusive at both ends. Each range clause takes two arguments.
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

        // For several values the single clause is repeated and joined by OR. With two values "a =
        // ?" becomes "a = ? OR a = ?". The caller must supply the placeholder arguments once per
        // value, in the same order.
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
}
