/*
 * Formats chart Y-axis values with digit grouping and one decimal, then appends the unit: 1234.56
 * becomes "1,234.6 kWh" and 0 becomes "0.0 kWh".
 */
package com.quamevo.hyyunadmin.utils;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 月/年柱状图纵坐标：数值加单位 kWh
 */
public class YuePercentFormatter implements YAxisValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + " kWh";
    }
}
