package c.a.q.g1;

import javax.swing.DefaultComboBoxModel;

/** Stand-in for the UI framework's list model: items and a selection. */
public class b_2 extends DefaultComboBoxModel<Object> {
	public b_2(Object[] items) {
		super(items);
	}

	public void i(int index) {
		setSelectedItem(getElementAt(index));
	}
}
