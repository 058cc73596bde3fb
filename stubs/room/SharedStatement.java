// Compile-only stand-in for Room's SharedSQLiteStatement (createNewStatement lazy) in app.core.BackgroundTask's dead case 7.
package room;

public class SharedStatement {
    public Object createStatement() {
        return null;
    }
}
