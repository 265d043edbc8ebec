// Stand-in for the inventory server platform: the password cipher, written from the cartridge's calls. AES-GCM with
// a key made (SHA-256) from the setting nso.encryption.key; the encrypted form is Base64 of IV followed by cipher
// text.
package oracle.communications.platform.security.impl;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import oracle.communications.inventory.api.framework.config.SystemConfig;

public class JCEEncrypt {
    private static final String KEY_SETTING = "nso.encryption.key";
    private static final int IV_LENGTH = 12;

    /** Encrypts a text (the way the settings' encrypted passwords are made). */
    public String encryptObject(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decryptObject(String encrypted) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(encrypted.trim());
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Not an encrypted value");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        String secret = SystemConfig.getInstance().getProperty(KEY_SETTING);
        if (secret == null || secret.isEmpty()) {
            throw new InvalidKeyException("The setting " + KEY_SETTING + " is not set");
        }
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
