/*
 * Keeps a local SQLite table of recently opened app components, recording for each one its app,
 * owner, type, an access count and the last access time, and reads them back newest first. The
 * helper creates the table on first open and drops and recreates it when the schema version
 * changes. The listing method opens this database only to make sure its file exists and to learn
 * its path. It then attaches that file to the record database supplied by ZOHOCreator and joins
 * the rows with that database's component and app tables, so each result carries the component's
 * current name and its specific properties.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ZCAccessedComponentsDb extends SQLiteOpenHelper {

    private static String dataBaseName = "easyaccess.db";
    /**
     * Raising this number makes onUpgrade run, which discards every stored row.
     */
    private static int dataBaseVersion = 1;
    private static ZCAccessedComponentsDb zcAccessedComponentsDbInstance;
    private static String tableAccessedComponents = "accessed_components";
    private static String id = "id";
    private static String columnAppName = "app_name_zoho_creator";
    private static String columnAppLinkName = "app_link_name";
    private static String columnComponentName = "component_name";
    private static String columnComponentLinkName = "component_link_name";
    private static String columnAppOwnerName = "app_owner_name";
    private static String columnAccessedCount = "accessed_count";
    private static String columnLastAccessedComponents = "last_accessed_time";
    private static String columnComponentsType = "component_type";

    /**
     * The reader parses last_accessed_time with Timestamp.valueOf, so values must be stored as
     * text in the "yyyy-mm-dd hh:mm:ss" form or that row is dropped when listing.
     */
    private final String createTable = "create table " + tableAccessedComponents + "("
            + id + " integer primary key autoincrement, "
            + columnAppName + " text, "
            + columnAppLinkName + " text, "
            + columnComponentName + " text, "
            + columnComponentLinkName + " text, "
            + columnAppOwnerName + " text, "
            + columnAccessedCount + " int, "
            + columnLastAccessedComponents + " DATETIME, "
            + columnComponentsType + " text " + ");";

    private ZCAccessedComponentsDb(Context context) {
        super(context, dataBaseName, null, dataBaseVersion);
    }

    /**
     * The helper is built from the first context passed in; contexts passed on later calls are
     * ignored.
     */
    public static ZCAccessedComponentsDb getInstance(Context context) {
        if (zcAccessedComponentsDbInstance == null) {
            zcAccessedComponentsDbInstance = new ZCAccessedComponentsDb(context);
        }
        return zcAccessedComponentsDbInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    /**
     * No migration is done: the table is dropped and recreated empty, so all recorded history is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableAccessedComponents);
        onCreate(db);
    }

    /**
     * These getters expose the column names so queries, including the join below, can refer to
     * them without repeating the literals.
     */
    public static String getColumnAppName() {
        return columnAppName;
    }

    public static String getColumnAppLinkName() {
        return columnAppLinkName;
    }

    public static String getColumnAppOwner() {
        return columnAppOwnerName;
    }

    public static String getColumnComponentName() {
        return columnComponentName;
    }

    public static String getColumnComponentLinkName() {
        return columnComponentLinkName;
    }

    public static String getColumnComponentType() {
        return columnComponentsType;
    }

    public static String getColumnAccessedCount() {
        return columnAccessedCount;
    }

    public static String getColumnLastAccessedTime() {
        return columnLastAccessedComponents;
    }

    public static String getTableAccessedComponents() {
        return tableAccessedComponents;
    }

    /**
     * A null cursor is accepted and ignored.
     */
    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when nothing matches or the query fails, never null.
     */
    public static List<AccessedComponents> getAccessedComponentList(Context context) {

        List<AccessedComponents> accessedComponentsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ZCAccessedComponentsDb zcAccessedComponentsDb = new ZCAccessedComponentsDb(context);
            // Opening the database runs onCreate on first use, so the file and table exist before
            // they are attached, and it also yields the file path that ATTACH needs.
            SQLiteDatabase sqLiteDatabase = zcAccessedComponentsDb.getReadableDatabase();
            String databaseName = sqLiteDatabase.getPath();
            // The rows are read through the record database's connection, so this connection is
            // only needed for the path.
            sqLiteDatabase.close();
            sqLiteDatabase = ZOHOCreator.INSTANCE.getRecordDBHelper().getWritableDatabase();
            // Attach the recents database to the record database so both can be joined in one query
            try {
                // SQLite rejects ATTACH when the alias is already in use on that connection, so a
                // repeat call on the same connection would fail without this check.
                boolean alreadyExist = false;
                for (Pair<String, String> stringStringPair : sqLiteDatabase.getAttachedDbs()) {
                    String dbName = stringStringPair.first;
                    if (dbName.equals("easyaccess")) {
                        alreadyExist = true;
                        break;
                    }
                }
                if (alreadyExist) {
                    Log.e("ZCAccessedComponentsDb", "Database is already attached");
                } else {
                    sqLiteDatabase.execSQL("ATTACH DATABASE ? as easyaccess", new String[] {databaseName});
                }
            } catch (SQLiteException e) {
                // If attaching fails, the query below fails on easyaccess.accessed_components and
                // the outer handler returns an empty list.
                Log.e("ZCAccessedComponentsDb", e.getMessage());
            }

            final String tableToOperate[] = {
                    id,
                    columnAppName,
                    columnAppLinkName,
                    columnComponentName,
                    columnComponentLinkName,
                    columnAppOwnerName,
                    columnAccessedCount,
                    columnLastAccessedComponents,
                    columnComponentsType,
            };
            // Builds "recents.id, ..., recents.component_type, comp.COMPONENT_SPECIFIC_PROPERTIES,
            // comp.COMPONENT_NAME". Result indices 0 to 8 follow the array order, 9 holds the
            // properties and 10 holds the components table's name.
            StringBuilder stringBuilder = new StringBuilder();
            for (String columnName : tableToOperate) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append("recents.");
                stringBuilder.append(columnName);
            }
            stringBuilder.append(", comp.COMPONENT_SPECIFIC_PROPERTIES");
            stringBuilder.append(", ");
            stringBuilder.append("comp.COMPONENT_NAME");
            final String tableFields = stringBuilder.toString();

            // The inner join drops recents rows whose app or component no longer exists in the
            // record database.
            String rawQuery = "SELECT " + tableFields
                    + " FROM easyaccess.accessed_components as recents"
                    + ", components_table as comp"
                    + ", zc_app_table as app"
                    + " WHERE recents."
                    + ZCAccessedComponentsDb.getColumnAppLinkName() + " = app.APP_LINK_NAME"
                    + " AND recents." + ZCAccessedComponentsDb.getColumnAppOwner()
                    + " = app.APP_OWNER"
                    + " AND recents." + ZCAccessedComponentsDb.getColumnComponentLinkName()
                    + "=comp.COMPONENT_LINK_NAME"
                    + " AND " + "app.APPLICATION_ID=comp.APPLICATION_ID"
                    + " ORDER BY " + ZCAccessedComponentsDb.getColumnLastAccessedTime() + " DESC ";
            cursor = sqLiteDatabase.rawQuery(rawQuery, null);
            // On an empty result the cursor is already after the last row, so the loop is skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // Indices 1, 2, 4, 5, 8, 7 and 9 map to app name, app link, component link,
                    // owner, type, last access and properties. The shown name comes from the
                    // components table rather than recents index 3, and the access count at index
                    // 6 is not read.
                    AccessedComponents accessedComponents = new AccessedComponents(
                            cursor.getString(1),
                            cursor.getString(2),
                            MobileUtil.removeEscapeCharacter(cursor.getString(cursor.getColumnIndex("COMPONENT_NAME"))),
                            cursor.getString(4),
                            cursor.getString(5),
                            ZCComponentType.Companion.getComponentType(cursor.getString(8)),
                            Timestamp.valueOf(cursor.getString(7)),
                            cursor.getString(9)
                    );
                    accessedComponentsList.add(accessedComponents);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            try {
                // Only the cursor is closed; the record connection stays open with easyaccess
                // still attached, which is why the attach step checks for an existing alias.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return accessedComponentsList;
    }
}
