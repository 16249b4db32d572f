package c.a.q.h1;

import java.awt.Insets;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Stand-in for the UI framework's style: keeps its values; padding, margin and alignment are put
 * on a Swing component by apply.
 */
public class g {
	private int transparency = 255;
	private int align = -1;
	private Insets padding = new Insets(0, 0, 0, 0);
	private Insets margin = new Insets(0, 0, 0, 0);
	private boolean flag;

	public void G0(int value) {
		transparency = value;
	}

	public void j0(int value) {
		align = value;
	}

	public void b1(int top, int bottom, int left, int right) {
		padding = new Insets(top, left, bottom, right);
	}

	public void n1(int top, int bottom, int left, int right) {
		margin = new Insets(top, left, bottom, right);
	}

	public void H1(boolean on) {
		flag = on;
	}

	public void apply(JComponent c) {
		// Padding and margin are summed into one inset, unlike the framework's style, which puts
		// margin outside the background and padding inside it.
		Insets in = new Insets(padding.top + margin.top, padding.left + margin.left,
				padding.bottom + margin.bottom, padding.right + margin.right);
		if (c instanceof AbstractButton button) {
			button.setMargin(in);
		} else {
			c.setBorder(BorderFactory.createEmptyBorder(in.top, in.left, in.bottom, in.right));
		}
		if (align >= 0 && c instanceof JLabel label) {
			label.setHorizontalAlignment(align == 4 ? SwingConstants.CENTER
					: align == 3 ? SwingConstants.RIGHT : SwingConstants.LEFT);
		}
	}
}
