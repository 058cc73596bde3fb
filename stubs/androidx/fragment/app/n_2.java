// Adapter for the shrunk merged contracts class: kind 1 is androidx.activity.result.contract.ActivityResultContracts
// .OpenDocument (MIME types in, the chosen document's Uri out).
package androidx.fragment.app;

import androidx.activity.result.contract.ActivityResultContracts;

public final class n_2 extends ActivityResultContracts.OpenDocument {
    public n_2(int kind) {
    }
}
