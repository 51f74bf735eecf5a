/*
 * RSA helpers that take keys as Base64 strings, encrypt or decrypt with either key of a pair, and
 * carry ciphertext as Base64 text. String methods convert text with the platform default charset.
 * Byte methods parse the key string into a key object and pass it to the shared block routines.
 * Those routines split data into blocks sized for a 1024-bit key with PKCS#1 v1.5 padding. initKey
 * creates a fresh pair, which the map-based getters turn back into Base64 strings.
 */
package com.ixretor;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {


    // 算法名称
    protected static final String ALGORITHM_RSA = "RSA";
    // 密钥长度
    private static int KEY_SIZE = 1024;
    //加解密算法/工作模式/填充方式
    private static String RSAC = "RSA/ECB/PKCS1Padding";
    /**
     * 公钥
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";

    /**
     * 私钥
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";

    /**
     * Shared by both key parsers; it stays null if the static block cannot create it.
     */
    private static KeyFactory keyFactory;

    static {
        // The KeyFactory lookup runs once, at class load; a failure is printed and not rethrown.
        try {
            keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        } catch (NoSuchAlgorithmException e) {
            System.err.println("rsa keyFactory \u9352\u6fc6\ue750\u9356\u6827\u3051\u7490\ufffd");
            e.printStackTrace();
        }
    }
    /**
     * 私钥解密
     */
    public static String decryptByPrivateKey(String encryptedData, String privateKey) throws Exception {
        // Input is Base64 ciphertext, and the decrypted bytes become a String in the platform
        // default charset.
        byte[] bytes = decryptByPrivateKey(decoderBASE64(encryptedData), privateKey);
        return new String(bytes);
    }

    public static String decryptByPublicKey(String encryptedData, String publicKey) throws Exception {
        byte[] bytes = decryptByPublicKey(decoderBASE64(encryptedData), publicKey);
        return new String(bytes);
    }

    public static String encryptByPrivateKey(String data, String privateKey) throws Exception {
        // Data bytes use the platform default charset, and the ciphertext comes back as Base64
        // text.
        return encoderBASE64(encryptByPrivateKey(data.getBytes(), privateKey));
    }

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        return encoderBASE64(encryptByPublicKey(data.getBytes(), publicKey));
    }


    /**
     * 私钥解密
     *
     * @param data       待解密数据
     * @param privateKey 密钥
     * @return byte[] 解密数据
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        return decrypt(data, getPrivateKey(privateKey));
    }

    /**
     * 公钥解密
     *
     * @param data      待解密数据
     * @param publicKey 密钥
     * @return byte[] 解密数据
     */
    public static byte[] decryptByPublicKey( byte[] data, String publicKey) throws Exception {
        return decrypt(data, getPublicKey(publicKey));
    }

    /**
     * 公钥加密
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return encrypt(data, getPublicKey(publicKey));
    }

    /**
     * 私钥加密
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        return encrypt(data, getPrivateKey(privateKey));
    }



    /**
     * A 1024-bit RSA block is 128 bytes, so the ciphertext is cut into 128-byte pieces, each
     * decrypted by its own doFinal call. For example, 384 bytes give three pieces. Any exception
     * raised inside is printed and null is returned instead of thrown.
     */
    private static byte[] decrypt(byte[] data, Key key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        try{
            Cipher cipher = Cipher.getInstance(RSAC);
            cipher.init(Cipher.DECRYPT_MODE, key);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 128) {
                    cache = cipher.doFinal(data, offSet, 128);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // offSet = i × 128 moves to the next input block, independent of how many
                // plaintext bytes the block produced.
                offSet = i * 128;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return decryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of a 128-byte block, leaving at most 117 data
     * bytes, and this routine feeds 116 at a time. Each piece encrypts to a full 128-byte block.
     * So 300 bytes split as 116, 116 and 68 and yield 384 bytes, which decrypt cuts back into
     * three 128-byte blocks. Exceptions are printed and turned into a null result.
     */
    private static byte[] encrypt(byte[] data, Key key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        try{
            Cipher cipher = Cipher.getInstance(RSAC);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 116) {
                    cache = cipher.doFinal(data, offSet, 116);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 116;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 取得私钥
     */
    private static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes = decoderBASE64(key);
        // The key string must be Base64 of a PKCS#8 encoding, the form Key.getEncoded gives for an
        // RSA private key.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 取得公钥
     */
    private static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes = decoderBASE64(key);
        // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding, the form
        // Key.getEncoded gives for an RSA public key.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 获取私钥
     */
    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        // Reads the key object that initKey stored under RSAPrivateKey and returns its encoding as
        // Base64, which getPrivateKey(String) can parse back.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        return encoderBASE64(key.getEncoded());
    }

    /**
     * 获取公钥
     */
    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        return encoderBASE64(key.getEncoded());
    }

    /**
     * 初始化密钥
     */
    public static HashMap<String, Object> initKey() throws NoSuchAlgorithmException {
        // Each call generates a new 1024-bit pair. The map holds the key objects themselves, keyed
        // by the PUBLIC_KEY and PRIVATE_KEY names.
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
        keyPairGen.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        HashMap<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY, keyPair.getPublic());
        keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        return keyMap;
    }

    /**
     * BASE64解码
     */
    public static byte[] decoderBASE64(String key) throws IOException {
        return Base64.decode(key, Base64.NO_PADDING);
    }

    /**
     * BASE64编码
     */
    public static String encoderBASE64(byte[] key)  {
        // NO_PADDING drops trailing '=' characters. NO_WRAP is not set, so long output gets line
        // breaks: a 384-byte ciphertext becomes 512 characters spread over several lines.
        return Base64.encodeToString(key, Base64.NO_PADDING);
    }

}
