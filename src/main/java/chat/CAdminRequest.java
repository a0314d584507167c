/*
 * Reads one length-prefixed message from a CSocket and either keeps it whole as a response or
 * parses it as an admin request. A request is a fixed-width command number, then a fixed-width
 * parameter count, then for each parameter a fixed-width length followed by that many characters;
 * the widths come from CChatMisc. Objects are made only through the static factories, which return
 * null for a null socket. A failed read leaves the command at INVALID_COMMAND and the parameters
 * null.
 */
package chat;

import jaldelin.CAppletDialog;

import ralsania.CIntReference;
import ralsania.CString;

import dalvovex.CSocket;

//	base class used in parsing requests (or responses) sent/received to/from a server
public class CAdminRequest
{
	public static CAdminRequest GetAdminRequest(CSocket socket)
	{
		// Without an applet, read errors go to the server's debug log.
		return (socket != null) ? new CAdminRequest(socket) : null;
	}

//	admin requests
	public static CAdminRequest GetAdminRequest(CSocket socket,
														CAppletDialog ad)
	{
		// With the applet, read errors are logged on the client side.
		return (socket != null) ? new CAdminRequest(socket,
															false,
															ad) : null;
	}

	public static String GetResponse(CSocket socket)
	{
		return GetResponse(socket,
						   null);
	}

	/**
	 * Returns null for a null socket or a failed read, and an empty string for a message of length
	 * zero.
	 */
	public static String GetResponse(CSocket socket,
									 CAppletDialog ad)
	{
		String strResponse = null;
		if (socket != null)
		{
			CAdminRequest areq = new CAdminRequest(socket,
													true,
													ad);

			if (areq != null)
			{
				strResponse = areq.GetResponse();
			}
		}

		return strResponse;
	}

	private CAdminRequest(CSocket socket)
	{
		this(socket,
			 false);	//fIsResponse=false for characterizing a request
	}

	private CAdminRequest(CSocket socket,
						  boolean fIsResponse)
	{
		this(socket,
			 fIsResponse,
			 null);	//adApplet=null
	}

	private CAdminRequest(CSocket socket,
						  boolean fIsResponse,
						  CAppletDialog adApplet)
	{
		applet = adApplet;

		// A negative count means the read failed or timed out, so strCommand stays null and
		// nothing is stored.
		int nCharCount = ReadCommandLength(socket);
		String strCommand = null;

		if (nCharCount > 0)
		{
//	get the request
			strCommand = ReadData(socket,
								  nCharCount);
		}
		else if (nCharCount == 0)
		{
//	have a request with no data
			strCommand = new String();
		}

		if (strCommand != null)
		{
			// Responses are kept raw. An empty request is not parsed, so its command stays
			// INVALID_COMMAND.
			if (fIsResponse)
			{
				strResponse = strCommand;
			}
			else if (strCommand.length() > 0)
			{
				Parse(strCommand);
			}
		}
	}

	private String GetResponse()
	{
		return strResponse;
	}

//	read the length of this command
	private int ReadCommandLength(CSocket socket)
	{
		int nCharCount = socket.ReadIntString(CChatMisc.DATA_LEN);
	
		// Timeouts are not logged, because the server's request loop treats a timed-out read as
		// normal polling.
		if ((nCharCount < 0) &&
			!socket.TimedOut())
		{
			WriteDebugLog("Error reading length of admin request:  " + socket.GetError());
		}

		return nCharCount;
	}

	private String ReadData(CSocket socket,int nCount)
	{
		String strCmd = socket.ReadString(nCount);

		if (strCmd == null)
		{
//	error reading command
			WriteDebugLog("Error reading admin request:  " + socket.GetError());
		}

		return strCmd;
	}

	private void Parse(String strCommand)
	{
		int nLen = strCommand.length(),
			nIndex = 0;

		nIndex = ParseCommand(strCommand,
									nIndex);

		// If the command number uses up the whole text, parsing stops with no parameter count and
		// no array.
		if (nIndex < nLen)
		{
			nIndex = ParseNumParameters(strCommand,
										nIndex);

			if (nParameters > 0)
			{
				strParameter = new String[nParameters];

				if (strParameter != null)
				{
					int nParamIndex = 0;

					// The loop also ends when the text runs out, which leaves any remaining array
					// entries null.
					while ((nIndex < nLen) &&
						   (nParamIndex < nParameters))
					{
						nIndex = ParseParameter(strCommand,
												nParamIndex,
												nIndex);
						
						++nParamIndex;
					}
				}
			}
		}
	}

	private int ParseCommand(String strCommand,int nIndex)
	{
		// The shared intref is reset before each numeric field is read.
		intref.Set(0);
		nIndex = ParseNumber(strCommand,
							 nIndex,
							 CChatMisc.COMMAND_LENGTH,
							 intref);
		nCommand = intref.Get();

		return nIndex;
	}

	private int ParseNumParameters(String strCommand,int nIndex)
	{
		intref.Set(0);
		nIndex = ParseNumber(strCommand,
							 nIndex,
							 CChatMisc.PARAM_NUMBER_LEN,
							 intref);
		nParameters = intref.Get();

		return nIndex;
	}

	private static int ParseNumber(String strCommand,
								   int nIndex,
								   int nLenNumber,
								   CIntReference intref)
	{
		CIntReference indref = new CIntReference(nIndex);
		String strNumber = GetNextString(strCommand,
										nLenNumber,
										indref);

		// A field that is too short to read gives -1, and the index moves to the end of the text.
		if ((strNumber != null) && (intref != null))
		{
			intref.Set(CString.IntegerOf(strNumber));
		}
		else if (intref != null)
		{
			intref.Set(-1);
		}

		return indref.Get();
	}

//	get the next specified number of characters from the admin command
	private static String GetNextString(String strCommand,
										int nNumCharacters,
										CIntReference indref)
	{
		int nStart = indref.Get(),
			nLen = strCommand.length();

		// With a text of length 10, start 8 and a request for 3 characters, 3 exceeds the 2 that
		// remain, so the index jumps to 10 and null is returned.
		if ((nNumCharacters < 0) ||
			(nStart < 0) ||
			(nStart > nLen) ||
			(nNumCharacters > nLen - nStart))
		{
			indref.Set(nLen);
			return null;
		}

		return strCommand.substring(nStart,
									indref.Add(nNumCharacters));
	}

	private int ParseParameter(String strCommand,
												int nIndex,
												int nCurIndex)
	{
		int nLenString = 0;
		
		intref.Set(0);
		nCurIndex = ParseNumber(strCommand,
								nCurIndex,
								CChatMisc.DATA_LEN,
								intref);
		nLenString = intref.Get();

		// intref is reused here: it held the parsed length, and now it carries the read position
		// into GetNextString.
		intref.Set(nCurIndex);
		strParameter[nIndex] = GetNextString(strCommand,
											nLenString,
											intref);

		return intref.Get();
	}

//	accessor
	public int GetCommand()
	{
		return nCommand;
	}

//	accessor
	public String[] GetParameters()
	{
		return strParameter;
	}

//	accessor
	public String GetParameter(int nIndex)
	{
		return GetParameters()[nIndex];
	} 

	private void WriteDebugLog(String strError)
	{
		if (applet != null)
		{
			CClientFrame.WriteDebugLog(applet,
										strError);
		}
		else
		{
			CChatServerImpl.WriteDebugLog(strError);
		}
	}
 	 
	/**
	 * Stays INVALID_COMMAND until Parse reads a command number.
	 */
	private int nCommand = CChatMisc.INVALID_COMMAND,
		nParameters;
	private String strResponse,
					strParameter[];
	private CAppletDialog applet;

	private CIntReference intref = new CIntReference();
}
