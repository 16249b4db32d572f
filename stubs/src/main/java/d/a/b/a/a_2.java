package d.a.b.a;

import org.bouncycastle.util.encoders.Base64;

// Stand-in for the crypto library's Base64 encoder.
public class a_2 {
	public static byte[] a(byte[] data) {
		return Base64.encode(data);
	}
}
