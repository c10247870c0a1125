/*
 * Date helpers for the article download feature: computing a cutoff day from a 7, 14 or 30 day
 * setting, comparing a timestamp with today by calendar day, parsing date strings in several fixed
 * formats to epoch milliseconds, and building year-month strings for month ranges. Day comparisons
 * go through getCleanDay, which truncates to local midnight. The hour-based parsers read their
 * input in GMT, while the formatters use the device default zone. Parse failures return 0, and
 * null input returns -1 in the methods that check for it.
 */
package pl.quaderex.publisher.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

/*
 * Managuje terminami zwiazanymi z funkcja pobierania najnowszych artykulow z serwera
 */
public class DateManager {

	/**
	 * Zone set on the calendars and, for the hour-based parsers, on the formatters.
	 */
	public static final String TIMEZONE_ID = "GMT+0"; 

	// obiekt udostepnia date aktualna, ktora bedzie porownywana
	private Calendar mTimeSystem;

	public boolean isMyDateBeforeToday(Date date) {

		return false;
	}

	/**
	 * True only when the given millis fall on the same local calendar day as now; any other day,
	 * earlier or later, gives false. E.g. 08:00 and 15:00 on the same date both truncate to the
	 * same midnight.
	 */
	public boolean isMyDateBeforeToday(long day) {

		// pobieram date systemowa
		setSystemTime();
		// formatuje date systemowa i pozyskuje date z poczatku liczaca sie od
		// roku 1970
		long todayTime = getCleanDay(mTimeSystem.getTimeInMillis());
		// formatuje date, ktora mi przekaza i tez pozyskuje liczba
		long objectTime = getCleanDay(day);

		// porownoje i zwracam informacje czy sa ROWNE zatem ze nie ma co
		// pobierac
		if (todayTime == objectTime)
			return true;
		else
			return false;
	}

	/**
	 * Formats the cutoff as yyyy-MM-dd in the default zone; an unknown setting gives 0 ms, which
	 * formats as the epoch day in that zone.
	 */
	public String getFormattedBorderDate(String setts) {
		long dateLong = getBorderTime(setts);
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		Date dateObj = new Date();
		dateObj.setTime(dateLong);
		return curFormater.format(dateObj);
	}

	private void setSystemTime() {
		mTimeSystem = Calendar.getInstance();
	}

	/**
	 * Compares the setting text with the option_7, option_14 and option_30 strings; any other
	 * value gives 0, and a null setting throws.
	 */
	private int getNumberOfDaysFromSetts(String setts) {
		if (setts
				.equals(QuadeRexApp.getContext().getString(R.string.option_7)))
			return 7;

		if (setts.equals(QuadeRexApp.getContext().getString(R.string.option_14)))
			return 14;

		if (setts.equals(QuadeRexApp.getContext().getString(R.string.option_30)))
			return 30;

		return 0;
	}

	/**
	 * Returns 0 for an unrecognised setting. Otherwise each day subtracts 86,400,000 ms; for 7
	 * that is 604,800,000 ms before now, then truncated to midnight.
	 */
	public long getBorderTime(String setts) {
		long timeToLogic = 0;
		setSystemTime();
		// providing number of days back
		int timeBack = getNumberOfDaysFromSetts(setts);
		// providing what day was before that one
		if (timeBack == 0)
			timeToLogic = 0;
		else {
			long currentTime = mTimeSystem.getTimeInMillis();
			Log.v("ePUB", "current time " + currentTime);
			// The long literal keeps the product in 64 bits; for 30 days, 2,592,000,000 would
			// overflow an int.
			long borderTime = currentTime - 86400000L * timeBack;
			Log.v("ePUB", "border time " + borderTime);
			timeToLogic = getCleanDay(borderTime);
			Log.v("ePUB", "clean border time " + timeToLogic);
		}
		return timeToLogic;
	}

	/**
	 * Starting from epoch 0 and setting only year, month and day leaves the milliseconds at 0, so
	 * any two times on the same local day give identical values, e.g. 14:32:10.500 and 03:00 both
	 * become that day's 00:00:00.000.
	 */
	private long getCleanDay(long timeIn) {
		// set real time
		Calendar timeInC = Calendar.getInstance();
		timeInC.setTimeInMillis(timeIn);
		// set unchanged date
		Calendar timeUnchanged = Calendar.getInstance();
		timeUnchanged.setTimeInMillis(0);
		// set hours, minutes and seconds to zero
		timeUnchanged.set(timeInC.get(Calendar.YEAR),
				timeInC.get(Calendar.MONTH), timeInC.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long date = timeUnchanged.getTimeInMillis();
		return date;
	}

	/**
	 * Parses English day and month names with a numeric zone offset, pattern "EEE, dd MMM yyyy
	 * HH:mm:ss Z"; the offset in the text sets the instant. Failure returns 0, and null is not
	 * guarded.
	 */
	public long getTimestampFromDate(String dateInString) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		try {
			cal.setTime(sdf.parse(dateInString));
		} catch (ParseException e) {
			Log.e("", "getTimestampFromDate " + e.toString());
			return 0;
		}
		int year = cal.get(Calendar.YEAR);

		return cal.getTimeInMillis();
	}

	/**
	 * The formatter keeps the default zone, so the result is local midnight of that date even
	 * though the calendar is in GMT.
	 */
	public long getTimestampFromShortDate(String dateInString) {
		if (dateInString == null)
			return -1;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		try {
			cal.setTime(sdf.parse(dateInString));
		} catch (ParseException e) {
			Log.e("", "getTimestampFromDate " + e.toString());
			return 0;
		}
		return cal.getTimeInMillis();
	}
	
	/**
	 * Tries yyyy-MM-dd HH:mm in GMT first, then falls back to date-only in GMT, so input without a
	 * time gives GMT midnight; 0 is returned only when both fail. parse accepts trailing text, so
	 * a value with seconds matches the first pattern and loses them.
	 */
	public long getTimestampFromtDateWithHour(String dateInString) {
		if (dateInString == null)
			return -1;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setTimeZone(cal.getTimeZone());
		try {
			cal.setTime(sdf.parse(dateInString));
		} catch (ParseException e) {
			try {
				// fall back to the date-only format
				sdf =  new SimpleDateFormat("yyyy-MM-dd");
				sdf.setTimeZone(cal.getTimeZone());
				cal.setTime(sdf.parse(dateInString));
			} catch (ParseException e1) {
				Log.e("", "getTimestampFromDate " + e1.toString());
				return 0;
			}
		}
		return cal.getTimeInMillis();
	}
	
	/**
	 * Requires seconds, reads the value in GMT and has no fallback pattern.
	 */
	public long getTimestampFromtDate(String dateInString) {
		if (dateInString == null)
			return -1;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(cal.getTimeZone());
		try {
			cal.setTime(sdf.parse(dateInString));
		} catch (ParseException e) {
			Log.e("", "getTimestampFromDate " + e.toString());
			return 0;
		}
		return cal.getTimeInMillis();
	}

	public String getFormattedDateFromLong(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dateToFormat = new Date(date);
		String dateString = formatter.format(dateToFormat);
		return dateString;
	}
	
	public String getFormattedDateFromLongWithHour(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date dateToFormat = new Date(date);
		String dateString = formatter.format(dateToFormat);
		return dateString;
	}

	/**
	 * Formats with milliseconds and a numeric zone such as +0100, then cuts the last two
	 * characters, so the zone keeps only sign and hours, e.g. +0100 becomes +01.
	 */
	public String getFormattedDateFromLongWithHourAnMilis(long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ENGLISH);
		Date dateToFormat = new Date(date);
		String dateString = formatter.format(dateToFormat);
		if(dateString != null && dateString.length() > 7){
			dateString = dateString.substring(0, dateString.length()-2);
		}
		return dateString;
	}

	/**
	 * Produces yyyyMM01, e.g. month 4 gives a string ending "0401".
	 */
	public String getFormatedStartOfMonth(int month, int year) {
		StringBuilder builder = getBuilderOfFormattedDate(year, month);
		builder.append("01");
		return builder.toString();
	}

	/**
	 * Day 31 is appended for every month, e.g. month 4 gives a string ending "0431".
	 */
	public String getFormatedEndOfMonth(int month, int year) {
		StringBuilder builder = getBuilderOfFormattedDate(year, month);
		builder.append("31");
		return builder.toString();
	}

	/**
	 * Pads single-digit months with a leading zero, e.g. 3 becomes "03"; the year is appended as
	 * given.
	 */
	public StringBuilder getBuilderOfFormattedDate(int year, int month) {
		String monthStr = String.valueOf(month);
		if (month < 10) {
			monthStr = "0" + monthStr;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(year);
		builder.append(monthStr);
		return builder;
	}

	/**
	 * Ends with a trailing dash so callers can append the day directly.
	 */
	public StringBuilder getBuilderOfFormattedDateWithSeparator(int year,
			int month) {
		String monthStr = String.valueOf(month);
		if (month < 10) {
			monthStr = "0" + monthStr;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(year);
		builder.append("-");
		builder.append(monthStr);
		builder.append("-");
		return builder;
	}

	public String getFormatedStartOfMonthWithSeparators(int month, int year) {
		StringBuilder builder = getBuilderOfFormattedDateWithSeparator(year,
				month);
		builder.append("01");
		return builder.toString();
	}

	public String getFormatedEndOfMonthWithSeparators(int month, int year) {
		StringBuilder builder = getBuilderOfFormattedDateWithSeparator(year,
				month);
		builder.append("31");
		return builder.toString();
	}
	
	
}
