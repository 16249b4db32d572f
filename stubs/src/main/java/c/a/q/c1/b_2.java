package c.a.q.c1;

/**
 * Stand-in for the UI framework's action listener.
 */
public interface b_2 {
	void p(a_2 event);
}
