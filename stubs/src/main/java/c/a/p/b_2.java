package c.a.p;

// Stand-in for the framework's native interface.
public interface b_2 {
	boolean c();
}
