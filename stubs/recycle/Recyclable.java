// Compile-only stand-in for Glide's GifHeaderParser (rawData, header) in PerfSampler's dead pool release copy.
package recycle;

public class Recyclable {
    public Object data;
    public Object state;
}
