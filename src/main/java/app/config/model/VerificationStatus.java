package app.config.model;

import d.j.a.k;

/**
 * One verification's server id and status; both default to empty strings.
 */
public class VerificationStatus {
    @k(name = "_id")
    public String id = "";
    @k(name = "status")
    public String status = "";
}
