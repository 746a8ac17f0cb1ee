/*
 * Plain data holder for an exception record: its id, day, time span, duration, owner, type, dates,
 * supervisor and head ids, names, statuses and remarks, plus a delete flag and a name. All
 * twenty-one fields are String with plain getters and setters. Nothing is computed from one field
 * to another, so each must be set on its own.
 */
package com.solroren.lm.rmsmobile.model;

public class Exceptional {
    private String exc_id;
    private String day;
    /**
     * start and end are stored apart from exc_duration; setting start "08:00" and end "10:00"
     * leaves the duration at whatever it was, null by default.
     */
    private String start;
    private String end;
    private String exc_duration;
    private String exc_nik;
    /**
     * Supervisor and head ids are kept separate from spv_name and hod_name further down; changing
     * an id does not refresh the matching name.
     */
    private String spv_id;
    private String hod_id;
    private String exc_type;
    private String exc_submitdate;
    private String exc_date;
    private String exc_htoken;
    /**
     * Statuses and remarks are free text with no allowed set, so any string, including null, is
     * accepted.
     */
    private String spv_status;
    private String hod_status;
    private String hod_remark;
    private String spv_remark;
    private String spv_name;
    private String hod_name;
    private String exc_description;
    /**
     * A flag kept as text that nothing here acts on; setting it does not drop the record.
     */
    private String delete;
    /**
     * name is held separately from exc_nik, with no link between the two.
     */
    private String name;

    /**
     * Returns null until setExc_id is called.
     */
    public String getExc_id() {
        return exc_id;
    }

    /**
     * Overwrites without checks; duplicates across instances are not detected.
     */
    public void setExc_id(String exc_id) {
        this.exc_id = exc_id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getExc_duration() {
        return exc_duration;
    }

    public void setExc_duration(String exc_duration) {
        this.exc_duration = exc_duration;
    }

    public String getExc_nik() {
        return exc_nik;
    }

    public void setExc_nik(String exc_nik) {
        this.exc_nik = exc_nik;
    }

    public String getSpv_id() {
        return spv_id;
    }

    public void setSpv_id(String spv_id) {
        this.spv_id = spv_id;
    }

    public String getHod_id() {
        return hod_id;
    }

    public void setHod_id(String hod_id) {
        this.hod_id = hod_id;
    }

    public String getExc_type() {
        return exc_type;
    }

    public void setExc_type(String exc_type) {
        this.exc_type = exc_type;
    }

    public String getExc_submitdate() {
        return exc_submitdate;
    }

    public void setExc_submitdate(String exc_submitdate) {
        this.exc_submitdate = exc_submitdate;
    }

    public String getExc_date() {
        return exc_date;
    }

    public void setExc_date(String exc_date) {
        this.exc_date = exc_date;
    }

    public String getExc_htoken() {
        return exc_htoken;
    }

    public void setExc_htoken(String exc_htoken) {
        this.exc_htoken = exc_htoken;
    }

    public String getSpv_status() {
        return spv_status;
    }

    public void setSpv_status(String spv_status) {
        this.spv_status = spv_status;
    }

    public String getHod_status() {
        return hod_status;
    }

    public void setHod_status(String hod_status) {
        this.hod_status = hod_status;
    }

    public String getHod_remark() {
        return hod_remark;
    }

    public void setHod_remark(String hod_remark) {
        this.hod_remark = hod_remark;
    }

    public String getSpv_remark() {
        return spv_remark;
    }

    public void setSpv_remark(String spv_remark) {
        this.spv_remark = spv_remark;
    }

    public String getSpv_name() {
        return spv_name;
    }

    public void setSpv_name(String spv_name) {
        this.spv_name = spv_name;
    }

    public String getHod_name() {
        return hod_name;
    }

    public void setHod_name(String hod_name) {
        this.hod_name = hod_name;
    }

    public String getExc_description() {
        return exc_description;
    }

    public void setExc_description(String exc_description) {
        this.exc_description = exc_description;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
