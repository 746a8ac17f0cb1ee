package com.solroren.lm.rmsmobile.model;

/**
 * A supervisor as listed by the spv_list lookup: id and name
 */
public class SPV {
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
