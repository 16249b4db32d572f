package c.a.q.j1;

import c.a.q.g1.b_2;
import c.a.q.n;
import javax.swing.JComboBox;

/** Stand-in for the UI framework's list spinner: a Swing combo box over the list model. */
public class i extends n {
	private final JComboBox<Object> box;

	public i() {
		this(new JComboBox<>());
	}

	private i(JComboBox<Object> box) {
		super(box);
		this.box = box;
	}

	public void a8(b_2 model) {
		box.setModel(model);
	}

	public b_2 X7() {
		return (b_2) box.getModel();
	}

	public Object getValue() {
		return box.getSelectedItem();
	}
}
