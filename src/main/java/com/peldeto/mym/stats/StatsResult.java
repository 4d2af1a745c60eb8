package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;

import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The figures of one statistics chart, as StatisticsHelper builds them: a value per period
 * (listY) under its label (listX), their total, average, minimum and maximum, and the total of
 * the period before. The subclasses give the unit and the format of each kind of value.
 */
public class StatsResult {

    protected final Context context;
    private final Date startDate;
    private final Date endDate;
    private EnumStatPeriodicity periodicity;

    private List<String> listX = new ArrayList<>();
    private List<Float> listY = new ArrayList<>();
    private float total;
    private float average;
    private float minValue;
    private float maxValue;
    private float totalPreviousPeriod;
    private String previousPeriod;
    private String startX;
    private String endX;
    private String yAxisLabel;

    public StatsResult(Context context, Date startDate, Date endDate, EnumStatPeriodicity periodicity) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.periodicity = periodicity;
    }

    /** The kind of value; null for a result of no known kind. */
    public StatTypeData getType() {
        return null;
    }

    /** The unit written after the values, "" when they have none. */
    public String getUnit() {
        return "";
    }

    /** How the values are written; null writes them plainly. */
    public Format getValueFormatter() {
        return null;
    }

    private String format(float value) {
        Format formatter = getValueFormatter();
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    public String getFormattedTotal() {
        return format(total);
    }

    public String getFormattedTotalPreviousPeriod() {
        return format(totalPreviousPeriod);
    }

    public String getFormattedAverage() {
        return format(average);
    }

    public String getFormattedMinValue() {
        return format(minValue);
    }

    public String getFormattedMaxValue() {
        return format(maxValue);
    }

    /** The short name of one period (hour, day, month, year): the values are given per period. */
    public String getPeriodicityLable() {
        return yAxisLabel;
    }

    public String getTodayLabel() {
        return yAxisLabel;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public EnumStatPeriodicity getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(EnumStatPeriodicity periodicity) {
        this.periodicity = periodicity;
    }

    public List<String> getListX() {
        return listX;
    }

    public void setListX(List<String> listX) {
        this.listX = listX;
    }

    public List<Float> getListY() {
        return listY;
    }

    public void setListY(List<Float> listY) {
        this.listY = listY;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getTotalPreviousPeriod() {
        return totalPreviousPeriod;
    }

    public void setTotalPreviousPeriod(float totalPreviousPeriod) {
        this.totalPreviousPeriod = totalPreviousPeriod;
    }

    public String getPreviousPeriod() {
        return previousPeriod;
    }

    public void setPreviousPeriod(String previousPeriod) {
        this.previousPeriod = previousPeriod;
    }

    public String getStartX() {
        return startX;
    }

    public void setStartX(String startX) {
        this.startX = startX;
    }

    public String getEndX() {
        return endX;
    }

    public void setEndX(String endX) {
        this.endX = endX;
    }

    public String getYAxisLabel() {
        return yAxisLabel;
    }

    public void setYAxisLabel(String yAxisLabel) {
        this.yAxisLabel = yAxisLabel;
    }
}
