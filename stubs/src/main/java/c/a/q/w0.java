package c.a.q;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the UI framework's text field: a Swing password field that shows its text until a
 * password constraint masks it.
 */
public class w0 extends v0 {
	public w0() {
		this("");
	}

	public w0(String text) {
		super(new JPasswordField(text));
		((JPasswordField) sw()).setEchoChar((char) 0);
	}

	/** Called after each edit, outside the document's notification, so it may set the text. */
	public void S5(c.a.q.c1.e listener) {
		((JPasswordField) sw()).getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent ev) {
				SwingUtilities.invokeLater(() -> listener.a(1, ev.getOffset()));
			}

			public void removeUpdate(DocumentEvent ev) {
				SwingUtilities.invokeLater(() -> listener.a(2, ev.getOffset()));
			}

			public void changedUpdate(DocumentEvent ev) {
			}
		});
	}

	public boolean B6() {
		return sw().isFocusOwner();
	}

	public void c7() {
		sw().transferFocus();
	}

	public void j() {
		sw().requestFocusInWindow();
	}
}
