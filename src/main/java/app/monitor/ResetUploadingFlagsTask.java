/*
 * Sets isUploading to false on every stored ServerVerification whose id is in ids. The update runs
 * in one write transaction on the default Realm instance, which is closed afterwards.
 */
package app.monitor;

import com.galvetro.equarantine.service.ServerVerification;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class ResetUploadingFlagsTask implements Runnable {
    public final String[] ids;

    public ResetUploadingFlagsTask(String[] ids) {
        this.ids = ids;
    }

    @Override
    public void run() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.checkIfValid();
            RealmQuery<ServerVerification> query = new RealmQuery<>(realm, ServerVerification.class);
            query.in("id", ids);
            query.findAll().setBoolean("isUploading", false);
            realm.commitTransaction();
        }
    }
}
