// Compile-only stand-in for the shrunk media3-session IMediaController.Stub.Proxy (d_2 = mRemote); dead code only.
package g1;

public abstract class h implements androidx.media3.session.IMediaController {
    public android.os.IBinder d_2;
}
