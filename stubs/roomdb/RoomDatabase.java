// Stand-in for androidx.room.RoomDatabase under a renamed name: the real class (m1.F_2 extends it).
package roomdb;

public abstract class RoomDatabase extends androidx.room.RoomDatabase {
}
