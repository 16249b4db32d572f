package org.qualelio.exceed.forms;

import c.a.j.d_2;
import c.a.q.f;
import c.a.q.j1.i;
import c.a.q.j1.r;
import c.a.q.m;
import c.a.q.n;
import c.a.q.s;
import c.a.q.t;

import java.util.Calendar;
import java.util.Date;

/**
 * A compound field to display and edit a date, a time or a list value
 */
public class DateTimeField extends f {

	/**
	 * Edit modes accepted by setEditMode; any other value shows nothing in refreshDisplay and
	 * opens no picker in the fallback dialog.
	 */
	private static final int DATE = 1;
	private static final int TIME_CLOCK = 2;
	private static final int DATETIME = 3;
	private static final int LIST = 4;

	private int editMode = DATE;

	private boolean amPm;

	/**
	 * Holds a Date in DATE and DATETIME modes, an Integer count of minutes since midnight in
	 * TIME_CLOCK mode, and the chosen item in LIST mode. A null value is shown as "...".
	 */
	private Object value = new Date();

	public Date getDate() {
		// Only valid in DATE and DATETIME modes; in the other modes the cast throws
		// ClassCastException.
		return (Date) value;
	}

	private Object choices;

	/** Date format */
	private String pattern;

	public DateTimeField() {
		this.buildUi();
	}

	public DateTimeField(String pattern) {
		this.pattern = pattern;
		this.buildUi();
	}

	private void buildUi() {
		u5("TextField");
		D6(new c.a.q.c1.b_2() {

			@Override
			public void p(c.a.q.c1.a_2 evt) {
				/*
				 * A quick way to tell if ideal edit mode is available
				 */
				if (t.X().B0(editMode)) {
					// A null result leaves the current value and display unchanged.
					Object value = t.X().z1(editMode,
							DateTimeField.this, DateTimeField.this.value, choices);
					if (value != null) {
						DateTimeField.this.value = value;
						refreshDisplay();
					}
				} else {

					/*
					 * Construct a new dialog
					 */
					s popup = new s();

					popup.Wa(true);
					popup.H7(new c.a.q.f1.a_2());

					Calendar calendar = Calendar.getInstance();

					switch (editMode) {
					case TIME_CLOCK:
						// A Date value, such as the initial one, gives its time of day.
						if (value instanceof Date) {
							calendar.setTime(getDate());
							value = new Integer(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
						}
						// Minutes since midnight, e.g. 615 gives hours 10 and mins 15.
						int minutes = ((Integer) value).intValue();
						int hours = minutes / 60;
						int mins = minutes % 60;
						r clock = new r();
						clock.h8(isAmPm());
						// In am/pm mode, afternoon hours are passed as 1-12 with the flag set,
						// e.g. 14 becomes 2.
						if (amPm && hours > 12) {
							clock.b8(true);
							clock.a8(hours - 12);
						} else {
							clock.a8(hours);
						}
						clock.c8(mins);

						addCenteredWithOkButton(popup, clock);
						hours = clock.X7();
						// Undoes the 12-hour split above, e.g. 2 with the flag back to 14, so
						// 14:30 is stored as 870.
						if (isAmPm() && clock.Z7()) {
							hours = hours + 12;
						}
						value = new Integer((hours * 60) + clock.Y7());
						break;
					case DATE:
						c.a.q.j1.c_2 picker = new c.a.q.j1.c_2();

						// A null date opens the picker on today.
						if (value != null) calendar.setTime(getDate());
						picker.b8(calendar.get(Calendar.DAY_OF_MONTH));
						// Calendar.MONTH is 0-based. The +1 here and the -1 on read-back keep the
						// round trip unchanged, e.g. March is 2 in Calendar and 3 here.
						picker.c8(calendar.get(Calendar.MONTH) + 1);
						picker.d8(calendar.get(Calendar.YEAR));

						addCenteredWithOkButton(popup, picker);
						calendar.set(Calendar.DAY_OF_MONTH, picker.Y7());
						calendar.set(Calendar.MONTH, picker.Z7() - 1);
						calendar.set(Calendar.YEAR, picker.a8());
						value = calendar.getTime();
						break;
					case DATETIME:
						c.a.q.j1.g dateTimePicker = new c.a.q.j1.g();

						if (value != null) calendar.setTime(getDate());
						dateTimePicker.j8(calendar.getTime());
						dateTimePicker.h8(isAmPm());

						if (isAmPm() && dateTimePicker.Z7()) {
							dateTimePicker
									.a8(calendar
											.get(Calendar.HOUR));
						} else {
							dateTimePicker
									.a8(calendar
											.get(Calendar.HOUR_OF_DAY));
						}

						dateTimePicker.c8(calendar.get(Calendar.MINUTE));

						addCenteredWithOkButton(popup, dateTimePicker);
						// The date part comes from the picker's result. Hour and minute are then
						// overwritten below.
						calendar.setTime(dateTimePicker.i8());
						/*
						 * Parse this output in an attempt to send the right
						 * hour and minute into the calendar instance
						 */
						if (isAmPm() && dateTimePicker.Z7()) {
							calendar
									.set(Calendar.AM_PM, Calendar.PM);
							calendar.set(Calendar.HOUR, dateTimePicker
									.X7());
						} else {
							calendar.set(Calendar.HOUR_OF_DAY, dateTimePicker
									.X7());
						}
						calendar.set(Calendar.MINUTE, dateTimePicker.Y7());

						value = calendar.getTime();
						break;
					case LIST:
						i chooser = new i();
						// In LIST mode, choices must be a String[].
						String[] choiceItems = (String[]) choices;
						/*
						 * If the value is not null, then set the selected
						 * index to that of the current value
						 */
						chooser.a8(new c.a.q.g1.b_2(choiceItems));
						// The selection is moved only when the current value equals one of the
						// items; otherwise the chooser keeps its default selection.
						if (value != null) {
							for (int i = 0; i < choiceItems.length; i++) {
								if (choiceItems[i].equals(value)) {
									chooser.X7().i(i);
									break;
								}
							}
						}
						addCenteredWithOkButton(popup, chooser);

						value = chooser.getValue();
						break;
					}
					// Runs after every mode so the text matches the value just read back.
					refreshDisplay();
				}
			}

			/**
			 * Adds the wrapper component to centre of the dialog and shows it,
			 * adding an OK button to the south where needed
			 */
			private void addCenteredWithOkButton(s popup,
					n wrapper) {
				/*
				 * Add picker to the dialog
				 */
				popup.Z5("Center", wrapper);
				if (t.X().J0(
						)) {
					// The pickers are read as soon as this method returns, so each one is read in
					// whatever state it has when the call comes back.
					popup.qb(DateTimeField.this);
				}
				/*
				 * Otherwise add an OK button and show the dialog
				 */
				else {
					popup.Z5("South", new f(
							new m("OK")));
					popup.oa();
				}
			}
		});

		refreshDisplay();
	}

	/**
	 * @return the amPm
	 */
	public boolean isAmPm() {
		return amPm;
	}

	public void setDate(Date date) {
		this.value = date;
		refreshDisplay();
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	public void refreshDisplay() {
		if (value == null) {
			w6("...");
		} else {
			switch (editMode) {
			case TIME_CLOCK:
				int minutes = ((Integer) value).intValue();
				int hours = minutes / 60;
				int mins = minutes % 60;
				if (amPm) {

					String period = "am";
					if (hours >= 12) {
						period = "pm";
					}

					w6(padTwoDigits((hours + 11) % 12 + 1) + ":"
							+ padTwoDigits(mins) + period);

				} else {
					w6(padTwoDigits(hours) + ":"
							+ padTwoDigits(mins));
				}
				break;
			case DATE:
				if (pattern != null) {
					w6(new c.a.j.f(pattern)
							.c(getDate()));
				} else {
					w6(d_2
							.d().b((Date) value));
				}
				break;
			case DATETIME:
				w6(d_2
						.d().c((Date) value));
				break;
			case LIST:
				w6(value.toString());
				break;
			}
		}
	}

	private String padTwoDigits(int value) {

		if (value < 10) {
			return "0" + value;
		}
		return "" + value;

	}
}
