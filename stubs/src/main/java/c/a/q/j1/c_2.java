package c.a.q.j1;

import javax.swing.JPanel;
import javax.swing.JSpinner;

/** Stand-in for the UI framework's date spinner: day, month (1-12) and year. */
public class c_2 extends a_2 {
	private final JSpinner day = spinner(1, 1, 31);
	private final JSpinner month = spinner(1, 1, 12);
	private final JSpinner year = spinner(2000, 1900, 2100);

	public c_2() {
		super(new JPanel());
	}

	public void b8(int value) {
		day.setValue(value);
	}

	public void c8(int value) {
		month.setValue(value);
	}

	public void d8(int value) {
		year.setValue(value);
	}

	public int Y7() {
		return value(day);
	}

	public int Z7() {
		return value(month);
	}

	public int a8() {
		return value(year);
	}
}
