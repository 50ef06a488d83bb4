/*
 * Click listener that only dismisses the dialog it was built with; FeedbackDialog uses it for its
 * Later button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public class CancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
