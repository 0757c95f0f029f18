/*
 * Keeps one random 16-byte AES key, encrypted with an RSA key pair held in the Android key store,
 * in private shared preferences, and uses that key to encrypt and decrypt data. createKeyPair must
 * run first: it loads the keyStore field and generates the pair under the alias if the alias is
 * absent. ensureKey then creates and stores the encrypted AES key once. encrypt and decrypt
 * decrypt the stored AES key through getSecretKey and rsaDecrypt on every call. reset deletes the
 * pair and clears the preferences, so the next createKeyPair and ensureKey cycle produces a fresh
 * key. The public methods log failures and report them as null or false instead of throwing.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class SecurityStore {
    private final static String KeyProviderDefault = "AndroidKeyStore";

    private final static String KEY_ALIAS = "WelleliaKeyAlias_v5";
    private final static String KEY_PREF_TABLE = "WelleliaPrefKeyEncrypt_v5";
    private final static String PREF_KEY = "WelleliaEncryptedKey_v5";

    /**
     * Length in bytes of the generated AES key, so 128 bits.
     */
    private final static int KeySize = 16;
    /**
     * Certificate validity in years, used only by the pre-23 key pair spec.
     */
    private final static int DefaultYearPeriod = 30;

    private Context context;
    /**
     * Null until createKeyPair or reset loads it; rsaEncrypt and rsaDecrypt dereference it, so one
     * of those must be called first.
     */
    private KeyStore keyStore;
    private static String keyStoreProvider = "AndroidKeyStoreBCWorkaround";

    public SecurityStore(Context context)
    {
        this.context = context;
        // The field is static, so this assignment applies to every instance.
        if (Build.VERSION.SDK_INT < 23) {
            keyStoreProvider = "AndroidOpenSSL";
        }
    }

    /**
     * Reads the Base64 text saved by ensureKey, decodes it, decrypts it with the RSA private key
     * back to the 16 raw bytes, and wraps them as an AES key.
     */
    private SecretKeySpec getSecretKey(Context context) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException
    {
        SharedPreferences preferences = context.getSharedPreferences(KEY_PREF_TABLE, Context.MODE_PRIVATE);

        String encrypted = preferences.getString(PREF_KEY, null);
        byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
        data = rsaDecrypt(data);
        return new SecretKeySpec(data, "AES");
    }

    /**
     * Collects the decrypted output one byte at a time in a list and then copies it to an array,
     * so the result length equals the plaintext length, which is 16 for the stored AES key.
     */
    private byte[] rsaDecrypt(byte[] encrypted) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
        PrivateKey key = (PrivateKey)keyStore.getKey(KEY_ALIAS, null);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, key);
        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), cipher);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // read returns -1 once the source bytes are exhausted and the cipher's final output has
        // been returned.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }

    /**
     * Encrypts with the public key from the certificate under the alias; the private key lookup
     * only serves to check that the entry exists.
     */
    private byte[] rsaEncrypt(byte[] data) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchPaddingException {
        PrivateKey key = (PrivateKey)keyStore.getKey(KEY_ALIAS, null);
        PublicKey publicKey = null;

        if (key != null) {
            // Get the public key
            publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(data);
        // close calls the cipher's final step, and an RSA cipher writes its output only then, so
        // without it the buffer would stay empty.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Expects raw ciphertext bytes, while encrypt returns Base64 text, so callers must
     * Base64-decode before calling this. Returns the UTF-8 text, or null on any failure such as a
     * bad padding or a missing key.
     */
    public String decrypt(Context context, byte[] data)
    {
        try {
            String result = null;

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            Key sKey = getSecretKey(context);
            cipher.init(Cipher.DECRYPT_MODE, sKey);
            byte[] out = cipher.doFinal(data);

            // fill result
            result = new String(out, "UTF-8");

            return result;
        } catch (Exception e) {
            Log.e("SecurityStore", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Pads the data to whole 16-byte blocks and returns Base64 text. For example, 5 bytes become
     * one 16-byte block (24 Base64 characters), and 16 bytes become 32 because a full block of
     * padding is added.
     */
    public String encrypt(Context context, byte[] data)
    {
        try {
            String result = null;

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(context));
            byte[] out = cipher.doFinal(data);

            // fill result
            result = Base64.encodeToString(out, Base64.DEFAULT);

            return result;
        } catch (Exception e) {
            Log.e("SecurityStore", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Generates a key only when none is stored, so an existing value is kept. Returns true when a
     * key was already present or was just saved; needs createKeyPair first because rsaEncrypt
     * reads the keyStore field.
     */
    public boolean ensureKey()
    {
        SharedPreferences extensionPreferences = context.getSharedPreferences(KEY_PREF_TABLE, Context.MODE_PRIVATE);

        // If the key is not yet saved
        String base64EncryptedPassword = extensionPreferences.getString(PREF_KEY, null);
        if (base64EncryptedPassword == null) {
            // Generate a random secure key
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[KeySize];
            random.nextBytes(key);

            try {
                // Save an already encrypted key version to the preferences
                base64EncryptedPassword = Base64.encodeToString(rsaEncrypt(key), Base64.DEFAULT);
                SharedPreferences.Editor preferencesEditor = extensionPreferences.edit();
                preferencesEditor.putString(PREF_KEY, base64EncryptedPassword);
                // commit writes synchronously, so a following encrypt call finds the saved value.
                preferencesEditor.commit();
            } catch (Exception e) {
                Log.e("SecurityStore", Log.getStackTraceString(e));
                return false;
            }
        }

        return true;
    }

    /**
     * Reloads the key store into the field on each call and generates a pair only when the alias
     * is missing; it also returns true when the pair already existed.
     */
    public boolean createKeyPair() {
        try {
            keyStore = KeyStore.getInstance(KeyProviderDefault);
            // An AndroidKeyStore instance must be loaded, here with no parameters, before aliases
            // can be queried.
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_ALIAS)) {
                // Create a start and end time, for the validity range of the key pair that's about to be
                // generated.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // End of validity is now plus 30 years; only the pre-23 branch uses start and end.
                end.add(Calendar.YEAR, DefaultYearPeriod);

                // Initialize a KeyPair generator using the instance intended
                KeyPairGenerator keyPairGenerator;
                AlgorithmParameterSpec spec;

                keyPairGenerator = KeyPairGenerator.getInstance("RSA", KeyProviderDefault);
                // The builder initializing code is different before and from SDK 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The declared PKCS1 encryption padding matches the RSA/ECB/PKCS1Padding
                    // transformation in rsaEncrypt and rsaDecrypt; no validity dates are set on
                    // this branch.
                    spec = new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .build();
                } else {
                    // Self-signed certificate subject built from the alias, fixed serial number
                    // ten, valid from now until the computed end date.
                    spec = new KeyPairGeneratorSpec.Builder(context).setAlias(KEY_ALIAS).setSubject(new X500Principal("CN=" + KEY_ALIAS))
                            .setSerialNumber(BigInteger.TEN).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                }

                keyPairGenerator.initialize(spec);
                // Generating also stores the pair in the key store under the alias, so the
                // returned pair is not needed.
                keyPairGenerator.generateKeyPair();
            }

            return true;
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | IOException | UnsupportedOperationException e) {
            Log.e("SecurityStore", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Preferences are cleared even when the key store step fails. Afterwards the alias is gone, so
     * createKeyPair must run again before ensureKey can encrypt a new key.
     */
    public void reset()
    {
        try {
            // Remove previous key to force a new encrypted password
            keyStore = KeyStore.getInstance(KeyProviderDefault);
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                keyStore.deleteEntry(KEY_ALIAS);
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | IOException | CertificateException e) {
            Log.e("SecurityStore", Log.getStackTraceString(e));
        }

        // Clear preferences
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(KEY_PREF_TABLE, Context.MODE_PRIVATE).edit();
        // Removes every entry in the table, including the encrypted AES key, so data encrypted
        // earlier can no longer be decrypted.
        preferencesEditor.clear();
        preferencesEditor.commit();
    }
}
