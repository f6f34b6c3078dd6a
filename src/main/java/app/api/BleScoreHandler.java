package app.api;

import app.config.model.UploadResult;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class BleScoreHandler implements Consumer {
    public BleScoreHandler(List items, CompletableEmitter emitter) {
        this.items = items;
        this.emitter = emitter;
    }

    /**
     * The uploaded batch, kept only to compare its size with the count the server accepted.
     */
    public final List items;
    public final CompletableEmitter emitter;

    @Override
    public void accept(Object o) {
        final UploadResult uploadResult = (UploadResult) o;
        // Success needs both the "success" result and a full count. For example, 3 accepted out of
        // 5 sent is treated as an unknown response and errors the emitter.
        if (uploadResult.result.equals("success")) {
            if (uploadResult.succeedCount == this.items.size()) {
                this.emitter.onComplete();
                return;
            }
        }
        Timber.tag("ApiClient").e("uploadBleWristbandScore: Unknown response");
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiUploadBleWristbandScore");
        Crashes.trackError(new Exception("Unknown response"), properties, null);
        this.emitter.onError(new Exception("Unknown response"));
    }
}
