package app.config.model;

import d.j.a.k;

import java.util.List;

public class UploadResult {
    @k(name = "result")
    public String result = "";
    @k(name = "succeed_count")
    public int succeedCount = 0;
    /**
     * Unlike the other fields, errors has no default and stays null when the key is absent.
     */
    @k(name = "errors")
    public List<String> errors;
}
