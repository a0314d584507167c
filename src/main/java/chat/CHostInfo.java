/*
 * Pairs an IP address with a port, both held as strings.
 */
package chat;

class CHostInfo
{
	public String strIPAddress;
	public String strPort;

	public CHostInfo( String strIPAddress, String strPort )
	{
		this.strIPAddress = strIPAddress;
		this.strPort = strPort;
	}
}
