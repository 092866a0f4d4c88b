/*
 * Encrypts login credentials with the server's RSA public key. The result can be sent as text.
 */
package com.priroren.bee.newcomponent.ui;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务端下发的 RSA 公钥（Base64 的 X.509 编码）加密签名信息，结果为 Base64 字符串
 */
public class RSA64Utils {

    private static final String TAG = "RSA64Utils";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 把手机号、密码、随机数、时间戳用 "&" 连起来后加密；公钥无效时返回 ""
     */
    public static String getEncodeInfo(String phone, String password, String nonce, String timestamp, String publicKey) {
        // A null part becomes the text "null" here, and an "&" inside a part makes the joined
        // fields ambiguous.
        String info = phone + "&" + password + "&" + nonce + "&" + timestamp;
        try {
            // A null or malformed key throws inside the try and leads to the "" return.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // With PKCS#1 padding the plaintext must be at least 11 bytes shorter than the key. A
            // 1024-bit key allows 117 bytes; longer input fails and returns "".
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(info.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line with no newline characters.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "getEncodeInfo error", e);
            return "";
        }
    }
}
