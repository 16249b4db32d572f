package org.qualelio.exceed.ui.dialog;

import c.a.q.l;
import c.a.q.q;

import java.util.Calendar;
import java.util.Date;

import org.qualelio.exceed.util.Logger;

/**
 * A simple date selection component that displays 3 lists that display
 * years, months and days, which the user is free to scroll
 */
public class DateSelector extends q {

	// Lists
	private l yearList;
	private l monthList;
	private l dayList;

	// Number of years either sides of the current year that year list should
	// display
	private int yearRange;

	// the selected date
	private Calendar calendar;

	// set by K4, and given to a rebuilt day list
	private boolean enabled = true;

	/**
	 * Builds the lists and selects the current date
	 * 
	 * @param yearRange
	 *            Number of years past and future to display in year list
	 */
	public DateSelector(int yearRange) {
		// Years shown run from yearRange before the current year to one less than yearRange after
		// it. For example, range 2 gives the current year minus 2 through the current year plus 1.
		// Zero or a negative value shows only the current year.
		this.yearRange = yearRange;
		initComponents();
	}

	/**
	 * Fills the day list for the current month, adds it to this container and
	 * selects the calendar's day
	 */
	private void populateDays() {

		int month;
		// A list already in the container is removed and replaced, so the day count always matches
		// the month and the old listener goes with it.
		if (r6(dayList)) {
			p7(dayList);
			dayList = new l();
			dayList.K4(enabled);
		}

		month = calendar.get(Calendar.MONTH) + 1;

		for (int i = 1; i <= 28; i++) {
			dayList.P5(i);
		}

		// month is 1-based here: 30-day months get 29-30, February gets 29 only in a leap year,
		// and the rest get 29-31.
		switch (month) {

		case 4:
		case 6:
		case 9:
		case 11:
			dayList.P5(29);
			dayList.P5(30);
			break;
		case 2:
			if (isLeapYear()) {
				dayList.P5(29);
			}
			break;
		default:
			dayList.P5(29);
			dayList.P5(30);
			dayList.P5(31);
		}


		dayList.O6(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		// List index i stands for day i + 1.
		calendar.set(Calendar.DAY_OF_MONTH, dayList.h6() + 1);
		Logger.info("Resetted date");

		X5(2, dayList);
		// The list is new on every rebuild, so the listener has to be attached again.
		dayList.O5(new c.a.q.c1.b_2() {

			@Override
			public void p(c.a.q.c1.a_2 evt) {
				calendar.set(Calendar.DAY_OF_MONTH, dayList.h6() + 1);
				Logger.info("Setting date to: " + (dayList.h6() + 1));

			}
		});

	}

	private void populateMonths() {
		monthList.P5("Jan");
		monthList.P5("Feb");
		monthList.P5("Mar");
		monthList.P5("Apr");
		monthList.P5("May");
		monthList.P5("Jun");
		monthList.P5("Jul");
		monthList.P5("Aug");
		monthList.P5("Sep");
		monthList.P5("Oct");
		monthList.P5("Nov");
		monthList.P5("Dec");
		Y5(monthList);
	}

	private void populateYears() {
		if (yearRange > 0) {
			for (int i = -yearRange; i < yearRange; i++) {
				yearList.P5(calendar
						.get(Calendar.YEAR)
						+ i);
			}
		} else {
			yearList.P5(calendar
					.get(Calendar.YEAR));
		}
		Y5(yearList);
	}

	private void initComponents() {

		H7(new c.a.q.f1.d_2(3, 1));

		calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		yearList = new l();
		monthList = new l();
		dayList = new l();

		populateYears();
		populateMonths();
		populateDays();

		yearList.Q6(calendar
				.get(Calendar.YEAR));
		// The month list index equals Calendar's 0-based MONTH.
		monthList.O6(calendar
				.get(Calendar.MONTH));
		dayList.O6(calendar
				.get(Calendar.DAY_OF_MONTH) - 1);

		dayList.O5(new c.a.q.c1.b_2() {

			@Override
			public void p(c.a.q.c1.a_2 evt) {
				calendar.set(Calendar.DAY_OF_MONTH, dayList.h6() + 1);
				Logger.info("Setting date to: " + (dayList.h6() + 1));

			}
		});

		monthList.O5(new c.a.q.c1.b_2() {

			@Override
			public void p(c.a.q.c1.a_2 evt) {
				// The day is reset to 1 before the month changes so a lenient Calendar cannot roll
				// a day such as 31 into the following month.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, monthList.h6());
				populateDays();
			}
		});

		yearList.O5(new c.a.q.c1.b_2() {

			@Override
			public void p(c.a.q.c1.a_2 evt) {
				// Same reset as the month listener, e.g. 29 February switching to a non-leap year.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, Integer.valueOf(
						yearList.i6().toString()).intValue());
				populateDays();
			}
		});

	}

	/**
	 * Gregorian rule: 2000 is a leap year, 1900 is not.
	 */
	private boolean isLeapYear() {
		int year = calendar.get(Calendar.YEAR);
		if (year % 4 != 0) {
			return false;
		} else {
			if (year % 400 == 0) {
				return true;
			} else {
				if (year % 100 == 0) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

	private void syncListsFromCalendar() {

		yearList.Q6(calendar
				.get(Calendar.YEAR));
		monthList.O6(calendar
				.get(Calendar.MONTH));
		// The day list is rebuilt for the month now shown.
		populateDays();
		dayList.O6(calendar
				.get(Calendar.DAY_OF_MONTH) - 1);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void K4(boolean enabled) {
		this.enabled = enabled;
		yearList.K4(enabled);
		monthList.K4(enabled);
		dayList.K4(enabled);
	}

	public long getTimeMillis(){
		return calendar.getTime().getTime();
	}
	
	public void setTimeMillis(long millis){
		Logger.info("setDate: ",new Date(millis));
		calendar.setTime(new Date(millis));
		syncListsFromCalendar();
	}

}
