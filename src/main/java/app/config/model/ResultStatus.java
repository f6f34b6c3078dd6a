/*
 * Wraps a server reply that counts as success only when result equals "success" exactly.
 */
package app.config.model;

import com.squareup.moshi.Json;

public class ResultStatus {
    @Json(name = "result")
    public String result = "";

    public boolean isSuccess() {
        return "success".equals(result);
    }
}
