// Compile-only stand-in for a shrunk media3 type in the dead empty Player.Listener overrides (never called).
// Also the adapter for Tracks as the player's info dialog reads it: a its groups (as T.p0_2).
package T;

public class q0_2 {

    public r2.I_2 a;

    public static q0_2 of(androidx.media3.common.Tracks tracks) {
        java.util.List<p0_2> groups = new java.util.ArrayList<>();
        for (androidx.media3.common.Tracks.Group group : tracks.getGroups()) {
            groups.add(p0_2.of(group));
        }
        q0_2 adapter = new q0_2();
        adapter.a = new r2.I_2() {
            @Override
            public boolean isEmpty() { return groups.isEmpty(); }

            @Override
            public int size() { return groups.size(); }

            @Override
            public Object get(int index) { return groups.get(index); }

            @Override
            public boolean contains(Object element) { return groups.contains(element); }
        };
        return adapter;
    }
}
