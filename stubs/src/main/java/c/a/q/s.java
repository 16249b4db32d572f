package c.a.q;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Stand-in for the UI framework's dialog: a Swing dialog over the window with the title label on
 * top. Modal shows block the caller (on any thread) until it is disposed.
 */
public class s extends y {
	protected boolean h2;
	private final g0 titleLabel = new g0();
	private boolean disposeOutside;
	private long timeout;
	private volatile JDialog dialog;

	public s() {
		titleLabel.i6(4);
		sw().setBorder(BorderFactory.createLineBorder(Color.GRAY, 2));
		e9().Z5("Center", titleLabel);
	}

	public g0 f9() {
		return titleLabel;
	}

	public void Wa(boolean on) {
		disposeOutside = on;
	}

	public void Za(long ms) {
		timeout = ms;
	}

	public void oa() {
		open(true, null);
	}

	public void ob(String position, boolean modal) {
		open(modal, null);
	}

	public void nb() {
		open(false, null);
	}

	public void qb(n near) {
		open(true, near);
	}

	/** Queued behind any pending show, so a dispose right after a show still closes it. */
	public void p8() {
		EventQueue.invokeLater(() -> {
			if (dialog != null) {
				dialog.dispose();
			}
		});
	}

	/** Lays the tree out by hand (no window needed), so wrapped texts know their width. */
	private static void layoutAll(Component c) {
		c.invalidate();
		if (c instanceof Container parent) {
			parent.doLayout();
			for (Component child : parent.getComponents()) {
				layoutAll(child);
			}
		}
	}

	/** The dialog gets its final bounds once, before it has a native window. */
	private void open(boolean modal, n near) {
		t.ui(() -> {
			JFrame w = t.X().win();
			JDialog d = new JDialog(w, titleLabel.X5(), modal);
			dialog = d;
			d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			d.setContentPane(sw());
			Insets edge = w.getInsets();
			int width = Math.min(440, w.getWidth());
			int height = w.getHeight() - 40;
			sw().setSize(width - edge.left - edge.right, height);
			layoutAll(sw());
			d.setSize(width, Math.min(sw().getPreferredSize().height + edge.top + edge.bottom, height));
			d.setLocationRelativeTo(near == null ? w : near.sw());
			if (timeout > 0) {
				Timer timer = new Timer((int) timeout, ev -> d.dispose());
				timer.setRepeats(false);
				timer.start();
			}
			d.setVisible(true);
		}, modal);
	}
}
