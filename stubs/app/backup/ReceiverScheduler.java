// Compile-only stand-in for a library class name that dead copies use: WorkManager's TaskExecutor
// (app/network/ConnectivityReceiver.kt).
package app.backup;

public class ReceiverScheduler {
}
