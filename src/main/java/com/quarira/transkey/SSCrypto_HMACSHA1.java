/*
 * Computes an HMAC-SHA1 of a string message under a byte key with SSCrypto_SHA1: the key is fitted
 * to a 64-byte block, XORed with the inner and outer pad bytes, and hashed twice.
 */
package com.quarira.transkey;

public class SSCrypto_HMACSHA1 {

    public static byte[] getHmacSHA1(String msg, byte[] key, int iLen) {
        int i;
        byte[] pszKey = new byte[64];
        byte[] pszInK = new byte[64];
        byte[] pszOutK = new byte[64];

        byte[] pszMsgDigest1 = null;

        SSCrypto_SHA1 sha = new SSCrypto_SHA1();

        // keys longer than the block size are replaced by their digest
        if (iLen > 64) {
            pszMsgDigest1 = sha.getDigestOfBytes(key);

            for (i = 0; i < pszMsgDigest1.length; i++) {
                pszKey[i] = pszMsgDigest1[i];
            }
            iLen = pszMsgDigest1.length;
        } else {
            for (i = 0; i < iLen; i++) {
                pszKey[i] = key[i];
            }
        }

        for (i = iLen; i < 64; i++) {
            pszKey[i] = 0;
        }

        // 0x36 is the HMAC inner pad byte and 0x5c the outer pad byte.
        for (i = 0; i < 64; i++) {
            pszInK[i] = (byte) (pszKey[i] ^ 0x36);
            pszOutK[i] = (byte) (pszKey[i] ^ 0x5c);
        }

        // getBytes uses the platform default charset, so non-ASCII messages depend on that
        // setting.
        byte[] pszInDigst = join(pszInK, msg.getBytes());

        pszMsgDigest1 = sha.getDigestOfBytes(pszInDigst);

        byte[] pszFinalDigest = join(pszOutK, pszMsgDigest1);
        byte[] pszFinalDigest1 = sha.getDigestOfBytes(pszFinalDigest);

        return pszFinalDigest1;
    }

    /**
     * Returns a new array holding front followed by last; neither input is changed.
     */
    private static byte[] join(byte[] front, byte[] last) {
        byte[] toret = new byte[front.length + last.length];
        int i, j;

        for (i = 0; i < front.length; i++) {
            toret[i] = front[i];
        }
        for (j = 0; j < last.length; j++) {
            toret[i + j] = last[j];
        }
        return toret;
    }
}
