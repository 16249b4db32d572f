package c.a.q;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** Stand-in for the UI framework's label: a Swing label (for buttons, their Swing button). */
public class g0 extends n {
	public g0() {
		this("");
	}

	public g0(String text) {
		super(new JLabel(text));
	}

	g0(AbstractButton button) {
		super(button);
	}

	public String X5() {
		return sw() instanceof JLabel lb ? lb.getText() : ((AbstractButton) sw()).getText();
	}

	public void w6(String text) {
		if (sw() instanceof JLabel lb) {
			lb.setText(text);
		} else {
			((AbstractButton) sw()).setText(text);
		}
	}

	public void g(b0 image) {
		Icon icon = image == null ? null : new ImageIcon(image.im());
		if (sw() instanceof JLabel lb) {
			lb.setIcon(icon);
		} else {
			((AbstractButton) sw()).setIcon(icon);
		}
	}

	/** 1 left, 3 right, 4 centre. */
	public void i6(int align) {
		int a = align == 4 ? SwingConstants.CENTER : align == 3 ? SwingConstants.RIGHT : SwingConstants.LEFT;
		if (sw() instanceof JLabel lb) {
			lb.setHorizontalAlignment(a);
		} else {
			((AbstractButton) sw()).setHorizontalAlignment(a);
		}
	}

	/** Text relative to the icon: 0 top, 1 left, 2 bottom, 3 right. */
	public void x6(int position) {
		int h = position == 1 ? SwingConstants.LEFT : position == 3 ? SwingConstants.RIGHT : SwingConstants.CENTER;
		int v = position == 0 ? SwingConstants.TOP : position == 2 ? SwingConstants.BOTTOM : SwingConstants.CENTER;
		if (sw() instanceof JLabel lb) {
			lb.setHorizontalTextPosition(h);
			lb.setVerticalTextPosition(v);
		} else {
			((AbstractButton) sw()).setHorizontalTextPosition(h);
			((AbstractButton) sw()).setVerticalTextPosition(v);
		}
	}
}
