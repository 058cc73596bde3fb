// Stand-in for kotlin.sequences.FilteringSequence(sequence, sendWhen, predicate) under a renamed name: SequencesKt.filter
// (sendWhen true) or filterNot (false) of the source.
package app.sequences;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class FilteredSequence implements Sequence {
    private final Sequence sequence;

    public FilteredSequence(Sequence source, boolean sendWhen, Function1 predicate) {
        this.sequence = sendWhen ? SequencesKt.filter(source, predicate) : SequencesKt.filterNot(source, predicate);
    }

    @Override
    public Iterator iterator() { return sequence.iterator(); }
}
