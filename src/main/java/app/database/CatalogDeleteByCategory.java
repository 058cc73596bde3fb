/*
 * Deletes the catalog rows of one kind and category whose sync generation differs from the given
 * one, so only rows stamped with that generation remain. For example, with generation 12, rows
 * stamped 11 or 13 are deleted.
 */
package app.database;

public final class CatalogDeleteByCategory implements o3.l_2 {
    public final String kind;
    public final String categoryId;
    public final long generation;

    public CatalogDeleteByCategory(String kind, long generation, String categoryId) {
        this.kind = kind;
        this.categoryId = categoryId;
        this.generation = generation;
    }

    @Override
    public final Object c(Object obj) {

        String kind = this.kind;
        String categoryId = this.categoryId;
        long generation = this.generation;

        u1.a_2 connection = (u1.a_2) obj;

        p3.h.e(connection, "_connection");

        u1.c_2 statement = connection.P(
                "DELETE FROM catalog_items WHERE kind = ? AND categoryId = ? AND syncGeneration != ?"
                );

        try {
            // Indexes 1 to 3 follow the placeholder order in the SQL: kind, then categoryId, then
            // generation.
            statement.i(kind, 1);
            statement.i(categoryId, 2);
            statement.b(3, generation);
            statement.F();

            return Integer.valueOf(w.e_2.w(connection));
        } finally {
            statement.close();
        }
    }
}
