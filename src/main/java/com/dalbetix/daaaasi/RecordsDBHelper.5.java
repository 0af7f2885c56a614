package com.dalbetix.daaaasi;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ZCViewUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordsDBHelper implements ZCRecordsDBHelper {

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
        value = condtion.getValue();
        boolean isMultipleValueSupportedOperator = ZCCondition.Companion.isMultipleValueSupportedOperator(operator);
        // Operators that take several values keep only the first one as value here, with no end
        // value; the full list is bound later, in the last section of the method.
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
            String val2 = array[0];
            String endVal22 = array[1];
            value = val2;
            endVal = endVal22;
        } else {
            endVal = "";
        }
        // The date format and time zone come from the downloaded details of this app and view, and
        // every date bound below is computed with them.
        HashMap hashMap = (HashMap) ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails(appKey).get(viewKey);
        String dateFormat = (String) hashMap.get("DATE_FORMAT");
        String timeZone = (String) hashMap.get("TIME_ZONE");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        SimpleDateFormat sdf4 = column.getType().equals(ZCFieldType.DATE_TIME) ? new SimpleDateFormat(dateFormat + " hh:mm a") : simpleDateFormat;
        sdf4.setTimeZone(TimeZone.getTimeZone(timeZone));
        if (operator == 32) {
            // from the start of today to the start of tomorrow
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startOfDay = getStartOfDay(calendar.getTime());
            // This yields the half-open range from the start of today to the start of tomorrow.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date endOfDay = getStartOfDay(calendar.getTime());
            value = "" + startOfDay.getTime();
            endVal = "" + endOfDay.getTime();
        } else if (operator == 31 || operator == 34 || operator == 35 || operator == 36 || operator == 64 || operator == 37 || operator == 38) {
            // a number of days before today
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            // No zone is passed here, so the calendar uses the default zone that was set on the
            // line above.
            java.util.Calendar calendar2 = Calendar.getInstance();
            Date endOfDay;
            Date startOfDay;

            if (operator == 31) {
                endOfDay = getStartOfDay(calendar2.getTime());
                // Field 5 is Calendar.DAY_OF_MONTH. The end is the start of today and the start
                // lies that many days earlier, so -7 covers the seven whole days before today.
                calendar2.add(5, -1);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 34) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(5, -7);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 35) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(5, -30);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 36) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(5, -60);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 37) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(5, -90);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 38) {
                endOfDay = getStartOfDay(calendar2.getTime());
                calendar2.add(5, -120);
                startOfDay = getStartOfDay(calendar2.getTime());
            } else if (operator == 64) {
                endOfDay = getStartOfDay(calendar2.getTime());
                // The day count comes from the condition value, so a non-numeric value throws
                // NumberFormatException.
                calendar2.add(5, -Integer.parseInt(condtion.getValue()));
                startOfDay = getStartOfDay(calendar2.getTime());
            } else {
                startOfDay = null;
                endOfDay = null;
            }
            Date startDate = startOfDay;
            Date endDate = endOfDay;
            value = "" + startDate.getTime();
            endVal = "" + endDate.getTime();
        } else if (operator == 33 || operator == 39 || operator == 40 || operator == 41 || operator == 42 || operator == 43 || operator == 65) {
            // a number of days after today

            Date startDate;
            Date endDate;
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            if (operator == 33) {
                // Forward ranges use end-of-day bounds on both sides, running from the end of
                // today to the end of the day N days ahead.
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 1);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 39) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 7);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 40) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 30);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 41) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 60);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 42) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 90);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 43) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, 120);
                endDate = getEndOfDay(calendar.getTime());
            } else if (operator == 65) {
                startDate = getEndOfDay(calendar.getTime());
                calendar.add(5, Integer.parseInt(condtion.getValue()));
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
            // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            // Field 7 is DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so the weeks
            // here run Sunday to Saturday. On a Wednesday dayOfWeek is 4: the start moves back 3
            // days to Sunday and the end moves forward 3 days to Saturday.
            int dayOfWeek = calendar.get(7);
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            calendarEnd.set(11, 23);
            calendarEnd.set(12, 59);
            calendarEnd.set(13, 59);
            if (operator == 59) {
                calendar.add(5, -(dayOfWeek-1));
                calendarEnd.add(5, 7 - dayOfWeek);
            } else if (operator == 60) {
                // On a Wednesday this moves back 10 days, to the Sunday of the previous week, and
                // the end moves back 4 days, to the Saturday before this week.
                calendar.add(5, -(dayOfWeek+6));
                calendarEnd.add(5, -dayOfWeek);
            } else if (operator == 66) {
                // For n weeks the start moves back n*7-1+dayOfWeek days. With n=2 on a Wednesday
                // that is 17 days, which lands on the Sunday two weeks before this week's Sunday.
                calendar.add(5, -((Integer.parseInt(condtion.getValue())*7-1) + dayOfWeek));
                calendarEnd.add(5, -dayOfWeek);
            } else if (operator == 61) {
                // On a Wednesday the start moves forward 4 days to next Sunday and the end moves
                // forward 10 days to the Saturday after it.
                calendar.add(5, (7-dayOfWeek)+1);
                calendarEnd.add(5, (7-dayOfWeek) + 7);
            } else if (operator == 67) {
                // The end is the Saturday n weeks after this week's Saturday.
                int dayAdd = Integer.parseInt(condtion.getValue())*7;
                calendar.add(5, (7-dayOfWeek)+1);
                calendarEnd.add(5, (7 - dayOfWeek) + dayAdd);
            } else if (operator == 62) {
                // The range runs from the previous week's Sunday through this week's Saturday.
                calendar.add(5, -(dayOfWeek+6));
                calendarEnd.add(5, 7 - dayOfWeek);
            } else if (operator == 63) {
                // The range runs from this week's Sunday through next week's Saturday.
                calendar.add(5, -(dayOfWeek-1));
                calendarEnd.add(5, (7 - dayOfWeek) + 7);
            }

            // The start is normalised to the beginning of its day and the end to the end of its
            // day.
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
            // The year and month are read by formatting the current time in the view's zone, so
            // month boundaries follow that zone rather than the device's. The month here runs from
            // 1 to 12.
            String datestr = simpleDateFormat2.format(date);
            String yearSt = datestr.substring(0,4);
            String monthSt = datestr.substring(5,7);
            int month  = new Integer(monthSt);
            int year = new Integer(yearSt);
            if (operator == 44) {
                int lastMonth;
                // January rolls back to December of the previous year.
                if (month == 1) {
                    lastMonth=12;
                    year--;
                } else {
                    lastMonth=month-1;
                }
                // Months are not zero-padded here, so March is written as 3, not 03.
                startDate2 = year + "-" + lastMonth + "-01";
                endDate2 = yearSt + "-" + monthSt + "-01";
            } else if (operator == 68) {
                int currentMonth;
                calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                // Calendar.MONTH is zero-based (0 is January), unlike the month parsed above.
                currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                // The start lies n months back, and negative months wrap into earlier years. With
                // month index 1 and n=3 the result is -2, which becomes 10 of the previous year.
                // The end is the previous month, or the current month when n is 0.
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
                // The day is set to 1 before getActualMaximum is read, so the maximum reflects the
                // target month; February in a leap year gives 29.
                int daysInMonth = calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarStart.set(startYear, startMonth, 1);
                calendarEnd.set(currentYear, currentMonth, daysInMonth);
                endDate2 = "";
                startDate2 = "";
            } else if (operator == 69) {
                calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                // The start is next month, or the current month when n is 0, and the end lies n
                // months ahead. With month index 10 and n=3, endMonth 13 wraps to 1 of the next
                // year.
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
                calendarEnd.set(currentYear, endMonth, 1);
                int daysInMonth = calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendarStart.set(startYear, startMonth, 1);
                calendarEnd.set(currentYear, endMonth, daysInMonth);
                endDate2 = "";
                startDate2 = "";
            } else if (operator == 45) {
                int nextMonth = month + 1;
                // December rolls forward to January of the next year.
                if (month == 12) {
                    nextMonth = 1;
                    year++;
                }
                startDate2 = yearSt + "-" + monthSt + "-01";
                endDate2 = year + "-" + nextMonth + "-01";
            } else if (operator == 46) {
                int nextMonth = month + 1;
                int nextMonth2 = month + 2;
                int endYear;
                // Months 11 and 12 spill into the next year. The % 12 maps 13 to 1 and 14 to 2,
                // and in December the start year also moves forward.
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
            // Operators 68 and 69 already hold Calendar values. The others go through yyyy-MM-dd
            // strings that are converted to the view's format and then parsed.
            if (operator == 68 || operator == 69) {
                calendar.setTime(calendarStart.getTime());
                calendar2.setTime(calendarEnd.getTime());
                startOfMonth = getStartOfDay(calendar.getTime());
                endOfMonth = getEndOfDay(calendar2.getTime());
                value = "" + startOfMonth.getTime();
                endVal = "" + endOfMonth.getTime();
            } else {
                // getConvertedTime parses with the view's format, so the yyyy-MM-dd strings must
                // be converted to that format first.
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
            if (operator == 47) {
                int prevMonth = month - 1;
                int nextMonth = month + 1;
                int endYear;
                // The range covers the previous, current and next month. January starts in
                // December of the previous year, and December ends in January of the next year.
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
                // The end is two months ahead: month 11 maps to 1 and month 12 to 2, both in the
                // next year.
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
            // The range runs from January 1 of the start year to January 1 of year+numberOfYears.
            // In year Y, value 3 gives Y-3 to Y. Operator 54 gives Y-2 to Y, 71 with n gives Y+1
            // to Y+1+n, 55 gives Y+1 to Y+3, 56 gives Y-1 to Y+1, and 57 gives Y to Y+2.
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
            // Operator 53 moves to the next year and 51 to the previous one; any other operator
            // keeps the current year.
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
            // For these operators value still holds the raw condition text. It is converted to
            // epoch millis in the view's zone, and endVal is converted only for operator 58.
            if (operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 22 || operator == 23 || operator == 58) {
                if (ZCFieldType.DATE.equals(column.getType())) {
                    // Plain dates carry no time, so midnight is appended before the date-time
                    // conversion.
                    String dateTimeStr = value + " 00:00:00";
                    value = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(dateTimeStr, dateFormat, timeZone);
                    if (operator == 58) {
                        String endDateTimeStr = endVal + " 00:00:00";
                        endVal = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(endDateTimeStr, dateFormat, timeZone);
                    }
                } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                    // Date-time values already include their time and are converted as they are.
                    value = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                    if (operator == 58) {
                        endVal = "" + ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(endVal, dateFormat, timeZone);
                    }
                }
            }
        }
        //************************ Values bound to the query ****************************
        if (operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 22 || operator == 23 || operator == 32 || operator == 31 || operator == 33) {
            // Multi-value operators bind the whole value list in place of the single value.
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(operator) && condtion.getValues() != null) {
                conditionValues.addAll(condtion.getValues());
            } else {
                conditionValues.add(value);
            }
        } else if (operator == 26 || operator == 27 || operator == 28) {
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(operator) && condtion.getValues() != null) {
                for (String conditionValue : condtion.getValues()) {
                    // Each value is wrapped in % so it is matched anywhere in the text as a LIKE
                    // pattern.
                    conditionValues.add("%" + conditionValue + "%");
                }
            } else {
                conditionValues.add("%" + value + "%");
            }
        } else if (operator == 49) {
            // Operators 49 and 50 bind the literals "true" and "false" and ignore the condition
            // value.
            conditionValues.add("true");
        } else if (operator == 50) {
            conditionValues.add("false");
        } else if (operator == 30 || operator == 29) {
            conditionValues.add(value);
        } else if (operator == 24) {
            // The trailing % gives a starts-with match; the leading % for operator 25 below gives
            // an ends-with match.
            conditionValues.add(value + "%");
        } else if (operator == 25) {
            conditionValues.add("%" + value);
        } else {
            conditionValues.add(value);
            // Range operators bind two values, the start first and then the end.
            if (operator == 58 || ZCCondition.Companion.isDateRelatedCondition(operator)){
                conditionValues.add(endVal);
            }
        }
        // The list is empty only when a multi-value condition carries an empty value list.
        return conditionValues;
    }

}
