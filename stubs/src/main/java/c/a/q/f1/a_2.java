package c.a.q.f1;

import java.awt.BorderLayout;

/** Stand-in for the UI framework's border layout (the centre behaviour is kept; Swing's centre fills). */
public class a_2 extends BorderLayout {
	private int centerBehavior;

	public void B(int behavior) {
		centerBehavior = behavior;
	}
}
