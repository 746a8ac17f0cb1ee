package com.solroren.lm.rmsmobile.model;

/**
 * An employee as listed by the employee_list lookup: id and name
 */
public class Employee {
    private String e_id;
    private String e_name;

    public String getE_id() {
        return e_id;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }
}
