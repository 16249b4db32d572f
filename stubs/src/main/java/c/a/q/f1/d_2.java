package c.a.q.f1;

import java.awt.GridLayout;

/** Stand-in for the UI framework's grid layout. */
public class d_2 extends GridLayout {
	public d_2(int rows, int columns) {
		super(rows, columns);
	}
}
