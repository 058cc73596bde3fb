package crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** Android Keystore key specs of the device key (DeviceKeyProvider). */
public final class KeySpecs {
    private static final String DEVICE_KEY_ALIAS = "privania_device_key_aes_v1";

    private KeySpecs() {
    }

    /** An AES key under the device-key alias that can encrypt and decrypt. */
    public static KeyGenParameterSpec.Builder newKeyBuilder() {
        return new KeyGenParameterSpec.Builder(DEVICE_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }

    /** The key size, set after the caller has chosen the block mode and padding. */
    public static KeyGenParameterSpec.Builder applyKeyOptions(KeyGenParameterSpec.Builder builder) {
        return builder.setKeySize(256);
    }
}
