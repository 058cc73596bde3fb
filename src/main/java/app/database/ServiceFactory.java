/*
 * Gathers several unrelated helpers in one class. They are a binary search that finds a domain's
 * line in a sorted, newline-separated suffix list, an encoder that turns protocol lists into
 * length-prefixed names, removal of emoji spans around a collapsed cursor, a Dalvik check, a
 * subtitle decoder factory, and a lazily built database instance. The kind field affects only the
 * three subtitle methods, where kind 17 enables MIME-type matching and decoder creation. The
 * static helpers share no state. getDatabase caches its result in PlayPlayDatabase.instance and
 * guards the first build with double-checked locking on this factory.
 */
package app.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;
import androidx.lifecycle.ViewModel;
import androidx.media3.common.util.Log;
import androidx.room.RoomDatabase.JournalMode;

import app.backup.DiskCacheWriterFactory;
import app.backup.ReceiverScheduler;
import app.backup.VobsubDecoder;

import tx3g.Tx3gDecoder;
import vobsub.VobsubHeader;
import webvtt.Mp4VttDecoder;
import dvb.DvbSubtitleDecoder;
import mediautil.SubtitleBuffer;
import mediautil.Util;
import ssa.SsaDecoder;
import subrip.SubripDecoder;
import ttml.TtmlDecoder;
import encoding.Utf8;
import protocol.Protocol;
import format.Format;
import subtitle.SubtitleDecoder;
import subtitle.SubtitleDecoderFactory;
import okio.Buffer;
import collections.CollectionUtils;
import roomdb.DatabaseBuilder;
import roomdb.Room;
import roomdb.RoomDatabase;
import kotlin.jvm.internal.Intrinsics;

import com.garleria.tv.database.PlayPlayDatabase;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

/**
 * Shared implementation of several small factory and no-op interfaces; {@code kind} selects
 * the behaviour where it differs.
 */
public class ServiceFactory implements SubtitleDecoderFactory, DatabaseProvider {

    public static ServiceFactory instance;

    /**
     * Read only by the subtitle methods; 17 is the only value given its own behaviour in this
     * class.
     */
    public final int kind;

    public ServiceFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Binary search over the newline-separated suffix list for the labels starting at
     * {@code indexOfDomainLabel}; returns the matching line or null.
     */
    public static final String matchDomainRule(byte[] publicSuffixList,
                                               byte[][] rule,
                                               int indexOfDomainLabel) {
        // low and high are byte offsets into the list, not line numbers. Each round starts at the
        // middle byte and then snaps back to the start of the line that holds it.
        int high = publicSuffixList.length;
        int low = 0;
        while (low < high) {
            int middle;
            // Walks back to the previous newline (byte 10), or to -1 at the start of the array, so
            // that start is the first byte of a line.
            for (middle = (low + high) / 2; middle > -1 && publicSuffixList[middle] != 10; middle--) {}
            int start = middle + 1;
            int end = 1;
            int lineEnd;
            // The scan starts one byte past start, because a line holds at least one byte. The
            // list must end with a newline for this loop to stop inside the array.
            while (true) {
                lineEnd = start + end;
                if (publicSuffixList[lineEnd] == 10) {
                    break;
                }
                end++;
            }
            int candidateLength = lineEnd - start;
            // The rule's labels are compared as one string joined by periods, starting at label
            // indexOfDomainLabel. For labels ["foo","com"] taken from index 0, the bytes compared
            // are "foo.com".
            int ruleSegmentOffset = indexOfDomainLabel;
            int requirePeriod = 0;
            int ruleSegmentIndex = 0;
            int candidate = 0;
            int comparison;
            while (true) {
                int ruleByte;
                // After a label is used up, a single period byte (46) is compared before the first
                // byte of the next label.
                if (requirePeriod != 0) {
                    ruleByte = 46;
                    requirePeriod = 0;
                } else {
                    byte value = rule[ruleSegmentOffset][ruleSegmentIndex];
                    byte[] utf8Data = Utf8.DATA;
                    ruleByte = value & 0xff;
                }
                byte value = publicSuffixList[start + candidate];
                byte[] utf8Data = Utf8.DATA;
                // The difference between the two bytes read as unsigned; its sign later picks the
                // search direction.
                comparison = ruleByte - (value & 0xff);
                if (comparison != 0) {
                    break;
                }
                candidate++;
                ruleSegmentIndex++;
                // Three exits: the line is used up, a mismatch was found, or the last label has
                // been fully compared.
                if (candidate == candidateLength) {
                    break;
                }
                if (rule[ruleSegmentOffset].length != ruleSegmentIndex) {
                    continue;
                }
                if (ruleSegmentOffset == rule.length - 1) {
                    break;
                }
                ruleSegmentOffset++;
                requirePeriod = 1;
                // Set to -1 so that the increment after the period comparison lands on index 0 of
                // the next label.
                ruleSegmentIndex = -1;
            }
            // A positive difference means the rule sorts after this line, so the search moves past
            // it. A negative difference skips to high = middle.
            if (comparison >= 0) {
                if (comparison > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // Every compared byte matched, so the bytes left in the line are compared with the
                // bytes left in the rule: the rest of the current label plus the full length of
                // each later label.
                int length2 = candidateLength - candidate;
                int length3 = rule[ruleSegmentOffset].length - ruleSegmentIndex;
                int length4 = rule.length;
                for (int segment = ruleSegmentOffset + 1; segment < length4; segment++) {
                    length3 += rule[segment].length;
                }
                // Equal leftovers mean the whole line matched, and it is returned. For rule "com"
                // against line "co", the line is used up with 1 rule byte left, so 1 > 0 and low
                // moves past this line. More line bytes than rule bytes falls through to high =
                // middle.
                if (length3 >= length2) {
                    if (length3 <= length2) {
                        Charset charset = StandardCharsets.UTF_8;
                        Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                        return new String(publicSuffixList, start, candidateLength, charset);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            // middle is the newline just before this line, so this line and everything after it
            // leave the range.
            high = middle;
        }
        // Reached once low meets high without a match, which includes an empty list.
        return null;
    }

    /**
     * Drops every HTTP_1_0 entry and maps the rest, in their original order, to their protocolName
     * strings. An empty input gives an empty list.
     */
    public static ArrayList toProtocolNames(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        ArrayList destination = new ArrayList<>();
        for (Object element : protocols) {
            if ((Protocol) element != Protocol.HTTP_1_0) {
                destination.add(element);
            }
        }
        ArrayList names = new ArrayList<>(CollectionUtils.sizeOrDefault(destination, 10));
        int size = destination.size();
        int index = 0;
        while (index < size) {
            Object element2 = destination.get(index);
            index++;
            names.add(((Protocol) element2).protocolName);
        }
        return names;
    }

    /**
     * The output is each name as one length byte followed by its text, so names "h2" and
     * "http/1.1" become 2 h 2 8 h t t p / 1 . 1. The length is a char count and writeByte keeps
     * only its low 8 bits.
     */
    public static byte[] encodeProtocols(List protocols) throws EOFException {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        Buffer result = new Buffer();
        ArrayList names = toProtocolNames(protocols);
        int size = names.size();
        int index = 0;
        while (index < size) {
            Object obj = names.get(index);
            index++;
            String protocol = (String) obj;
            result.writeByte(protocol.length());
            result.writeUtf8(protocol);
        }
        // Reads out everything written, leaving the buffer empty.
        return result.readByteArray(result.size());
    }




    /**
     * Deletes text only when the cursor is collapsed and an EmojiSpan overlaps the range from
     * beforeCursorChars before it to afterCursorChars after it. The deletion widens to cover every
     * overlapping span and is wrapped in a batch edit on editor. Returns false with no change for
     * null text, negative counts, a selection, an invalid code-point range or no spans.
     */
    public static boolean deleteEmojiSpansAround(InputConnection editor, Editable text,
                                                 int beforeCursorChars, int afterCursorChars,
                                                 boolean onlyDeleteCodePointsBeforeCursor) {
        if (text != null && beforeCursorChars >= 0 && afterCursorChars >= 0) {
            int cursorStart = Selection.getSelectionStart(text);
            int cursorEnd = Selection.getSelectionEnd(text);
            if (cursorStart != -1 && cursorEnd != -1 && cursorStart == cursorEnd) {
                int end;
                // In code-point mode a surrogate pair counts as one. The other branch counts raw
                // chars and clamps them to the text.
                if (onlyDeleteCodePointsBeforeCursor) {
                    // Counts whole code points; -1 marks a broken surrogate pair or an invalid range.
                    int wantedBeforeLength = Math.max(beforeCursorChars, 0);
                    int textLength = text.length();
                    findStart: {
                        if (cursorStart >= 0 && textLength >= cursorStart && wantedBeforeLength >= 0) {
                            invalidStart: while (true) {
                                int pendingSurrogate = 0;
                                while (true) {
                                    // Walking left, a low surrogate sets pendingSurrogate and must
                                    // be preceded by a high one. Text "a😀" with the cursor at 3
                                    // and one code point wanted steps over both halves and stops
                                    // at 1.
                                    if (wantedBeforeLength == 0) {
                                        break findStart;
                                    }
                                    // Reaching the text start before the count is met is allowed
                                    // and clamps start to 0, unless it happens in the middle of a
                                    // pair.
                                    if (--cursorStart < 0) {
                                        if (pendingSurrogate != 0) {
                                            break invalidStart;
                                        }
                                        cursorStart = 0;
                                        break findStart;
                                    }
                                    char currentChar = text.charAt(cursorStart);
                                    if (pendingSurrogate != 0) {
                                        if (!Character.isHighSurrogate(currentChar)) {
                                            break invalidStart;
                                        }
                                        wantedBeforeLength--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(currentChar)) {
                                        wantedBeforeLength--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(currentChar)) {
                                        break invalidStart;
                                    }
                                    pendingSurrogate = 1;
                                }
                            }
                        }
                        // Reached on a broken pair or a cursor out of bounds; -1 makes the check
                        // below return false.
                        cursorStart = -1;
                    }
                    int wantedAfterLength = Math.max(afterCursorChars, 0);
                    end = text.length();
                    findEnd: {
                        if (cursorEnd >= 0 && end >= cursorEnd && wantedAfterLength >= 0) {
                            // Mirrors the backward walk: walking right, a high surrogate must be
                            // followed by a low one, and a low surrogate met first invalidates the
                            // range.
                            invalidEnd: while (true) {
                                int pendingSurrogate = 0;
                                while (true) {
                                    if (wantedAfterLength == 0) {
                                        // Count met: end is just past the last code point counted.
                                        end = cursorEnd;
                                        break findEnd;
                                    }
                                    // Running off the end leaves end at the text length set before
                                    // the walk.
                                    if (cursorEnd >= end) {
                                        if (pendingSurrogate != 0) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char currentChar = text.charAt(cursorEnd);
                                    if (pendingSurrogate != 0) {
                                        if (!Character.isLowSurrogate(currentChar)) {
                                            break invalidEnd;
                                        }
                                        wantedAfterLength--;
                                        cursorEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(currentChar)) {
                                        wantedAfterLength--;
                                        cursorEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(currentChar)) {
                                        break invalidEnd;
                                    }
                                    cursorEnd++;
                                    pendingSurrogate = 1;
                                }
                            }
                        }
                        end = -1;
                    }
                    if (cursorStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // For example, a cursor at 5 with 10 chars before gives start 0; end is
                    // likewise capped at the text length.
                    cursorStart = Math.max(cursorStart - beforeCursorChars, 0);
                    end = Math.min(cursorEnd + afterCursorChars, text.length());
                }
                // A valid range with no spans returns false and deletes nothing.
                EmojiSpan[] spans = text.getSpans(cursorStart, end, EmojiSpan.class);
                if (spans != null && spans.length > 0) {
                    for (EmojiSpan it : spans) {
                        int spanStart = text.getSpanStart(it);
                        int spanEnd = text.getSpanEnd(it);
                        // Each span's bounds widen the range, so no span is deleted partially.
                        cursorStart = Math.min(spanStart, cursorStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamped again so the delete stays within the text.
                    int deleteStart = Math.max(cursorStart, 0);
                    int deleteEnd = Math.min(end, text.length());
                    editor.beginBatchEdit();
                    text.delete(deleteStart, deleteEnd);
                    editor.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the java.vm.name system property with "Dalvik"; a missing property gives false.
     */
    public static boolean isDalvikVm() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }


    @Override
    public boolean handlesFormat(Format format) {
        // Kind 17 accepts nine subtitle MIME types, and a null mimeType fails every Objects.equals
        // check. Every other kind returns false.
        switch (kind) {
            case 17:
                String fFormat = format.mimeType;
                return Objects.equals(fFormat, "text/x-ssa") ||
                        Objects.equals(fFormat, "text/vtt") ||
                        Objects.equals(fFormat, "application/x-mp4-vtt") ||
                        Objects.equals(fFormat, "application/x-subrip") ||
                        Objects.equals(fFormat, "application/x-quicktime-tx3g") ||
                        Objects.equals(fFormat, "application/pgs") ||
                        Objects.equals(fFormat, "application/vobsub") ||
                        Objects.equals(fFormat, "application/dvbsubs") ||
                        Objects.equals(fFormat, "application/ttml+xml");
            default: return false;
        }
    }

    @Override
    public int supportsFormat(Format format) {
        // Kind 17 returns 1 or 2 by MIME type and throws for null or any other type. Every other
        // kind returns 1 without reading format.
        switch (kind) {
            case 17: {
                String mimeType = format.mimeType;
                if (mimeType != null) {
                    switch (mimeType) {
                        case "text/vtt":
                        case "text/x-ssa":
                        case "application/x-subrip":
                        case "application/ttml+xml":
                            return 1;
                        case "application/dvbsubs":
                        case "application/pgs":
                        case "application/x-mp4-vtt":
                        case "application/x-quicktime-tx3g":
                        case "application/vobsub":
                            return 2;
                        default:
                    }
                }
                throw new IllegalArgumentException("Unsupported MIME type: " + mimeType);
            }
        }
        return 1;
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
        // Kind 17 builds a new decoder on each call, chosen by MIME type, and passes initData to
        // the SSA, DVB and tx3g decoders. Every other kind throws the IllegalStateException at the
        // end.
        switch (kind) {
            case 17: {
                String mimeType = format.mimeType;
                if (mimeType != null) {
                    List initData = format.initData;
                    SubtitleDecoder decoder;
                    switch (mimeType) {
                        case "text/vtt":
                            decoder = new DiskCacheWriterFactory(7);
                            return decoder;
                        case "text/x-ssa":
                            decoder = new SsaDecoder(initData);
                            return decoder;
                        case "application/x-subrip":
                            decoder = new SubripDecoder();
                            return decoder;
                        case "application/ttml+xml":
                            decoder = new TtmlDecoder();
                            return decoder;
                        case "application/dvbsubs":
                            decoder = new DvbSubtitleDecoder(initData);
                            return decoder;
                        case "application/pgs":
                            decoder = new ReceiverScheduler(2);
                            return decoder;
                        case "application/x-mp4-vtt":
                            decoder = new Mp4VttDecoder(0);
                            return decoder;
                        case "application/x-quicktime-tx3g":
                            decoder = new Tx3gDecoder(initData);
                            return decoder;
                        case "application/vobsub":
                            // The vobsub decoder gets fresh buffers and a header here. The header
                            // is filled from initData.get(0) read as UTF-8 IDX text, so at least
                            // one initData entry is required.
                            decoder = new VobsubDecoder();
                            VobsubDecoder vobsubDecoder = (VobsubDecoder) decoder;
                            vobsubDecoder.inputBuffer = new SubtitleBuffer();
                            vobsubDecoder.outputBuffer = new SubtitleBuffer();
                            vobsubDecoder.header = new VobsubHeader();
                            String idxData = new String(
                                    (byte[]) initData.get(0), StandardCharsets.UTF_8).trim();
                            // Static read of Util, kept for its class initialisation.
                            String label = Util.LABEL;
                            for (String line : idxData.split("\\r?\\n", -1)) {
                                if (line.startsWith("palette: ")) {
                                    // Each comma-separated entry is parsed as hex, and an entry
                                    // that does not parse becomes 0. For example, "palette:
                                    // ff0000, zz" yields [16711680, 0].
                                    String[] paletteStr = line.substring(9).split(",", -1);
                                    vobsubDecoder.header.palette = new int[paletteStr.length];
                                    for (int i = 0; i < paletteStr.length; i++) {
                                        int color;
                                        try {
                                            color = Integer.parseInt(paletteStr[i].trim(), 16);
                                        } catch (RuntimeException e) {
                                            color = 0;
                                        }
                                        vobsubDecoder.header.palette[i] = color;
                                    }
                                } else if (line.startsWith("size: ")) {
                                    // "size: 720x480" sets width 720, height 480 and haveSize.
                                    // Anything that does not split into two parts is ignored. A
                                    // parse failure is logged, and haveSize stays as it was,
                                    // though width may already have been set.
                                    String[] sizeStr = line.substring(6).trim().split("x", -1);
                                    if (sizeStr.length == 2) {
                                        try {
                                            vobsubDecoder.header.width = Integer.parseInt(sizeStr[0]);
                                            vobsubDecoder.header.height = Integer.parseInt(sizeStr[1]);
                                            vobsubDecoder.header.haveSize = true;
                                        } catch (RuntimeException e) {
                                            Log.w("VobsubParser", "Parsing IDX failed", e);
                                        }
                                    }
                                }
                            }
                            return decoder;
                        default:
                    }
                }
                throw new IllegalArgumentException("Unsupported MIME type: " + mimeType);
            }
        }
        // Reached for every kind except 17.
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    public PlayPlayDatabase getDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The fast path reads the cached instance without a lock. On null, the lock is taken and
        // the instance is checked again, so concurrent callers that lock on this same factory
        // build the database only once.
        PlayPlayDatabase current = PlayPlayDatabase.instance;
        if (current == null) {
            PlayPlayDatabase result;
            synchronized (this) {
                result = PlayPlayDatabase.instance;
                if (result == null) {
                    // Using the application context keeps the cached database from holding a
                    // shorter-lived context such as an activity.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    DatabaseBuilder builder = Room.databaseBuilder(
                            applicationContext,
                            PlayPlayDatabase.class,
                            "media_store_7.db");
                    // Write-ahead logging, together with SyncModeCallback setting synchronous to
                    // NORMAL on each open, sets the database's durability and speed.
                    JournalMode journalMode = JournalMode.WRITE_AHEAD_LOGGING;
                    builder.journalMode = journalMode;
                    builder.callbacks.add(new SyncModeCallback());
                    builder.addMigrations(
                            PlayPlayDatabase.MIGRATION_1_2,
                            PlayPlayDatabase.MIGRATION_2_3,
                            PlayPlayDatabase.MIGRATION_3_4,
                            PlayPlayDatabase.MIGRATION_4_5,
                            PlayPlayDatabase.MIGRATION_5_6,
                            PlayPlayDatabase.MIGRATION_6_7
                    );
                    RoomDatabase built = builder.build();
                    // Stored while the lock is still held, so later callers return from the fast
                    // path.
                    PlayPlayDatabase.instance = (PlayPlayDatabase) built;
                    result = (PlayPlayDatabase) built;
                }
            }
            return result;
        }
        return current;
    }
}
