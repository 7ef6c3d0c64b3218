/*
 * Captures the device's current date, time and whole-hour time zone offset when constructed, and
 * converts date strings. A month/day/year birthdate becomes a Date, and a yyyy-MM-dd date becomes
 * a short localized weekday-day-month label. Each converter builds its own SimpleDateFormat on
 * every call, so no formatter is shared between threads. Both converters return null instead of
 * throwing when the input cannot be parsed.
 */
package com.zaltefen.global;

import com.zaltefen.config.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateManeger {

	TimeZone timeZone = null;
	int TimeZoneOffset = 0;
	Calendar calendar = Calendar.getInstance();
	Double timeZoneHours;

	int Date;
	int Day;
	int Month;
	int Year;
	int Hour;
	int Min;

	public DateManeger() {
		timeZone = TimeZone.getDefault();
		// getRawOffset is in milliseconds and ignores daylight saving; integer division drops the
		// fraction, so a +5:30 zone (19800000 ms) gives 5.
		TimeZoneOffset = timeZone.getRawOffset() / (60 * 60 * 1000);
		Date = calendar.get(Calendar.DATE);
		Day = calendar.get(Calendar.DATE);
		// Calendar months are zero-based, so January is stored as 0.
		Month = calendar.get(Calendar.MONTH);
		Year = calendar.get(Calendar.YEAR);
		Hour = calendar.get(Calendar.HOUR_OF_DAY);
		Min = calendar.get(Calendar.MINUTE);
	}

	public Date convertFacebookBirthdate(String birthdate) {
		SimpleDateFormat format;
		Date date = null;

		try {
			format = new SimpleDateFormat("M/d/y");
			try {
				date = format.parse(birthdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public String generateDateString(String date) {
		SimpleDateFormat inputFormat;
		SimpleDateFormat outputFormat;
		String dateString = null;
		try {
			inputFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Parsing and formatting both use UTC, so the printed day matches the input day
			// whatever the device zone is.
			inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Config.language serves as both the language and the country of the output locale,
			// which decides the weekday and month names.
			outputFormat = new SimpleDateFormat("E d MMM", new Locale(Config.language, Config.language));
			outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				dateString = outputFormat.format(inputFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e1) {
			e1.printStackTrace();
		}
		return dateString;
	}

}
