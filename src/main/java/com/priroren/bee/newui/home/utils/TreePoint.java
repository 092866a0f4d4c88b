/*
 * Plain holder for one team-tree node as used by TreeAdapter and its helpers. Every field is fixed
 * by the constructor except the fold flag, the only one with a setter, which TreeAdapter flips on
 * taps.
 */
package com.priroren.bee.newui.home.utils;

/**
 * One node of the team tree. PARENTID "0" marks a root; ISLEAF "1" marks a node without
 * children; DISPLAY_ORDER orders siblings. A node starts folded.
 */
public class TreePoint {
    /**
     * Key in the point map and the value children carry as PARENTID; nodes loaded by TreeAdapter
     * use the member's phone.
     */
    private String ID;
    private String NAME;
    private String phone;
    private Integer grade;
    /**
     * Team size shown in the row; for loaded members it also decides ISLEAF.
     */
    private Integer num;
    private String PARENTID;
    private String ISLEAF;
    private int DISPLAY_ORDER;
    private boolean isExpand = false;

    public TreePoint(String ID, String NAME, String phone, Integer grade, Integer num,
                     String PARENTID, String ISLEAF, int DISPLAY_ORDER) {
        this.ID = ID;
        this.NAME = NAME;
        this.phone = phone;
        this.grade = grade;
        this.num = num;
        this.PARENTID = PARENTID;
        this.ISLEAF = ISLEAF;
        this.DISPLAY_ORDER = DISPLAY_ORDER;
    }

    public String getID() {
        return ID;
    }

    public String getNAME() {
        return NAME;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getGrade() {
        return grade;
    }

    public Integer getNum() {
        return num;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public String getISLEAF() {
        return ISLEAF;
    }

    public int getDISPLAY_ORDER() {
        return DISPLAY_ORDER;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
