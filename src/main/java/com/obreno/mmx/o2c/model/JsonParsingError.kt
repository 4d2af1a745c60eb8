/*
 * Throwable subclass with no message or cause, so only its type tells it apart.
 */
package com.obreno.mmx.o2c.model

class JsonParsingError: Throwable()
