/*
 * Wraps a Swing panel; each add, removal or layout change revalidates and repaints it.
 */
package c.a.q;

import java.awt.LayoutManager;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the UI framework's container: a Swing panel; its layouts are the f1 classes
 * (all java.awt.LayoutManager).
 */
public class q extends n {
	private boolean scrollX;
	private boolean scrollY;

	public q() {
		super(new JPanel());
	}

	public q(LayoutManager layout) {
		super(new JPanel(layout));
	}

	q(JComponent panel) {
		super(panel);
	}

	public void Y5(n child) {
		sw().add(child.sw());
		y7();
	}

	public void Z5(Object place, n child) {
		sw().add(child.sw(), place);
		y7();
	}

	public void X5(int index, n child) {
		sw().add(child.sw(), index);
		y7();
	}

	public void H7(LayoutManager layout) {
		sw().setLayout(layout);
		y7();
	}

	public boolean r6(n child) {
		return child.sw().getParent() == sw();
	}

	public void p7(n child) {
		sw().remove(child.sw());
		y7();
	}

	public void M7(boolean on) {
		scrollX = on;
	}

	public void N7(boolean on) {
		scrollY = on;
	}

	public void y7() {
		sw().revalidate();
		sw().repaint();
	}

	public void f6(int ms) {
		y7();
	}
}
