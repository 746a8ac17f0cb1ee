/*
 * Plain data holder for a record with a number, route, date range, description and the names and
 * statuses of supervisor and head. Its fifteen String fields each have a getter and setter that
 * store and return the given reference, with no checks or defaults.
 */
package com.solroren.lm.rmsmobile.model;

public class BTA {
    private String bta_number;
    private String route;
    /**
     * Start and end dates are separate strings, so nothing ensures enddate falls on or after
     * startdate, or that either parses as a date.
     */
    private String startdate;
    private String enddate;
    private String description;
    private String ticket_status;
    /**
     * Supervisor and head each have both a status and a statuson field, set independently, so one
     * can change while the other keeps its old value.
     */
    private String spv_statuson;
    private String spv_status;
    private String hod_statuson;
    private String hod_status;
    private String name_hod;
    /**
     * nik and name sit side by side with no link; setting one never updates the other.
     */
    private String nik;
    private String name_spv;
    private String name;
    private String submitdate;

    /**
     * Returns null until set; no field has a default.
     */
    public String getBta_number() {
        return bta_number;
    }

    /**
     * No format check is made, and equal numbers across instances go unnoticed.
     */
    public void setBta_number(String bta_number) {
        this.bta_number = bta_number;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTicket_status() {
        return ticket_status;
    }

    public void setTicket_status(String ticket_status) {
        this.ticket_status = ticket_status;
    }

    public String getSpv_statuson() {
        return spv_statuson;
    }

    public void setSpv_statuson(String spv_statuson) {
        this.spv_statuson = spv_statuson;
    }

    public String getSpv_status() {
        return spv_status;
    }

    public void setSpv_status(String spv_status) {
        this.spv_status = spv_status;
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

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getName_spv() {
        return name_spv;
    }

    public void setName_spv(String name_spv) {
        this.name_spv = name_spv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmitdate() {
        return submitdate;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }
}
