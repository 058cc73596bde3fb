// Stand-in for androidx.room.RoomOpenDelegate.ValidationResult (final) under a renamed name, with the app's argument order
// (message, valid); androidx.emoji2.text.f_2 hands it on to Room as the real class.
package roomdb;

public class ValidationResult {
    public final String expectedFoundMsg;
    public final boolean isValid;

    public ValidationResult(String expectedFoundMsg, boolean isValid) {
        this.expectedFoundMsg = expectedFoundMsg;
        this.isValid = isValid;
    }
}
