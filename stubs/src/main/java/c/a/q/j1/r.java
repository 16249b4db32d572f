package c.a.q.j1;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/** Stand-in for the UI framework's time spinner: hour, minute and an am/pm choice shown on request. */
public class r extends a_2 {
	private final JSpinner hour = spinner(0, 0, 23);
	private final JSpinner minute = spinner(0, 0, 59);
	private final JCheckBox pm = check("pm");

	public r() {
		super(new JPanel());
		pm.setVisible(false);
	}

	public void h8(boolean show) {
		pm.setVisible(show);
	}

	public void b8(boolean on) {
		pm.setSelected(on);
	}

	public boolean Z7() {
		return pm.isSelected();
	}

	public void a8(int value) {
		hour.setValue(value);
	}

	public int X7() {
		return value(hour);
	}

	public void c8(int value) {
		minute.setValue(value);
	}

	public int Y7() {
		return value(minute);
	}
}
