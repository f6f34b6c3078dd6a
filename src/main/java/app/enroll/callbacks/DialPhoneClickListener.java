/*
 * Click handler for a phone-number TextView that removes the spaces from its text, adds the +852
 * prefix and opens the dialer; launch failures are silently dropped.
 */
package app.enroll.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galvetro.equarantine.HomeActivity;

public final class DialPhoneClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public DialPhoneClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view must be a TextView or the cast throws; for example, text "1234 5678"
        // becomes +85212345678.
        String phoneNumber = "+852" + ((TextView) view).getText().toString().replace(" ", "");
        try {
            // ACTION_DIAL only fills in the dialer and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }
}
