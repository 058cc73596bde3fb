// Stand-in for the shrunk static holder N1.d: l is an unknown app static (StartupSupplier kind 2, the user-agent
// provider) whose value CatalogSyncer takes but never reads.
package N1;

import android.content.Context;

public final class d {
    private d() {}

    public static String l(Context context) { return ""; }
}
