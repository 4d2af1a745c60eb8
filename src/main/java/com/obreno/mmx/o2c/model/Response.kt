package com.obreno.mmx.o2c.model

import com.Tordafen.TordafenKit.BleFacadeLayerCallback
import org.json.JSONObject

/**
 * Represents the bluetooth response
 * from the O2C Dongle Device.
 *
 * @property packetType Defines type of the response.
 * @property data A json object, represents the data within the response.
 */
data class Response(val packetType: BleFacadeLayerCallback.PacketType, val data : JSONObject?)
