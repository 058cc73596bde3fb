// Compile-only stand-in for Glide FactoryPools.Poolable (a = getVerifier) as the dead DigestKeyHasher copy names it.
package app.hashing;

public interface Hasher {
    HashState a();
}
