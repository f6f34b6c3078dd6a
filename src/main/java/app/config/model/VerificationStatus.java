/*
 * Maps one verification's id and status text, both empty by default.
 */
package app.config.model;

import com.squareup.moshi.Json;

public class VerificationStatus {
    @Json(name = "_id")
    public String id = "";
    @Json(name = "status")
    public String status = "";
}
