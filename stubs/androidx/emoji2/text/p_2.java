// Compile-only stand-in for the shrunk emoji2 FontRequestEmojiCompatConfig.FontRequestMetadataLoader; dead code only.
package androidx.emoji2.text;

public class p_2 {
    public p_2(android.content.Context context, androidx.core.provider.FontRequest request) {}
}
