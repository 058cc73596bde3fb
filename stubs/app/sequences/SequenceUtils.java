// Stand-in for kotlin.sequences.SequencesKt under a renamed name: static forwarder.
package app.sequences;

import java.util.List;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceUtils {
    private SequenceUtils() {}

    public static <T> List<T> toList(Sequence<T> sequence) { return SequencesKt.toList(sequence); }
}
