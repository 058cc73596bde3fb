// Compile-only stand-in for Room's EntityInsertAdapter/EntityDeleteOrUpdateAdapter (dead EntityUpsertAdapter copy).
package room;

public class EntityUpsertionAdapter {
    public void insert(sqlite.Connection connection, Object entity) {}

    public void update(sqlite.Connection connection, Object entity) {}
}
