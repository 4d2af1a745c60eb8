/*
 * Picks the selected car's VIN with marker "1" when the car is not an order and has a VIN, and
 * otherwise its LCDV with "2". The playlist is cached under that identifier.
 */
package com.peldeto.mym.utilities

import android.text.TextUtils
import com.peldeto.bouser.mym.bo.PlaylistBO
import com.peldeto.mym.activity.carinfo.InMemoryCacheAPI

fun getValueForCarVideo(): Array<String> {
    val car = MymService.getInstance().selectedCar
    val array = arrayOf("2", "")
    array[1] = car.lcdv
    if (!car.isOrder && !TextUtils.isEmpty(car.vin)) {
        array[0] = "1"
        array[1] = car.vin
    }
    return array
}

fun getVideoPlayList(): MutableList<PlaylistBO>? {
    return InMemoryCacheAPI.instance.get(getValueForCarVideo()[1])?.toMutableList()
}
