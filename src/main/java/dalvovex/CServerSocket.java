package dalvovex;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;

/**
 * Creates a ServerSocket and waits for a connection.  This is boilerplate, except
 * in the case of a SocketTimeoutException, which is captured here as an easy way
 * for client code to periodically check a condition when otherwise the thread is blocked.
 */

public class CServerSocket
{

  private ServerSocket ss;
  private String strError;
  private boolean bInitialized = false;
  private boolean bTimedout = false;

  /**
   * Constructor
   * Sets up the ServerSocket
   * @param iPort port upon which to wait for a connection
   */
  public CServerSocket( int iPort )
  {
    try
    {
      ss = new ServerSocket( iPort );
      bInitialized = true;
    }
    catch ( IOException e )
    {
      strError = e.toString();
    }
  }

  public CSocket Accept()
  {
    return( Accept( CSocket.GetDefaultEncoding() ) ) ;
  }

  /**
   * Accepts a connection to the server socket
   * @param strEncoding character encoding
   * @return the connected CSocket if it was accepted, null otherwise.  Timeouts are
   specifically checked for an filtered out.
   */
  public CSocket Accept( String strEncoding )
  {
    CSocket csRet = null;
    try
    {
      if ( ss != null )
      {
        csRet = new CSocket( ss.accept(), strEncoding );
      }
      // Reset on any non-timeout outcome, including a null ss, so TimedOut only reflects the
      // latest Accept.
      bTimedout = false;
    }
    catch ( InterruptedIOException e )
    {
      bTimedout = true;
    }
    catch ( IOException e )
    {
      strError = e.toString();
      bTimedout = false;
    }

    return ( csRet );
  }

  /**
   * Defines a state, specific to timeouts on the accept call.
   * @return true if the connection timed out on the call to Accept();
   */
  public boolean TimedOut()
  {
    return ( bTimedout );
  }

  /**
   * Get the timeout already set on the ServerSocket
   * @return timeout in ms, -1 if it could not be read
   */
  public int GetTimeout()
  {
    int iRet = -1;
    try
    {
      if ( ss != null )
      {
        iRet = ss.getSoTimeout();
      }
    }
    catch ( IOException e )
    {
      strError = e.toString();
    }

    return ( iRet );
  }

  /**
   * Set the timeout on the server socket
   * @param iSet timeout to use in ms
   * @return the old timeout value, -1 if it could not be read
   */
  public int SetTimeout( int iSet )
  {
    int iRet = GetTimeout();
    try
    {
      if ( iRet >= 0 )
      {
        ss.setSoTimeout( iSet );
      }
    }
    catch ( IOException e )
    {
      strError = e.toString();
    }

    return ( iRet );
  }

  /**
   * Closes the server socket
   * @return true if the calls succeeded
   */
  public boolean Close()
  {
    boolean bSuccess = true;
    try
    {
      if ( ss != null )
      {
        ss.close();
      }
    }
    catch ( IOException e )
    {
      strError = e.toString();
      bSuccess = false;
    }

    return ( bSuccess );
  }

  /**
   * Returns whether everything was properly set up.
   */
  public boolean IsInitialized()
  {
    return( bInitialized );
  }

  /**
   * Retrieve any error string from the last operation
   * @return the error string, null if none
   */
  public String GetError()
  {
    return ( strError );
  }

}
