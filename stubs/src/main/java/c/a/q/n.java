/*
 * Wraps one Swing component and tags it with its wrapper as a client property, so s1 can walk up
 * the Swing parents to the nearest enclosing q.
 */
package c.a.q;

import c.a.q.h1.g;
import java.awt.Container;
import java.awt.Dimension;
import javax.swing.JComponent;

/**
 * Stand-in for the UI framework's component: holds one Swing component (its UIID becomes the
 * Swing name) and sizes it through its preferred size.
 */
public class n {
	private final JComponent sw;
	private String uiid;
	private g style;
	private g selectedStyle;

	protected n(JComponent sw) {
		this.sw = sw;
		sw.putClientProperty(n.class, this);
	}

	JComponent sw() {
		return sw;
	}

	public void u5(String id) {
		uiid = id;
		sw.setName(id);
	}

	public void w5(g st) {
		style = st;
		st.apply(sw);
	}

	public void k5(g st) {
		selectedStyle = st;
	}

	public g J0() {
		if (style == null) {
			style = new g();
		}
		return style;
	}

	public int t1() {
		return sw.getPreferredSize().height;
	}

	public int U1() {
		return sw.getPreferredSize().width;
	}

	public int Y0() {
		return sw.getPreferredSize().height;
	}

	public void Z4(int height) {
		sw.setPreferredSize(new Dimension(U1(), height));
	}

	public void c5(int width) {
		sw.setPreferredSize(new Dimension(width, Y0()));
	}

	public void a5(c.a.q.d1.b_2 size) {
		sw.setPreferredSize(size);
	}

	public void P4(int height) {
		sw.setSize(sw.getWidth(), height);
	}

	public void y5(int width) {
		sw.setSize(width, sw.getHeight());
	}

	public void K4(boolean enabled) {
		sw.setEnabled(enabled);
	}

	/** The nearest enclosing stand-in container. */
	public q s1() {
		for (Container p = sw.getParent(); p != null; p = p.getParent()) {
			if (p instanceof JComponent j && j.getClientProperty(n.class) instanceof q parent) {
				return parent;
			}
		}
		return null;
	}
}
