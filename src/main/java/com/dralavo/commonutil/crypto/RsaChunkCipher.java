/*
 * Encrypts bytes with an X.509-encoded RSA public key under PKCS#1 padding, splitting input longer
 * than 245 bytes into blocks of at most 245 bytes. Each block is encrypted on its own and the
 * ciphertexts are joined with the PART_MARKER bytes between them, so a reader must split on that
 * marker to recover the blocks. encryptBlock parses the key anew for every block.
 */
package com.dralavo.commonutil.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

public class RsaChunkCipher {

    /** 分隔标识 */
    public static final byte[] PART_MARKER = "#PART#".getBytes();

    public static byte[] encryptChunked(byte[] decrypted, byte[] publicKey) throws Exception {
        int inputLen = decrypted.length;
        // Input of 245 bytes or fewer yields a single ciphertext with no marker.
        if(inputLen <= 245) {
            return encryptBlock(decrypted, publicKey);
        } else {
            List<Byte> buffer = new ArrayList<>(1024 * 2);
            byte[] cache = new byte[245];
            int i = 0, count = 0, offset = 0;

            for(i = 0; i < inputLen; i++) {
                cache[offset++] = decrypted[i];
                if(offset == 245 || i == inputLen - 1) {
                    // count numbers the finished blocks, and the marker goes before every block
                    // but the first. For 600 bytes the blocks are 245, 245 and 110 bytes, giving
                    // c1, marker, c2, marker, c3.
                    if(++count != 1) {
                        for(byte marker : PART_MARKER) {
                            buffer.add(marker);
                        }
                    }
                    byte[] encryptedCache = encryptBlock(cache, publicKey);
                    for(byte c : encryptedCache) {
                        buffer.add(c);
                    }
                    if(i == inputLen - 1) {
                        cache = null;
                    } else {
                        // The next cache is sized to the bytes left, so the last block carries no
                        // trailing zeros. After i = 489 of 600, 600 - 489 - 1 = 110.
                        cache = new byte[Math.min(245, inputLen - i - 1)];
                    }
                    offset = 0;
                }
            }
            byte[] output = new byte[buffer.size()];
            int j = 0;
            Iterator<Byte> iterator = buffer.iterator();
            while(iterator.hasNext()) {
                output[j++] = iterator.next();
            }
            return output;
        }
    }

    private static byte[] encryptBlock(byte[] block, byte[] publicKey) throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(block);
    }
}
