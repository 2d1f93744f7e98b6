package com.alsadex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hashes and the AES that passwords and the app's links go through. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void md5IsTheLowerCaseHexOfTheKnownDigest() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", CryptoUtils.md5("hello"));
        // Empty input still hashes: 32 lower-case hex digits, like any other digest.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtils.md5(""));
    }

    @Test
    public void aesDecryptInvertsAesEncryptAndRejectsOtherTexts() {
        // The accented letter makes the round trip keep non-ASCII characters.
        String plain = "mot de passe é 1234";
        String encrypted = CryptoUtils.aesEncrypt(plain);

        assertFalse(encrypted.contains(plain));
        assertEquals(plain, CryptoUtils.aesDecrypt(encrypted));
        try {
            // Text that aesEncrypt did not produce must throw IllegalArgumentException rather than
            // decrypt to something.
            CryptoUtils.aesDecrypt("bm90IGVuY3J5cHRlZA");
            fail("a text that was not encrypted must not decrypt");
        } catch (IllegalArgumentException expected) {
            // the links and the server's answers rely on this to tell foreign texts apart
        }
    }
}
