// Adapter for androidx.appcompat.app.AppCompatActivity under a renamed name, with the ComponentActivity internals the
// shrunk code reads as fields: its result registry (registerForActivityResult inlined), the counter of its registration
// keys and its back dispatcher.
package compat;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.g_2;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class CompatActivity extends AppCompatActivity {
    public final AtomicInteger nextLocalRequestCode = new AtomicInteger();
    public final g_2 resultRegistry = new g_2(getActivityResultRegistry());
    public final OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
}
