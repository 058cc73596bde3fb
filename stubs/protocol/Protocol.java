// Compile-only stand-in for okhttp3.Protocol as a dead copy names it (app/database/ServiceFactory).
package protocol;

public final class Protocol {
    public static final Protocol HTTP_1_0 = new Protocol();

    public String protocolName;
}
