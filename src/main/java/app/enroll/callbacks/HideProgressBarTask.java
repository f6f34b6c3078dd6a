/*
 * Hides the login progress bar for the ProgressTicker it was made with. LoginStateListener posts
 * it to the main thread when a login ends.
 */
package app.enroll.callbacks;

import android.view.View;

import com.galvetro.equarantine.RegisterInfoActivity;

public final class HideProgressBarTask implements Runnable {
    /**
     * showLoading makes a new ticker for each attempt, so each attempt has its own flag.
     */
    public final RegisterInfoActivity.ProgressTicker owner;

    public HideProgressBarTask(RegisterInfoActivity.ProgressTicker owner) {this.owner = owner;}

    @Override
    public final void run() {
        // The cancelled flag makes this act once. Later runs leave the progress bar alone.
        if (!owner.cancelled) {
            owner.cancelled = true;
            owner.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
