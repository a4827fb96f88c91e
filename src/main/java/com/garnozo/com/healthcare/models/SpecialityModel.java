/*
 * Forms a tree of named entries: each node has an id, a name and, optionally, a list of child
 * nodes of the same type.
 */
package com.garnozo.com.healthcare.models;

import java.util.ArrayList;

/**
 * A speciality or one of its procedures. id and name are public because SpecialityListActivity
 * reads them directly. A null procedureList marks a leaf.
 */
public class SpecialityModel {

    public int id;
    public String name;
    /**
     * Children reuse this type, so the tree can nest to any depth; an empty list is not null and
     * so does not mark a leaf.
     */
    private ArrayList<SpecialityModel> procedureList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SpecialityModel> getProcedureList() {
        return procedureList;
    }

    public void setProcedureList(ArrayList<SpecialityModel> procedureList) {
        this.procedureList = procedureList;
    }
}
