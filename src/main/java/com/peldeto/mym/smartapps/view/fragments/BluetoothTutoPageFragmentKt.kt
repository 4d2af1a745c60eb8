/*
 * Holds the argument key under which BluetoothTutoPageFragment stores its page position.
 */
@file:JvmName("BluetoothTutoPageFragmentKt")

package com.peldeto.mym.smartapps.view.fragments

const val ARG_POSITION = "position"
