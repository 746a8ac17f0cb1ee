/*
 * Plain data holder for a record with submitter, supervisor and head details, each kept as a
 * String with a matching getter and setter. Nothing is parsed, checked or defaulted. Every field
 * starts null, and the accessors store and return exactly the reference given.
 */
package com.solroren.lm.rmsmobile.model;

/**
 * All twenty-one fields are String, including day, date, start, end and duration, so any ordering
 * or arithmetic on them needs a parse this class never does.
 */
public class Actual {
    private String aot_id;
    private String aot_day;
    /**
     * Held as text, so "2.5" and a non-numeric string are stored just as readily; nothing here
     * compares it with aot_start and aot_end.
     */
    private String aot_duration;
    private String aot_nik;
    private String aot_submitby;
    /**
     * A flag kept as text; nothing here reads it, so setting it neither removes nor hides the
     * record.
     */
    private String delete;
    private String aot_date;
    private String aot_end;
    private String aot_start;
    /**
     * The spv and hod fields form two parallel groups of id, name, status and remark. Setters do
     * not keep a group in step, so changing an id leaves the stored name as it was.
     */
    private String aot_hod_id;
    private String aot_hod_remark;
    private String aot_spv_id;
    private String aot_htoken;
    /**
     * Unlike its neighbours it has no aot prefix, yet it is stored and returned unchanged like
     * every other field.
     */
    private String wot_id;
    private String aot_spv_status;
    private String aot_hod_status;
    private String aot_hod_name;
    private String aot_spv_name;
    private String aot_desc;
    private String aot_spv_remark;
    private String aot_submitdate;

    /**
     * Returns null until setAot_id has been called, since no constructor or initializer sets it.
     */
    public String getAot_id() {
        return aot_id;
    }

    /**
     * Accepts null or empty text without complaint and overwrites any earlier value; the same
     * holds for every setter below.
     */
    public void setAot_id(String aot_id) {
        this.aot_id = aot_id;
    }

    public String getAot_day() {
        return aot_day;
    }

    public void setAot_day(String aot_day) {
        this.aot_day = aot_day;
    }

    public String getAot_duration() {
        return aot_duration;
    }

    public void setAot_duration(String aot_duration) {
        this.aot_duration = aot_duration;
    }

    public String getAot_nik() {
        return aot_nik;
    }

    public void setAot_nik(String aot_nik) {
        this.aot_nik = aot_nik;
    }

    public String getAot_submitby() {
        return aot_submitby;
    }

    public void setAot_submitby(String aot_submitby) {
        this.aot_submitby = aot_submitby;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getAot_date() {
        return aot_date;
    }

    public void setAot_date(String aot_date) {
        this.aot_date = aot_date;
    }

    public String getAot_end() {
        return aot_end;
    }

    public void setAot_end(String aot_end) {
        this.aot_end = aot_end;
    }

    public String getAot_start() {
        return aot_start;
    }

    public void setAot_start(String aot_start) {
        this.aot_start = aot_start;
    }

    public String getAot_hod_id() {
        return aot_hod_id;
    }

    public void setAot_hod_id(String aot_hod_id) {
        this.aot_hod_id = aot_hod_id;
    }

    public String getAot_hod_remark() {
        return aot_hod_remark;
    }

    public void setAot_hod_remark(String aot_hod_remark) {
        this.aot_hod_remark = aot_hod_remark;
    }

    public String getAot_spv_id() {
        return aot_spv_id;
    }

    public void setAot_spv_id(String aot_spv_id) {
        this.aot_spv_id = aot_spv_id;
    }

    public String getAot_htoken() {
        return aot_htoken;
    }

    public void setAot_htoken(String aot_htoken) {
        this.aot_htoken = aot_htoken;
    }

    public String getWot_id() {
        return wot_id;
    }

    public void setWot_id(String wot_id) {
        this.wot_id = wot_id;
    }

    public String getAot_spv_status() {
        return aot_spv_status;
    }

    public void setAot_spv_status(String aot_spv_status) {
        this.aot_spv_status = aot_spv_status;
    }

    public String getAot_hod_status() {
        return aot_hod_status;
    }

    public void setAot_hod_status(String aot_hod_status) {
        this.aot_hod_status = aot_hod_status;
    }

    public String getAot_hod_name() {
        return aot_hod_name;
    }

    public void setAot_hod_name(String aot_hod_name) {
        this.aot_hod_name = aot_hod_name;
    }

    public String getAot_spv_name() {
        return aot_spv_name;
    }

    public void setAot_spv_name(String aot_spv_name) {
        this.aot_spv_name = aot_spv_name;
    }

    public String getAot_desc() {
        return aot_desc;
    }

    public void setAot_desc(String aot_desc) {
        this.aot_desc = aot_desc;
    }

    public String getAot_spv_remark() {
        return aot_spv_remark;
    }

    public void setAot_spv_remark(String aot_spv_remark) {
        this.aot_spv_remark = aot_spv_remark;
    }

    public String getAot_submitdate() {
        return aot_submitdate;
    }

    public void setAot_submitdate(String aot_submitdate) {
        this.aot_submitdate = aot_submitdate;
    }
}
