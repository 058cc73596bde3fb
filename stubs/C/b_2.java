// Compile-only stand-in for a shrunk merged lambda class (ids 6, 7); dead code only (app.player.ui.ChoiceItem).
package C;

public class b_2 {
    public b_2(int id) {}
}
