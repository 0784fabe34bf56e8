/*
 * Turns date-time text into display text. Each method builds new SimpleDateFormat objects, parses
 * with one pattern and formats with another, using the default locale and time zone. When parsing
 * fails, the first four methods print the stack trace and return null, while getmonth and getDate
 * return the word "Date".
 */
package com.valtavia.helper;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatterHelper {
    Context context;


    public DateFormatterHelper(Context context) {
        this.context=context;

    }

    //////////////////////////////////// Common Format ////////
    public String CommonFormat(String date){
        // The input must begin with year-month-day and then a 24-hour time. Parsing is lenient by
        // default, so out-of-range fields roll over instead of failing.
        SimpleDateFormat originalformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The z field prints the default time zone, the same zone the input was read in; a time of
        // 14:05:00 comes out as 2:05 PM.
        SimpleDateFormat targetFormat = new SimpleDateFormat("EEE,MMM dd,yyyy , h:mm a z");
        String date1 = null;
        try {
            date1 = targetFormat.format(originalformat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    ////////////////////////////// Parse Date to MMM dd  ///////////////////////////
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy, HH:mm:ss";
        // The result holds only the month abbreviation and the two-digit day, read from day-first
        // input that has a comma after the year.
        String outputPattern = "MMM dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    public String parseDateTime(String time) {
        String inputPattern = "dd-MM-yyyy, HH:mm:ss";
        // Gives the weekday abbreviation and a 12-hour time, so 18:30:00 ends as 6:30 PM after the
        // weekday.
        String outputPattern = "EEE h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    ////////////////////////////// Parse Date ///////////////////////////

    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        // Reorders year-first input into day, month abbreviation, year and 12-hour time.
        String outputPattern = "dd-MMM-yyyy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    ////////////////////////////MMM /////////

    public String getmonth(String dateTime)
    {


        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try {

            Date mDate = inputFormat.parse(dateTime);

            // Android DateFormat.format returns a CharSequence, hence the cast; MMM gives the
            // month abbreviation.
            return (String) DateFormat.format("MMM", mDate);

        } catch (ParseException e) {

            return "Date";

        }

    }

    ////////////////////////////Date/////////

    public String getDate(String dateTime)
    {


        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try {

            Date mDate = inputFormat.parse(dateTime);

            // dd pads the day to two digits, so the 5th gives 05.
            return (String) DateFormat.format("dd", mDate);

        } catch (ParseException e) {

            return "Date";

        }

    }
}
