/*
 * Stores and reads string values by key. Reads go first to SharedPrefUtils and fall back to the
 * private "save" preferences, where the value is a hex string decrypted with AES under a key built
 * from a random 16-character seed kept in the same preferences. A value that decrypts is copied
 * into SharedPrefUtils, so later reads skip decryption. Writes go only to SharedPrefUtils, and
 * separate helpers encrypt or decrypt with a caller-supplied key and convert between bytes and hex
 * text.
 */
package com.ge.commonframework.systemUtility;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataManager {

    /**
     * A non-null result from SharedPrefUtils.getString is returned directly. Otherwise the "save"
     * preferences are read and decrypted. A padding failure returns "BadPaddingException"; any
     * other exception returns whatever value holds at that point.
     */
    static public String LoadDataFromLocal(Context context,String key){
        String value = SharedPrefUtils.getString(key, context);
        if(value != null){
            return value;
        }
        SharedPreferences pref = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        if(pref != null){
            value = "";
            String encrypted = pref.getString(key, "");
            try {

                // Decrypt
                Key secretKey = generateKey(context);
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] decrypted = cipher.doFinal(hexToByteArray(encrypted));

                if(decrypted != null)
                    value = new String(decrypted);
                else
                    return "null";

                // Caches the plaintext so the next call returns it from the first lookup without
                // decrypting.
                SharedPrefUtils.putString(key, value, context);
            } catch (BadPaddingException e) {
                return "BadPaddingException";
            } catch (Exception e) {
                return value;
            }

        } else {
            value = "null";
        }

        return value;
    }

    static public void StoreDataToLocal(Context context,String key, String value){
        // A null value is dropped, leaving any earlier stored value in place.
        if (value != null) {
            SharedPrefUtils.putString(key, value, context);
        }
    }

    static public String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte element : b) {
            // Masking with 0xFF prints negative bytes as two digits, so byte -1 gives "FF" and the
            // output is twice the input length, in upper case.
            sb.append(String.format("%02X", element & 0xFF) );
        }
        return sb.toString();
    }

    static public String decryption(String value_enc, String key) {
        String value_dec = "";
        try {
            // key.getBytes() is the AES key as is, so it must be 16, 24 or 32 bytes; any other
            // length makes init throw and the method return "".
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] decrypted = cipher.doFinal(hexToByteArray(value_enc));

            if(decrypted != null)
                value_dec = new String(decrypted);
            else
                value_dec = "null";

        } catch (BadPaddingException e) {
            // Padding failures return this marker; every other failure leaves "".
            value_dec = "BadPaddingException";
        } catch (Exception e) {
        }

        return value_dec;
    }


    static public String encryption(String value, String key) {
        // Any failure, such as an invalid key length, returns ""; success returns upper-case hex.
        String value_enc = "";
        try {
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            byte[] encrypted = cipher.doFinal(value.getBytes());

            if (encrypted != null)
                value_enc = new String(byteArrayToHexString(encrypted));
            else
                value_enc = "null";
        } catch (Exception e) {
        }
        return value_enc;
    }

    // Preference key under which the generated key seed is stored
    private static final String SECURE_KEY_SEED = "SECURE_KEY_SEED";

    private static final String TAG = "DataManager";

    private static final String ALPHA_NUMERIC_VALUES = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static SecureRandom secureRandom = new SecureRandom();

    private static String algorithm = "AES";

    private static Key generateKey(Context context) throws Exception {
        // Build the key from the stored seed, generating one if none exists

        String seedKey = getStoredKeySeed(context);

        // An empty stored seed counts as missing.
        if (seedKey.length() == 0) {
            seedKey = generateKeySeed(context);
        }

        // Get the raw bytes
        byte[] keyBytes = (seedKey).getBytes();
        Key key = new SecretKeySpec(keyBytes, algorithm);

        return key;
    }

    private static String generateKeySeed(Context context) {
        StringBuilder sb = new StringBuilder(16);

        // Randomly select a character
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is drawn uniformly from the 62 letters and digits by
            // SecureRandom.
            sb.append(ALPHA_NUMERIC_VALUES.charAt(secureRandom.nextInt(ALPHA_NUMERIC_VALUES.length())));
        }

        // Store in shared preferences
        SharedPreferences pref = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor pEdit = pref.edit();
            pEdit.putString(SECURE_KEY_SEED, sb.toString());
            // commit writes synchronously, so the seed is saved before the key built from it is
            // used.
            pEdit.commit();
        }

        return sb.toString();
    }

    private static String getStoredKeySeed(Context context) {

        // Get the stored key seed, if it exists
        SharedPreferences pref = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        if (pref != null) {
            // Returns "" when no seed has been saved, which generateKey treats as missing.
            return pref.getString(SECURE_KEY_SEED, "");
        }

        return "";

    }

    static public byte[] hexToByteArray(String hex) {
        // Null or empty input returns null rather than an empty array.
        if (hex == null || hex.length() == 0) {
            return null;
        }

        // Two hex digits make one byte, and an odd trailing digit is ignored: "0A1" gives the
        // single byte 0x0A; a non-hex pair throws NumberFormatException.
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ba;
    }


}
