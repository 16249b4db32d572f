package stubs.host;

/** Host launcher: opens the phone-sized window and starts the app. */
public class Launcher {
	public static void main(String[] args) {
		c.a.q.t.X().win();
		new org.qualelio.exceed.Exceed().start();
	}
}
