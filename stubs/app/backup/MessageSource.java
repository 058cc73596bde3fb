// Compile-only stand-in for WorkManager's WorkGenerationalId (only in UserDataBackup's dead StartStopTokens copy).
package app.backup;

public class MessageSource {
}
