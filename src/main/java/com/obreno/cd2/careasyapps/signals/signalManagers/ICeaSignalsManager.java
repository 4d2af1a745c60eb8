package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.signals.formatters.ICeaSignalFormatter;

/** Gives access to the types, formatters and parsed values of the vehicle signals
 * 
 */
public interface ICeaSignalsManager {

	int getSignalType(String signalName);
	
	Object getSignalValue(String signalName, String rawSignalValue);
	
	boolean validateSignalValue(String signalName, String rawSignalValue);
	
	/**
	 * FormatterTripEndAddress calls this to convert each address value according to its type code.
	 */
	Object parseValue(String rawSignalValue, int signalType);
	
	/**
	 * Registers the formatter that getSignalValue and validateSignalValue use for this signal
	 * name.
	 */
	void addSignalFormatter(String signalName, ICeaSignalFormatter formatter);

	void addSignalType(String signalName, int signalType);
}
