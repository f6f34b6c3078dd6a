package app.enroll.callbacks;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.SelectLanguageActivity;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Objects;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final SelectLanguageActivity activity;
    public final Resources resources;

    public PrivacyPolicyClickListener(
            SelectLanguageActivity activity, Resources resources
    ) {
        this.activity=activity;
        this.resources = resources;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        // If opening the policy link throws, for example when no app handles it, the exception
        // goes to Crashes.trackError and the click ends there.
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.privacy_policy_url))
            ));
        } catch (Exception e) {
            Crashes.trackError( e, null, null);
        }
    }
}
