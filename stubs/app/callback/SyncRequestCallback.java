// Stand-in for kotlin.jvm.functions.Function1<CategoryResult, Unit> under the name the app uses: implementers (lambdas)
// define onResult; invoke hands on to it.
package app.callback;

import app.catalog.sync.CategoryResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@FunctionalInterface
public interface SyncRequestCallback extends Function1<CategoryResult, Unit> {
    void onResult(CategoryResult result);

    @Override
    default Unit invoke(CategoryResult result) {
        onResult(result);
        return Unit.INSTANCE;
    }
}
