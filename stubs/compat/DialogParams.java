// Stand-in for AlertController.AlertParams (package-private in AppCompat): the list fields the app sets; compat.DialogBuilder applies them.
package compat;

import android.content.DialogInterface;

public final class DialogParams {
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
}
