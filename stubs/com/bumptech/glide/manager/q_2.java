// Compile-only stand-in for the shrunk media3-session MediaSessionLegacyStub$1 (l = this$0; not Glide) in the dead
// default mode of app/catalog/sync/TaskRunnable.java.
package com.bumptech.glide.manager;

public class q_2 {
    public g1.K_2 l;
}
