/*
 * A saved custom filter, known by its numeric id and display name; both are fixed at construction.
 */
package com.zoho.creator.framework.model.components.report;

public class ZCCustomFilter {

    private final long id;
    private final String name;

    public ZCCustomFilter(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
