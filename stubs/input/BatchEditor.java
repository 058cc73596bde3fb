// Compile-only stand-in for android.view.inputmethod.InputConnection as a dead emoji2 copy names it (app/database/ServiceFactory).
package input;

public interface BatchEditor {
    boolean beginBatchEdit();

    boolean endBatchEdit();
}
