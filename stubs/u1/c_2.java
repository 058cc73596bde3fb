// Stand-in for the shrunk name of androidx.sqlite.SQLiteStatement: a wrapper that hands every call on to Room's statement,
// with the shrunk members (i = bindText in (value, index) order, b = bindLong, d = bindNull, F = step, j = getText,
// l = getLong, x = isNull). It is also the app's sqlite.SqlStatement and sql.Statement.
package u1;

import androidx.sqlite.SQLiteStatement;

public final class c_2 implements sqlite.SqlStatement, sql.Statement {
    private final SQLiteStatement statement;

    public c_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void i(String value, int index) { statement.bindText(index, value); }

    public void b(int index, long value) { statement.bindLong(index, value); }

    public void d(int index) { statement.bindNull(index); }

    public boolean F() { return statement.step(); }

    public String j(int index) { return statement.getText(index); }

    public long l(int index) { return statement.getLong(index); }

    public boolean x(int index) { return statement.isNull(index); }

    /**
     * This overload takes the value before the index, unlike SQLiteStatement.bindText(index,
     * value), and swaps them back when forwarding, so both argument orders bind the same
     * parameter.
     */
    @Override
    public void bindText(String value, int index) { statement.bindText(index, value); }

    @Override
    public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }

    @Override
    public void bindDouble(int index, double value) { statement.bindDouble(index, value); }

    @Override
    public void bindLong(int index, long value) { statement.bindLong(index, value); }

    @Override
    public void bindText(int index, String value) { statement.bindText(index, value); }

    @Override
    public void bindNull(int index) { statement.bindNull(index); }

    @Override
    public byte[] getBlob(int index) { return statement.getBlob(index); }

    @Override
    public double getDouble(int index) { return statement.getDouble(index); }

    @Override
    public long getLong(int index) { return statement.getLong(index); }

    @Override
    public String getText(int index) { return statement.getText(index); }

    @Override
    public boolean isNull(int index) { return statement.isNull(index); }

    @Override
    public int getColumnCount() { return statement.getColumnCount(); }

    @Override
    public String getColumnName(int index) { return statement.getColumnName(index); }

    @Override
    public int getColumnType(int index) { return statement.getColumnType(index); }

    @Override
    public boolean step() { return statement.step(); }

    @Override
    public void reset() { statement.reset(); }

    @Override
    public void clearBindings() { statement.clearBindings(); }

    @Override
    public void close() { statement.close(); }
}
