package c.a.q;

import c.a.q.c1.a_2;
import c.a.q.c1.b_2;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the UI framework's button: a Swing button whose presses go to the action
 * listeners; a command's button then closes the dialog it stands in.
 */
public class f extends g0 {
	private final List<b_2> listeners = new ArrayList<>();
	private boolean command;

	public f() {
		this("");
	}

	public f(String text) {
		this(new JButton(text));
	}

	public f(m cmd) {
		this(cmd.toString());
		command = true;
	}

	f(AbstractButton button) {
		super(button);
		button.addActionListener(ev -> press());
	}

	private void press() {
		for (b_2 listener : new ArrayList<>(listeners)) {
			listener.p(new a_2(this));
		}
		if (command && SwingUtilities.getWindowAncestor(sw()) instanceof JDialog d) {
			d.dispose();
		}
	}

	public void D6(b_2 listener) {
		listeners.add(listener);
	}

	/** Ticker for long texts: here the whole text shows as the tooltip. */
	public void y6(boolean on) {
		sw().setToolTipText(on ? X5() : null);
	}

	public void B6(long delay, boolean rightToLeft) {
	}
}
