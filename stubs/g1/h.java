// Compile-only stand-in for the shrunk media3-session IMediaController.Stub.Proxy (d_2 = mRemote); dead code only.
package g1;

public class h implements i_2 {
    public android.os.IBinder d_2;
}
