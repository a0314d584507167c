/*
 * Wraps an HttpURLConnection opened from a URL string so that callers get boolean or null results
 * instead of exceptions, with the last failure message kept for GetError. The constructor sets
 * bInitialized only when the connection opens, and the header and stream-opening methods do
 * nothing when it is false. To send a body, call OpenOutputStream and Write before
 * OpenInputStream, then read the response through the synchronized read methods. Each string read
 * also records whether the reader timed out.
 */
package dalvovex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ralsania.CBufferedReader;
import ralsania.CBufferedWriter;
import ralsania.CIntReference;

/**
 * Wrap java.net.HttpURLConnection in an interface similar to Socket.
 */
public class CHttpURLConnection
{
  private HttpURLConnection urlConn;
  private CBufferedReader dis;
  private CBufferedWriter dos;
  private String strError = "";
  private String strEncoding;
  private boolean bTimedout = false;
  private boolean bInitialized = false;
  private static final String strDefaultEncoding = "latin1" ;
  public static String GetDefaultEncoding() { return( strDefaultEncoding ) ; }

  public CHttpURLConnection( String strSpec )
  {
    this( strSpec, strDefaultEncoding ) ;
  }

  public CHttpURLConnection( String strSpec,  String strEnc )
  {
    try
    {
      urlConn = (HttpURLConnection)(new URL(strSpec)).openConnection() ;
      urlConn.setDoInput( true ) ;
      // setFollowRedirects is static on HttpURLConnection, so this turns off redirect following
      // for every connection created in the JVM, not only this one.
      urlConn.setFollowRedirects( false ) ;
      strEncoding = strEnc ;
      bInitialized = true ;
    }
    catch ( Exception e )
    {
      strError = e.toString() ;
    }
  }

  public HttpURLConnection GetConnection()
  {
    return ( urlConn ) ;
  }

  public boolean OpenInputStream()
  {
    boolean bSuccess = false ;
    if ( IsInitialized() )
    {
      try
      {
        dis = new CBufferedReader( urlConn.getInputStream(), strEncoding ) ;
        bSuccess = true ;
      }
      catch (IOException e)
      {
        strError = e.toString() ;
      }
    }
    return ( bSuccess ) ;
  }

  public boolean OpenOutputStream()
  {
    boolean bSuccess = false ;
    if ( IsInitialized() )
    {
      try
      {
        // HttpURLConnection accepts setDoOutput only before it connects, so this must run before
        // any call that connects, such as getInputStream or reading headers.
        urlConn.setDoOutput( true ) ;
        dos = new CBufferedWriter( urlConn.getOutputStream(), strEncoding ) ;
        bSuccess = true ;
      }
      catch (IOException e)
      {
        strError = e.toString() ;
      }
    }
    return ( bSuccess ) ;
  }

  public boolean IsReady()
  {
    boolean bRet = dis != null && dis.IsReady() ;
    if ( !bRet && dis != null )
    {
      strError = dis.GetError() ;
    }
    return ( bRet ) ;
  }

  public boolean SetRequestProperty( String sHeader )
  {
    // For "Accept: text/html", i is 6, giving name "Accept" and value "text/html". A missing
    // separator (-1) or one at the start (0) fails without touching the connection.
    int i = sHeader.indexOf( ": " ) ;
    if ( i > 0 )
    {
      return ( SetRequestProperty( sHeader.substring( 0, i ), sHeader.substring( i + 2 ) ) ) ;
    }
    else
    {
      return ( false ) ;
    }
  }

  public boolean SetRequestProperty( String sHeader, String sValue )
  {
    boolean bRet = IsInitialized() ;
    if ( bRet )
    {
      urlConn.setRequestProperty( sHeader, sValue ) ;
    }
    return ( bRet ) ;
  }

  public String GetHeaderFieldKey( int idx )
  {
    if ( IsInitialized() )
    {
      // Asking for headers makes the connection send its request if it has not already done so.
      return ( urlConn.getHeaderFieldKey( idx ) ) ;
    }
    else
    {
      return ( null ) ;
    }
  }

  public String GetHeaderFieldValue( int idx )
  {
    if ( IsInitialized() )
    {
      return ( urlConn.getHeaderField(idx) ) ;
    }
    else
    {
      return ( null ) ;
    }
  }

  public String GetHeaderFieldValue( String sHeader )
  {
    if ( IsInitialized() )
    {
      return ( urlConn.getHeaderField(sHeader) ) ;
    }
    else
    {
      return ( null ) ;
    }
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

  /**
   * The timeout flag is refreshed after every read, but the error text is replaced only when the
   * read returned null.
   */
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
    if ( dis != null )
    {
      // Unlike the string reads, this neither records a timeout nor copies the reader's error.
      return( dis.ReadIntString( iNumDigits ) ) ;
    }
    else
    {
      return ( -1 ) ;
    }
  }

  public boolean TimedOut()
  {
    return ( bTimedout ) ;
  }

  public synchronized boolean Write( String sBuffer )
  {
    boolean bRet = false ;
    if ( dos != null )
    {
      bRet = dos.Write( sBuffer ) ;
      if ( !bRet )
      {
        strError = dos.GetError() ;
      }
    }
    return ( bRet ) ;
  }

  public synchronized boolean Close()
  {
    // Both closes are evaluated before the results are combined, so the output stream is closed
    // even if closing the input stream fails.
    boolean bRet = CloseInputStream() ;
    boolean bRet2 = CloseOutputStream() ;

    if ( bRet && bRet2 )
    {
      return ( true ) ;
    }
    else
    {
      return ( false ) ;
    }
  }

  public synchronized boolean CloseInputStream()
  {
    boolean bRet = false ;
    if ( dis != null )
    {
      try
      {
        bRet = dis.Close() ;
        if ( !bRet )
        {
          strError = dis.GetError() ;
        }
      }
      finally
      {
        // Clearing the reader even when Close fails makes later reads return null rather than use
        // a half-closed stream.
        dis = null ;
      }
    }
    return ( bRet ) ;
  }

  public synchronized boolean CloseOutputStream()
  {
    // Starting at true makes an output stream that was never opened count as closed.
    // CloseInputStream starts at false, so Close reports false whenever no input stream was
    // opened.
    boolean bRet = true ;
    if ( dos != null )
    {
      try
      {
        bRet = dos.Close() ;
        if ( !bRet )
        {
          strError = dos.GetError() ;
        }
      }
      finally
      {
        dos = null ;
      }
    }
    return ( bRet ) ;
  }

  public boolean IsInitialized()
  {
    return( bInitialized ) ;
  }

  public String toString()
  {
    if ( IsInitialized() )
    {
      return( urlConn.getURL().toString() ) ;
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
}
