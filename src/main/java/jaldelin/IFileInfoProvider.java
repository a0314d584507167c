package jaldelin;

/* 
 * 
 * IFileInfoProvider
 * 
 * Supplies a listing of file names for the given path.
 *
 */
public interface IFileInfoProvider {
	/**
	 * Returns the file names found under strPathName.
	 */
	public String [] RetrieveFileListing(String strPathName);
}
