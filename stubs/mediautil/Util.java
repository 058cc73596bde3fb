// Compile-only stand-in for media3's Util as a dead copy names it (app/database/ServiceFactory).
package mediautil;

public final class Util {
    public static final String LABEL = "";
}
