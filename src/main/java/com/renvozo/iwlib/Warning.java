package com.renvozo.iwlib;

import java.util.Vector;

/**
 * A warning of a server reply: its code and arguments.
 */
public class Warning {
	private final String code;
	private final Vector<String> args = new Vector<String>();

	public Warning(String code) {
		this.code = code;
	}

	public void addArg(String arg) {
		args.addElement(arg);
	}

	public String getCode() {
		return code;
	}

	public long getArgc() {
		return args.size();
	}

	public String getArg(int j) {
		return args.elementAt(j);
	}
}
