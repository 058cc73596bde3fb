// Compile-only stand-in for the shrunk emoji2 EmojiCompat.MetadataRepoLoader; dead code only (ContextLoaderFactory).
package androidx.emoji2.text;

public interface i_2 {
    void a(android.support.v4.media.session.b_2 loaderCallback);
}
