/*
 * Holds one day's row of a monthly record, with its day, date, in and out times, in and out sites
 * and working hour, as Strings with plain accessors and no checks.
 */
package com.solroren.lm.rmsmobile.model;

public class MonthlyRecord {
    private String day;
    private String date;
    private String in_time;
    private String out_time;
    private String in_site;
    private String out_site;
    /**
     * working_hour is stored rather than computed from in_time and out_time, so the three can
     * disagree unless the caller sets them together.
     */
    private String working_hour;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getIn_site() {
        return in_site;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_site() {
        return out_site;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getWorking_hour() {
        return working_hour;
    }

    /**
     * Setters overwrite the field as given and accept null.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setIn_site(String in_site) {
        this.in_site = in_site;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public void setOut_site(String out_site) {
        this.out_site = out_site;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public void setWorking_hour(String working_hour) {
        this.working_hour = working_hour;
    }
}
