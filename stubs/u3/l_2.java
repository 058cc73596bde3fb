// Stand-in for the shrunk kotlin.sequences.SequencesKt: static forwarders (E = firstOrNull, G = mapNotNull).
package u3;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class l_2 {
    private l_2() {}

    public static <T> T E(Sequence<? extends T> sequence) { return SequencesKt.firstOrNull(sequence); }

    /** RecommendationCache reads the first key present ("category_id", else "categoryId"), so nulls are skipped. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Sequence G(Sequence sequence, Function1 transform) { return SequencesKt.mapNotNull(sequence, transform); }
}
