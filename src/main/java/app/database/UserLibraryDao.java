/*
 * Gives typed access to user library rows keyed by type and id: each method checks its arguments
 * for null, wraps the query or write in an action object and hands it, with the database and two
 * flags, to c_2.y, then casts what that returns. The lookups exists and favoritesPage pass the
 * flags true, false; delete and upsert pass false, true.
 */
package app.database;

import com.garleria.tv.database.UserLibraryEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import roomdb.RoomDatabase;

public final class UserLibraryDao {
    public final RoomDatabase database;
    public final N1.c_2 libraryUpsert;

    public UserLibraryDao(RoomDatabase database) {
        this.database = database;
        this.libraryUpsert = new N1.c_2(new EntityInsertAdapter(3), new EntityUpdateAdapter(3));
    }

    /**
     * Both lookups pass type and id to LibraryLookupQuery. They differ only in the number that
     * follows and in the flags given to c_2.y.
     */
    public final boolean exists(String type, String id) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        final LibraryLookupQuery _function = new LibraryLookupQuery(type, id, 4);
        // The Boolean is unboxed on return, so a null result throws NullPointerException.
        return (Boolean) com.bumptech.glide.c_2.y(this.database, true, false, _function);
    }

    public final int delete(String type, String id) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        final LibraryLookupQuery _function = new LibraryLookupQuery(type, id, 5);
        // The result is read as a Number and narrowed with intValue.
        return ((Number) com.bumptech.glide.c_2.y(this.database, false, true, _function)).intValue();
    }

    public final void upsert(UserLibraryEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        // What c_2.y returns is dropped; the DAO itself and the entity go to DatabaseWriteAction
        // variant 4.
        com.bumptech.glide.c_2.y(this.database, false, true, new DatabaseWriteAction(this, 4, entity));
    }

    public final List<UserLibraryEntity> favoritesPage(String type, int limit, int offset) {
        Intrinsics.checkNotNullParameter(type, "type");
        return (List) com.bumptech.glide.c_2.y(this.database, true, false, new PagedLibraryQuery(type, limit, offset, 2));
    }
}
