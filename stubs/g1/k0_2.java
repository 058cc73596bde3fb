// Compile-only stand-in for the shrunk media3-session SessionCommand in the dead mode 4 of
// app/catalog/sync/TaskRunnable.java.
package g1;

import android.os.Bundle;

public class k0_2 {
    public static Object d_2;

    public k0_2(String customAction, Bundle extras) {
    }
}
