// Stand-in for the shrunk merge of kotlin.sequences.TransformingSequence (mode 2: SequencesKt.map with the function) and
// the sequence of SequencesKt.sortedWith (mode 1: the comparator): the sequence hands on to those.
package app.sequences;

import java.util.Comparator;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class MappedSequence implements Sequence {
    private final Sequence sequence;

    public MappedSequence(Sequence source, Object functionOrComparator, int mode) {
        if (mode == 2) {
            this.sequence = SequencesKt.map(source, (Function1) functionOrComparator);
        } else if (mode == 1) {
            this.sequence = SequencesKt.sortedWith(source, (Comparator) functionOrComparator);
        } else {
            throw new IllegalArgumentException("MappedSequence mode " + mode);
        }
    }

    @Override
    public Iterator iterator() { return sequence.iterator(); }
}
