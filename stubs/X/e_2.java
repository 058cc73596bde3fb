// Compile-only stand-in for the shrunk sqlite SupportSQLiteOpenHelper.Callback; dead code only (TrackSelectionHelper ctor 2).
package X;

public class e_2 {
}
