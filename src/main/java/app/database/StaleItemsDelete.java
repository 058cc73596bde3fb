/*
 * Deletes the rows of one kind whose sync generation differs from the given one: from
 * catalog_items when variant is 0, and from categories for any other variant. For example, with
 * generation 9, rows stamped 8 are deleted and rows stamped 9 are kept.
 */
package app.database;

public final class StaleItemsDelete implements o3.l_2 {
    public final int variant;
    public final String kind;
    public final long generation;

    public StaleItemsDelete(String kind, long generation, int variant) {
        this.variant = variant;
        this.kind = kind;
        this.generation = generation;
    }

    @Override
    public final Object c(Object obj) {
        switch (this.variant) {
            case 0: {
                String kind = this.kind;
                long generation = this.generation;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                u1.c_2 statement = connection.P(
                        "DELETE FROM catalog_items WHERE kind = ? AND syncGeneration != ?"
                );

                try {
                    statement.i(kind, 1);
                    // Placeholder 1 takes the kind and placeholder 2 the generation. Unlike
                    // CatalogDeleteByCategory, no category narrows this delete, so stale rows in
                    // every category of the kind are removed.
                    statement.b(2, generation);
                    statement.F();

                    return Integer.valueOf(w.e_2.w(connection));
                } finally {
                    statement.close();
                }
            }
            default: {
                String kind = this.kind;
                long generation = this.generation;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                // The same rule applied to categories: categories of the kind not stamped with
                // this generation are removed.
                u1.c_2 statement = connection.P(
                        "DELETE FROM categories WHERE kind = ? AND syncGeneration != ?");

                try {
                    statement.i(kind, 1);
                    statement.b(2, generation);
                    statement.F();

                    return Integer.valueOf(w.e_2.w(connection));
                } finally {
                    statement.close();
                }
            }
        }
    }
}
