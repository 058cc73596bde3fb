// Adapter for the shrunk androidx.activity.result.ActivityResultRegistry as the app reads it: c maps each registered key to
// its request code, e holds the keys launched and not yet answered, b(requestCode, contract, input) launches. Registering
// and launching hand on to the real registry and its launcher (which hold the contract).
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class g_2 {
    public final ActivityResultRegistry registry;
    public final HashMap c = new HashMap();
    public final HashSet e = new HashSet();
    private final HashMap<Integer, ActivityResultLauncher> launchers = new HashMap<>();

    public g_2(ActivityResultRegistry registry) {
        this.registry = registry;
    }

    public c_2 register(String key, LifecycleOwner owner, ActivityResultContract contract, ActivityResultCallback callback) {
        ActivityResultLauncher launcher = registry.register(key, owner, contract, result -> {
            e.remove(key);
            callback.onActivityResult(result);
        });
        int requestCode = c.size() + 1;
        c.put(key, requestCode);
        launchers.put(requestCode, launcher);
        return new c_2(key, this);
    }

    public void b(int requestCode, O3.d contract, Object input) {
        launchers.get(requestCode).launch(input);
    }
}
