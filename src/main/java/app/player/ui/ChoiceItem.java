/*
 * Immutable option record holding a label, a description and two integers, plus two shared b_2
 * constants built from 6 and 7.
 */
package app.player.ui;

import C.b_2;

public final class ChoiceItem {
    public static final b_2 defaultKind = new b_2(6);
    public static final b_2 alternateKind = new b_2(7);
    public final String label;
    public final String description;
    public final int kindIndex;
    public final int sortIndex;

    public ChoiceItem(String label, String description, int kindIndex, int sortIndex) {
        this.kindIndex = kindIndex;
        this.sortIndex = sortIndex;
        this.label = label;
        this.description = description;
    }
}
