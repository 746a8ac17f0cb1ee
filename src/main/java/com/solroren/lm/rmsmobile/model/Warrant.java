/*
 * Holds one record identified by wotid, with its wotnik, spv id and name, date, description, start
 * and end, duration, expiry and submit dates, spv status and remark, a wothtoken and a delete
 * marker. These are mutable String fields with plain getters and setters. The class declares the
 * same seventeen fields and accessors as WarrantModel, but neither type converts to the other, so
 * a change to one must be repeated in the other to keep them alike.
 */
package com.solroren.lm.rmsmobile.model;

public class Warrant {
    private String day;
    private String wotid;
    private String wotnik;
    private String wotspvid;
    private String wotdate;
    private String wotdesc;
    private String date_expired;
    private String wotstart;
    private String wotend;
    /**
     * ot_duration is stored as given and is not derived from wotstart and wotend.
     */
    private String ot_duration;
    /**
     * spv_status and spv_remark are independent, so setting a status leaves the remark as it was.
     */
    private String spv_status;
    private String wothtoken;
    private String delete;
    private String ot_submitdate;
    private String name_spv;
    private String name;
    private String spv_remark;

    /**
     * Getters return the stored reference unchanged, or null for any field never set.
     */
    public String getDate_expired() {
        return date_expired;
    }

    public String getDay() {
        return day;
    }

    public String getDelete() {
        return delete;
    }

    public String getName() {
        return name;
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

    public String getSpv_remark() {
        return spv_remark;
    }

    public String getSpv_status() {
        return spv_status;
    }

    public String getWotdate() {
        return wotdate;
    }

    public String getWotdesc() {
        return wotdesc;
    }

    public String getWotend() {
        return wotend;
    }

    public String getWothtoken() {
        return wothtoken;
    }

    public String getWotid() {
        return wotid;
    }

    public String getWotnik() {
        return wotnik;
    }

    public String getWotspvid() {
        return wotspvid;
    }

    public String getWotstart() {
        return wotstart;
    }

    /**
     * Setters accept any String, null included, with no format or range check.
     */
    public void setDate_expired(String date_expired) {
        this.date_expired = date_expired;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setSpv_remark(String spv_remark) {
        this.spv_remark = spv_remark;
    }

    public void setSpv_status(String spv_status) {
        this.spv_status = spv_status;
    }

    public void setWotdate(String wotdate) {
        this.wotdate = wotdate;
    }

    public void setWotdesc(String wotdesc) {
        this.wotdesc = wotdesc;
    }

    public void setWotend(String wotend) {
        this.wotend = wotend;
    }

    /**
     * The token is stored and returned as given; this class neither generates it nor compares it.
     */
    public void setWothtoken(String wothtoken) {
        this.wothtoken = wothtoken;
    }

    public void setWotid(String wotid) {
        this.wotid = wotid;
    }

    public void setWotnik(String wotnik) {
        this.wotnik = wotnik;
    }

    public void setWotspvid(String wotspvid) {
        this.wotspvid = wotspvid;
    }

    public void setWotstart(String wotstart) {
        this.wotstart = wotstart;
    }
}
