package app.catalog.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A sync's progress listener, chosen by mode. Mode 0 (target: the CategorySync of a whole-section
 * load) keeps each state as the sync's current state and hands it to the sync's listener.
 */
@SuppressWarnings("rawtypes")
public final class ProgressCallback implements Function1 {
    public final int mode;
    public final Object target;

    public ProgressCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        if (mode != 0) {
            throw new IllegalArgumentException("ProgressCallback mode " + mode);
        }
        CategorySync sync = (CategorySync) target;
        SyncState state = (SyncState) value;
        sync.state = state;
        if (sync.listener != null) {
            sync.listener.onStateChanged(state);
        }
        return Unit.INSTANCE;
    }
}
