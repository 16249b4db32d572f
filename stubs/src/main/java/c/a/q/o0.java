package c.a.q;

/** Stand-in for the UI framework's image made from another (scaling it leaves the source as it is). */
public class o0 extends b0 {
	public o0(b0 source) {
		super(source.im());
	}
}
