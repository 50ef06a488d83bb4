/*
 * A Dialog without a title bar. The title feature must be requested before any content is set, so
 * it is requested in the constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog that asks before the app exits; HomeActivity gives it its layout and buttons.
 */
public class ExitDialog extends Dialog {
    public ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
