// Compile-only stand-in for Glide StateVerifier as the dead DigestKeyHasher copy names it.
package app.hashing;

public class HashState {
}
