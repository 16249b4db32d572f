package c.a.q.c1;

/**
 * Stand-in for the UI framework's action event: the source of the action, and a flag that a
 * listener has consumed it.
 */
public class a_2 {
	private Object source;
	private boolean consumed;

	public a_2(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void a() {
		consumed = true;
	}
}
