/*
 * Symmetric string encryption helper reached through an eagerly created singleton. The AES and
 * DESede pairs pass built-in key bytes to private encrypt and decrypt routines, which use the
 * provider's default mode and padding and Base64-encode the ciphertext. The five-argument pair
 * takes the algorithm, the full transformation, the key and the IV as strings, and works in UTF-8.
 * Every path returns null instead of throwing when the input is empty or any crypto step fails, so
 * callers must check for null.
 */
package com.priroren.bee.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具，支持AES和DESede算法
 */
public final class CipherUtil {
    /** 美国国家标准局指定算法：AES */
    private static final String ALGORITHM_AES = "AES";

    /** 美国国家标准局指定算法：3DES */
    private static final String ALGORITHM_DESEDE = "DESede";

    /** AES算法的密匙Byte数组 */
    public static final byte[] KEYSTRING_AES = { 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0 };

    /** 3DES算法的密匙Byte数组 */
    private static final byte[] KEYBYTES_DESEDE = { 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /** 单例 */
    private static CipherUtil instance = new CipherUtil();

    /**
     * Used only by the five-argument encrypt and decrypt. The key-byte methods call getBytes() and
     * new String() with the platform default charset instead.
     */
    private static final String ENCODE = "UTF-8";

    private CipherUtil() {
    }

    /**
     * 获得单例
     * 
     * @return CipherUtil instance
     */
    public static CipherUtil getInstance() {
        return instance;
    }

    /**
     * 通过AES加密
     * 
     * @param toEncrypt 待加密的字符串
     * @return 加密过的字符串
     */
    public String encryptByAES(String toEncrypt) {
        // Null here means either empty input or a failure inside encrypt, and the two cases cannot
        // be told apart.
        String result = null;
        try {
            result = encrypt(ALGORITHM_AES, KEYSTRING_AES, toEncrypt);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通过AES解密
     * 
     * @param toDecrypt 待解密的字符串
     * @return 解密后的字符串
     */
    public String decryptByAES(String toDecrypt) {
        String result = null;
        try {
            result = decrypt(ALGORITHM_AES, KEYSTRING_AES, toDecrypt);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通过DESede加密
     * 
     * @param toEncrypt 待加密的字符串
     * @return String 加密过的字符串
     */
    public String encryptByDESede(String toEncrypt) {
        // This also returns null on empty input or failure, because the private encrypt catches
        // its own exceptions.
        return encrypt(ALGORITHM_DESEDE, KEYBYTES_DESEDE, toEncrypt);
    }

    /**
     * 通过DESede解密
     * 
     * @param toDecrypt 待解密的字符串
     * @return String 解密后的字符串
     */
    public String decryptByDESede(String toDecrypt) {
        return decrypt(ALGORITHM_DESEDE, KEYBYTES_DESEDE, toDecrypt);
    }

    /**
     * 加密
     * 
     * @param algorithm 算法
     * @param keyBytes 密匙
     * @param toEncrypt 待加密的字符串
     * @return String 加密过的字符串
     */
    private String encrypt(String algorithm, final byte[] keyBytes, String toEncrypt) {
        String result = null;
        if (!TextUtils.isEmpty(toEncrypt)) {
            try {
                // The key length must be one the algorithm accepts, such as 16 bytes for AES-128
                // or 24 for DESede. Otherwise init throws and null is returned.
                SecretKey secretKey = new SecretKeySpec(keyBytes, algorithm);
                // A bare algorithm name leaves mode and padding to the provider default, so
                // decrypt must use the same bare name for both sides to match.
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                // Base64.DEFAULT wraps the output into lines and ends it with a newline. Decoding
                // with DEFAULT accepts that form.
                result = Base64.encodeToString(cipher.doFinal(toEncrypt.getBytes()), Base64.DEFAULT);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 解密
     * 
     * @param algorithm 算法
     * @param keyBytes 密匙
     * @param toDecrypt 待解密的字符串
     * @return String 解密后的字符串
     */
    private String decrypt(String algorithm, final byte[] keyBytes, String toDecrypt) {
        String result = null;
        if (!TextUtils.isEmpty(toDecrypt)) {
            try {
                SecretKey secretKey = new SecretKeySpec(keyBytes, algorithm);
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                // Malformed Base64 throws IllegalArgumentException, which the catch below turns
                // into a null result.
                byte[] bytes = Base64.decode(toDecrypt, Base64.DEFAULT);
                byte[] openResultBytes = cipher.doFinal(bytes);
                result = new String(openResultBytes);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 加密
     * 
     * @param algorithm 算法
     * @param padding 加密模式及填充方式
     * @param secretkey 密匙
     * @param vector 向量
     * @param toEncrypt 待加密的字符串
     * @return String 加密过的字符串
     */
    public String encrypt(String algorithm, String padding, String secretkey, String vector, String toEncrypt) {
        String result = null;
        // All five arguments must be non-empty; if any one is empty the method returns null.
        if (!TextUtils.isEmpty(algorithm) && !TextUtils.isEmpty(padding) && !TextUtils.isEmpty(secretkey)
                && !TextUtils.isEmpty(vector) && !TextUtils.isEmpty(toEncrypt)) {
            // The key and vector strings become bytes through the default charset. The key bytes
            // must be a valid length for the algorithm, and the vector bytes must match the block
            // size (16 for AES). padding is the full algorithm/mode/padding transformation passed
            // to Cipher.getInstance.
            try {
                /* 转为密钥 */
                SecretKeySpec keyspec = new SecretKeySpec(secretkey.getBytes(), algorithm);
                /* 初始化向量 */
                IvParameterSpec ivector = new IvParameterSpec(vector.getBytes());
                /* 初始化加密器 */
                Cipher cipher = Cipher.getInstance(padding);
                /* 加密操作 */
                cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivector);
                /* 输出加密结果 */
                result = android.util.Base64.encodeToString(cipher.doFinal(toEncrypt.getBytes(ENCODE)), Base64.DEFAULT);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 解密
     * 
     * @param algorithm 算法
     * @param padding 加密模式及填充方式
     * @param secretkey 密匙
     * @param vector 向量
     * @param toDecrypt 待解密的字符串
     * @return String 解密后的字符串
     */
    public String decrypt(String algorithm, String padding, String secretkey, String vector, String toDecrypt) {
        String result = null;
        if (!TextUtils.isEmpty(algorithm) && !TextUtils.isEmpty(padding) && !TextUtils.isEmpty(secretkey)
                && !TextUtils.isEmpty(vector) && !TextUtils.isEmpty(toDecrypt)) {
            // Reverses encrypt: Base64-decode the input, build the same key and IV, decrypt, then
            // read the bytes as UTF-8. Key, vector and transformation must all match the
            // encrypting side, or the result is null or unreadable text.
            try {
                /* 将Base64字符串转化为编码字符数组 */
                byte[] codeArr = Base64.decode(toDecrypt, Base64.DEFAULT);
                /* 转为密钥 */
                SecretKeySpec keyspec = new SecretKeySpec(secretkey.getBytes(), algorithm);
                /* 初始化向量 */
                IvParameterSpec ivSpec = new IvParameterSpec(vector.getBytes());
                /* 创建密码器 */
                Cipher cipher = Cipher.getInstance(padding);
                /* 解密操作 */
                cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);
                /* 输出解密结果 */
                byte[] bs = cipher.doFinal(codeArr);
                result = new String(bs, ENCODE);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Prints a marker line and then the Base64 AES ciphertext of a sample string.
     */
    public static void main(String[] args) {
        System.out.println("11");
        System.out.println(CipherUtil.getInstance().encryptByAES("123456"));
    }
}
