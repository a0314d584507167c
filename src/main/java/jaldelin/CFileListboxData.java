/*
 * Holds a mutable integer level and a parent string; the constructor stores both through the
 * setters, and each field has a plain getter and setter.
 */
package jaldelin;

public class CFileListboxData{
	private int			nLevel;
	private String		strParent;

	/*C'tor*/				public	CFileListboxData(
									int nLevel,
									String strParent)	{ SetLevel(nLevel); SetParent(strParent); }
	/*Accessors*/		public void	SetLevel(int nLevel) { this.nLevel = nLevel; }
	public int					GetLevel()	{ return nLevel; }
	public void					SetParent(String strParent) { this.strParent = strParent; }
	public String				GetParent() { return strParent; }
}
