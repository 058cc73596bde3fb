// Stand-in for the shrunk name of androidx.room.EntityUpsertAdapter (final): it builds the real one from the app's insert
// and update adapters (m1.c_2) and hands on to it. F = upsert(connection, Iterable); upsert(connection, entity).
package N1;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class c_2 {
    private final EntityUpsertAdapter<Object> adapter;

    public c_2(m1.c_2 insert, m1.c_2 update) {
        this.adapter = new EntityUpsertAdapter<>(
                new EntityInsertAdapter<Object>() {
                    @Override
                    protected String createQuery() { return insert.b(); }

                    @Override
                    protected void bind(SQLiteStatement statement, Object entity) { insert.a(new u1.c_2(statement), entity); }
                },
                new EntityDeleteOrUpdateAdapter<Object>() {
                    @Override
                    protected String createQuery() { return update.b(); }

                    @Override
                    protected void bind(SQLiteStatement statement, Object entity) { update.a(new u1.c_2(statement), entity); }
                });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void F(SQLiteConnection connection, Iterable entities) { adapter.upsert(connection, (Iterable<Object>) entities); }

    public void upsert(SQLiteConnection connection, Object entity) { adapter.upsert(connection, entity); }
}
