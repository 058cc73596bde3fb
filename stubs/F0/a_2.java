// Compile-only stand-in for the shrunk media3 MetadataInputBuffer (only in a dead CoreUtils copy): m = its data buffer.
package F0;

public class a_2 {
    public java.nio.ByteBuffer m;
}
