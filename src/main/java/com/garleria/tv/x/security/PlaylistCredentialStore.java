/*
 * Keeps the playlist password in SharedPreferences, preferably as AES-GCM ciphertext under an
 * Android Keystore key and otherwise as the plain legacy entry. getPassword reads the encrypted
 * entry first and falls back to the legacy one, re-saving a legacy value through putPassword so
 * that it is encrypted when a key is available. putPassword keeps at most one of the two entries.
 * encrypt, decrypt and getKey return null on any failure instead of throwing.
 */
package com.garleria.tv.x.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import c3.i_2;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import keystore.KeySpecs;

import p3.h;

import v3.f_2;

/** Keystore-backed secure persistence for playlist credentials, plus one-time migration. */
public final class PlaylistCredentialStore {
  public static final PlaylistCredentialStore INSTANCE = new PlaylistCredentialStore();
  private static final String ENC_KEY = "playlist_password_enc";
  private static final String LEGACY_KEY = "playlist_password";
  private static final String KEY_ALIAS = "PrivaNia.PlaylistPassword.v1";
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";

  private PlaylistCredentialStore() {}

  public String getPassword(Context context, SharedPreferences prefs) {
    h.e(context, "context");
    h.e(prefs, "prefs");
    String encrypted = prefs.getString(ENC_KEY, "");
    if (encrypted == null) encrypted = "";
    // A stored ciphertext that fails to decrypt, for example after the key was lost, falls through
    // to the legacy entry instead of raising an error.
    if (!f_2.R(encrypted)) {
      String plaintext = decrypt(context, encrypted);
      if (plaintext != null) return plaintext;
    }
    String legacy = prefs.getString(LEGACY_KEY, "");
    if (legacy == null) legacy = "";
    // Re-saving moves the legacy value into the encrypted entry and removes the plain one when
    // encryption succeeds. The value is returned either way.
    if (!f_2.R(legacy)) putPassword(context, prefs, legacy);
    return legacy;
  }

  public void putPassword(Context context, SharedPreferences prefs, String password) {
    h.e(context, "context");
    h.e(prefs, "prefs");
    h.e(password, "password");
    if (f_2.R(password)) {
      prefs.edit().remove(ENC_KEY).remove(LEGACY_KEY).apply();
      return;
    }
    String ciphertext = encrypt(context, password);
    if (ciphertext != null) {
      prefs.edit().putString(ENC_KEY, ciphertext).remove(LEGACY_KEY).apply();
    } else {
      // Without a usable key the password stays readable under the legacy key. The old ciphertext
      // is dropped so that getPassword cannot return a stale value.
      prefs.edit().putString(LEGACY_KEY, password).remove(ENC_KEY).apply();
    }
  }

  private SecretKey getKey() {
    // Below API 23 no key exists, so every encrypt and decrypt call returns null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load(null);
      // Reuses the key stored under KEY_ALIAS so that values encrypted earlier stay decryptable. A
      // new key is generated only when none is stored.
      Key existing = keyStore.getKey(KEY_ALIAS, null);
      SecretKey key = existing instanceof SecretKey ? (SecretKey) existing : null;
      if (key != null) return key;
      KeyGenerator generator = KeyGenerator.getInstance(
          KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
      KeySpecs.prepare();
      KeyGenParameterSpec spec = KeySpecs.builder()
          .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
          .build();
      generator.init(spec);
      return generator.generateKey();
    } catch (Throwable e) {
      return null;
    }
  }

  private String encrypt(Context context, String value) {
    try {
      SecretKey key = getKey();
      if (key == null) return null;
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] iv = cipher.getIV();
      byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
      // The layout is the IV followed by the ciphertext with its tag, encoded as one Base64 string
      // without line breaks.
      byte[] combined = Arrays.copyOf(iv, iv.length + encrypted.length);
      System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
      return Base64.encodeToString(combined, Base64.NO_WRAP);
    } catch (Throwable e) {
      return null;
    }
  }

  private String decrypt(Context context, String value) {
    try {
      byte[] combined = Base64.decode(value, Base64.DEFAULT);
      // Decryption takes the first 12 bytes as the IV and the rest as ciphertext with a 128-bit
      // tag, so input of 12 bytes or fewer is rejected.
      if (combined.length <= 12) return null;
      SecretKey key = getKey();
      if (key == null) return null;
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key,
          new GCMParameterSpec(128, i_2.S(combined, 0, 12)));
      byte[] decrypted = cipher.doFinal(i_2.S(combined, 12, combined.length));
      h.d(decrypted, "doFinal(...)");
      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (Throwable e) {
      return null;
    }
  }
}
