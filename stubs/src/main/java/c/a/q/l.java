package c.a.q;

import c.a.q.c1.a_2;
import c.a.q.c1.b_2;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;

/**
 * Stand-in for the UI framework's combo box: a Swing combo box; its listeners hear the user's
 * changes of selection, not the program's.
 */
public class l<T> extends n {
	private final JComboBox<Object> box;
	private final List<b_2> listeners = new ArrayList<>();
	private boolean quiet;

	public l() {
		this(new JComboBox<>());
	}

	private l(JComboBox<Object> box) {
		super(box);
		this.box = box;
		box.addItemListener(ev -> {
			if (!quiet && ev.getStateChange() == ItemEvent.SELECTED) {
				for (b_2 listener : new ArrayList<>(listeners)) {
					listener.p(new a_2(this));
				}
			}
		});
	}

	public void P5(Object item) {
		quiet = true;
		box.addItem(item);
		quiet = false;
	}

	/** An index outside the items is ignored. */
	public void O6(int index) {
		if (index >= -1 && index < box.getItemCount()) {
			quiet = true;
			box.setSelectedIndex(index);
			quiet = false;
		}
	}

	public void Q6(Object item) {
		quiet = true;
		box.setSelectedItem(item);
		quiet = false;
	}

	public int h6() {
		return box.getSelectedIndex();
	}

	public Object i6() {
		return box.getSelectedItem();
	}

	public void O5(b_2 listener) {
		listeners.add(listener);
	}
}
