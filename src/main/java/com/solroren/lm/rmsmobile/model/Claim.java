/*
 * Holds one claim entry: a numeric id plus six text fields. The convenience constructor fills only
 * the text fields, leaving the id to setClaimId.
 */
package com.solroren.lm.rmsmobile.model;

public class Claim {
    /**
     * As a primitive long, the id reads 0 rather than null until set, so 0 cannot tell an unset id
     * from a real one.
     */
    private long claimId;
    private String type;
    private String date;
    /**
     * The amount is text, so "150000" and "150,000" are both stored exactly as given.
     */
    private String value;
    private String description;
    private String route;
    private String btanumber;

    /**
     * Leaves every String null and claimId at 0.
     */
    public Claim() {
    }

    /**
     * Arguments map one-to-one onto fields in this order; swapping two String arguments still
     * compiles and goes unnoticed.
     */
    public Claim(String type, String date, String value, String description, String route,  String btanumber) {
        this.type = type;
        this.date = date;
        this.value = value;
        this.description = description;
        this.route = route;
        this.btanumber = btanumber;
    }

    public long getClaimId() {
        return claimId;
    }

    public void setClaimId(long claimId) {
        this.claimId = claimId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getBtanumber() {
        return btanumber;
    }

    public void setBtanumber(String btanumber) {
        this.btanumber = btanumber;
    }
}
