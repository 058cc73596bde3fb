// Stand-in for the shrunk media3 Assertions (g = checkState, b = checkArgument, a = checkArgument with a message).
package W;

import androidx.media3.common.util.Assertions;

public final class d {
    private d() {}

    public static void g(boolean expression) { Assertions.checkState(expression); }

    public static void b(boolean expression) { Assertions.checkArgument(expression); }

    public static void a(String message, boolean expression) { Assertions.checkArgument(expression, message); }
}
