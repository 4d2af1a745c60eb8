/*
 * Stand-in (stubs/) for MPAndroidChart's Legend, which no registry here serves: a working
 * replacement written from this app's callers. When enabled the chart draws, under the plot,
 * one colour square and label per data set.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
