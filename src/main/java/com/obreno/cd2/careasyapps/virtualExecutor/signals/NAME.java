/*
 * Runtime-kept class annotation giving each signal class the two strings getApi matches a
 * requested method against.
 */
package com.obreno.cd2.careasyapps.virtualExecutor.signals;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NAME {
	String name();
	String iviName();
}
