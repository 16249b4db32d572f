package c.a.q.d1;

import java.awt.Dimension;

/** Stand-in for the UI framework's dimension. */
public class b_2 extends Dimension {
	public b_2(int width, int height) {
		super(width, height);
	}
}
