package com.dalbetix.daaaasi;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.ZCViewUtil;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsDBHelper implements ZCRecordsDBHelper {
    private RecordsDataBaseStorage db;

    @Override
    public HashMap<String, HashMap<Integer, String>> readValueFromTable(ZCReport report, List<String> colmToBeRead, String groupAccessLinkName, String formLinkName, int startIndex, int endIndex){


        HashMap<String,HashMap<Integer,String>> reportList = new HashMap<>();

        SQLiteDatabase db = this.db.getWritableDatabase();
        List<ZCColumn> columnList = report.getColumns();
        List<ZCColumn> multiSelectFieldColumns = new ArrayList<>();
        StringBuffer whereClause = new StringBuffer();
        List<String> selectionParams = new ArrayList<>();

        //Adding MultiSelectCondition to where clause
        for (int i=0; i < columnList.size(); i++){
            // This keeps columns that carry a condition themselves or through any sub-column.
            if (columnList.get(i).getCondition() != null || ZCViewUtil.isSubFieldsHasCondition(columnList.get(i))){
                multiSelectFieldColumns.add(columnList.get(i));
            }
        }

        for (int i = 0; i < multiSelectFieldColumns.size(); i++){
            if (ZCFieldType.isMultiChoiceField(multiSelectFieldColumns.get(i).getType())){
                // Each multi-choice field has its own side table named after the form and field,
                // with one row per selected value.
                String tableName = "[" + formLinkName + "_" + multiSelectFieldColumns.get(i).getFieldName() + "]";
                String[] colms = new String[]{"REC_ID"};
                List<String> whereConditionValue = getConditionValue(multiSelectFieldColumns.get(i), report,groupAccessLinkName,formLinkName);
                List<String> multiSelectMatchedRecIds = new ArrayList<>();
                Cursor c2 = null;
                try {
                    // The rows of the per-field side table are matched with LIKE. The ids found
                    // then limit the main query.
                    c2 = db.query(false, tableName, colms, "MULTI_SEL_VAL LIKE ?", whereConditionValue.toArray(new String[whereConditionValue.size()]), null, null, null, null);
                    c2.moveToFirst();
                    while (!c2.isAfterLast()) {
                        multiSelectMatchedRecIds.add(c2.getString(0));
                        c2.moveToNext();
                    }

                    // Conditions from several multi-choice fields are joined with AND.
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

                    // An empty "()" would make the WHERE clause invalid SQL, so the group still
                    // gets one placeholder when no record matched.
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

            // Selected values are grouped by filter link name. Values of one filter are joined
            // with OR, and separate filters with AND.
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
            // AND is added only if an earlier condition exists and at least one filter value is
            // selected, so no dangling AND is left.
            if (!whereClause.toString().isEmpty() && selectedFilterValues.size() > 0){
                whereClause.append(" AND ");
            }
            int loopCount = 0;

            for (Map.Entry<String, List<String>> filterValueSet : selectedFilterValues.entrySet()) {
                String filterLinkName = filterValueSet.getKey();

                boolean isDateFilterField = false;
                boolean isMultipleChoiceFilterField = false;
                // A filter that names no column of the report falls through to the plain IS
                // comparison.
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
                        // The stored value is cast to REAL, so the column must hold epoch
                        // milliseconds to compare against the range bounds below.
                        whereClause.append("(CAST([" + filterLinkName + "] as REAL) >= ? AND CAST([" + filterLinkName + "] as REAL) <= ?)");
                        //getting the first date and last date and converting and saving it into the selectionParams list
                        {
                            String filterVal = filterVals.get(m);
                            // A date filter's display value is expected as month and year joined
                            // by " - ". Each value becomes one range from the first day of that
                            // month at 00:00:00 to the last day at 23:59:59, compared in epoch
                            // milliseconds. "Feb - 2024" gives Feb 1 to Feb 29.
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
                            }
                        }
                    } else if (isMultipleChoiceFilterField) {
                        whereClause.append("[" + filterLinkName + "] LIKE ?");
                        // Multi-choice values match when the selected text appears anywhere in the
                        // stored text.
                        selectionParams.add("%" + filterValueSet.getValue().get(m) + "%");
                    } else {
                        // IS works like = but also treats two NULLs as equal.
                        whereClause.append("[" + filterLinkName + "] IS ?");
                        selectionParams.add(filterValueSet.getValue().get(m));
                    }
                    if (m != filterValueSet.getValue().size() - 1) {
                        whereClause.append(" OR ");
                    }
                }
                whereClause.append(")");
                // Every group except the last is followed by AND.
                if (loopCount != selectedFilterValues.size() - 1) {
                    whereClause.append(" AND ");
                }
                loopCount++;

            }
        }

        List<ZCColumn> groupedByColumnList = report.getGroupByColumns();

        //Check for offline case
        if (groupedByColumnList.size() == 0) {
            // When the report has no group-by columns, the offline group-by columns are used
            // instead, if there are any.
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
                    // Number fields are cast to REAL so they sort by value rather than as text,
                    // putting "9" before "10".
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
        // Group-by terms come first, so sort-by columns only order rows within each group.
        if (sortedByColumnList.size() > 0) {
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
        // A null order lets the query run without an ORDER BY clause.
        String groupedByAndSortedByValuesString = groupedByAndSortedByValues.toString().isEmpty() ? null : groupedByAndSortedByValues.toString();



        String[] colms = new String[colmToBeRead.size()];
        for (int i=0; i < colmToBeRead.size(); i++){
            colms[i] = "[" + colmToBeRead.get(i) + "]";
        }

        //-1 means reading starts after the records already held by the report
        if (startIndex == -1){
            // -1 continues after the records the report already holds, which reads the next page.
            startIndex =  ZCViewUtil.getRecords(report).size();
        }
        //-1 means the default limit
        if (endIndex == -1) {
            // This link name reads every row in the table. Otherwise a page holds 50 rows.
            if (groupAccessLinkName.equals("auto_cache_view_details")) {
                endIndex = this.getRowsCount(formLinkName); //whole table
            } else {
                endIndex = 50;
            }
        }

        Cursor c = null;
        try {
            if (whereClause.toString().isEmpty()) {
                // SQLite reads the limit "a,b" as offset a and row count b, so endIndex is a row
                // count, not an end position. With startIndex 50 and endIndex 50, rows 51 to 100
                // are returned.
                c = db.query(false, "[" + formLinkName + "]", colms, null, null, null, null, groupedByAndSortedByValuesString, "" + startIndex + "," + endIndex);
            } else {
                String[] selections = selectionParams.toArray(new String[selectionParams.size()]);
                c = db.query(false, "[" + formLinkName + "]", colms, whereClause.toString(),selections, null, null, groupedByAndSortedByValuesString, "" + startIndex + "," + endIndex);
            }

            // The cursor is rewound for each column. The result maps each column name to its
            // values, keyed by row position from 0 within this page.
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
        // -2 asks for the media count to be worked out here. Every non-empty cell outside REC_ID
        // is counted across all matching rows, with no paging limit.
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
                // Cells are counted only when the cursor has exactly the requested columns, so the
                // indexes line up with colms.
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
                // This runs even when the query fails, so the report then gets whatever count was
                // reached, possibly 0.
                report.setTotalNoOfMediaFilesToDownloadForOffline(fileCollectionCount);
                closeCursor(c);
            }
        }
        // Stays -1 when the count query fails or returns no row.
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
            // The first row of table_info is skipped, which assumes REC_ID is the table's first
            // column. Index 1 of each row is the column name.
            c3.moveToNext();//Negleting REC_ID field
            c4.moveToFirst();

            // If no record has this id, the map is returned empty.
            if (c4.moveToFirst()) {
                while (!c3.isAfterLast()) {
                    String columnName = c3.getString(1);
                    int columnIndex = c4.getColumnIndex(columnName);
                    String value = "";
                    // A column missing from the record's row is stored as an empty string.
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
                // Form layout images are saved as lossless PNG. All other images are saved as JPEG
                // at quality 70.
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
                if (fetchedStream instanceof ByteArrayInputStream) {
                    // available() on a ByteArrayInputStream gives every remaining byte, so one
                    // read fills the array.
                    int length = fetchedStream.available();

                    imgBytes = new byte[length];
                    fetchedStream.read(imgBytes, 0, length);
                } else {
                    // A null object reaches this branch, and then imgBytes stays null.
                    if(fetchedStream != null) {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        // Other streams are copied in 1024-byte chunks until read returns -1.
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
            // The file is created or truncated even when there are no bytes, which leaves an empty
            // file.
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
            try {
                // Closing bos flushes it and closes the underlying file stream as well.
                if(bos!=null) {
                    bos.flush();
                    bos.close();
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }

    }
}
