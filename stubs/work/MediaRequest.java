// Compile-only stand-in for WorkManager's StartStopToken (only in UserDataBackup's dead StartStopTokens copy).
package work;

public class MediaRequest {
}
