package d.a.a.k;

import org.bouncycastle.crypto.params.KeyParameter;

// Stand-in for the crypto library's key parameter.
public class a_2 extends KeyParameter {
	public a_2(byte[] key) {
		super(key);
	}
}
