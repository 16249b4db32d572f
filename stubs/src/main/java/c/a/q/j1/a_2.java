package c.a.q.j1;

import c.a.q.n;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Stand-in helper: the pickers' row of number spinners. */
abstract class a_2 extends n {
	private final JPanel row;

	a_2(JPanel row) {
		super(row);
		this.row = row;
	}

	JSpinner spinner(int value, int min, int max) {
		JSpinner s = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
		s.setEditor(new JSpinner.NumberEditor(s, "#"));
		row.add(s);
		return s;
	}

	JCheckBox check(String text) {
		JCheckBox box = new JCheckBox(text);
		row.add(box);
		return box;
	}

	static int value(JSpinner s) {
		return ((Number) s.getValue()).intValue();
	}
}
