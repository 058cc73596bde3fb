package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** Android Keystore key specs of the playlist password (PlaylistCredentialStore). */
public final class KeySpecs {
    private static final String PLAYLIST_PASSWORD_ALIAS = "PrivaNia.PlaylistPassword.v1";

    private KeySpecs() {
    }

    /** Called before the key is made; the spec needs no setup, so there is nothing to do. */
    public static void prepare() {
    }

    /** A 256-bit AES key under the playlist-password alias that can encrypt and decrypt. */
    public static KeyGenParameterSpec.Builder builder() {
        return new KeyGenParameterSpec.Builder(PLAYLIST_PASSWORD_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(256);
    }
}
