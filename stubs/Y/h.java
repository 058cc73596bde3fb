// Compile-only stand-in for the shrunk media3 DataSource (only in a dead CoreUtils copy).
package Y;

public interface h {
    void close() throws java.io.IOException;
}
