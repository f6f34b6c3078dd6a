/*
 * Consumer fed a Long tick whose value is never read. On each call it reloads UserInfo from the
 * session manager and refreshes the home screen. It builds an HTML summary of the phone number,
 * the optional address and one line per wristband code under the SN heading. It also shows or
 * hides the at-home button by residential status and sets a one-character indicator from the app
 * config.
 */
package app.enroll.callbacks;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.config.model.UserInfo;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.R;

import io.reactivex.functions.Consumer;

public final class HomeInfoConsumer implements Consumer<Long> {
    public final HomeActivity activity;

    public HomeInfoConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Long l) {
        UserInfo userInfo = activity.sessionManager.loadUserInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<strong>%s: </strong>%s<br>", activity.localResources.getString(R.string.phone_number), userInfo.phoneNumber));
        // A null or empty address is skipped entirely; newlines become <br> so a multi-line
        // address keeps its breaks inside the HTML.
        if (!TextUtils.isEmpty(userInfo.address)) {
            sb.append(String.format("<strong>%s:</strong><br>", activity.localResources.getString(R.string.address)));
            sb.append(userInfo.address.replace("\n", "<br>"));
            sb.append("<br>");
        }
        sb.append("<strong>SN: </strong><br>");
        // wristbandCodes must not be null; an empty list leaves only the SN heading.
        for (String code : userInfo.wristbandCodes) {
            sb.append(String.format("- %s<br>", code));
        }
        activity.infoText.setText(Html.fromHtml(sb.toString()));
        // Only "moving" shows the button; a null residentialStatus throws here.
        if (userInfo.residentialStatus.equals(UserInfo.STATUS_MOVING)) {
            // The activity itself handles the button's clicks; the other branch clears the
            // listener as well as hiding the button.
            activity.atHomeButton.setOnClickListener(activity);
            activity.atHomeButton.setVisibility(View.VISIBLE);
        } else {
            activity.atHomeButton.setOnClickListener(null);
            activity.atHomeButton.setVisibility(View.GONE);
        }
        // Shows "n" when mustUseFrameworkLocationApi is set and "-" otherwise.
        activity.otherStatusText.setText(userInfo.appConfig.mustUseFrameworkLocationApi ? "n" : "-");
    }
}
