/*
 * Converts between Date and text in one shared pattern and checks whether a saved time has passed
 * ConstParams.PasswordSaveHour. GetDate writes the same pattern that toDate reads, so its output
 * can later be passed to IsExpiredTime.
 */
package com.caldadex.premiumnews.util;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FriendlyTime {
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	
	/**
	 * 密码是否过期
	 *
	 * @param sdate
	 * @return Boolean
	 */
	public static Boolean IsExpiredTime(Context context, String sdate) {
		Boolean isExpired;
		Date date = toDate(sdate);
		if (date == null){
			//无法解析时间,视为已过期
			isExpired = true;
		}
		else{
			long delta; 
			int hour;
			
			Calendar cal = Calendar.getInstance();			
			delta = cal.getTimeInMillis() - date.getTime();
			// Integer division drops the remainder: 23 h 59 min gives 23, which is under a 24-hour
			// limit, and a saved time in the future gives a negative count that stays under the
			// limit.
			hour = (int) (delta / (60 *60 * 1000));
			Log.d("IsExpiredTime",hour+"");
			if (hour >= ConstParams.PasswordSaveHour)
				isExpired = true;
			else
				isExpired = false;
		}
		return isExpired;
	}
	/**
	 * 字符串转换成日期
	 * 
	 * @param sdate
	 * @return date
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			// A ParseException is swallowed, so unparseable text yields null, which IsExpiredTime
			// treats as expired.
			date = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}
	/**
	 * 取得当前时间
	 * 
	 * @return String
	 */
	public static String GetDate() {
		Calendar cal = Calendar.getInstance();
		
		return dateFormater.get().format(cal.getTime());
	}
}
