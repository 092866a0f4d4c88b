/*
 * Computes a node's depth in a tree stored as a map from id to node. It climbs parent ids through
 * getTreePoint until it reaches a node whose parent id is "0".
 */
package com.priroren.bee.newui.home.utils;

import android.util.Log;

import java.util.HashMap;

public class TreeUtils {

    /**
     * @param treePoint 需要判断层级的实体类
     * @param maps      所有树节点集合
     * @return 节点层级，根节点为 0
     */
    public static int getLevel(TreePoint treePoint, HashMap<String, TreePoint> maps) {
        if ("0".equals(treePoint.getPARENTID())) {
            return 0;
        }
        // Each recursive step adds one per ancestor. For example, a node whose parent has parent
        // id "0" returns 0 + 1 = 1.
        return getLevel(getTreePoint(treePoint.getPARENTID(), maps), maps) + 1;
    }

    /**
     * @param ID   父节点id
     * @param maps 所有树节点集合
     * @return 返回父节点树数据
     */
    public static TreePoint getTreePoint(String ID, HashMap<String, TreePoint> maps) {
        TreePoint treePoint;
        // An id missing from the map is logged and returned as null rather than thrown.
        if (maps.containsKey(ID)) {
            treePoint = maps.get(ID);
        } else {
            Log.e("xlc", "ID:" + ID);
            treePoint = null;
        }
        return treePoint;
    }
}
