/*
 * Holds one overtime entry as mutable String fields with plain getters and setters. It carries the
 * date with its start and end, a duration, a type, submit and expiry dates, and approval fields
 * grouped under spv and hod. Nothing is computed or checked, so each field starts null and holds
 * whatever a caller last set.
 */
package com.solroren.lm.rmsmobile.model;

public class Overtime {

    private String day;
    private String wotdate;
    private String wotstart;
    private String wotend;
    /**
     * status_hod and status_spv are different fields from hod_status and spv_status below; writing
     * one pair never updates the other, so a caller must know which pair it is reading.
     */
    private String status_hod;
    private String status_spv;
    private String name_spv;
    private String name_hod;
    private String ot_submitdate;
    private String statuson_spv;
    private String statuson_hod;
    private String spv_status;
    private String date_expired;
    /**
     * ot_duration is stored on its own and is not derived from wotstart and wotend, so nothing
     * here keeps the three consistent.
     */
    private String ot_duration;
    private String ts_type;
    private String hod_status;
    private String name;

    /**
     * Getters return the stored reference unchanged, or null when the field is unset.
     */
    public String getDate_expired() {
        return date_expired;
    }

    public String getDay() {
        return day;
    }

    public String getHod_status() {
        return hod_status;
    }

    public String getName() {
        return name;
    }

    public String getName_hod() {
        return name_hod;
    }

    public String getName_spv() {
        return name_spv;
    }

    public String getOt_duration() {
        return ot_duration;
    }

    public String getOt_submitdate() {
        return ot_submitdate;
    }

    public String getSpv_status() {
        return spv_status;
    }

    public String getStatuson_hod() {
        return statuson_hod;
    }

    public String getStatuson_spv() {
        return statuson_spv;
    }

    public String getTs_type() {
        return ts_type;
    }

    public String getWotdate() {
        return wotdate;
    }

    public String getWotend() {
        return wotend;
    }

    public String getWotstart() {
        return wotstart;
    }

    /**
     * Setters accept any String, null included, and replace the previous value without validation.
     */
    public void setDate_expired(String date_expired) {
        this.date_expired = date_expired;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHod_status(String hod_status) {
        this.hod_status = hod_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_hod(String name_hod) {
        this.name_hod = name_hod;
    }

    public void setName_spv(String name_spv) {
        this.name_spv = name_spv;
    }

    public void setOt_duration(String ot_duration) {
        this.ot_duration = ot_duration;
    }

    public void setOt_submitdate(String ot_submitdate) {
        this.ot_submitdate = ot_submitdate;
    }

    /**
     * Writes only spv_status; status_spv and statuson_spv stay as they were.
     */
    public void setSpv_status(String spv_status) {
        this.spv_status = spv_status;
    }

    public void setStatuson_hod(String statuson_hod) {
        this.statuson_hod = statuson_hod;
    }

    public void setStatuson_spv(String statuson_spv) {
        this.statuson_spv = statuson_spv;
    }

    public void setTs_type(String ts_type) {
        this.ts_type = ts_type;
    }

    public void setWotdate(String wotdate) {
        this.wotdate = wotdate;
    }

    public void setWotend(String wotend) {
        this.wotend = wotend;
    }

    public void setWotstart(String wotstart) {
        this.wotstart = wotstart;
    }
}
