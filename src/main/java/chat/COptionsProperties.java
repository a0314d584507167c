package chat;

import jaldelin.CDataInputStream;
import jaldelin.CDataOutputStream;
import jaldelin.CFile;
import jaldelin.CFileListboxData;
import jaldelin.CRemoteFileListboxData;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import ralsania.CString;

public class COptionsProperties extends Properties
{
	private int nLocalPort = DEFAULT_PORT;
	private int nMaxUsers = DEFAULT_USERS;
	private int nDirs;
	private String[] strDirs;
	private Hashtable hashResumed = new Hashtable();
	
	private static final int DEFAULT_PORT = 9880;
	private static final int DEFAULT_USERS = 10;
	private static final String OPTIONS_FILENAME = "options.properties";
	private static final String LOCAL_PORT = "LocalPort";
	private static final String NUM_OF_DIRS = "NumOfDirs";
	private static final String MAX_USERS = "MaxUsers";
	private static final String DATE = "Date";
	private static final String LENGTH = "Length";
	private static final String LOCAL_FILE = "LocalFile";
	private static final String BYTES_TRANSFERRED = "BytesTransferred";
	private static final String KEY_SEPARATOR = ".";
	private static final char ORIG_DISK_SEPARATOR = ':';
	private static final char SUB_DISK_SEPARATOR = '|';

	public static int GetDefaultPort()
	{
		return DEFAULT_PORT;
	}

	public COptionsProperties()
	{
		CDataInputStream dis = CFile.OpenDataInputStream(OPTIONS_FILENAME, null);
		if (dis == null)
		{
			Save();
		}
		else
		{
			try
			{
				load(dis);
				SetLocalPort(CString.IntegerOf(getProperty(LOCAL_PORT)));
				SetMaxUsers(CString.IntegerOf(getProperty(MAX_USERS)));
				SetHashResumed(false);
				if ((nDirs = CString.IntegerOf(getProperty(NUM_OF_DIRS))) > 0)
				{
					strDirs = new String[nDirs];
					for (int i = 0; i < nDirs; i++)
					{
						strDirs[i] = getProperty(String.valueOf(i));
					}
				}
			}
			catch (IOException ioe) 
		    {
			}//end catch(IOException ioe)
			CFile.CloseStream(dis);
		}//end else (dis not null)
	}//end constructor
	
	private void SetHashResumed(boolean bRemove)
	{
		Enumeration enumKeys = propertyNames();
		String strPropsKey = null;
		String strHashKey = null;
		String strFile = null;
		String strProperty = null;
		int nPeriod = 0;
		CDownloadFileData cdfd = null;
		try
		{
			while (true)
			{
				strHashKey = strPropsKey = (String)enumKeys.nextElement();
				if (strPropsKey.length() > 1 &&
				    strPropsKey.charAt(1) == SUB_DISK_SEPARATOR)
				{
					strHashKey = strPropsKey.replace(SUB_DISK_SEPARATOR,
						ORIG_DISK_SEPARATOR);
				}
				if ((nPeriod = strHashKey.lastIndexOf(KEY_SEPARATOR)) >= 0)
				{
					if (bRemove)
					{
						remove(strPropsKey);
						continue;
					}
					cdfd = GetFileData(strHashKey.substring(0, nPeriod),
						true);
					strFile = strHashKey.substring(nPeriod + 1);
					strProperty = (String)get(strPropsKey);
					if (strFile.equals(DATE))
					{
						cdfd.SetDate(Long.valueOf(strProperty).
							longValue());
					}
					else if (strFile.equals(LENGTH))
					{
						cdfd.SetLength(strProperty);
					}
					else if (strFile.equals(LOCAL_FILE))
					{
						cdfd.SetParent(strProperty);
					}
					else if (strFile.equals(BYTES_TRANSFERRED))
					{
						cdfd.SetBytesTransferred(strProperty);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	private CDownloadFileData GetFileData(String strKey, boolean bCreate)
	{
		CDownloadFileData cdfd = (CDownloadFileData)hashResumed.get(strKey);
		if (cdfd == null && bCreate)
		{
			hashResumed.put(strKey, cdfd = new CDownloadFileData());
		}
		return cdfd;
	}

	public String[] GetResumableKeys()
	{
		return CString.EnumToStringArray(hashResumed.keys());
	}

	public void InitResumable(String strKey, long lDate, long lLength,
		String strParent)
	{
		SetDate(strKey, lDate);
		SetLength(strKey, lLength);
		SetParent(strKey, strParent);
		SetBytesTransferred(strKey, 0);
	}

	public long GetDate(String strKey)
	{
		CRemoteFileListboxData crfld = GetFileData(strKey, false);
		if (crfld != null)
		{
			return crfld.GetDateInMillis();
		}
		else
		{
			return 0;
		}
	}
	
	public void SetDate(String strKey, long lDate)
	{
		GetFileData(strKey, true).SetDate(lDate);
	}

	public long GetLength(String strKey)
	{
		CRemoteFileListboxData crfld = GetFileData(strKey, false);
		if (crfld != null)
		{
			return crfld.GetLength();
		}
		else
		{
			return 0;
		}
	}
	
	public void SetLength(String strKey, long lLength)
	{
		GetFileData(strKey, true).SetLength(lLength);
	}

	public String GetParent(String strKey)
	{
		CFileListboxData cfld = GetFileData(strKey, false);
		if (cfld != null)
		{
			return cfld.GetParent();
		}
		else
		{
			return null;
		}
	}
	
	public void SetParent(String strKey, String strParent)
	{
		GetFileData(strKey, true).SetParent(strParent);
	}
	
	public long GetBytesTransferred(String strKey)
	{
		CDownloadFileData cdfd = GetFileData(strKey, false);
		if (cdfd != null)
		{
			return cdfd.GetBytesTransferred();
		}
		else
		{
			return 0;
		}
	}

	public void SetBytesTransferred(String strKey, long lBytesTransferred)
	{
		GetFileData(strKey, true).SetBytesTransferred(lBytesTransferred);
		Save();
	}
	
	public boolean IsResumable(String strKey, CRemoteFileListboxData crfld)
	{
		// Returns true if a resumable download is available
		CDownloadFileData cdfd = GetFileData(strKey, false);
		boolean bResumable = false;
		if (cdfd != null)
		{
			if (GetDate(strKey) == crfld.GetDateInMillis() &&
				GetLength(strKey) == crfld.GetLength())
			{
				File file = CFile.NewFile(GetParent(strKey));
				bResumable = (file.exists() &&
					file.length() == GetBytesTransferred(strKey));
			}
		}
		return bResumable;
	}

	public void RemoveResumable(String strKey)
	{
		hashResumed.remove(strKey);
		SetHashResumed(true);
		Save();
	}
	
	public int GetLocalPort()
	{
		return nLocalPort;
	}

	public void SetLocalPort(int nLocalPort)
	{
		this.nLocalPort = nLocalPort;
	}

	public int GetMaxUsers()
	{
		return nMaxUsers;
	}

	public void SetMaxUsers(int nMaxUsers)
	{
		this.nMaxUsers = nMaxUsers;
	}

	public int GetNumDirectories()
	{
		return nDirs;
	}

	public String[] GetDirectories()
	{
		return strDirs;
	}

	public void SetDirectories(String[] strDirs)
	{
		this.strDirs = strDirs;
		nDirs = (strDirs == null ? 0 : strDirs.length);
	}
	
	public boolean Save()
	{
		CDataOutputStream dos = CFile.
			CreateDataOutputStream(OPTIONS_FILENAME, null);
		if (dos == null)
		{
			return false;
		}
		put(LOCAL_PORT, String.valueOf(GetLocalPort()));
		put(NUM_OF_DIRS, String.valueOf(nDirs));
		put(MAX_USERS, String.valueOf(nMaxUsers));
		for (int i = 0; i < nDirs; i++)
		{
			put(String.valueOf(i), strDirs[i]);
		}
		if (hashResumed.size() > 0)
		{
			SaveHashResumed();
		}
		save(dos, "Java File Share Options Properties -- DO NOT EDIT");
		CFile.CloseStream(dos);
		return true;
	}

	private void SaveHashResumed()
	{
		Enumeration enumKeys = hashResumed.keys();
		String strKey = null;
		try
		{
			while (true)
			{
				strKey = (String)enumKeys.nextElement();
				put(GetKey(strKey, DATE),
					String.valueOf(GetDate(strKey)));
				put(GetKey(strKey, LENGTH),
					String.valueOf(GetLength(strKey)));
				put(GetKey(strKey, LOCAL_FILE),
					GetParent(strKey));
				put(GetKey(strKey, BYTES_TRANSFERRED),
					String.valueOf(GetBytesTransferred(strKey)));
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private static String GetKey(String strKey, String strProperty)
	{
		if (strKey.charAt(1) == ORIG_DISK_SEPARATOR)
		{
			strKey = strKey.replace(ORIG_DISK_SEPARATOR, SUB_DISK_SEPARATOR);
		}
		return strKey + KEY_SEPARATOR
			+ strProperty;
	}
}
