/*
 * Replaces all stored data of one kind in a single call. Variant 0 clears the kind's catalog items
 * and writes the new ones in chunks. Any other variant clears the kind's categories and writes the
 * new ones through a DatabaseWriteAction of variant 1. Both branches do their writes through
 * CatalogDao and use the passed connection only in the p3.h.e call.
 */
package app.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ChunkedInsertAction implements o3.l_2 {
    public final int variant;
    public final CatalogDao dao;
    public final String kind;
    public final ArrayList items;

    public ChunkedInsertAction(CatalogDao catalogDao, String kind, ArrayList items, int variant) {
        this.variant = variant;
        this.dao = catalogDao;
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object c(Object obj) {
        int variant = this.variant;
        u1.a_2 _connection = (u1.a_2) obj;
        switch (variant) {
            case 0: {
                p3.h.e(_connection, "<unused var>");
                String kind = this.kind;
                ArrayList items = this.items;
                p3.h.e(items, "items");
                CatalogDao catalogDao = this.dao;
                // The delete runs first, so every row written by the replace calls below is
                // written after it.
                catalogDao.deleteItemsByKind(kind);
                // Replace the items chunk by chunk
                ArrayList chunked = c3.k_2.E(U.e_2.e(400, 100, 750), items);
                int size = chunked.size();
                int index = 0;
                while (index < size) {
                    List chunkedItems = (List) chunked.get(index);
                    index++;
                    // Empty chunks are skipped rather than passed to replaceItems.
                    if (!chunkedItems.isEmpty()) {
                        catalogDao.replaceItems(chunkedItems);
                    }
                }
                return b3.l_2.a;
            }
            default: {
                p3.h.e(_connection, "<unused var>");
                String kind = this.kind;
                Collection items = this.items;
                p3.h.e(items, "items");
                CatalogDao catalogDao = this.dao;
                catalogDao.deleteCategories(kind);
                // With an empty list, only the delete runs and no write action is built.
                if (!items.isEmpty()) {
                    DatabaseWriteAction insertAction = new DatabaseWriteAction(catalogDao, 1, items);
                    com.bumptech.glide.c_2.y(catalogDao.database, false, true, insertAction);
                }
                return b3.l_2.a;
            }
        }
    }
}
