package d.a.a.j;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

import d.a.a.d_2;
import d.a.a.i.a_2;

// Stand-in for the crypto library's padded block cipher (PKCS7 padding).
public class c_2 extends PaddedBufferedBlockCipher {
	public c_2(a_2 engine) {
		super(engine);
	}

	public void f(boolean encrypt, d.a.a.k.a_2 key) {
		init(encrypt, key);
	}

	public int d(int length) {
		return getOutputSize(length);
	}

	public int g(byte[] in, int off, int len, byte[] out, int outOff) {
		return processBytes(in, off, len, out, outOff);
	}

	public int c(byte[] out, int off) throws d_2 {
		try {
			return doFinal(out, off);
		} catch (InvalidCipherTextException ex) {
			throw new d_2(ex.getMessage(), ex);
		}
	}
}
