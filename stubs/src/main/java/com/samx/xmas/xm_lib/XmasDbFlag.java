package com.samx.xmas.xm_lib;

/**
 * Stand-in: the flags of an XMAS database call.
 */
public enum XmasDbFlag {
	XM_DBFLAG_NOCHECK
}
