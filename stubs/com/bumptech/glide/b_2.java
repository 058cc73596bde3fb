// Stand-in for the shrunk com.bumptech.glide.Glide as the poster cache uses it: a = Glide.get(context), m = its
// RequestManagerRetriever, whose b(context) gives the RequestManager (i = the Glide, j = the context).
package com.bumptech.glide;

import android.content.Context;

public final class b_2 {
    public final Glide glide;
    public final Retriever m = new Retriever(this);

    private b_2(Glide glide) {
        this.glide = glide;
    }

    public static b_2 a(Context context) {
        return new b_2(Glide.get(context));
    }

    /** RequestManagerRetriever: b = get(context). */
    public static final class Retriever {
        private final b_2 owner;

        Retriever(b_2 owner) {
            this.owner = owner;
        }

        public Manager b(Context context) {
            return new Manager(owner, owner.glide.getRequestManagerRetriever().get(context), context);
        }
    }

    /** RequestManager: i = the Glide it belongs to, j = its context. */
    public static final class Manager {
        public final b_2 i;
        public final RequestManager manager;
        public final Context j;

        Manager(b_2 glide, RequestManager manager, Context context) {
            this.i = glide;
            this.manager = manager;
            this.j = context;
        }
    }
}
