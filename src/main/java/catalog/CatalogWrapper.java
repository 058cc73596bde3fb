package catalog;

import com.garleria.tv.database.CatalogEntity;

import org.json.JSONObject;

/**
 * One scored recommendation candidate: the catalog row, its parsed payload, the score it was ranked
 * by and the reason reported with it.
 */
public final class CatalogWrapper {
    public final CatalogEntity entity;
    public final JSONObject payload;
    public final double score;
    public final String reason;

    public CatalogWrapper(CatalogEntity entity, JSONObject payload, double score, String reason) {
        this.entity = entity;
        this.payload = payload;
        this.score = score;
        this.reason = reason;
    }
}
