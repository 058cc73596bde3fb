/*
 * Runs one of two jobs, chosen by which constructor built the object: a catalog query over an SQL
 * string the caller supplies, or an HTTP GET through LicenseManager that turns temporary-failure
 * statuses into exceptions. In the query form, first holds the SQL, second holds the kind and
 * source holds the value list. In the request form, first and second hold the URL and token and
 * source holds the manager.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;

import app.license.ApiResponse;
import app.license.LicenseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CatalogRequestTask implements o3.l_2 {
    /**
     * Only the constructors set this: 0 for the query form and 1 for the request form. c treats
     * any value other than 0 as the request form.
     */
    public final int variant;
    public final Object source;
    public final String first;
    public final String second;

    public CatalogRequestTask(LicenseManager manager, String url, String token) {
        this.variant = 1;
        this.source = manager;
        this.first = url;
        this.second = token;
    }

    @Override
    public final Object c(Object obj) {
        switch (this.variant) {
            case 0: {
                String kind = this.second;
                List values = (List) this.source;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                u1.c_2 statement = connection.P(this.first);
                try {
                    // The kind takes placeholder 1 and each list value takes the next one. The SQL
                    // therefore needs one placeholder for the kind and then one per list entry;
                    // with values a and b, those go to 2 and 3.
                    statement.i(kind, 1);
                    Iterator iterator = values.iterator();
                    int index = 2;
                    while (iterator.hasNext()) {
                        statement.i((String) iterator.next(), index);
                        index++;
                    }
                    int kindIndex = B1.b_2.p(statement, "kind");
                    int remoteIdIndex = B1.b_2.p(statement, "remoteId");
                    int categoryIdIndex = B1.b_2.p(statement, "categoryId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int searchTextIndex = B1.b_2.p(statement, "searchText");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int addedAtIndex = B1.b_2.p(statement, "addedAt");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncGenerationIndex = B1.b_2.p(statement, "syncGeneration");
                    ArrayList arrayList = new ArrayList();
                    while (statement.F()) {
                        // categoryId is the only field that can come out null; every other field
                        // is read straight from its column.
                        arrayList.add(new CatalogEntity(statement.j(kindIndex), statement.j(remoteIdIndex), statement.x(categoryIdIndex) ? null : statement.j(categoryIdIndex), statement.j(titleIndex), statement.j(searchTextIndex), statement.j(payloadJsonIndex), statement.l(addedAtIndex), statement.l(updatedAtIndex), statement.l(syncGenerationIndex)));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
            default: {
                String target = (String) obj;
                p3.h.e(target, "target");
                ApiResponse response = LicenseManager.readResponse(((LicenseManager) this.source).openConnection2(target, "GET", this.first, this.second));
                int statusCode = response.statusCode;
                // Timeouts, rate limits and server errors are reported as temporary failures
                if (!(statusCode == 408 || statusCode == 425 || statusCode == 429 || 500 <= statusCode && statusCode < 600)) {
                    return response;
                }
                StringBuilder builder = new StringBuilder();
                builder.append("HTTP temporário ");
                builder.append(statusCode);
                // A 503, for example, throws with the message HTTP temporário 503.
                throw new IllegalStateException(builder.toString());
            }
        }
    }

    public CatalogRequestTask(String sql, String kind, List values) {
        this.variant = 0;
        this.first = sql;
        this.second = kind;
        this.source = values;
    }
}
