/*
 * Keeps an int type fixed by whichever constructor ran, plus a mutable enabled flag. The looper
 * constructor creates an X1.f_2 from the host's application context and hands the looper to
 * loader.a. The boolean constructor records the flag under type 3. The OBU constructor uses type
 * 0, derives the flag from up to four leading payload bytes, and throws ParserException on one
 * path.
 */
package app.mp4;

import android.os.Looper;

import androidx.media3.container.ObuParser;

import java.nio.ByteBuffer;

public final class EngineHolder {
    public final int type;
    public boolean enabled;

    public EngineHolder(g.k_2 host, Looper looper, W.w_2 loader, int type) {
        this.type = type;
        // Type 2 passes 4 to X1.f_2 and every other type passes 3; loader.a(looper, null) runs in
        // both cases.
        switch (type) {
            case 2:
                new X1.f_2(host.getApplicationContext(), 4);
                loader.a(looper, null);
                break;
            default:
                new X1.f_2(host.getApplicationContext(), 3);
                loader.a(looper, null);
                break;
        }
    }

    /**
     * For every type the flag ends equal to the argument; it is written only when it differs.
     */
    public void setEnabled(boolean enabled) {
        switch (this.type) {
            case 1:
                if (this.enabled != enabled) {
                    this.enabled = enabled;
                    break;
                }
                break;
            default:
                if (this.enabled != enabled) {
                    this.enabled = enabled;
                    break;
                }
                break;
        }
    }

    public EngineHolder(boolean enabled) {
        this.type = 3;
        this.enabled = enabled;
    }

    public EngineHolder(ObuParser.SequenceHeader parser, ObuParser.Obu packet) throws ParserException {
        this.type = 0;
        W.d.b(packet.type == 6 || packet.type == 3);
        // Inspect at most the first four bytes without moving the packet's buffer position.
        ByteBuffer data = packet.payload;
        // A shorter payload gives a shorter array: 2 remaining bytes give a 2-byte array.
        int length = Math.min(4, data.remaining());
        byte[] bytes = new byte[length];
        data.asReadOnlyBuffer().get(bytes);
        U0.f_2 buffer = new U0.f_2(length, bytes);
        if (buffer.h()) {
            this.enabled = false;
            return;
        }
        // Once the first check fails, a value is read with argument 2; if the following check
        // holds, ParserException is thrown, otherwise enabled ends true.
        int i = buffer.i(2);
        if (buffer.h()) {
            if (i != 3 && i != 0) {
                buffer.h();
            }
            buffer.s();
            throw new ParserException();
        }
        this.enabled = true;
    }

}
