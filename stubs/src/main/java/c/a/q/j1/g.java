package c.a.q.j1;

import java.util.Calendar;
import java.util.Date;
import javax.swing.JSpinner;

/** Stand-in for the UI framework's date-time spinner: the time spinner plus day, month and year. */
public class g extends r {
	private final JSpinner day = spinner(1, 1, 31);
	private final JSpinner month = spinner(1, 1, 12);
	private final JSpinner year = spinner(2000, 1900, 2100);

	public void j8(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		day.setValue(cal.get(Calendar.DAY_OF_MONTH));
		month.setValue(cal.get(Calendar.MONTH) + 1);
		year.setValue(cal.get(Calendar.YEAR));
		a8(cal.get(Calendar.HOUR_OF_DAY));
		c8(cal.get(Calendar.MINUTE));
	}

	public Date i8() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(value(year), value(month) - 1, value(day), X7(), Y7());
		return cal.getTime();
	}
}
