/*
 * Cancel control that carries a CFileMeter built from the source name, target name and total byte
 * count. The meter is made through CreateMeter, and byte updates are forwarded to it.
 */
package jaldelin;

public class CFileCancelControl extends CCancelControl {
	String strFromFile;
	String strToFile;
	long nTotalBytes;
	CFileMeter meter;

	public static CFileCancelControl CreateFileCancelControl(String strLabel, String strFromFile, String strToFile, long nTotalBytes) {
		return (CFileCancelControl)InitCancelControl(new CFileCancelControl(strLabel, strFromFile, strToFile, nTotalBytes));
	}

	public CFileCancelControl(String strLabel, String strFromFile, String strToFile, long nTotalBytes) {
		super(strLabel);
		setSize(getSize().width, getSize().height + 110);
		this.strFromFile = strFromFile;
		this.strToFile = strToFile;
		this.nTotalBytes = nTotalBytes;
	}

	protected CMeter CreateMeter() {
		meter = new CFileMeter(this, strFromFile, strToFile, nTotalBytes);
		return meter;
	}

	public void SetBytes(long n) {
		// Updates are dropped silently until initialization and meter creation have both happened.
		if (IsInitialized() && meter != null)
			meter.SetBytes(n);
	}

	public void SetBytesPerSecond(float f) {
		if (IsInitialized() && meter != null)
			meter.SetBytesPerSecond(f);
	}

}
