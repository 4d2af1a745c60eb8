package com.peldeto.mmx.dealers.idealers;

public final class R {
	private R() {}
}
