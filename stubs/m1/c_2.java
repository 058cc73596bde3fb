// Stand-in for the shrunk common base of androidx.room.EntityInsertAdapter and EntityDeleteOrUpdateAdapter (R8 merged
// them): a = bind (statement as u1.c_2), b = createQuery. N1.c_2 hands both on to Room as the real adapters.
package m1;

public abstract class c_2 {
    public abstract void a(u1.c_2 statement, Object entity);

    public abstract String b();
}
