package com.solroren.lm.rmsmobile.model;

/**
 * A head of department as listed by the hod_list lookup: id and name
 */
public class HOD {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
