/*
 * Holds one list entry keyed by wotid, carrying its date, start and end time, description, expired
 * field and expiry date, two approver fields, spv name and id, and a selection marker. All of
 * these are Strings with plain getters and setters and no logic.
 */
package com.solroren.lm.rmsmobile.model;

public class WOTList {
    /**
     * expired and expired_date are separate Strings; setting the date does not update expired, and
     * neither is compared with the current time here.
     */
    private String expired;
    /**
     * These are named wotstarttime and wotendtime, unlike wotstart and wotend in Overtime and
     * Warrant, so copying between these types needs an explicit mapping.
     */
    private String wotendtime;
    private String wotstarttime;
    private String wotdate;
    private String wotid;
    private String wotdesc;
    private String expired_date;
    private String wotapprover_two;
    private String wotapprover_one;
    private String wotspvname;
    private String wotspvid;
    /**
     * selected is a String rather than a boolean, so whatever text marks an entry as selected is
     * up to callers, and the field is null until set.
     */
    private String selected;

    public String getExpired() {
        return expired;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getSelected() {
        return selected;
    }

    public String getWotapprover_one() {
        return wotapprover_one;
    }

    public String getWotapprover_two() {
        return wotapprover_two;
    }

    public String getWotdate() {
        return wotdate;
    }

    public String getWotdesc() {
        return wotdesc;
    }

    public String getWotendtime() {
        return wotendtime;
    }

    public String getWotid() {
        return wotid;
    }

    public String getWotspvid() {
        return wotspvid;
    }

    public String getWotspvname() {
        return wotspvname;
    }

    public String getWotstarttime() {
        return wotstarttime;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setWotapprover_one(String wotapprover_one) {
        this.wotapprover_one = wotapprover_one;
    }

    public void setWotapprover_two(String wotapprover_two) {
        this.wotapprover_two = wotapprover_two;
    }

    public void setWotdate(String wotdate) {
        this.wotdate = wotdate;
    }

    public void setWotdesc(String wotdesc) {
        this.wotdesc = wotdesc;
    }

    public void setWotendtime(String wotendtime) {
        this.wotendtime = wotendtime;
    }

    public void setWotid(String wotid) {
        this.wotid = wotid;
    }

    public void setWotspvid(String wotspvid) {
        this.wotspvid = wotspvid;
    }

    public void setWotspvname(String wotspvname) {
        this.wotspvname = wotspvname;
    }

    public void setWotstarttime(String wotstarttime) {
        this.wotstarttime = wotstarttime;
    }
}
