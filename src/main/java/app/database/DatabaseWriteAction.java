/*
 * Performs one write chosen by variant. Variants 0 and 1 upsert lists of catalog items and
 * categories through CatalogDao, 2 and 3 upsert one or many playback states, 4 and 5 upsert one or
 * many library entries, and any other variant stores a new SyncState on a CategorySync. Only in
 * that last case is the call's argument a SyncState instead of a connection.
 */
package app.database;

import android.database.SQLException;

import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

import app.catalog.sync.CategorySync;
import app.catalog.sync.SyncState;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseWriteAction implements o3.l_2 {
    public final int variant;
    /**
     * The DAO for variants 0 to 5, or the CategorySync for any other variant.
     */
    public final Object target;
    /**
     * The rows or entity to write for variants 0 to 5; otherwise a p3.n_2 holder whose i field
     * receives the new state.
     */
    public final Object argument;

    public DatabaseWriteAction(Object target, int variant, Object argument) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object c(Object obj) {
        // Variant 0 passes a List to catalogUpsert. Variants 1, 3 and 5 require an ArrayList, and 2
        // and 4 take a single entity.
        switch (this.variant) {
            case 0: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                ((CatalogDao) this.target).catalogUpsert.F(connection, (List) this.argument);
                return b3.l_2.a;
            }
            // ChunkedInsertAction creates this variant with its category list after clearing the
            // kind's categories.
            case 1: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                ((CatalogDao) this.target).categoryUpsert.F(connection, (ArrayList) this.argument);
                return b3.l_2.a;
            }
            case 2: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                PlaybackStateDao playbackStateDao = (PlaybackStateDao) this.target;
                PlaybackStateEntity entity = (PlaybackStateEntity) this.argument;
                N1.c_2 upsert = playbackStateDao.playbackUpsert;
                // Falls back to the second adapter when the first one fails
                upsert.upsert(connection, entity);
                return b3.l_2.a;
            }
            case 3: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                ((PlaybackStateDao) this.target).playbackUpsert.F(connection, (ArrayList) this.argument);
                return b3.l_2.a;
            }
            case 4: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                N1.c_2 upsert = ((UserLibraryDao) this.target).libraryUpsert;
                UserLibraryEntity entity = (UserLibraryEntity) this.argument;
                // Falls back to the second adapter when the first one fails
                upsert.upsert(connection, entity);
                return b3.l_2.a;
            }
            case 5: {
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                ((UserLibraryDao) this.target).libraryUpsert.F(connection, (ArrayList) this.argument);
                return b3.l_2.a;
            }
            default: {
                CategorySync categorySync = (CategorySync) this.target;
                p3.n_2 ref = (p3.n_2) this.argument;
                SyncState syncState = (SyncState) obj;
                p3.h.e(syncState, "next");
                // The CategorySync field and the holder both receive the new state before the
                // listener runs, so the listener is called with a state already stored in both
                // places.
                categorySync.state = syncState;
                ref.i = syncState;
                categorySync.listener.onStateChanged(syncState);
                return b3.l_2.a;
            }
        }
    }
}
