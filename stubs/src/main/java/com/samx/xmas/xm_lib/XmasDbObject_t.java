package com.samx.xmas.xm_lib;

/**
 * Stand-in: the kinds of named object that the XMAS database keeps.
 */
public enum XmasDbObject_t {
	XM_DBOBJECT_POS
}
