/*
 * Gateway to native routines in the PopupWeb library, which the static block loads the first time
 * the class is used, so every native method below depends on that library loading. PopupHelper
 * stores its tab, history and URL lists as text through fRead and fWrite, and checks keys through
 * getCode. The one Java method, byte2hex, turns bytes into uppercase two-digit hex.
 */
package gpc.myweb.hinet.net.SmartDialTW;

public class SmartDialTW {
	static {
		System.loadLibrary("PopupWeb");
	}

	/**
	 * Masking with 0xFF makes negative bytes positive, and one-digit values get a leading zero, so
	 * {10, -1} becomes "0AFF"; an empty array gives an empty string.
	 */
	public static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				stmp = "0" + stmp;
			hs = hs + stmp;
		}
		return hs.toUpperCase();
	}

	public native static String getCode(String f, String wid, Object o, int v);
	public native static String[] getPROJ();
	public native static int getPM(Object o);
	public native static String getPhone(Object o);
	public native static int runCmd(String cmd);
	public native static int isRW();
	public native static int fEnc(String file, int mode, String wid);
	public native static int fCopy(String src, String dst);
	public native static String getString2(int v);
	public native static int getValue(String v);
	public native static int fWrite(String file, String c, long size);
	public native static String fRead(String file);
	public native static long parser(String s, int v);
	public native static String getType(String v);
	public native static int isTimeout(int f);
	public native static String getCharset(byte[]data, int l, int l2);
	public native static int isGood();
	public native static String getCpuMem(int t);
	public native static long procMem(int pid);
	public native static String getScript(String route, int v);
	public native static byte[] getFrameBuffer(int v);
	public native static String setupFTP(Object v);
	public native static String setupDonation(Object v);
}
