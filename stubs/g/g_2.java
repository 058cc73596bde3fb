// Adapter for the shrunk androidx.appcompat.app.AlertDialog.Builder: b is setSingleChoiceItems, a(text) setNegativeButton(text,
// null), c show; the field a holds the params the app sets directly (g.d), applied by c.
package g;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class g_2 extends AlertDialog.Builder {
    public final d a = new d();

    public g_2(Context context) {
        super(context);
    }

    @Override
    public g_2 setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    public g_2 b(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        super.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    public g_2 a(CharSequence text) {
        a.g = text;
        a.h = null;
        return this;
    }

    public AlertDialog c() {
        if (a.f != null) {
            super.setMessage(a.f);
        }
        if (a.g != null) {
            super.setNegativeButton(a.g, a.h);
        }
        return super.show();
    }
}
