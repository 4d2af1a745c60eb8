/*
 * Declares two file-private string constants, "TYPE" and "CURRENT_PERIOD".
 */
@file:JvmName("ChartViewFragmentKt")

package com.peldeto.mym.smartapps.view.fragments

private const val GRAPH_TYPE_KEY: String = "TYPE"
private const val GRAPH_CURRENT_PERIOD: String = "CURRENT_PERIOD"
