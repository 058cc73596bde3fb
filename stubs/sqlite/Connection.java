// Compile-only stand-in for androidx.sqlite's SQLiteConnection (only in UserDataBackup's dead EntityUpsertAdapter copy).
package sqlite;

public class Connection {
}
