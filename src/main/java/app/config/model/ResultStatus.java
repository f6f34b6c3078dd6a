package app.config.model;

import d.j.a.k;

public class ResultStatus {
    @k(name = "result")
    public String result = "";

    /**
     * Only the exact, case-sensitive "success" counts; an empty or null result is a failure.
     */
    public boolean isSuccess() {
        return "success".equals(result);
    }
}
