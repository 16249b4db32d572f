package c.a.i;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// Stand-in for the I/O framework's utility class.
public class w {
	public static String z(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	public static String l(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
