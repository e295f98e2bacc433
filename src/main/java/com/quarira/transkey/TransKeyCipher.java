package com.quarira.transkey;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import lombok.SneakyThrows;

public class TransKeyCipher {
	public static final String CIPHER_ALGORITHM_SEED = "SEED";
	private static byte[] DEFAULT_IV = { (byte) 0x4D, 0x6F, 0x62,
			0x69, 0x6C, 0x65, 0x54, 0x72, 0x61, 0x6E, 0x73, 0x4b, 0x65, 0x79, 0x31, 0x30 };
	SSCrypto_SeedCBC SeedEx;
	TransKeyCipherData transkeyCipherData;

	public TransKeyCipher() {
		transkeyCipherData = new TransKeyCipherData();
		transkeyCipherData.algorithm = CIPHER_ALGORITHM_SEED;
	}

	/**
	 * Constructor.
	 * 
	 * @param target
	 *            Use generated Serializable data from other client.
	 */
	@SneakyThrows
	public TransKeyCipher(Serializable target) {
		if (target instanceof TransKeyCipherData) {
			transkeyCipherData = (TransKeyCipherData) target;

			SeedEx = new SSCrypto_SeedCBC();
			SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
		} else {
			throw new Exception("Invalid Data!");
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param algorithm
	 *            Encryption algorithm.
	 */
	public TransKeyCipher(String algorithm) {
		transkeyCipherData = new TransKeyCipherData();
		transkeyCipherData.algorithm = algorithm;
	}

	static int DEC_BYTE(int value) {
		return (((value & 0xC0) >> 6) | ((value & 0x30) >> 2)
				| ((value & 0x06) << 3) | ((value & 0x08) << 3) | ((value & 0x01) << 7)) & 0xff;
	}

	public static int DEC_WORD(int value) {
		return DEC_WORD_STEP1(SIMPLE_WORD_SWAP(value)) & 0xffff;

	}

	static int DEC_WORD_STEP1(int value) {
		return ((DEC_BYTE(DEC_BYTE(value)) << 8) | DEC_BYTE(DEC_BYTE(value >> 8))) & 0xffff;
	}

	static int ENC_BYTE(int value) {
		return (((value & 0x03) << 6) | ((value & 0xC) << 2)
				| ((value & 0x30) >> 3) | ((value & 0x40) >> 3) | ((value & 0x80) >> 7)) & 0xff;
	}

	static int ENC_WORD(int value) {
		return SIMPLE_WORD_SWAP(ENC_WORD_STEP1(value)) & 0xffff;

	}

	static int ENC_WORD_STEP1(int value) {
		return ((ENC_BYTE(ENC_BYTE(value)) << 8) | ENC_BYTE(ENC_BYTE(value >> 8))) & 0xffff;
	}

	static int SIMPLE_WORD_SWAP(int value) {
		return (((value & 0x0F) << 12) | ((value & 0xF0) << 4)
				| ((value & 0xF00) >> 4) | ((value & 0xF000) >> 12)) & 0xffff;
	}

	public static String asHexString(byte[] buf) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		for (int i = 0; i < buf.length; i++) {
			if ((buf[i] & 0xff) < 0x10) {
				strbuf.append("0");
			}
			strbuf.append(Long.toString(buf[i] & 0xff, 16));
		}
		return strbuf.toString();
	}

	/**
	 * The decryptSecureData() method is used to decrypt TransKey protocol.
	 * idSize is 8. cipherKeySize is 32. totalSize is more than 32.
	 * 
	 * 
	 * @param securedData
	 *            Encrypted protocol data that is received from TransKey.
	 * @return If all data match, return converted string. else return empty
	 *         string. More detail error is not given.
	 * 
	 */
	public static String decryptSecureData(String securedData) {
		String decryptedData = "";
		if (securedData != null && securedData.length() >= 32) {
			byte[] id = null;

			int idSize = 8;

			id = toByteArray(securedData.substring(0, idSize));
			String savedID = new String(id);
			if (savedID.equalsIgnoreCase("MTK1") == false) {
				System.out
						.println("DecryptSecureData - Not Matched Protocol Header");
				return "";
			}

			byte[] byteKey = toByteArray(securedData.substring(8, 40));
			String cipherData = securedData.substring(40);

			TransKeyCipher decryptObject = new TransKeyCipher(
					TransKeyCipher.CIPHER_ALGORITHM_SEED);
			decryptObject.setSecureKey(byteKey);
			decryptedData = decryptObject.getDecryptCipherDataOld(cipherData);
		}

		return decryptedData;
	}

	public static byte[] toByteArray(String data) {
		int len = data.length();
		byte[] retbuf = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			retbuf[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4) + Character
					.digit(data.charAt(i + 1), 16));
		}

		return retbuf;

	}

	/**
	 * The decryptData() method is used to decrypt Seed algorithm.
	 * 
	 * @param encryptedData
	 *            Encrypted data to be decrypted
	 * @param len
	 *            Length of encrypted data.
	 * @return 16-byte block of decrypted data.
	 */
	public byte[] decryptData(byte[] encryptedData, int len) {
		byte[] decryptedData = new byte[16];

		SeedEx.SeedContext_DecryptCbc(DEFAULT_IV, encryptedData, len, decryptedData);
		return decryptedData;
	}

	/**
	 * The encryptData() method is used to encrypt Seed algorithm.
	 * 
	 * @param data
	 *            Data to be encrypted
	 * @param len
	 *            Length of data.
	 * @return 16-byte block of encrypted data.
	 */
	public byte[] encryptData(byte[] data, int len) {
		byte[] encryptedData = new byte[16];

		SeedEx.SeedContext_EncryptCbc(DEFAULT_IV, data, len, encryptedData);
		return encryptedData;
	}

	public void generateSecureKey() {
		transkeyCipherData.cryptKey = new byte[16];
		SecureRandom random;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			byte[] dummyByte = new byte[16];
			random.nextBytes(dummyByte);
			System.arraycopy(random.generateSeed(16), 0, transkeyCipherData.cryptKey, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			new SecureRandom().nextBytes(transkeyCipherData.cryptKey);
		}

		SeedEx = new SSCrypto_SeedCBC();
		SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
	}

	public boolean getDecryptCipherData(String encryptedTransStringData,
			byte[] pAscData) {
		boolean result = false;

		if (encryptedTransStringData != null
				&& encryptedTransStringData.length() >= 32
				&& encryptedTransStringData.length() % 32 == 0) {
			byte[] cipherData = toByteArray(encryptedTransStringData);
			byte[] encryptedData = new byte[16];
			byte[] decryptedData;

			int ll = encryptedTransStringData.length() / 32;

			for (int i = 0; i < ll; i++) {
				int tableRow = 0;
				int tableCol = 0;
				char ascCh;
				int bitStr;
				int ascCode = 0;

				int offset = i * 16;
				// decrypt the next 16-byte block
				try {
					System.arraycopy(cipherData, offset, encryptedData, 0, 16);

					decryptedData = new byte[16];

					SeedEx.SeedContext_DecryptCbc(DEFAULT_IV, encryptedData, 16, decryptedData);

					tableRow = decryptedData[0] - 1;
					tableCol = decryptedData[1] - 1;
					bitStr = 0;

					switch (tableRow) {
					case 4:
						bitStr = KeypadView.STRING_TABLE4[tableCol];
						break;
					case 5:
						bitStr = KeypadView.STRING_TABLE5[tableCol];
						break;
					case 6:
						bitStr = KeypadView.STRING_TABLE6[tableCol];
						break;
					case 7:
						bitStr = KeypadView.STRING_TABLE7[tableCol];
						break;
					case 8:
						bitStr = KeypadView.STRING_TABLE8[tableCol];
						break;
					case 9:
						bitStr = KeypadView.STRING_TABLE9[tableCol];
						break;
					}

					ascCode = DEC_WORD(bitStr);
					ascCh = (char) ascCode;
					pAscData[i] = (byte) ascCh;

					decryptedData[0] = decryptedData[1] = 0;
				} catch (Exception err) {
					return false;
				}
			}

			return true;
		}

		return result;

	}

	public boolean getDecryptCipherDataEx(String encryptedTransStringData,
			byte[] pAscData) {
		boolean result = false;

		if (encryptedTransStringData != null
				&& encryptedTransStringData.length() >= 72
				&& encryptedTransStringData.length() % 32 == 8) {
			String mac = encryptedTransStringData.substring(0, 40);
			String cipherData = encryptedTransStringData.substring(40);

			String strHmacSha1 = asHexString(SSCrypto_HMACSHA1.getHmacSHA1(cipherData
					.toLowerCase(), transkeyCipherData.cryptKey, 16));

			if (strHmacSha1.equalsIgnoreCase(mac)) {
				result = getDecryptCipherData(cipherData, pAscData);
			}
		}

		return result;
	}

	public String getDecryptCipherDataOld(String encryptedTransStringData) {
		if (encryptedTransStringData != null
				&& encryptedTransStringData.length() >= 32
				&& encryptedTransStringData.length() % 32 == 0) {
			String pAscData = "";
			byte[] cipherData = toByteArray(encryptedTransStringData);
			byte[] encryptedData = new byte[16];
			byte[] decryptedData;

			int ll = encryptedTransStringData.length() / 32;

			for (int i = 0; i < ll; i++) {
				int tableRow = 0;
				int tableCol = 0;
				char ascCh;
				int bitStr;
				int ascCode = 0;

				int offset = i * 16;
				// decrypt the next 16-byte block
				try {
					System.arraycopy(cipherData, offset, encryptedData, 0, 16);

					decryptedData = new byte[16];

					SeedEx.SeedContext_DecryptCbc(DEFAULT_IV, encryptedData, 16, decryptedData);

					tableRow = decryptedData[0] - 1;
					tableCol = decryptedData[1] - 1;
					bitStr = 0;

					switch (tableRow) {
					case 4:
						bitStr = KeypadView.STRING_TABLE4[tableCol];
						break;
					case 5:
						bitStr = KeypadView.STRING_TABLE5[tableCol];
						break;
					case 6:
						bitStr = KeypadView.STRING_TABLE6[tableCol];
						break;
					case 7:
						bitStr = KeypadView.STRING_TABLE7[tableCol];
						break;
					case 8:
						bitStr = KeypadView.STRING_TABLE8[tableCol];
						break;
					case 9:
						bitStr = KeypadView.STRING_TABLE9[tableCol];
						break;
					}

					ascCode = DEC_WORD(bitStr);
					ascCh = (char) ascCode;
					pAscData += ascCh;
				} catch (Exception err) {
					return "";
				}
			}

			return pAscData;
		}

		return "";
	}

	/**
	 * The getSecureKey() method is used to extract generated Secure Key. Secure
	 * Key can be used to encrypt data. But with different TransKeyCipher
	 * object.
	 * 
	 * If you want to decrypt data or generate TransKeyCipher object with
	 * different Secure Key, use setSecureKey() method.
	 * 
	 * @return byte[] type of Secure Key is returned.
	 */
	public byte[] getSecureKey() {
		return transkeyCipherData.cryptKey;
	}

	/**
	 * The setSecureKey() method sets the Secure Key used by this
	 * TransKeyCipher object.
	 * 
	 * @param key
	 *            Secure Key, as returned by {@link #getSecureKey()}.
	 */
	public void setSecureKey(byte[] key) {
		transkeyCipherData.cryptKey = key;
		SeedEx = new SSCrypto_SeedCBC();
		SeedEx.SeedContext_SetKey(transkeyCipherData.cryptKey);
	}
}
