package c.a.j;

// Stand-in for the date framework's parse exception.
public class e extends Exception {
	public e(String message) {
		super(message);
	}
}
