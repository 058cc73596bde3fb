// Compile-only stand-in for a library class name that dead copies use: WorkManager's TaskExecutor
// (app/network/ConnectivityReceiver.kt); in app/database/ServiceFactory it is media3's PGS subtitle decoder.
package app.backup;

public class ReceiverScheduler implements subtitle.SubtitleDecoder {
    public ReceiverScheduler() {}

    public ReceiverScheduler(int kind) {}
}
