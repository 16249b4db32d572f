package c.a.i;

import java.io.CharArrayReader;

// Stand-in for the I/O framework's reader over a char array.
public class e extends CharArrayReader {
	public e(char[] chars) {
		super(chars);
	}
}
