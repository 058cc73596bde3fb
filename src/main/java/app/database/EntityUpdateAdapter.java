/*
 * Binds one entity to an UPDATE statement keyed by its two-part identity and supplies that SQL,
 * for the same four tables and entityType values as EntityInsertAdapter. Each SQL sets every
 * column, key columns included, and then finds the row by its key in the WHERE clause. a binds the
 * SET values first and the key again at the end, so the WHERE matches the row the entity already
 * names and the key keeps its value. CatalogDao pairs types 0 and 1 with the insert adapter of the
 * same type.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

public final class EntityUpdateAdapter extends m1.c_2 {
    /**
     * Must match the type of the EntityInsertAdapter it is paired with; otherwise the update would
     * target a different table from the insert.
     */
    public final int entityType;

    public EntityUpdateAdapter(int entityType) {
        this.entityType = entityType;
    }

    @Override
    public final void a(u1.c_2 statement, Object obj) {
        switch (this.entityType) {
            case 0:
                CatalogEntity catalogEntity = (CatalogEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(catalogEntity, "entity");
                statement.i(catalogEntity.getKind(), 1);
                statement.i(catalogEntity.getRemoteId(), 2);
                String categoryId = catalogEntity.getCategoryId();
                if (categoryId == null) {
                    statement.d(3);
                } else {
                    statement.i(categoryId, 3);
                }
                statement.i(catalogEntity.getTitle(), 4);
                statement.i(catalogEntity.getSearchText(), 5);
                statement.i(catalogEntity.getPayloadJson(), 6);
                statement.b(7, catalogEntity.getAddedAt());
                statement.b(8, catalogEntity.getUpdatedAt());
                statement.b(9, catalogEntity.getSyncGeneration());
                // Positions 10 and 11 hold the WHERE key, the same kind and remoteId as positions
                // 1 and 2. For example, an item with kind 'movies' and remoteId '42' updates only
                // the row where kind = 'movies' and remoteId = '42'; if no row matches, nothing
                // changes.
                statement.i(catalogEntity.getKind(), 10);
                statement.i(catalogEntity.getRemoteId(), 11);
                break;
            case 1:
                CategoryEntity categoryEntity = (CategoryEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(categoryEntity, "entity");
                statement.i(categoryEntity.getKind(), 1);
                statement.i(categoryEntity.getRemoteId(), 2);
                statement.i(categoryEntity.getTitle(), 3);
                statement.i(categoryEntity.getPayloadJson(), 4);
                statement.b(5, categoryEntity.getUpdatedAt());
                statement.b(6, categoryEntity.getSyncGeneration());
                // Categories put the key at 7 and 8, after the six SET values.
                statement.i(categoryEntity.getKind(), 7);
                statement.i(categoryEntity.getRemoteId(), 8);
                break;
            case 2:
                PlaybackStateEntity playbackStateEntity = (PlaybackStateEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(playbackStateEntity, "entity");
                statement.i(playbackStateEntity.getContentType(), 1);
                statement.i(playbackStateEntity.getContentId(), 2);
                statement.i(playbackStateEntity.getTitle(), 3);
                String imageUrl = playbackStateEntity.getImageUrl();
                if (imageUrl == null) {
                    statement.d(4);
                } else {
                    statement.i(imageUrl, 4);
                }
                statement.i(playbackStateEntity.getPayloadJson(), 5);
                statement.b(6, playbackStateEntity.getPositionMs());
                statement.b(7, playbackStateEntity.getDurationMs());
                // completed is stored as 1 or 0, the same as on insert.
                statement.b(8, playbackStateEntity.getCompleted() ? 1L : 0L);
                statement.b(9, playbackStateEntity.getPlayCount());
                statement.b(10, playbackStateEntity.getUpdatedAt());
                statement.i(playbackStateEntity.getSyncState(), 11);
                // playback_state is keyed by contentType and contentId, bound again at 12 and 13
                // after the eleven SET values.
                statement.i(playbackStateEntity.getContentType(), 12);
                statement.i(playbackStateEntity.getContentId(), 13);
                break;
            default:
                UserLibraryEntity userLibraryEntity = (UserLibraryEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(userLibraryEntity, "entity");
                statement.i(userLibraryEntity.getContentType(), 1);
                statement.i(userLibraryEntity.getContentId(), 2);
                statement.i(userLibraryEntity.getTitle(), 3);
                String imageUrl2 = userLibraryEntity.getImageUrl();
                if (imageUrl2 == null) {
                    statement.d(4);
                } else {
                    statement.i(imageUrl2, 4);
                }
                statement.i(userLibraryEntity.getPayloadJson(), 5);
                // favorite is stored as 1 or 0, the same as on insert.
                statement.b(6, userLibraryEntity.getFavorite() ? 1L : 0L);
                statement.b(7, userLibraryEntity.getUpdatedAt());
                statement.i(userLibraryEntity.getSyncState(), 8);
                // user_library uses the same key, bound again at 9 and 10 after the eight SET
                // values.
                statement.i(userLibraryEntity.getContentType(), 9);
                statement.i(userLibraryEntity.getContentId(), 10);
                break;
        }
    }

    @Override
    public final String b() {
        switch (this.entityType) {
            case 0:
                return "UPDATE `catalog_items` SET `kind` = ?,`remoteId` = ?,`categoryId` = ?,`title` = ?,`searchText` = ?,`payloadJson` = ?,`addedAt` = ?,`updatedAt` = ?,`syncGeneration` = ? WHERE `kind` = ? AND `remoteId` = ?";
            case 1:
                return "UPDATE `categories` SET `kind` = ?,`remoteId` = ?,`title` = ?,`payloadJson` = ?,`updatedAt` = ?,`syncGeneration` = ? WHERE `kind` = ? AND `remoteId` = ?";
            case 2:
                return "UPDATE `playback_state` SET `contentType` = ?,`contentId` = ?,`title` = ?,`imageUrl` = ?,`payloadJson` = ?,`positionMs` = ?,`durationMs` = ?,`completed` = ?,`playCount` = ?,`updatedAt` = ?,`syncState` = ? WHERE `contentType` = ? AND `contentId` = ?";
            default:
                return "UPDATE `user_library` SET `contentType` = ?,`contentId` = ?,`title` = ?,`imageUrl` = ?,`payloadJson` = ?,`favorite` = ?,`updatedAt` = ?,`syncState` = ? WHERE `contentType` = ? AND `contentId` = ?";
        }
    }
}
