/*
 * Plain data holder for one claim row: date, amount, claimant, submission, supervisor and head
 * names and statuses, a description, and revision and verified marks. All fourteen fields are
 * String and start null, and every accessor stores or returns the given reference without checking
 * it.
 */
package com.solroren.lm.rmsmobile.model;

public class ClaimList {
    private String claim_date;
    /**
     * The amount is text, so no rounding or parsing happens; "1.000" and "1000" stay distinct
     * values.
     */
    private String value;
    private String name;
    private String nik;
    private String submit;
    /**
     * spv and hod carry no suffix and are separate from the status fields; setting one never
     * changes the others.
     */
    private String spv;
    private String spv_status;
    /**
     * statuson and status are independent strings, so a caller can update one and leave the other
     * stale.
     */
    private String spv_statuson;
    private String hod_statuson;
    private String hod_status;
    private String hod;
    private String desc;

    /**
     * Returns null until setClaim_date is called.
     */
    public String getClaim_date() {
        return claim_date;
    }

    /**
     * Stores the text as given, including null or an empty string.
     */
    public void setClaim_date(String claim_date) {
        this.claim_date = claim_date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public String getSpv() {
        return spv;
    }

    public void setSpv(String spv) {
        this.spv = spv;
    }

    public String getSpv_status() {
        return spv_status;
    }

    public void setSpv_status(String spv_status) {
        this.spv_status = spv_status;
    }

    public String getSpv_statuson() {
        return spv_statuson;
    }

    public void setSpv_statuson(String spv_statuson) {
        this.spv_statuson = spv_statuson;
    }

    public String getHod_statuson() {
        return hod_statuson;
    }

    public void setHod_statuson(String hod_statuson) {
        this.hod_statuson = hod_statuson;
    }

    public String getHod_status() {
        return hod_status;
    }

    public void setHod_status(String hod_status) {
        this.hod_status = hod_status;
    }

    public String getHod() {
        return hod;
    }

    public void setHod(String hod) {
        this.hod = hod;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Declared after the accessors but still ordinary instance fields, null until set, exactly
     * like those above.
     */
    private String revision;
    private String verified;

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}
