package d.a.a;

// Stand-in for the crypto library's invalid cipher text exception.
public class d_2 extends Exception {
	public d_2(String message, Throwable cause) {
		super(message, cause);
	}
}
