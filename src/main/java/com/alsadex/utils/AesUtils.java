package com.alsadex.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * This class allows to encrypt/decrypt provided data throw the AES algorithm.
 */
public class AesUtils {
    // Encryption function
    public static byte[] encrypt(byte[] aesKey, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Initialize Secret Key from the given key bytes
        final SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");

        // Initialize the IV with 16 random bytes
        final byte[] IV = new byte[16];
        // A fresh random IV per call means encrypting the same data twice gives different output.
        final SecureRandom random = new SecureRandom();
        random.nextBytes(IV);

        // Initialize the cipher with CBC mod
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes, otherwise init throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV));

        // Encrypt given data
        final byte[] encryptedData = cipher.doFinal(data);

        // Store IV at the 16 first bytes, then put the encrypted data
        final byte[] finalBuffer = new byte[IV.length + encryptedData.length];
        // Output layout is IV (16 bytes) followed by ciphertext; decrypt depends on this exact
        // order.
        System.arraycopy(IV, 0, finalBuffer, 0, IV.length);
        System.arraycopy(encryptedData, 0, finalBuffer, IV.length, encryptedData.length);

        // Example: 20 bytes of data pad to 32 bytes of ciphertext, giving 48 bytes in total.
        return finalBuffer;
    }

    // Decryption function
    public static byte[] decrypt(byte[] aesKey, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Store encrypted data IV, and real data
        final byte[] IV = Arrays.copyOf(encrypted, 16);
        // Input shorter than 16 bytes leaves an empty ciphertext, and doFinal then rejects it.
        final byte[] encryptedData = Arrays.copyOfRange(encrypted, 16, encrypted.length);

        // Initialize Secret Key from the given key bytes
        final SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");

        // Initialize the cipher with CBC mod (with the right IV)
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV));

        // A wrong key or corrupted data usually fails here with BadPaddingException.
        return cipher.doFinal(encryptedData);
    }
}
