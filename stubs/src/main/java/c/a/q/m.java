package c.a.q;

/** Stand-in for the UI framework's command: a named action; its button closes its dialog. */
public class m {
	private final String name;

	public m(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
