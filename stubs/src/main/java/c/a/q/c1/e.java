package c.a.q.c1;

/** Stand-in for the UI framework's data-changed listener. */
public interface e {
	void a(int type, int index);
}
