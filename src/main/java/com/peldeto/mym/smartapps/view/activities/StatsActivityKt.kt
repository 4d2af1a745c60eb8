/*
 * Intent extra key under which StatsActivity reads the StatTypeData it displays.
 */
package com.peldeto.mym.smartapps.view.activities

const val STAT_TYPE_KEY = "STAT_TYPE_KEYs"
