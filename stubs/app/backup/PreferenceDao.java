// Compile-only stand-in for WorkManager's PreferenceDao (only in UserDataBackup's dead PreferenceDao_Impl copy).
package app.backup;

public interface PreferenceDao {
    void insert(androidx.work.impl.model.Preference preference);
}
