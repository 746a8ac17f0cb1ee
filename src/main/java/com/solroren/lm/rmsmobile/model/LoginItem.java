/*
 * Carries a login attempt and the signed-in user's details as one mutable object made of String
 * fields, each with a plain getter and setter and no checks. LoginModel reads only the username
 * and password, in validate, before it passes the whole item on to its presenter; LoginModel reads
 * none of the other fields. The class declares no constructor of its own, so every field starts
 * null, and each getter returns null until its setter has run.
 */
package com.solroren.lm.rmsmobile.model;

public class LoginItem {
    /**
     * validate in LoginModel calls length() on this value directly, so it must be set before login
     * is called, even if only to an empty string.
     */
    private String username;
    /**
     * The same rule as username applies: it must be non-null before LoginModel.login, and an empty
     * string is reported through passError rather than thrown.
     */
    private String password;

    //user details
    private String nik;
    private String employee_name;
    private String lg_position;
    private String phone_mobile;
    private String phone_home;
    private String emailadd;
    private String lg_classtype;
    /**
     * lg_range_from and lg_range_to are independent Strings; nothing here checks that either one
     * is set or that from comes before to.
     */
    private String lg_range_from;
    private String lg_range_to;
    private String s_role;
    private String eid;
    private String fingerprintid;
    /**
     * Kept as a String like every other field, so any arithmetic on it needs parsing by the
     * caller, and a non-numeric value is not rejected here.
     */
    private String lg_leavebalance;
    private String deviceId;
    private String s_propic;
    private String authority;

    public String getAuthority() {
        return authority;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEid() {
        return eid;
    }

    public String getEmailadd() {
        return emailadd;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getFingerprintid() {
        return fingerprintid;
    }

    public String getLg_classtype() {
        return lg_classtype;
    }

    public String getLg_leavebalance() {
        return lg_leavebalance;
    }

    public String getLg_position() {
        return lg_position;
    }

    public String getLg_range_from() {
        return lg_range_from;
    }

    public String getLg_range_to() {
        return lg_range_to;
    }

    public String getNik() {
        return nik;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone_home() {
        return phone_home;
    }

    public String getPhone_mobile() {
        return phone_mobile;
    }

    public String getS_propic() {
        return s_propic;
    }

    public String getS_role() {
        return s_role;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters store the argument as given, with no trimming or null check, so passing null puts a
     * field back in its initial state.
     */
    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEmailadd(String emailadd) {
        this.emailadd = emailadd;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public void setFingerprintid(String fingerprintid) {
        this.fingerprintid = fingerprintid;
    }

    public void setLg_classtype(String lg_classtype) {
        this.lg_classtype = lg_classtype;
    }

    public void setLg_leavebalance(String lg_leavebalance) {
        this.lg_leavebalance = lg_leavebalance;
    }

    public void setLg_position(String lg_position) {
        this.lg_position = lg_position;
    }

    public void setLg_range_from(String lg_range_from) {
        this.lg_range_from = lg_range_from;
    }

    public void setLg_range_to(String lg_range_to) {
        this.lg_range_to = lg_range_to;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_home(String phone_home) {
        this.phone_home = phone_home;
    }

    public void setPhone_mobile(String phone_mobile) {
        this.phone_mobile = phone_mobile;
    }

    public void setS_propic(String s_propic) {
        this.s_propic = s_propic;
    }

    public void setS_role(String s_role) {
        this.s_role = s_role;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
