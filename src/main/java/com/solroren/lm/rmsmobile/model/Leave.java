/*
 * Plain data holder for a leave request. It holds twenty-eight String fields covering ids, dates,
 * type, owner, supervisor and head ids, names and statuses, a balance, an ot duration and submit
 * date, a delete flag and a name. Every accessor stores or returns the given reference as is,
 * every field starts null, and no field is derived from another.
 */
package com.solroren.lm.rmsmobile.model;

public class Leave {
    private String leave_id;
    private String day;
    /**
     * The old date and the two v_ start dates are independent strings; nothing decides which one
     * applies or checks that they parse.
     */
    private String leave_dateold;
    private String leave_wotby;
    private String leave_exceptiontype;
    /**
     * leave_tahun is kept as text like the rest, so a non-numeric value is stored without error.
     */
    private String leave_tahun;
    private String v_startdate;
    private String v_startdatemedical;
    /**
     * wotstart and wotend are not ordered or compared; an end earlier than the start is stored as
     * given.
     */
    private String wotstart;
    private String wotend;
    private String leave_type;
    private String leave_nik;
    /**
     * spvid and hodid hold ids separately from name_spv and name_hod below, and changing one does
     * not update the other.
     */
    private String spvid;
    private String hodid;
    private String leave_desc;
    private String ts_type;
    private String leave_htoken;
    /**
     * Each of supervisor and head has a status and a statuson field, set independently, so they
     * can disagree.
     */
    private String status_spv;
    private String status_hod;
    private String statuson_spv;
    private String statuson_hod;
    private String name_spv;
    private String name_hod;
    /**
     * The balance is text and is never decremented here when a leave is set, so it reflects only
     * what the caller last stored.
     */
    private String leave_leavebalance;
    /**
     * ot_duration is not computed from wotstart and wotend; setting those two leaves it unchanged.
     */
    private String ot_duration;
    private String ot_submitdate;
    /**
     * A flag kept as text; nothing here reads it, so setting it neither removes nor hides the
     * request.
     */
    private String delete;
    /**
     * name is held apart from leave_nik, with no link between the two.
     */
    private String name;

    /**
     * Returns null until setLeave_id is called.
     */
    public String getLeave_id() {
        return leave_id;
    }

    /**
     * Overwrites without validation; null or empty text is kept as given.
     */
    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getLeave_dateold() {
        return leave_dateold;
    }

    public void setLeave_dateold(String leave_dateold) {
        this.leave_dateold = leave_dateold;
    }

    public String getLeave_wotby() {
        return leave_wotby;
    }

    public void setLeave_wotby(String leave_wotby) {
        this.leave_wotby = leave_wotby;
    }

    public String getLeave_exceptiontype() {
        return leave_exceptiontype;
    }

    public void setLeave_exceptiontype(String leave_exceptiontype) {
        this.leave_exceptiontype = leave_exceptiontype;
    }

    public String getLeave_tahun() {
        return leave_tahun;
    }

    public void setLeave_tahun(String leave_tahun) {
        this.leave_tahun = leave_tahun;
    }

    public String getV_startdate() {
        return v_startdate;
    }

    public void setV_startdate(String v_startdate) {
        this.v_startdate = v_startdate;
    }

    public String getV_startdatemedical() {
        return v_startdatemedical;
    }

    public void setV_startdatemedical(String v_startdatemedical) {
        this.v_startdatemedical = v_startdatemedical;
    }

    public String getWotstart() {
        return wotstart;
    }

    public void setWotstart(String wotstart) {
        this.wotstart = wotstart;
    }

    public String getWotend() {
        return wotend;
    }

    public void setWotend(String wotend) {
        this.wotend = wotend;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getLeave_nik() {
        return leave_nik;
    }

    public void setLeave_nik(String leave_nik) {
        this.leave_nik = leave_nik;
    }

    public String getSpvid() {
        return spvid;
    }

    public void setSpvid(String spvid) {
        this.spvid = spvid;
    }

    public String getHodid() {
        return hodid;
    }

    public void setHodid(String hodid) {
        this.hodid = hodid;
    }

    public String getLeave_desc() {
        return leave_desc;
    }

    public void setLeave_desc(String leave_desc) {
        this.leave_desc = leave_desc;
    }

    public String getTs_type() {
        return ts_type;
    }

    public void setTs_type(String ts_type) {
        this.ts_type = ts_type;
    }

    public String getLeave_htoken() {
        return leave_htoken;
    }

    public void setLeave_htoken(String leave_htoken) {
        this.leave_htoken = leave_htoken;
    }

    public String getStatus_spv() {
        return status_spv;
    }

    public void setStatus_spv(String status_spv) {
        this.status_spv = status_spv;
    }

    public String getStatus_hod() {
        return status_hod;
    }

    public void setStatus_hod(String status_hod) {
        this.status_hod = status_hod;
    }

    public String getStatuson_spv() {
        return statuson_spv;
    }

    public void setStatuson_spv(String statuson_spv) {
        this.statuson_spv = statuson_spv;
    }

    public String getStatuson_hod() {
        return statuson_hod;
    }

    public void setStatuson_hod(String statuson_hod) {
        this.statuson_hod = statuson_hod;
    }

    public String getName_spv() {
        return name_spv;
    }

    public void setName_spv(String name_spv) {
        this.name_spv = name_spv;
    }

    public String getName_hod() {
        return name_hod;
    }

    public void setName_hod(String name_hod) {
        this.name_hod = name_hod;
    }

    public String getLeave_leavebalance() {
        return leave_leavebalance;
    }

    public void setLeave_leavebalance(String leave_leavebalance) {
        this.leave_leavebalance = leave_leavebalance;
    }

    public String getOt_duration() {
        return ot_duration;
    }

    public void setOt_duration(String ot_duration) {
        this.ot_duration = ot_duration;
    }

    public String getOt_submitdate() {
        return ot_submitdate;
    }

    public void setOt_submitdate(String ot_submitdate) {
        this.ot_submitdate = ot_submitdate;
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
