package c.a.q;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Stand-in for the UI framework's text area: a wrapping Swing text area. The constraint keeps its
 * value; the password flag (65536) masks a text field's text.
 */
public class v0 extends n {
	private int constraint;

	public v0(String text) {
		super(new JTextArea(text));
		((JTextArea) sw()).setLineWrap(true);
		((JTextArea) sw()).setWrapStyleWord(true);
	}

	v0(JTextComponent field) {
		super(field);
	}

	public String s6() {
		return ((JTextComponent) sw()).getText();
	}

	public void a7(String text) {
		((JTextComponent) sw()).setText(text);
	}

	public void W6(boolean editable) {
		((JTextComponent) sw()).setEditable(editable);
	}

	public void T6(int value) {
		constraint = value;
		if (sw() instanceof JPasswordField p) {
			p.setEchoChar((value & 65536) != 0 ? '*' : 0);
			p.repaint();
		}
	}
}
