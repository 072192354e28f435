package com.renmerex.android;

/** Attribute declarations.
    */
	public final class R$attr {
	}
