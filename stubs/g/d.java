// Adapter for the shrunk AlertController.AlertParams (package-private in AppCompat): f message, g negative button text,
// h its listener; g.g_2.c applies them.
package g;

import android.content.DialogInterface;

public final class d {
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
}
