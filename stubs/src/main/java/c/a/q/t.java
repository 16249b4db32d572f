package c.a.q;

import java.awt.EventQueue;
import java.io.InputStream;
import javax.swing.JFrame;

/**
 * Stand-in for the UI framework's display: the one phone-sized window (made on first need),
 * classpath resources, screen size and exit. No native pickers and no touch screen here.
 */
public class t {
	private static final t ONE = new t();
	private volatile JFrame frame;
	private boolean newScreen;

	public static t X() {
		return ONE;
	}

	/** Opens the window once (the launcher calls it, else the first form shown) and returns it. */
	public JFrame win() {
		if (frame == null) {
			ui(() -> {
				if (frame == null) {
					JFrame w = new JFrame("Exceed");
					w.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					w.setSize(480, 800);
					w.setVisible(true);
					frame = w;
				}
			}, true);
		}
		return frame;
	}

	/** Runs r on the Swing event thread: at once when already on it, else queued (waiting if asked). */
	static void ui(Runnable r, boolean wait) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else if (!wait) {
			EventQueue.invokeLater(r);
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public InputStream e0(Class<?> type, String name) {
		return type.getResourceAsStream(name);
	}

	public int O() {
		JFrame w = frame;
		return w == null ? 480 : w.getWidth();
	}

	public int Q() {
		JFrame w = frame;
		return w == null ? 800 : w.getHeight();
	}

	public void B() {
		if (frame != null) {
			frame.dispose();
		}
		System.exit(0);
	}

	public void Q0(boolean on) {
		newScreen = on;
	}

	public boolean B0(int type) {
		return false;
	}

	public Object z1(int type, n source, Object value, Object choices) {
		return null;
	}

	public boolean J0() {
		return false;
	}
}
