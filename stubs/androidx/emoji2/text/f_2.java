// Stand-in for the shrunk name of androidx.room.RoomOpenDelegate (not emoji2). The app's delegate overrides the shrunk
// methods (a createAllTables, c dropAllTables, r/t onCreate/onPostMigrate, s onOpen, u onPreMigrate, v onValidateSchema);
// the real ones hand Room's connection on to them as a u1.a_2 wrapper. The constructor takes the app's argument order.
package androidx.emoji2.text;

import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;
import sqlite.SqlConnection;
import u1.a_2;

public abstract class f_2 extends RoomOpenDelegate {
    public f_2(String identityHash, String legacyIdentityHash, int version) {
        super(version, identityHash, legacyIdentityHash);
    }

    public abstract void a(SqlConnection connection);

    public abstract void c(SqlConnection connection);

    public abstract void r(SqlConnection connection);

    public abstract void s(SqlConnection connection);

    public abstract void t(SqlConnection connection);

    public abstract void u(SqlConnection connection);

    public abstract ValidationResult v(SqlConnection connection);

    /**
     * roomdb.ValidationResult under the simple name: inside a subclass it hides the inherited
     * RoomOpenDelegate.ValidationResult, whose constructor takes its arguments the other way round.
     */
    public static class ValidationResult extends roomdb.ValidationResult {
        public ValidationResult(String expectedFoundMsg, boolean isValid) {
            super(expectedFoundMsg, isValid);
        }
    }

    @Override
    public void createAllTables(SQLiteConnection connection) { a(a_2.wrap(connection)); }

    @Override
    public void dropAllTables(SQLiteConnection connection) { c(a_2.wrap(connection)); }

    @Override
    public void onCreate(SQLiteConnection connection) { r(a_2.wrap(connection)); }

    @Override
    public void onOpen(SQLiteConnection connection) { s(a_2.wrap(connection)); }

    @Override
    public void onPostMigrate(SQLiteConnection connection) { t(a_2.wrap(connection)); }

    @Override
    public void onPreMigrate(SQLiteConnection connection) { u(a_2.wrap(connection)); }

    @Override
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        roomdb.ValidationResult result = v(a_2.wrap(connection));
        return new RoomOpenDelegate.ValidationResult(result.isValid, result.expectedFoundMsg);
    }
}
