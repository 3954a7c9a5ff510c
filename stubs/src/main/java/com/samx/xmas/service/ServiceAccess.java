package com.samx.xmas.service;

import com.samx.xmas.mv.xl.Pxl_cube;
import com.samx.xmas.xm_lib.XmasServer;

/**
 * Stand-in for the access to the XMAS server's services: every service is the one plain
 * stand-in XmasServer, and the XL cubes are read by the stand-in Pxl_cube.
 */
public class ServiceAccess {

	private static final XmasServer SERVER = new XmasServer();
	private static final Pxl_cube XL_CUBE = new Pxl_cube();

	public static XmasServer getConfig() {
		return SERVER;
	}

	public static XmasServer getPxmLib() {
		return SERVER;
	}

	public static XmasServer getDbLocal() {
		return SERVER;
	}

	public static XmasServer getDb() {
		return SERVER;
	}

	public static XmasServer getDbExtended() {
		return SERVER;
	}

	public static Pxl_cube getXlCube() {
		return XL_CUBE;
	}
}
