// Compile-only stand-in for WorkManager's StartStopTokens store (only in UserDataBackup's dead copy).
package tokens;

public class WorkStore {
    public final java.util.Map<Object, Object> runs = new java.util.HashMap<>();

    public java.util.List<Object> removeAll(String workSpecId) { return null; }

    public work.MediaRequest remove(app.backup.MessageSource id) { return null; }

    public work.MediaRequest tokenFor(app.backup.MessageSource id) { return null; }
}
