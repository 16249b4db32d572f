package c.a.q;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Stand-in for the UI framework's form: a title area over a content pane that scrolls vertically;
 * shown in the window in place of the previous form.
 */
public class y extends q {
	private final q title = new q(new BorderLayout());
	private final q body = new q(new Pane());

	public y() {
		super(new JPanel(new BorderLayout()));
		JScrollPane scroll = new JScrollPane(body.sw(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBorder(null);
		sw().add(title.sw(), BorderLayout.NORTH);
		sw().add(scroll, BorderLayout.CENTER);
	}

	public q J8() {
		return body;
	}

	public q e9() {
		return title;
	}

	public void Y5(n child) {
		body.Y5(child);
	}

	public void Z5(Object place, n child) {
		body.Z5(place, child);
	}

	public void X5(int index, n child) {
		body.X5(index, child);
	}

	public void H7(LayoutManager layout) {
		body.H7(layout);
	}

	public void oa() {
		t.ui(() -> {
			JFrame w = t.X().win();
			w.setContentPane(sw());
			w.revalidate();
			w.repaint();
		}, true);
	}

	/** Content pane: as wide as the view, as tall as the view unless its content is taller. */
	private static class Pane extends JPanel implements Scrollable {
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) {
			return 16;
		}

		public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) {
			return r.height;
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return getParent() instanceof JViewport v && v.getHeight() > getPreferredSize().height;
		}
	}
}
