/*
 * Static helpers that convert between epoch milliseconds, Date and String using SimpleDateFormat
 * patterns; every call builds a new formatter with the default locale and time zone.
 */
package com.ellano.qrcodeapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Parses yyyy-MM-dd text; on a parse error the trace is printed and null is returned.
	 */
	public static Date parseData(String currentData) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = format.parse(currentData);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String longToString(long currentTime, String formatType)
			throws ParseException {
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		String strTime = dateToString(date, formatType); // date类型转成String
		return strTime;
	}

	/**
	 * The round trip through text drops any fields the pattern lacks; with yyyy-MM-dd, any time of
	 * day becomes midnight of that date.
	 */
	public static Date longToDate(long currentTime, String formatType) throws ParseException {
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
		return date;
	}

	public static Date stringToDate(String strTime, String formatType)  throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}

	public static String dateToString(Date data, String formatType) {
	    // Every day, Sundays included, is formatted with formatType.
        return new SimpleDateFormat(formatType).format(data);
	}
}
