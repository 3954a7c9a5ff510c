package com.samx.xmas.xm_lib;

import fr.cantor.commore.CommoreExecutionException;
import fr.cantor.commore.CommoreInternalException;
import fr.cantor.commore.util.Out;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

/**
 * Plain stand-in for the XMAS server, which drives the microscope: it answers the calls that the
 * programs make through ServiceAccess, from system properties with plain defaults.
 * <ul>
 * <li>xmas.dir: the executable directory (default: the user's home);</li>
 * <li>xmas.objects: the folder where named database objects are kept as files, so that every
 * process sees them (default: xmas-objects in the temporary directory);</li>
 * <li>xmas.mag1000.x, xmas.mag1000.y (default 120), xmas.mag (default 1000), xmas.accvol
 * (default 15), xmas.beamcur (default 1): the microscope's values.</li>
 * </ul>
 */
public class XmasServer {

	private static final String[] SYMBOLS = ("H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca Sc Ti V Cr Mn Fe Co"
			+ " Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe Cs Ba La Ce Pr Nd Pm"
			+ " Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn Fr Ra Ac Th Pa U Np Pu Am"
			+ " Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc Lv Ts Og").split(" ");

	public void XmasGetDirExe(Out<String> dir) throws CommoreInternalException, CommoreExecutionException {
		File exeDir = new File(System.getProperty("xmas.dir", System.getProperty("user.home")));
		exeDir.mkdirs();
		dir.set(exeDir.getPath());
	}

	public void cmrXmasElementSymbol(int nra, Out<String> symbol)
			throws CommoreInternalException, CommoreExecutionException {
		if (nra < 1 || nra > SYMBOLS.length) {
			throw new CommoreExecutionException("no element of atomic number " + nra);
		}
		symbol.set(SYMBOLS[nra - 1]);
	}

	/**
	 * A colour of its own for each element, packed as blue, green, red from the high byte down.
	 */
	public void XmasGrfGetROIColor(String name, int nra, Out<Integer> bgr, Out<Boolean> found)
			throws CommoreInternalException, CommoreExecutionException {
		Color color = Color.getHSBColor((nra * 0.618034f) % 1f, 0.8f, 1f);
		bgr.set(color.getRed() | color.getGreen() << 8 | color.getBlue() << 16);
		found.set(true);
	}

	public void XmasDbGetImageMag1000Factors(String anaKey, int point, int index, Out<Float> xMag1000,
			Out<Float> yMag1000) throws CommoreInternalException, CommoreExecutionException {
		xMag1000.set(setting("xmas.mag1000.x", "120"));
		yMag1000.set(setting("xmas.mag1000.y", "120"));
	}

	public void XmasDbGetSpectrumMicroscopeParams(String anaKey, int point, int index, Out<Float> mag,
			Out<Float> accVol, Out<Float> beamCur) throws CommoreInternalException, CommoreExecutionException {
		mag.set(setting("xmas.mag", "1000"));
		accVol.set(setting("xmas.accvol", "15"));
		beamCur.set(setting("xmas.beamcur", "1"));
	}

	/**
	 * Non-zero while the object exists.
	 */
	public int XmasDbObjectTest(String name) throws CommoreInternalException, CommoreExecutionException {
		return objectFile(name).exists() ? 1 : 0;
	}

	public void XmasDbObjectNew(String name, XmasDbObject_t type, XmasDbFlag flag)
			throws CommoreInternalException, CommoreExecutionException {
		File object = objectFile(name);
		try {
			object.getParentFile().mkdirs();
			object.createNewFile();
		} catch (IOException e) {
			throw new CommoreExecutionException(e.getMessage());
		}
	}

	public void XmasDbObjectDelete(String name) throws CommoreInternalException, CommoreExecutionException {
		objectFile(name).delete();
	}

	private static float setting(String key, String defaultValue) {
		return Float.parseFloat(System.getProperty(key, defaultValue));
	}

	private static File objectFile(String name) {
		return new File(System.getProperty("xmas.objects",
				new File(System.getProperty("java.io.tmpdir"), "xmas-objects").getPath()), name);
	}
}
