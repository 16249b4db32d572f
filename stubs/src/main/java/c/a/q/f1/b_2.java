package c.a.q.f1;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stand-in for the UI framework's box layout on the vertical axis (the only one used): children
 * one under another, each at its preferred height and the full width.
 */
public class b_2 implements LayoutManager {
	public b_2(int axis) {
	}

	public void addLayoutComponent(String name, Component child) {
	}

	public void removeLayoutComponent(Component child) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int width = 0;
		int height = 0;
		for (Component child : parent.getComponents()) {
			Dimension d = child.getPreferredSize();
			width = Math.max(width, d.width);
			height += d.height;
		}
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int top = in.top;
		int width = parent.getWidth() - in.left - in.right;
		for (Component child : parent.getComponents()) {
			int height = child.getPreferredSize().height;
			child.setBounds(in.left, top, width, height);
			top += height;
		}
	}
}
