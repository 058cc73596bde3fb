// Stand-in for androidx.room.Room under a renamed name: databaseBuilder hands on to the real one.
package roomdb;

import android.content.Context;

public final class Room {
    private Room() {}

    public static <T extends androidx.room.RoomDatabase> DatabaseBuilder databaseBuilder(Context context, Class<T> klass, String name) {
        return new DatabaseBuilder(androidx.room.Room.databaseBuilder(context, klass, name));
    }
}
