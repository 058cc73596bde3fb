// Adapter for the shrunk androidx.activity.result.ActivityResultLauncher as the app reads it: b is its key, d its registry
// (androidx.activity.result.g_2). c, the contract, stays null: the real launcher behind the registry holds it.
package androidx.activity.result;

public final class c_2 {
    public final String b;
    public final O3.d c = null;
    public final g_2 d;

    public c_2(String key, g_2 registry) {
        this.b = key;
        this.d = registry;
    }
}
