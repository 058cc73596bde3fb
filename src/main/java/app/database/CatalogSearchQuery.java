/*
 * Serves two catalog searches and one sync step through a single function class, chosen by
 * variant. Variant 0 finds the items of a kind whose searchText contains the text and ranks them;
 * variant 1 finds those whose searchText starts with the text and sorts them by title. Both return
 * at most limit rows starting from the first row, and both close their statement in a finally
 * block. Variant 2, built by the second constructor, receives a CategoryResult after MainActivity
 * syncs a catalog section, then either schedules a retry or moves the sync on from movies to
 * series and then to its final step.
 */
package app.database;

import com.garleria.tv.MainActivity;
import com.garleria.tv.MainActivityTask;
import com.garleria.tv.SyncOverlayUpdater;
import com.garleria.tv.database.CatalogEntity;

import java.util.ArrayList;

import app.catalog.sync.CategoryResult;

public final class CatalogSearchQuery implements o3.Function1 {
    public final int variant;
    // Row limit for the two queries, retry attempt for the sync callback.
    public final int limit;
    /**
     * The search text for variants 0 and 1, or the MainActivity for variant 2.
     */
    public final Object context;
    /**
     * The catalog kind for the searches, or the name of the synced section for variant 2.
     */
    public final String kind;

    @Override
    public Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Object searchValue = this.context;
                String query = (String) searchValue;
                p3.Intrinsics.e((u1.a_2) obj, "_connection");
                // Ranking puts an exact searchText match first, a prefix match second and any
                // other substring match last, then orders by title ignoring case. For example, for
                // 'star', the text 'star' ranks 0, 'star wars' ranks 1 and 'lone star' ranks 2.
                // The text goes into the LIKE patterns as given, so any % or _ in it acts as a
                // wildcard.
                u1.c_2 statement = ((u1.a_2) obj).P("SELECT * FROM catalog_items WHERE kind = ? AND searchText LIKE '%' || ? || '%' ORDER BY CASE WHEN searchText = ? THEN 0 WHEN searchText LIKE ? || '%' THEN 1 ELSE 2 END, title COLLATE NOCASE LIMIT ? OFFSET ?");
                try {
                    statement.i(this.kind, 1);
                    statement.i(query, 2);
                    statement.i(query, 3);
                    statement.i(query, 4);
                    statement.b(5, this.limit);
                    // The offset is fixed at 0, so only the first limit matches are ever returned.
                    statement.b(6, 0);
                    int kindIndex = B1.b_2.p(statement, "kind");
                    int remoteIdIndex = B1.b_2.p(statement, "remoteId");
                    int categoryIdIndex = B1.b_2.p(statement, "categoryId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int searchTextIndex = B1.b_2.p(statement, "searchText");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int addedAtIndex = B1.b_2.p(statement, "addedAt");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncGenerationIndex = B1.b_2.p(statement, "syncGeneration");
                    ArrayList items = new ArrayList();
                    while (statement.F()) {
                        String itemKind = statement.j(kindIndex);
                        String remoteId = statement.j(remoteIdIndex);
                        items.add(new CatalogEntity(itemKind, remoteId, statement.x(categoryIdIndex) ? null : statement.j(categoryIdIndex), statement.j(titleIndex), statement.j(searchTextIndex), statement.j(payloadJsonIndex), statement.l(addedAtIndex), statement.l(updatedAtIndex), statement.l(syncGenerationIndex)));
                    }
                    return items;
                } finally {
                    statement.close();
                }
            case 1:
                Object prefixValue = this.context;
                String prefix = (String) prefixValue;
                p3.Intrinsics.e((u1.a_2) obj, "_connection");
                // Matches by prefix only, using the text followed by '%'; results are sorted by
                // title without the ranking of variant 0.
                u1.c_2 prefixStatement = ((u1.a_2) obj).P("SELECT * FROM catalog_items WHERE kind = ? AND searchText LIKE ? || '%' ORDER BY title COLLATE NOCASE LIMIT ? OFFSET ?");
                try {
                    prefixStatement.i(this.kind, 1);
                    prefixStatement.i(prefix, 2);
                    prefixStatement.b(3, this.limit);
                    prefixStatement.b(4, 0);
                    int kindColumn = B1.b_2.p(prefixStatement, "kind");
                    int remoteIdColumn = B1.b_2.p(prefixStatement, "remoteId");
                    int categoryIdColumn = B1.b_2.p(prefixStatement, "categoryId");
                    int titleColumn = B1.b_2.p(prefixStatement, "title");
                    int searchTextColumn = B1.b_2.p(prefixStatement, "searchText");
                    int payloadJsonColumn = B1.b_2.p(prefixStatement, "payloadJson");
                    int addedAtColumn = B1.b_2.p(prefixStatement, "addedAt");
                    int updatedAtColumn = B1.b_2.p(prefixStatement, "updatedAt");
                    int syncGenerationColumn = B1.b_2.p(prefixStatement, "syncGeneration");
                    ArrayList prefixItems = new ArrayList();
                    while (prefixStatement.F()) {
                        String itemKind = prefixStatement.j(kindColumn);
                        String remoteId = prefixStatement.j(remoteIdColumn);
                        prefixItems.add(new CatalogEntity(itemKind, remoteId, prefixStatement.x(categoryIdColumn) ? null : prefixStatement.j(categoryIdColumn), prefixStatement.j(titleColumn), prefixStatement.j(searchTextColumn), prefixStatement.j(payloadJsonColumn), prefixStatement.l(addedAtColumn), prefixStatement.l(updatedAtColumn), prefixStatement.l(syncGenerationColumn)));
                    }
                    return prefixItems;
                } finally {
                    prefixStatement.close();
                }
            default:
                MainActivity mainActivity = (MainActivity) this.context;
                int attempt = this.limit;
                String section = this.kind;
                CategoryResult categoryResult = (CategoryResult) obj;
                p3.Intrinsics.e(categoryResult, "result");
                // Retries while another sync is busy, then moves on to the next sync stage.
                if (!categoryResult.success && p3.Intrinsics.a(categoryResult.error, "sync_busy") && attempt < 30) {
                    mainActivity.mainHandler.postDelayed(new SyncOverlayUpdater(mainActivity, section, attempt, 2), 350L);
                } else {
                    // A result marked as successful that still carries an error also counts as a
                    // sync with errors; this branch only ever sets the flag, never clears it.
                    if (!categoryResult.success || categoryResult.error != null) {
                        mainActivity.syncHadErrors = true;
                    }
                    // After movies, the sync moves to stage 4 and starts the series sync at 80
                    // percent. Any other section, series included, finishes the run at 94 percent
                    // and runs the final task on the UI thread.
                    if (section.equals("movies")) {
                        mainActivity.syncStage = 4;
                        mainActivity.showSyncStatus("Atualizando recentes de séries...", 80);
                        mainActivity.syncCatalogSection("series", 0);
                    } else {
                        mainActivity.showSyncStatus("Finalizando sincronismo do NovaTV...", 94);
                        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 14));
                    }
                }
                // The function type needs a return value, so the callback returns Unit.
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Used for variants 0 and 1: the kind, the search text and the row limit.
     */
    public CatalogSearchQuery(String kind, String context, int limit, int variant) {
        this.variant = variant;
        this.kind = kind;
        this.context = context;
        this.limit = limit;
    }

    /**
     * Always builds the sync callback, variant 2.
     */
    public CatalogSearchQuery(int attempt, MainActivity mainActivity, String section) {
        this.variant = 2;
        this.limit = attempt;
        this.context = mainActivity;
        this.kind = section;
    }
}
