package cn.evtelix.support.encryption.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 支付页公钥（X.509，Base64），私钥在服务端
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJxgNLkbA7uyhIHnBmFY557U4wMdOzbGx9h4Dhi0wnxJB+0w1txo1eD7uzeuHxomN+SNijEInUaVcl9CzCo5FmkbKqfc+R0ySMoFbRiIsvtQ15FlamlhfTYtQ0TvU1QrUY2S0ZY8ZBbvmyQU2/1SPmNChV4Xfqcb/+B4txq/ozSQIDAQAB";

    /**
     * 公钥加密
     *
     * @param data 明文
     * @return Base64（NO_WRAP）密文
     */
    public static String encryptByPublicKey(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
