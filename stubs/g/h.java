// Adapter for the shrunk name of androidx.appcompat.app.AlertDialog: c(which) is getButton(which).
package g;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class h extends AlertDialog {
    public h(Context context) {
        super(context);
    }

    public Button c(int which) {
        return getButton(which);
    }
}
