// Compile-only stand-in for the shrunk media3-session MediaSession.ControllerCb (c = sendCustomCommand) in the dead
// mode 4 of app/catalog/sync/TaskRunnable.java.
package g1;

import android.os.RemoteException;

public class q_2 {
    public void c(int sequenceNumber, k0_2 command) throws RemoteException {
    }
}
