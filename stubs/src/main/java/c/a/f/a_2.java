package c.a.f;

import c.a.q.n;
import javax.swing.JProgressBar;

/** Stand-in for the UI framework's infinite progress: an indeterminate Swing progress bar. */
public class a_2 extends n {
	public a_2() {
		super(new JProgressBar() {
			{
				setIndeterminate(true);
			}
		});
	}
}
