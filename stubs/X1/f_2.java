// Compile-only stand-in for a shrunk merged class (emoji2 DefaultEmojiCompatConfigHelper, exoplayer wake/wifi lock internals); dead code only.
package X1;

public class f_2 {
    public f_2(int kind) {}

    public f_2(android.content.Context context, int kind) {}

    public android.content.pm.Signature[] D(android.content.pm.PackageManager packageManager, String packageName)
            throws android.content.pm.PackageManager.NameNotFoundException {
        return new android.content.pm.Signature[0];
    }
}
