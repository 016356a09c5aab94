package com.galtevel.core.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 웹 API 로 보내는 값을 AES(CBC, PKCS5) 로 암호화해 Base64 문자열로 만든다.
 */
public class Crypto {
	private static final byte[] KEY = "galtevel-web-aes".getBytes();

	public String encryptWebAESToString(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
