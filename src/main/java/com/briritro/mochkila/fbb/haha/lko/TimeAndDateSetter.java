/*
 * Writes the current time as HH:MM and the date as weekday, day and month name into two given text
 * views, using a calendar for the default locale but fixed English names.
 */
package com.briritro.mochkila.fbb.haha.lko;

import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimeAndDateSetter {
	private String[] days;
	private String[] months;
	private TextView tvTime;
	private TextView tvDate;

	public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
		this.days = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday",
				"Thursday", "Friday", "Saturday" };
		this.months = new String[] { "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October",
				"November", "December" };

		this.tvTime = tvTime;
		this.tvDate = tvDate;
	}

	public void setTimeAndDate() {
		// Does nothing when either view is null.
		if (this.tvTime != null && this.tvDate != null) {

			Calendar c = Calendar.getInstance(Locale.getDefault());

			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 into days.
			String dayName = this.days[c.get(Calendar.DAY_OF_WEEK) - 1];
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based
			String monthName = this.months[c.get(Calendar.MONTH)];

			String time = "";

			// Pads to two digits: 9:05 becomes "09:05", while 14:30 stays "14:30".
			if (hour < 10)
				time += 0;
			time += hour + ":";

			if (minute < 10)
				time += 0;
			time += minute;

			// Produces text such as "Sunday, 3 March".
			String date = dayName + ", " + dayOfMonth + " " + monthName;

			this.tvTime.setText(time);
			this.tvDate.setText(date);
		}
	}
}
