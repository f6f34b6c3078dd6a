/*
 * Picks the screen that follows the splash and replaces the splash with it.
 */
package app.enroll.callbacks;

import app.api.ApiSession;
import app.support.LocaleManager;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.ScanWristbandActivity;
import com.galvetro.equarantine.SelectLanguageActivity;
import com.galvetro.equarantine.SplashActivity;

import java.util.Objects;

public final class SplashNavigationTask implements Runnable {
    public final SplashActivity activity;

    public SplashNavigationTask(SplashActivity activity) {this.activity=activity;}

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        // A logged-in session goes to HomeActivity. Otherwise, an empty stored language leads to
        // SelectLanguageActivity and any other language to ScanWristbandActivity. Login state is
        // checked first, so once the user is logged in the language does not matter.
        activity.startActivityAndFinish(
                ApiSession.getInstance(activity).loginState == ApiSession.LoginState.LoggedIn ?
                        HomeActivity.class :
                        LocaleManager.getLanguage(activity).equals("")
                                ?
                                SelectLanguageActivity.class :
                                ScanWristbandActivity.class
        );
    }
}
