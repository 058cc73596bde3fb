// Stand-in for androidx.appcompat.app.AlertDialog.Builder under a renamed name, with its params as compat.DialogParams.
package compat;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

public class DialogBuilder extends AlertDialog.Builder {
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) { super(context); }

    public DialogBuilder(Context context, int themeResId) { super(context, themeResId); }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    /** setNegativeButton(text, null) */
    public DialogBuilder setDismissButton(CharSequence text) {
        super.setNegativeButton(text, null);
        return this;
    }

    @Override
    public AlertDialog create() {
        // Unlike the real AlertParams, these fields take effect only here, through setItems, when
        // create runs.
        if (params.items != null) super.setItems(params.items, params.itemClickListener);
        return super.create();
    }
}
