package c.a.i;

// Stand-in for the I/O framework's log: prints to the console.
public class o {
	private static int level = 1;

	public static void j(String text, int lineLevel) {
		if (lineLevel >= level) {
			System.out.println(text);
		}
	}

	public static void o(int newLevel) {
		level = newLevel;
	}

	public static void b(Throwable t) {
		t.printStackTrace();
	}
}
