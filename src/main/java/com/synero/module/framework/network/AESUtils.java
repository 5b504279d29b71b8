/*
 * Decrypts Base64 text with the configured key and returns the UTF-8 plaintext.
 */
package com.synero.module.framework.network;

import android.util.Base64;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 解密，密钥为应用配置中的 aes_key，密文为 Base64 文本。
 */
public class AESUtils {

    /**
     * 解密失败返回 null
     */
    public static String decrypt(String text) {
        try {
            // The key's UTF-8 bytes must total 16, 24 or 32 for AES; any other length fails in
            // init and is caught below.
            byte[] key = AppCenter.INSTANCE.appConfig().getAesKey().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("AESUtils", "decrypt failed", e);
            return null;
        }
    }
}
