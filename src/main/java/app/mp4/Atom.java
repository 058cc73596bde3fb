/*
 * Base for nodes of a box tree: an int kind picks how toString renders a node, and an int of flags
 * that ContainerAtom and LeafAtom fill with a four-character type code by constructing with kind
 * 0, which fourCcToString turns back into text. Bit helpers add and test flags, and a separate
 * static helper deletes a database file by name unless the name refers to an in-memory database or
 * is blank.
 */
package app.mp4;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class Atom {

    public final int kind;
    public int flags;

    /**
     * Without arguments the kind is 1, so toString falls back to Object's form, and flags start at
     * 0.
     */
    public Atom() {
        this.kind = 1;
    }

    public Atom(int flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }


    /**
     * Atom itself has no method that clears bits; this only ORs them in.
     */
    public void addFlags(int flags) {
        this.flags |= flags;

    }
    /**
     * True only when every bit of flag is set: with flags 0b0110, hasFlag(0b0010) is true and
     * hasFlag(0b0011) is false; hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }


    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return fourCcToString(this.flags);
            default:
                return super.toString();
        }
    }

    /**
     * Emits the four bytes high byte first, one char each: 0x6D6F6F76 gives "moov".
     */
    public static String fourCcToString(int fourCc) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append((char) ((fourCc >> 24) & 255));
        stringBuilder.append((char) ((fourCc >> 16) & 255));
        stringBuilder.append((char) ((fourCc >> 8) & 255));
        stringBuilder.append((char) (fourCc & 255));
        return stringBuilder.toString();
    }

    public static void deleteDatabaseFile(String fileName) {
        // The name ":memory:" in any letter case is left alone, as is a name that is empty or
        // blank after the trimming loop below.
        if (!fileName.equalsIgnoreCase(":memory:")) {
            // Skip leading and trailing characters up to U+0020 to see whether the name is blank.
            int end = fileName.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                boolean blank = p3.h.g(fileName.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                    continue;
                }
                if (!blank) {
                    break;
                }
                end--;
            }
            if (!(fileName.subSequence(start, end + 1).toString().length() == 0)) {
                StringBuilder sb = new StringBuilder();
                sb.append("deleting the database file: ");
                sb.append(fileName);
                Log.w("SupportSQLite", sb.toString());
                // A failing delete is logged with its exception and not rethrown to the caller.
                try {
                    SQLiteDatabase.deleteDatabase(new File(fileName));
                } catch (Exception e) {
                    Log.w("SupportSQLite", "delete failed: ", e);
                }
            }
        }
    }

}
