// Compile-only stand-in for the shrunk media3 TrackSelectionParameters and its builder (dead ButtonClickListener types 3, 5;
// dead listener overrides): every builder step answers the same object.
package T;

public class o0_2 {
    public o0_2 a() { return this; }
    public o0_2 b() { return this; }
    public o0_2 d(int trackType) { return this; }
    public o0_2 g() { return this; }
    public o0_2 i() { return this; }
    public o0_2 k() { return this; }
    public o0_2 l(int trackType, boolean disabled) { return this; }
}
