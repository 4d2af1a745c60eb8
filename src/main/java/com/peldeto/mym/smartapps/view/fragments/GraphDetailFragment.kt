package com.peldeto.mym.smartapps.view.fragments

/**
 * Key under which the graph type is passed to this fragment.
 */
private const val GRAPH_TYPE_KEY = "TYPE"
