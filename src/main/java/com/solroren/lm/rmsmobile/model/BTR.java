/*
 * Plain data holder of eighteen String fields covering a person, supervisor and head statuses, a
 * route, day and night counts, verification and revision marks, and two plan and two actual slots.
 * Each accessor stores or returns the given reference unchanged. Fields start null and nothing is
 * validated or derived.
 */
package com.solroren.lm.rmsmobile.model;

public class BTR {
    private String btr_nik;
    private String name;
    private String submit;
    private String name_spv;
    private String spv_status;
    /**
     * spv_statuson is kept apart from spv_status, and the hod pair likewise, so updating a status
     * leaves its partner unchanged.
     */
    private String spv_statuson;
    private String hod_statuson;
    private String hod_status;
    private String name_hod;
    private String route;
    /**
     * day and night are separate strings; nothing here sums them or checks they are numeric, so
     * "3" and "x" are stored alike.
     */
    private String day;
    private String night;
    /**
     * verified and revision are text rather than booleans, so any value, including null, is
     * accepted and readers must decide what counts as set.
     */
    private String verified;
    private String revision;
    /**
     * Two plan and two actual slots are stored side by side with no comparison between them; a
     * plan of "A" and an actual of "B" coexist without error.
     */
    private String bta_plan1;
    private String bta_plan2;
    private String bta_actual1;
    private String bta_actual2;

    /**
     * Returns null until setBtr_nik is called.
     */
    public String getBtr_nik() {
        return btr_nik;
    }

    /**
     * Overwrites without validation; null and empty strings are kept as given.
     */
    public void setBtr_nik(String btr_nik) {
        this.btr_nik = btr_nik;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public String getName_spv() {
        return name_spv;
    }

    public void setName_spv(String name_spv) {
        this.name_spv = name_spv;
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

    public String getName_hod() {
        return name_hod;
    }

    public void setName_hod(String name_hod) {
        this.name_hod = name_hod;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getBta_plan1() {
        return bta_plan1;
    }

    public void setBta_plan1(String bta_plan1) {
        this.bta_plan1 = bta_plan1;
    }

    public String getBta_plan2() {
        return bta_plan2;
    }

    public void setBta_plan2(String bta_plan2) {
        this.bta_plan2 = bta_plan2;
    }

    public String getBta_actual1() {
        return bta_actual1;
    }

    public void setBta_actual1(String bta_actual1) {
        this.bta_actual1 = bta_actual1;
    }

    public String getBta_actual2() {
        return bta_actual2;
    }

    public void setBta_actual2(String bta_actual2) {
        this.bta_actual2 = bta_actual2;
    }
}
