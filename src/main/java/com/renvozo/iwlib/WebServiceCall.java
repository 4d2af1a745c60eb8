package com.renvozo.iwlib;

/**
 * The transport of the library's web service calls: the reply body of a GET on url, or null when
 * the call fails.
 */
public interface WebServiceCall {
	String WebServiceCall(String url, long timeout);
}
