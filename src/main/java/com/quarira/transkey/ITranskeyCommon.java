/*
 * Static keypad helpers: GetUniqueID builds an identifier string from two telephony values, and
 * getImageName maps a keypad type and key index to a drawable name made from one of the
 * KEY_PRE_STRING_INPUT prefixes. getImageName reads the KeypadView string tables and runs the
 * entry through TransKeyCipher.DEC_WORD to learn which character a key carries.
 */
package com.quarira.transkey;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ITranskeyCommon {

    static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
    static String[] KEY_PRE_STRING_INPUT = {"transkey_input_eng_", "transkey_input_cap_",
            "transkey_input_key_", "transkey_input_sym_", "transkey_input_key_"};

    public static String GetUniqueID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String UniqueKeyPad = null;
        String strIMSI = tm.getSimSerialNumber();
        String strIMEI = tm.getDeviceId();

        // If either telephony string is null, the result is the empty string.
        if (strIMSI == null)
            return "";

        if (strIMEI == null)
            return "";

        byte[] IMSI = null;
        byte[] IMEI = null;

        // Each buffer holds at least 20 bytes, and the unused tail stays zero, so short strings
        // are zero-padded up to the 20 passed to SEEDXor as xor.length.
        if (strIMSI.length() < 20)
            IMSI = new byte[20];
        else
            IMSI = new byte[strIMSI.length()];

        if (strIMEI.length() < 20)
            IMEI = new byte[20];
        else
            IMEI = new byte[strIMEI.length()];

        byte[] xor = new byte[20];
        System.arraycopy(strIMSI.getBytes(), 0, IMSI, 0, strIMSI.length());
        System.arraycopy(strIMEI.getBytes(), 0, IMEI, 0, strIMEI.length());
        SSCrypto_SeedCBC.SEEDXor(xor, IMSI, IMEI, xor.length);

        // The 20-byte xor result is passed to TransKeyCipher.asHexString to form the returned
        // string.
        UniqueKeyPad = TransKeyCipher.asHexString(xor);
        return UniqueKeyPad;
    }

    public static String getImageName(int keypadtype, int who) {

        String ImageName;

        int result = 0;

        // Index -4 is a fixed key sharing the eng_26 image also used for a space.
        if (who == -4)
            return "transkey_input_eng_26";

        // Keypad types outside 4 to 9 leave result at 0 before decoding.
        switch (keypadtype) {
        case 4:
            result = KeypadView.STRING_TABLE4[who];
            break;
        case 5:
            result = KeypadView.STRING_TABLE5[who];
            break;
        case 6:
            result = KeypadView.STRING_TABLE6[who];
            break;
        case 7:
            result = KeypadView.STRING_TABLE7[who];
            break;
        case 8:
            result = KeypadView.STRING_TABLE8[who];
            break;
        case 9:
            result = KeypadView.STRING_TABLE9[who];
            break;
        }

        int dest = 0;
        char c;
        dest = TransKeyCipher.DEC_WORD(result);
        c = (char) dest;

        String strFormat;
        // Letters use their alphabet offset, e.g. 'c' gives transkey_input_eng_2 and 'C' gives
        // transkey_input_cap_2; digits use the key index, not the digit value.
        if (Character.isLowerCase(c)) {
            strFormat = KEY_PRE_STRING_INPUT[0];
            int temp = (int) c - (int) ('a');
            ImageName = strFormat + temp;
        } else if (Character.isUpperCase(c)) {
            strFormat = KEY_PRE_STRING_INPUT[1];
            int temp = (int) c - (int) ('A');
            ImageName = strFormat + temp;
        } else if (Character.isDigit(c)) {
            strFormat = KEY_PRE_STRING_INPUT[2];
            ImageName = strFormat + who;
        } else if (Character.isSpace(c)) {
            ImageName = "transkey_input_eng_26";
        }

        else {
            // For other characters, indexes 10 to 20 use the key_ prefix; the rest use sym_, with
            // indexes of 21 or more shifted down by 11, e.g. who 23 gives transkey_input_sym_12.
            if (who >= 10 && who < 21) {
                strFormat = KEY_PRE_STRING_INPUT[2];
                ImageName = strFormat + who;
            } else {
                if (who >= 21) {
                    who = who - 11;
                }
                strFormat = KEY_PRE_STRING_INPUT[3];
                ImageName = strFormat + who;
            }
        }

        return ImageName;
    }
}
