package dalvovex;

import jaldelin.CMisc;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import ralsania.CBoolReference;
import ralsania.CBufferedReader;
import ralsania.CBufferedWriter;
import ralsania.CIntReference;

/**
 * Handles the common things I do with sockets(including the server's end of them).
 If working with URLs, then CHttpURLConnection would be better(which implements basic
 same interface for stream I/O).  If a server, then CServerSocket should be used, which
 will return a series of CSockets to talk with.
 */
public class CSocket
{
  private Socket socket;
  private CBufferedReader dis;
  private CBufferedWriter dos;
  private String strError = "";
  private boolean bInitialized = false ;
  private boolean bTimedout = false ;
  private CBoolReference brBusy = new CBoolReference( false ) ;
  private Object objBusy ;
  /**
   * This is the default used by CServerSocket.Accept() for accepted connections.
   */
  private static final String strEncoding = "UTF8" ;
  public static String GetDefaultEncoding() { return( strEncoding ) ; }

  public CSocket( String strHost, int iPort )
  {
    this( strHost, iPort, strEncoding ) ;
  }

  public CSocket( String strHost, int iPort, String strEnc )
  {
    try
    {
      socket = new Socket( strHost, iPort );
      // bInitialized becomes true only after both streams have been wrapped; a failed connect or
      // stream setup leaves it false with strError set.
      GetDataStreams( strEnc ) ;
    }
    catch ( IOException ioe )
    {
      strError = ioe.toString();
    }
    catch ( SecurityException e )
    {
      strError = e.toString();
    }
  }

  public CSocket( Socket s )
  {
    this( s, strEncoding ) ;
  }

  public CSocket( Socket s, String strEnc )
  {
    // A null socket makes GetDataStreams throw NullPointerException, which is not caught.
    socket = s ;
    GetDataStreams( strEnc ) ;
  }

  public Socket GetSocket()
  {
    return( socket ) ;
  }

  private void GetDataStreams( String strEnc )
  {
    try
    {
      dis = new CBufferedReader ( socket.getInputStream(), strEnc ) ;
      dos = new CBufferedWriter ( socket.getOutputStream(), strEnc ) ;
      bInitialized = true ;
    }
    catch ( IOException ioe )
    {
      strError = ioe.toString() ;
    }
  }

  public boolean IsReady()
  {
    boolean bSuccess = dis != null && dis.IsReady() ;
    if ( !bSuccess && dis != null )
    {
      strError = dis.GetError() ;
    }
    return ( bSuccess ) ;
  }

  public synchronized String ReadString( int iSize )
  {
    if ( dis != null )
    {
      return ( ReadAString( dis.ReadString( iSize ) ) ) ;
    }
    else
    {
      return ( null ) ;
    }
  }

  public synchronized String ReadString( CIntReference iSize )
  {
    if ( dis != null )
    {
      return ( ReadAString( dis.ReadString( iSize ) ) ) ;
    }
    else
    {
      return ( null ) ;
    }
  }

  public synchronized String ReadLine()
  {
    if ( dis != null )
    {
      return ( ReadAString( dis.ReadLine() ) ) ;
    }
    else
    {
      return ( null ) ;
    }
  }

  private String ReadAString( String sResult )
  {
    bTimedout = dis.TimedOut() ;
    if ( sResult == null )
    {
      strError = dis.GetError() ;
    }
    return ( sResult ) ;
  }

  public int ReadIntString( int iNumDigits )
  {
    int iRet = -1 ;

    if ( dis != null )
    {
      iRet = dis.ReadIntString( iNumDigits ) ;
      // Any negative result is treated as failure, and the timeout and error state are copied from
      // the reader.
      if ( iRet < 0 )
      {
        bTimedout = dis.TimedOut() ;
        strError = dis.GetError() ;
      }
    }
    return ( iRet ) ;
  }

  public boolean TimedOut()
  {
    return ( bTimedout ) ;
  }

  /**
   * Get the timeout already set on the Socket
   * @return timeout in ms, -1 if it could not be read
   */
  public int GetTimeout()
  {
    int iRet = -1 ;
    try
    {
      if ( socket != null )
      {
        iRet = socket.getSoTimeout() ;
      }
    }
    catch ( SocketException e )
    {
      strError = e.toString() ;
    }

    return ( iRet ) ;
  }

  /**
   * Set the timeout on the socket
   * @param iSet timeout to use in ms
   * @return the old timeout value, -1 if it could not be read
   */
  public int SetTimeout( int iSet )
  {
    int iRet = GetTimeout() ;
    try
    {
      if ( iRet >= 0 )
      {
        // Only reached when GetTimeout returned 0 or more, which also means socket is non-null.
        socket.setSoTimeout( iSet ) ;
      }
    }
    catch ( SocketException e )
    {
      strError = e.toString() ;
    }

    return ( iRet ) ;
  }

  public synchronized boolean Write( String sBuffer )
  {
    boolean bSuccess = false ;
    if ( dos != null )
    {
      bSuccess = dos.Write( sBuffer ) ;
      if ( !bSuccess )
      {
        strError = dos.GetError() ;
      }
    }
    return ( bSuccess ) ;
  }

  public synchronized boolean Close()
  {
    // Closing the socket also closes both streams; dis and dos are left set.
    boolean bSuccess = true ;
    try
    {
      if ( socket != null )
      {
        socket.close() ;
      }
    }
    catch ( IOException ioe )
    {
      strError = ioe.toString() ;
      bSuccess = false ;
    }

    return ( bSuccess ) ;
  }

  /**
   * Returns whether everything was properly set up.
   */
  public boolean IsInitialized()
  {
    return( bInitialized ) ;
  }

  public String GetRemoteAddress()
  {
    if ( socket != null )
    {
      // Throws NullPointerException if the socket is unconnected, because getInetAddress then
      // returns null.
      return( socket.getInetAddress().toString() ) ;
    }
    else
    {
      return( null ) ;
    }
  }

  public String GetError()
  {
    return( strError ) ;
  }

  /**
   * Acquiring busy waits until the flag clears, in 50 ms polls; setters are serialized on brBusy.
   * Releasing works only for the same objInstance that acquired it, by identity; any other
   * caller's release is ignored.
   */
  public void SetBusy( boolean bSet, Object objInstance )
  {
    // This assumes that if objBusy is already set, then there is an ID on objInstance as well as
    // info with which to identify the calls and determine which ones to ignore.  Else, ignore
    // the busy request.
    if ( bSet )
    {
      synchronized( brBusy )
      {
        SetIt( bSet, objInstance ) ;
      }
    }
    else
    {
      if ( objBusy == objInstance )
      {
        SetIt( bSet, null ) ;
      }
    }
  }

  private void SetIt( boolean bSet, Object objInstance )
  {
    while ( bSet && IsBusy() )
    {
      CMisc.Sleep( 50 ) ;
    }
    // The owner is recorded before the flag is set, so a release from the owner already matches
    // once the flag reads true.
    objBusy = objInstance ;
    brBusy.SyncSet( bSet ) ;
  }

  public boolean IsBusy()
  {
    return( brBusy.SyncGet() ) ;
  }
}
