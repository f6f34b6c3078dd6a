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
        SplashActivity splash = activity;
        Objects.requireNonNull(splash);
        // Logged-in users go to HomeActivity. Others go to SelectLanguageActivity if the saved
        // language is empty, otherwise to ScanWristbandActivity.
        splash.startActivityAndFinish(
                ApiSession.getInstance(splash).loginState == ApiSession.LoginState.LoggedIn ?
                        HomeActivity.class :
                        LocaleManager.getLanguage(splash).equals("")
                                ?
                                SelectLanguageActivity.class :
                                ScanWristbandActivity.class
        );
    }
}
