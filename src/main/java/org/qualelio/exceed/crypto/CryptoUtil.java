package org.qualelio.exceed.crypto;

import d.a.a.d_2;
import d.a.a.j.c_2;

public class CryptoUtil {
	public static String key = "T5w3hmrcMYIqhoAscdy2zmol";

	public static String encrypt(String message, String key) throws Exception {
		d.a.a.i.a_2 guru = new d.a.a.i.a_2();
		c_2 guru3des = new c_2(guru);
		guru3des.f(true, new d.a.a.k.a_2(key.getBytes()));
		byte[] bytes = message.getBytes();
		byte[] value = new byte[guru3des.d(bytes.length)];
		int tam = guru3des.g(bytes, 0, bytes.length, value, 0);

		try {
			guru3des.c(value, tam);
		} catch (d_2 e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		String crypted = new String(d.a.b.a.a_2.a(value));
		return crypted;
	}
}
