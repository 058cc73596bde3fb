/*
 * Supplies a six-symbol device key for this installation and keeps it across launches in the
 * playplay_identity preferences. getOrCreate first tries an AES-GCM encrypted copy (API 23 and
 * up), then a plaintext legacy copy. Failing both, it derives a key from the SHA-256 of the device
 * id, or uses random symbols if hashing fails. The cipher key lives in the Android Keystore and is
 * created on first use by getOrCreateSecretKey. A key that can be encrypted is stored only in
 * encrypted form and the legacy entry is removed; otherwise it stays in plaintext.
 */
package com.garleria.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import crypto.KeySpecs;
import com.garleria.tv.DeviceIdentity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DeviceKeyProvider {
    private static final String KEYSTORE_ALIAS = "privania_device_key_aes_v1";
    private static final String PREFS_NAME = "playplay_identity";
    private static final String PREF_DEVICE_KEY_LEGACY = "device_key_v1";
    private static final String PREF_DEVICE_KEY_ENCRYPTED = "device_key_v2_encrypted";
    private static final String PREF_DEVICE_KEY_IV = "device_key_v2_iv";
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int KEY_LENGTH = 6;
    /**
     * Single shared instance; the constructor is private.
     */
    public static final DeviceKeyProvider INSTANCE = new DeviceKeyProvider();
    /**
     * One SecureRandom reused by every generateRandom call.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    private DeviceKeyProvider() {
    }

    public final String getOrCreate(final Context context) {
        Intrinsics.checkNotNullParameter((Object)context, "context");
        SharedPreferences prefs = context.getSharedPreferences("playplay_identity", 0);
        // The encrypted copy is returned only if it decrypts and passes isValid; any failure falls
        // through to the legacy path.
        if (Build.VERSION.SDK_INT >= 23) {
            final String s = prefs.getString("device_key_v2_encrypted", (String)null);
            final String s2 = prefs.getString("device_key_v2_iv", (String)null);
            final String decrypt = this.decrypt(s, s2);
            if (decrypt != null && this.isValid(decrypt)) {
                return decrypt;
            }
        }
        final String legacy = prefs.getString("device_key_v1", (String)null);
        // Legacy values are trimmed and uppercased with Locale.ROOT, so " ab3k9z " becomes
        // "AB3K9Z"; a missing value becomes an empty string, which isValid rejects.
        String normalized = (legacy != null) ? StringsKt.trim((CharSequence)legacy).toString().toUpperCase(Locale.ROOT) : null;
        if (normalized == null) {
            normalized = "";
        }
        // An unusable legacy value is replaced by the derived key instead of failing the call.
        String key = this.isValid(normalized) ? normalized : this.deriveStable(context);
        // Below API 23, or when encryption fails, the key is written in plaintext with a
        // synchronous commit; after a successful encrypted write the legacy copy is removed. This
        // rewrite happens on every call that reaches this point.
        if (Build.VERSION.SDK_INT < 23 || !this.encryptAndStore(context, key)) {
            prefs.edit().putString("device_key_v1", key).commit();
        }
        else {
            prefs.edit().remove("device_key_v1").apply();
        }
        // The log line leaves out the key itself.
        Log.i("PRIVANIA_ID", "Device Key disponível para esta instalação");
        return key;
    }

    /**
     * Returns null for blank input, old API levels or any decryption error, such as a tag mismatch
     * or a lost Keystore key; the caller treats null as absent.
     */
    private final String decrypt(final String encrypted, final String iv) {
        if (Build.VERSION.SDK_INT < 23 || encrypted == null || StringsKt.isBlank((CharSequence)encrypted) || iv == null || StringsKt.isBlank((CharSequence)iv)) {
            return null;
        }
        String o = null;

        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            final SecretKey orCreateSecretKey = this.getOrCreateSecretKey();
            // 128-bit authentication tag; flag 2 is Base64.NO_WRAP, the same encoding used when
            // storing.
            final GCMParameterSpec spec = new GCMParameterSpec(128, Base64.decode(iv, 2));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, orCreateSecretKey, spec);
            final byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, 2));
            Intrinsics.checkNotNullExpressionValue((Object)decrypted, "doFinal(...)");
            // Applies the same trim and uppercase normalisation as the legacy path before
            // validation.
            o = StringsKt.trim((CharSequence)new String(decrypted, Charsets.UTF_8)).toString();
            final Locale root = Locale.ROOT;
            final String upperCase = o.toUpperCase(root);
            Intrinsics.checkNotNullExpressionValue((Object)upperCase, "toUpperCase(...)");
            o = upperCase;
        }
        catch (final Throwable t) {
            o = null;
        }

        return o;
    }

    /**
     * Returns true only if encryption succeeded and commit reported the write; any exception
     * yields false, so getOrCreate keeps the plaintext copy.
     */
    private final boolean encryptAndStore(final Context context, final String key) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE; no IV is passed, so the cipher picks one and getIV
            // below reads it to store beside the ciphertext.
            cipher.init(1, this.getOrCreateSecretKey());
            final byte[] bytes = key.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue((Object)bytes, "getBytes(...)");
            final byte[] encrypt = cipher.doFinal(bytes);
            final SharedPreferences prefs = context.getSharedPreferences("playplay_identity", 0);

            final SharedPreferences.Editor putString = prefs.edit().putString("device_key_v2_encrypted", Base64.encodeToString(encrypt, 2));
            final SharedPreferences.Editor putString3 = putString.putString("device_key_v2_iv", Base64.encodeToString(cipher.getIV(), 2));

            // Ciphertext and IV are written in one commit, so they are saved together.
            return putString3.commit();
        }
        catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Produces the same key whenever DeviceIdentity returns the same id, so a lost preference file
     * yields the same key again.
     */
    private final String deriveStable(final Context context) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            final String deviceId = DeviceIdentity.INSTANCE.deviceId(context);
            final byte[] bytes = ("PRIVANIA-DEVICE-KEY-v2:" + deviceId).getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue((Object)bytes, "getBytes(...)");
            final byte[] digest = instance.digest(bytes);
            final StringBuilder sb = new StringBuilder(6);
            for (int i = 0; i < 6; ++i) {
                // Each of the first six digest bytes is masked to 0..255 and reduced mod 32; e.g.
                // byte 0xC5 is 197, and 197 % 32 = 5 gives F. Because 256 is a multiple of 32,
                // every symbol has equal weight.
                final int n = digest[i] & 0xFF;
                sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(n % 32));
            }
            return sb.toString();
        }
        catch (final Throwable t) {
            // Any failure, including one inside deviceId, falls back to a random key that cannot
            // be reproduced.
            return this.generateRandom();
        }
    }

    private final String generateRandom() {
        final StringBuilder sb = new StringBuilder(6);
        for (int i = 0; i < 6; ++i) {
            // nextInt(32) picks each of the 32 symbols with equal chance.
            sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(secureRandom.nextInt(32)));
        }
        return sb.toString();
    }

    /**
     * Returns the Keystore entry under the alias if it is a SecretKey. Otherwise it generates a
     * new AES key limited to GCM with no padding, using builder options from KeySpecs.
     */
    private final SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        final KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
        keyStore.load((java.security.KeyStore.LoadStoreParameter)null);
        final Key key = keyStore.getKey("privania_device_key_aes_v1", (char[])null);
        // An entry of another type is treated as absent.
        SecretKey existing = key instanceof SecretKey ? (SecretKey)key : null;
        if (existing != null) {
            return existing;
        }
        final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        final android.security.keystore.KeyGenParameterSpec.Builder sb = KeySpecs.newKeyBuilder();
        final android.security.keystore.KeyGenParameterSpec.Builder builder = KeySpecs.applyKeyOptions(sb.setBlockModes(new String[] { "GCM" }).setEncryptionPaddings(new String[] { "NoPadding" }));
        keyGenerator.init(builder.build());
        final SecretKey secretKey = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue((Object)secretKey, "run(...)");
        return secretKey;
    }

    /**
     * Accepts exactly six characters, each from the 32-symbol alphabet, which has no I, O, 0 or 1.
     * The check is case-sensitive, which is why callers uppercase first.
     */
    private final boolean isValid(final String value) {
        if (value.length() != 6) {
            return false;
        }
        for (int i = 0; i < value.length(); ++i) {
            if (!StringsKt.contains((CharSequence)"ABCDEFGHJKLMNPQRSTUVWXYZ23456789", value.charAt(i), false)) {
                return false;
            }
        }
        return true;
    }
}
