/*
 * Holds one monthly entry as mutable String fields with plain accessors. It carries the period and
 * its owner, up to five project, percentage and activity entries with matching id fields, a total
 * percentage, download state, and two parallel sets of approval fields named with spv and hod. No
 * method computes or checks anything, so every value, the total included, leaves exactly as a
 * caller set it, and each field is null until set. The numbered entries are separate fields rather
 * than an array, so a caller walks them by calling each numbered accessor in turn.
 */
package com.solroren.lm.rmsmobile.model;

public class Monthly {
    /**
     * day sits beside m_mon and m_year as a separate String; no date is built from the three or
     * checked against them.
     */
    private String day;
    private String m_mon;
    private String m_year;
    private String m_nik;
    /**
     * There are five fixed slots; a sixth entry would need a new field plus a getter and setter in
     * each of the project, percentage, activity, projectId and activityId groups.
     */
    private String m_project1;
    private String m_project2;
    private String m_project3;
    private String m_project4;
    private String m_project5;
    /**
     * Percentages are Strings, so summing them, for example 40 and 60 to reach 100, needs parsing
     * by the caller; a blank or non-numeric slot is not rejected here.
     */
    private String m_percentage1;
    private String m_percentage2;
    private String m_percentage3;
    private String m_percentage4;
    private String m_percentage5;
    private String m_activity1;
    private String m_activity2;
    private String m_activity3;
    private String m_activity4;
    private String m_activity5;
    private String m_download;
    private String m_statusdownload;
    /**
     * The spv and hod fields come in matching groups of status, statuson, name and id; setting one
     * group leaves the other untouched, so each group must be filled on its own.
     */
    private String status_spv;
    private String status_hod;
    private String name_spv;
    private String name_hod;
    private String ot_submitdate;
    private String statuson_spv;
    private String statuson_hod;
    /**
     * This total is not derived from m_percentage1 to m_percentage5, and nothing in the class
     * keeps it in step with the five slots, so a caller that edits a slot must also set this
     * value.
     */
    private String m_totalpercentage;
    private String id_spv;
    private String id_hod;
    /**
     * delete is an ordinary identifier in Java, and the field is held as a String like the rest
     * rather than as a boolean.
     */
    private String delete;
    private String name;
    /**
     * projectId1 to projectId5 and activityId1 to activityId5 sit beside the m_project and
     * m_activity slots of the same number, but no code here ties a slot's id to its text.
     */
    private String projectId1;
    private String projectId2;
    private String projectId3;
    private String projectId4;
    private String projectId5;
    private String activityId1;
    private String activityId2;
    private String activityId3;
    private String activityId4;
    private String activityId5;

    /**
     * Getters return the stored reference without copying or defaulting, so a slot that was never
     * set comes back as null rather than as an empty string.
     */
    public String getActivityId1() {
        return activityId1;
    }

    public String getActivityId2() {
        return activityId2;
    }

    public String getActivityId3() {
        return activityId3;
    }

    public String getActivityId4() {
        return activityId4;
    }

    public String getActivityId5() {
        return activityId5;
    }

    public String getDay() {
        return day;
    }

    public String getDelete() {
        return delete;
    }

    public String getId_hod() {
        return id_hod;
    }

    public String getId_spv() {
        return id_spv;
    }

    public String getM_activity1() {
        return m_activity1;
    }

    public String getM_activity2() {
        return m_activity2;
    }

    public String getM_activity3() {
        return m_activity3;
    }

    public String getM_activity4() {
        return m_activity4;
    }

    public String getM_activity5() {
        return m_activity5;
    }

    public String getM_download() {
        return m_download;
    }

    public String getM_mon() {
        return m_mon;
    }

    public String getM_nik() {
        return m_nik;
    }

    public String getM_percentage1() {
        return m_percentage1;
    }

    public String getM_percentage2() {
        return m_percentage2;
    }

    public String getM_percentage3() {
        return m_percentage3;
    }

    public String getM_percentage4() {
        return m_percentage4;
    }

    public String getM_percentage5() {
        return m_percentage5;
    }

    public String getM_project1() {
        return m_project1;
    }

    public String getM_project2() {
        return m_project2;
    }

    public String getM_project3() {
        return m_project3;
    }

    public String getM_project4() {
        return m_project4;
    }

    public String getM_project5() {
        return m_project5;
    }

    public String getM_statusdownload() {
        return m_statusdownload;
    }

    /**
     * Returns whatever was last set, even when it disagrees with the sum of the five percentage
     * slots.
     */
    public String getM_totalpercentage() {
        return m_totalpercentage;
    }

    public String getM_year() {
        return m_year;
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

    public String getOt_submitdate() {
        return ot_submitdate;
    }

    public String getProjectId1() {
        return projectId1;
    }

    public String getProjectId2() {
        return projectId2;
    }

    public String getProjectId3() {
        return projectId3;
    }

    public String getProjectId4() {
        return projectId4;
    }

    public String getProjectId5() {
        return projectId5;
    }

    public String getStatus_hod() {
        return status_hod;
    }

    public String getStatus_spv() {
        return status_spv;
    }

    public String getStatuson_hod() {
        return statuson_hod;
    }

    public String getStatuson_spv() {
        return statuson_spv;
    }

    /**
     * Setters accept any String, null included, and overwrite the previous value with no check on
     * format or range.
     */
    public void setActivityId1(String activityId1) {
        this.activityId1 = activityId1;
    }

    public void setActivityId2(String activityId2) {
        this.activityId2 = activityId2;
    }

    public void setActivityId3(String activityId3) {
        this.activityId3 = activityId3;
    }

    public void setActivityId4(String activityId4) {
        this.activityId4 = activityId4;
    }

    public void setActivityId5(String activityId5) {
        this.activityId5 = activityId5;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setId_hod(String id_hod) {
        this.id_hod = id_hod;
    }

    public void setId_spv(String id_spv) {
        this.id_spv = id_spv;
    }

    public void setM_activity1(String m_activity1) {
        this.m_activity1 = m_activity1;
    }

    public void setM_activity2(String m_activity2) {
        this.m_activity2 = m_activity2;
    }

    public void setM_activity3(String m_activity3) {
        this.m_activity3 = m_activity3;
    }

    public void setM_activity4(String m_activity4) {
        this.m_activity4 = m_activity4;
    }

    public void setM_activity5(String m_activity5) {
        this.m_activity5 = m_activity5;
    }

    public void setM_download(String m_download) {
        this.m_download = m_download;
    }

    public void setM_mon(String m_mon) {
        this.m_mon = m_mon;
    }

    public void setM_nik(String m_nik) {
        this.m_nik = m_nik;
    }

    /**
     * Nothing checks that a percentage lies between 0 and 100 or that the five slots add up to
     * m_totalpercentage.
     */
    public void setM_percentage1(String m_percentage1) {
        this.m_percentage1 = m_percentage1;
    }

    public void setM_percentage2(String m_percentage2) {
        this.m_percentage2 = m_percentage2;
    }

    public void setM_percentage3(String m_percentage3) {
        this.m_percentage3 = m_percentage3;
    }

    public void setM_percentage4(String m_percentage4) {
        this.m_percentage4 = m_percentage4;
    }

    public void setM_percentage5(String m_percentage5) {
        this.m_percentage5 = m_percentage5;
    }

    public void setM_project1(String m_project1) {
        this.m_project1 = m_project1;
    }

    public void setM_project2(String m_project2) {
        this.m_project2 = m_project2;
    }

    public void setM_project3(String m_project3) {
        this.m_project3 = m_project3;
    }

    public void setM_project4(String m_project4) {
        this.m_project4 = m_project4;
    }

    public void setM_project5(String m_project5) {
        this.m_project5 = m_project5;
    }

    public void setM_statusdownload(String m_statusdownload) {
        this.m_statusdownload = m_statusdownload;
    }

    /**
     * Setting the total changes none of the five percentage slots.
     */
    public void setM_totalpercentage(String m_totalpercentage) {
        this.m_totalpercentage = m_totalpercentage;
    }

    public void setM_year(String m_year) {
        this.m_year = m_year;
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

    public void setOt_submitdate(String ot_submitdate) {
        this.ot_submitdate = ot_submitdate;
    }

    public void setProjectId1(String projectId1) {
        this.projectId1 = projectId1;
    }

    public void setProjectId2(String projectId2) {
        this.projectId2 = projectId2;
    }

    public void setProjectId3(String projectId3) {
        this.projectId3 = projectId3;
    }

    public void setProjectId4(String projectId4) {
        this.projectId4 = projectId4;
    }

    public void setProjectId5(String projectId5) {
        this.projectId5 = projectId5;
    }

    /**
     * Writes only status_hod; statuson_hod and each of the spv fields needs its own call.
     */
    public void setStatus_hod(String status_hod) {
        this.status_hod = status_hod;
    }

    public void setStatus_spv(String status_spv) {
        this.status_spv = status_spv;
    }

    public void setStatuson_hod(String statuson_hod) {
        this.statuson_hod = statuson_hod;
    }

    public void setStatuson_spv(String statuson_spv) {
        this.statuson_spv = statuson_spv;
    }
}
