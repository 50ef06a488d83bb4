/*
 * Rating prompt built entirely in its constructor. It inflates feedback_dialog, puts the app name
 * into the title and wires three buttons. Rate hands off to RateOkListener and Later to
 * CancelListener. Feedback builds a mailto intent to the given address with the app name as
 * subject.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyveto.wifispeed.internet.speed.meter.speedtest.R;

/**
 * Asks to rate appName: Rate opens its store page, Feedback writes an email to the given address,
 * Later closes the dialog.
 */
public class FeedbackDialog extends Dialog {

    /**
     * context must be an Activity because it is cast for RateOkListener. Any other Context throws
     * ClassCastException here.
     */
    public FeedbackDialog(Context context, boolean cancelable, String appName, String packageName, final String email) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.feedback_title)).setText("Enjoying " + appName + "? Please rate it.");
        findViewById(R.id.rate).setOnClickListener(new RateOkListener(this, packageName, (Activity) context));
        findViewById(R.id.later).setOnClickListener(new CancelListener(this));
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the mail app starts, so it is gone when the user
                // comes back.
                dismiss();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                getContext().startActivity(intent);
            }
        });
    }
}
