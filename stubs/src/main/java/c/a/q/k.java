package c.a.q;

import javax.swing.JCheckBox;

/** Stand-in for the UI framework's check box: a Swing check box (a press toggles, then listeners fire). */
public class k extends f {
	public k() {
		this("");
	}

	public k(String text) {
		super(new JCheckBox(text));
	}

	public boolean O6() {
		return ((JCheckBox) sw()).isSelected();
	}

	public void b7(boolean selected) {
		((JCheckBox) sw()).setSelected(selected);
	}
}
