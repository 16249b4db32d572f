/*
 * Encrypts a string with Triple DES from Bouncy Castle and returns the ciphertext as Base64 text,
 * padded to whole 8-byte blocks.
 */
package org.qualelio.exceed.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

public class CryptoUtil {
	public static String key = "T5w3hmrcMYIqhoAscdy2zmol";

	public static String encrypt(String message, String key) throws Exception {
		DESedeEngine engine = new DESedeEngine();
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);
		cipher.init(true, new KeyParameter(key.getBytes()));
		byte[] bytes = message.getBytes();
		// getOutputSize includes the padding block: a 10-byte message gives 16 bytes, and an
		// 8-byte message also gives 16 because padding always adds at least one byte; 16 bytes
		// become 24 Base64 characters.
		byte[] value = new byte[cipher.getOutputSize(bytes.length)];
		int length = cipher.processBytes(bytes, 0, bytes.length, value, 0);

		try {
			cipher.doFinal(value, length);
		} catch (InvalidCipherTextException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return new String(Base64.encode(value));
	}
}
