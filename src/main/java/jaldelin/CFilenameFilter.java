package jaldelin;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending with any of the given suffixes ("*.bg" stands for ".bg"); the match is
 * case-sensitive and the directory is ignored.
 */
class CFilenameFilter implements FilenameFilter {
	String[]		strExts;

	/*Constructor*/	public	CFilenameFilter(
					String[] strExts) {
					this.strExts = strExts; }
	public boolean	accept(
					File dir,
					String name) {
					boolean bAccept = false;

	// Stops at the first match; an empty array accepts nothing.
	for (int i = 0; i < strExts.length && !bAccept; i++) {
					bAccept |= name.endsWith(strExts[i].substring(strExts[i].lastIndexOf('*') + 1)); }

					return bAccept; }
}
