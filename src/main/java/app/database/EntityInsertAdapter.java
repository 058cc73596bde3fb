/*
 * Binds one entity's fields to an INSERT statement and supplies that statement's SQL, for one of
 * four tables picked by entityType. b returns the SQL, and a fills its placeholders in the same
 * column order, so the two must change together. CatalogDao pairs type 0 (catalog_items) and type
 * 1 (categories) each with the EntityUpdateAdapter of the same type. Type 2 is playback_state, and
 * any other value is user_library.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

public final class EntityInsertAdapter extends m1.c_2 {
    /**
     * 0 is catalog items, 1 is categories, 2 is playback state, and any other value is the user
     * library; the same value picks both the bindings in a and the SQL in b.
     */
    public final int entityType;

    public EntityInsertAdapter(int entityType) {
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
                // categoryId is the only nullable catalog column and is bound as SQL NULL when it
                // is absent; the three long fields fill positions 7 to 9.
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
                break;
            case 1:
                // Categories have no categoryId or searchText, so they use six positions.
                CategoryEntity categoryEntity = (CategoryEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(categoryEntity, "entity");
                statement.i(categoryEntity.getKind(), 1);
                statement.i(categoryEntity.getRemoteId(), 2);
                statement.i(categoryEntity.getTitle(), 3);
                statement.i(categoryEntity.getPayloadJson(), 4);
                statement.b(5, categoryEntity.getUpdatedAt());
                statement.b(6, categoryEntity.getSyncGeneration());
                break;
            case 2:
                PlaybackStateEntity playbackStateEntity = (PlaybackStateEntity) obj;
                p3.Intrinsics.e(statement, "statement");
                p3.Intrinsics.e(playbackStateEntity, "entity");
                statement.i(playbackStateEntity.getContentType(), 1);
                statement.i(playbackStateEntity.getContentId(), 2);
                statement.i(playbackStateEntity.getTitle(), 3);
                // imageUrl may be null and is then bound as NULL; the other playback fields are
                // bound as given.
                String imageUrl = playbackStateEntity.getImageUrl();
                if (imageUrl == null) {
                    statement.d(4);
                } else {
                    statement.i(imageUrl, 4);
                }
                statement.i(playbackStateEntity.getPayloadJson(), 5);
                statement.b(6, playbackStateEntity.getPositionMs());
                statement.b(7, playbackStateEntity.getDurationMs());
                // completed is stored as 1 for true and 0 for false, because the column holds a
                // number.
                statement.b(8, playbackStateEntity.getCompleted() ? 1L : 0L);
                statement.b(9, playbackStateEntity.getPlayCount());
                statement.b(10, playbackStateEntity.getUpdatedAt());
                statement.i(playbackStateEntity.getSyncState(), 11);
                break;
            // Any entityType other than 0, 1 or 2 lands here and casts the entity to
            // UserLibraryEntity.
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
                // favorite is stored as 1 or 0; CatalogPageQuery reads it back as true for any
                // non-zero value.
                statement.b(6, userLibraryEntity.getFavorite() ? 1L : 0L);
                statement.b(7, userLibraryEntity.getUpdatedAt());
                statement.i(userLibraryEntity.getSyncState(), 8);
                break;
        }
    }

    @Override
    public final String b() {
        switch (this.entityType) {
            case 0:
                return "INSERT INTO `catalog_items` (`kind`,`remoteId`,`categoryId`,`title`,`searchText`,`payloadJson`,`addedAt`,`updatedAt`,`syncGeneration`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT INTO `categories` (`kind`,`remoteId`,`title`,`payloadJson`,`updatedAt`,`syncGeneration`) VALUES (?,?,?,?,?,?)";
            case 2:
                return "INSERT INTO `playback_state` (`contentType`,`contentId`,`title`,`imageUrl`,`payloadJson`,`positionMs`,`durationMs`,`completed`,`playCount`,`updatedAt`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT INTO `user_library` (`contentType`,`contentId`,`title`,`imageUrl`,`payloadJson`,`favorite`,`updatedAt`,`syncState`) VALUES (?,?,?,?,?,?,?,?)";
        }
    }
}
