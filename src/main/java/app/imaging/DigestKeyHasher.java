/*
 * Pairs a MessageDigest with one HashState made at construction; a() returns that same HashState
 * on every call.
 */
package app.imaging;

import app.hashing.HashState;
import app.hashing.Hasher;

import java.security.MessageDigest;

public final class DigestKeyHasher implements Hasher {
    public final MessageDigest digest;
    public final HashState hashState = new HashState();

    public DigestKeyHasher(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final HashState a() {
        return this.hashState;
    }
}
