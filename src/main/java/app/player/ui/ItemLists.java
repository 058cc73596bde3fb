/*
 * Holds two raw lists, entries and selected keys, both empty per new instance.
 */
package app.player.ui;

import java.util.ArrayList;

public final class ItemLists {
    public final ArrayList entries = new ArrayList();
    public final ArrayList selectedKeys = new ArrayList();
}
