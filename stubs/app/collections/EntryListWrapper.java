// Stand-in for the shrunk merge of Kotlin's anonymous Sequence classes, as the app builds it: mode 1 is
// CollectionsKt.asSequence(Iterable) over the source; the sequence hands on to it.
package app.collections;

import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EntryListWrapper implements Sequence {
    private final Sequence sequence;

    public EntryListWrapper(int mode, Iterable source) {
        if (mode != 1) {
            throw new IllegalArgumentException("EntryListWrapper mode " + mode);
        }
        this.sequence = CollectionsKt.asSequence(source);
    }

    @Override
    public Iterator iterator() { return sequence.iterator(); }
}
