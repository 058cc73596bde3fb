// Stand-in for kotlin.collections.builders.ListBuilder (internal in the stdlib): a plain growable list.
package builders;

import java.util.ArrayList;

public final class GrowableList<T> extends ArrayList<T> {
}
