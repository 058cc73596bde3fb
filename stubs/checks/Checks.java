// Adapter for androidx.media3.common.util.Assertions under a renamed name.
package checks;

import androidx.media3.common.util.Assertions;

public final class Checks {
    private Checks() {}

    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }
}
