/*
 * Signs UTF-8 text with SHA1withRSA under a Base64 PKCS#8 key and returns the signature as Base64.
 * Each call builds a new key and Signature, so an instance keeps no state between calls.
 */
package cn.uc.gamesdk.util.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import cn.uc.gamesdk.util.codec.ByteCodec;

/**
 * RSA signature (SHA1withRSA) of a text; key and signature are Base64.
 */
public class RsaSigner {

	/**
	 * @param data text to sign, as UTF-8
	 * @param privateKey Base64 of a PKCS#8 RSA private key
	 * @return Base64 of the signature
	 */
	public String sign(String data, String privateKey) throws GeneralSecurityException {
		// A key that ByteCodec cannot decode comes back as null and is reported as a
		// GeneralSecurityException. KeyFactory throws that same type for bytes that are not a
		// valid PKCS#8 RSA key.
		byte[] keyBytes = ByteCodec.decode(privateKey);
		if (keyBytes == null) {
			throw new GeneralSecurityException("private key is not Base64");
		}
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(data.getBytes(Charset.forName("UTF-8")));
		return ByteCodec.encode(signature.sign());
	}
}
