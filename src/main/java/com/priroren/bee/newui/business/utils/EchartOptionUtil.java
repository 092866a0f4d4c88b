package com.priroren.bee.newui.business.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Builds the chart options read by the page in assets/echarts.html.
 */
public class EchartOptionUtil {

    /**
     * Line chart of the price history: xAxis holds the date labels, yAxis the prices, index-aligned.
     * Null arrays give an empty chart.
     */
    public static String getLineChartOptions(Object[] xAxis, Object[] yAxis) {
        Gson gson = new Gson();
        JsonObject x = new JsonObject();
        x.addProperty("type", "category");
        x.add("data", gson.toJsonTree(xAxis == null ? new Object[0] : xAxis));
        JsonObject y = new JsonObject();
        y.addProperty("type", "value");
        JsonObject line = new JsonObject();
        line.addProperty("type", "line");
        line.add("data", gson.toJsonTree(yAxis == null ? new Object[0] : yAxis));
        JsonArray series = new JsonArray();
        series.add(line);
        JsonObject option = new JsonObject();
        option.add("xAxis", x);
        option.add("yAxis", y);
        option.add("series", series);
        return gson.toJson(option);
    }
}
