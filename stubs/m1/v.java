// Compile-only stand-in for the shrunk sqlite-framework FrameworkSQLiteOpenHelper.DBRefHolder (dead CoreUtils copy).
package m1;

public class v {
    public Object i;
}
