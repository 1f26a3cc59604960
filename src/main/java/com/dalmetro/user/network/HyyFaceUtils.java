/*
 * Builds signed, encrypted request data for a face-comparison call. submitFace puts an app id, a
 * random request id and a millisecond timestamp into a map and signs their formatted text plus the
 * app key with MD5. It then serialises the user's name, id number, photo and mobile to JSON,
 * AES-encrypts that as hex, and hands the complete map to a callback. Each private helper catches
 * its own exceptions, logs them and returns null, so a failure shows up as a null value in the map
 * rather than a thrown exception. One instance is shared through getInstance.
 */
package com.dalmetro.user.network;

import com.alibaba.fastjson.JSON;
import com.core.libcommon.utils.DictionaryUtils;
import com.core.libcommon.utils.LogUtils;
import com.core.libcommon.utils.StringUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 活干相似度比对
 */
public class HyyFaceUtils {

    public HyyFaceUtils() {
    }

    /**
     * Hex digits indexed by nibble value, so all hex output is lowercase.
     */
    private final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    //====================================  The following is the toolset of this class ===========================================================
    //字符集
    private final String CHARSET_NAME = "UTF-8";

    /*封装参数*/
    private String sealingParams(HashMap<String, String> paramMap) {
        // The map is copied before formatting. The last character of the formatted text is cut
        // off, and an empty result gives an empty string.
        String format = DictionaryUtils.formatUrlMap(new HashMap<>(paramMap), false, false);
        if (!StringUtils.isEmpty(format)) {
            return format.substring(0, format.length() - 1);
        } else {
            return "";
        }
    }

    /*16进制字符串转字节数组*/
    private byte[] hexStrToBytes(String hexStr) {
        try {
            // Each pair of characters becomes one byte; for example, "0aff" gives 0x0A and 0xFF,
            // stored as -1. An odd length makes the final two-character read go out of range,
            // which lands in the catch and returns null.
            byte[] byteArray = hexStr.getBytes(CHARSET_NAME);
            int length = byteArray.length;
            byte[] bytes = new byte[length / 2];
            for (int i = 0; i < byteArray.length; i += 2) {
                String item = new String(byteArray, i, 2);
                bytes[i / 2] = (byte) Integer.parseInt(item, 16);
            }
            return bytes;
        } catch (Exception e) {
            LogUtils.e("hexStrToBytes异常");
        }
        return null;
    }

    /*字节数组转16进制字符串*/
    private String bytesToHexStr(byte[] bytes) {
        try {
            char[] chars = new char[2 * bytes.length];
            int index = 0;
            for (byte aByte : bytes) {
                int b;
                // b holds the unsigned byte value. The upper four bits pick the first digit and
                // the lower four bits pick the second, so -1 becomes "ff" and 10 becomes "0a".
                chars[index++] = HEX_CHAR[(b = aByte & 0xFF) >>> 4];
                chars[index++] = HEX_CHAR[b & 0b0000_1111];
            }
            return new String(chars);
        } catch (Exception e) {
            LogUtils.e("bytesToHexStr异常");
        }
        return null;
    }

    /*使用MD5进行加密*/
    private String encryptMD5(String str) {
        try {

            // Hashes the UTF-8 bytes and returns the digest as 32 lowercase hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes(CHARSET_NAME));
            return bytesToHexStr(messageDigest.digest());
        } catch (Exception e) {
            LogUtils.e("encryptMD5异常");
        }
        return null;
    }

    /*使用AES算法进行对称加密*/
    private Cipher getCipher(int opMode, String privateKey) {
        // Delegates unchanged, so a new cipher is created on every call.
        return createCipher(opMode, privateKey);
    }

    private Cipher createCipher(int opMode, String privateKey) {
        try {

            SecureRandom instance = SecureRandom.getInstance("SHA1PRNG");
            instance.setSeed(privateKey.getBytes());
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, instance);
            SecretKey secretKey = generator.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            //AES 密钥占位
            byte[] bytes = {
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0
            };

            // The SecretKeySpec takes the 16-byte array above as a 128-bit AES key. Naming only
            // "AES" leaves the mode and padding to the provider default. Any failure returns null,
            // and encryptAES and decryptAES then fail inside their own try blocks and return null
            // as well.
            SecretKeySpec key = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(opMode, key);
            return cipher;
        } catch (Exception e) {
            LogUtils.e("createCipher异常");
        }
        return null;
    }

    /*加密*/
    private String encryptAES(String message, String privateKey) {
        try {

            // Encrypts the UTF-8 bytes of message and returns the ciphertext as lowercase hex,
            // which decryptAES turns back into bytes with hexStrToBytes.
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, privateKey).doFinal(message.getBytes(CHARSET_NAME));
            return bytesToHexStr(bytes);
        } catch (Exception e) {
            LogUtils.e("encryptAES异常");
        }
        return null;
    }

    private String decryptAES(String data, String privateKey) {
        try {
            // A malformed hex string gives a null byte array and doFinal then throws; the stack
            // trace is printed and null is returned.
            byte[] bytes = getCipher(Cipher.DECRYPT_MODE, privateKey).doFinal(hexStrToBytes(data));
            return new String(bytes, CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //单例
    private static HyyFaceUtils mHyyFaceUtils;


    /**
     * Receives the finished map of appId, requestId, timestamp, sign and data.
     */
    public interface buildDataCallBack {
        void buildSucceed(HashMap<String, String> header);
    }

    /**
     * 构造请求 header 的数据，通过回调返回
     */
    public void submitFace(String userName, String idNo, String photo, String uid, final buildDataCallBack buildDataCallBack) {
        /*构造头部*/
        String appId = "APP_ID_PLACEHOLDER";
        String appKey = "APP_KEY_PLACEHOLDER";
        String appSecret = "APP_SECRET_PLACEHOLDER";
        // A fresh UUID and the current milliseconds make every signed map distinct.
        String requestId = java.util.UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> toSignMap = new HashMap<>(16);
        toSignMap.put("appId", appId);
        toSignMap.put("requestId", requestId);
        toSignMap.put("timestamp", timestamp);

        //获取拼接 key-value 对的字符串
        String paramString = sealingParams(toSignMap);
        // The signed text is the formatted params followed by "&appKey=" and the key; the key
        // itself never goes into the map, only the digest.
        String plainSignatureString = paramString + "&appKey=" + appKey;
        String signDigest = encryptMD5(plainSignatureString);

        // sign and data are added after signing, so they are not part of the signed text; putting
        // them in earlier would change paramString.
        toSignMap.put("sign", signDigest);

        /*构造body*/
        HashMap<String, String> dataMap = new HashMap<String, String>(16) {
            {
                put("userName", userName);
                put("idNo", idNo);
                put("photo", photo);
                put("businessType", "3");
                put("mobile", uid);
            }
        };
        // businessType is fixed at "3" and mobile carries uid; the body is serialised to JSON
        // before encryption.
        String plainDataString = JSON.toJSONString(dataMap);
        String privateKey = appKey + appSecret;

        // If encryption fails, data is null but the callback still runs.
        toSignMap.put("data", encryptAES(plainDataString, privateKey));
        if (buildDataCallBack != null) {
            // The callback runs synchronously on the caller's thread; with a null callback, the
            // map is built and then discarded.
            buildDataCallBack.buildSucceed(toSignMap);
        }
    }

    public static HyyFaceUtils getInstance() {
        if (mHyyFaceUtils == null) {
            mHyyFaceUtils = new HyyFaceUtils();
        }
        return mHyyFaceUtils;
    }

}
