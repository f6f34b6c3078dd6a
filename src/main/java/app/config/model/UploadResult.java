/*
 * Maps an upload reply: a result string, a success count that defaults to 0, and an error list
 * that stays null unless the reply sets it.
 */
package app.config.model;

import com.squareup.moshi.Json;

import java.util.List;

public class UploadResult {
    @Json(name = "result")
    public String result = "";
    @Json(name = "succeed_count")
    public int succeedCount = 0;
    @Json(name = "errors")
    public List<String> errors;
}
