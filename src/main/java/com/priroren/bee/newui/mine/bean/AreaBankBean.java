/*
 * Holds one area or bank entry: a name, an areaid, an isChildren flag and an extendsid string.
 * Extending SugarRecord lets Sugar ORM store it as a table row. The @Expose marks name the four
 * fields Gson handles when it is built to skip unmarked fields.
 */
package com.priroren.bee.newui.mine.bean;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.io.Serializable;

public class AreaBankBean extends SugarRecord implements Serializable {

    @Override
    public String toString() {
        // Prints all four fields by name for logging and debugging.
        return "AreaBankBean{" +
                "name='" + name + '\'' +
                ", areaid='" + areaid + '\'' +
                ", isChildren=" + isChildren +
                ", extendsid='" + extendsid + '\'' +
                '}';
    }

    /**
     * Lets reflection-based loaders such as Sugar ORM create an empty instance before they fill
     * its fields.
     */
    public AreaBankBean() {
    }

    public AreaBankBean(String name, String areaid, boolean isChildren, String extendsid) {
        this.name = name;
        this.areaid = areaid;
        this.isChildren = isChildren;
        this.extendsid = extendsid;
    }

    @Expose
    private String name;

    @Expose
    private String areaid;

    @Expose
    private boolean isChildren;

    @Expose
    private String extendsid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    /**
     * Returns the flag set by the four-argument constructor or by setChildren. The getter and
     * setter names do not match each other.
     */
    public boolean getisChildren() {
        return isChildren;
    }

    public void setChildren(boolean children) {
        isChildren = children;
    }

    public String getExtendsid() {
        return extendsid;
    }

    public void setExtendsid(String extendsid) {
        this.extendsid = extendsid;
    }
}
