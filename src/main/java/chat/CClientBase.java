package chat;

import jaldelin.CAppletDialog;

import java.awt.Graphics;

import ralsania.CCharacters;

/**
 * Common base for the chat client, run either as an applet or stand-alone. Subclasses supply the
 * frame and the name.
 */
public abstract class CClientBase extends CAppletDialog
	implements IChatServerApp
{
	private String[]		strArgs;
	private CClientFrame	acf;
	private boolean			bFirst = true;

	/**
	 * Stand-alone use follows the applet order: init first, then start.
	 */
	public static void mainFunc(CClientBase cb)
	{
		 // Perform the actual main function using a new base object

		 if ( cb != null )
		 {
			cb.init( );
			cb.start( );
		 }
	}

	public CClientBase( )
	{
	}
	
	public CClientBase(String[] args)
	{
		// Create the client as a stand-alone application

		super( true );

		strArgs = args;
	}

	public String getAppletInfo()
	{
		// Return the applet information


		return "Name:  " + GetAppletName( ) + " 1.0" + CCharacters.CRLF +
								"Copyright 1999 Sample Developer" + CCharacters.CRLF +
								"All Rights Reserved";
	}

	public void init( )
	{
		// Initialize the client as an applet

		if ( acf == null && ( acf = NewClientFrame( ) ) != null )
			if ( acf.Initialize( ) )
				CClientFrame.WriteDebugLog( this, "The " + GetAppletName( ) + " has been initialized." );
	}

	protected abstract CClientFrame NewClientFrame( );

	public String GetServerAppType( )
	{
		// Get the server application type

		return ( CChatMisc.CHAT );
	}

	public void start( )
	{
		// Start the client as an applet

		if ( ! GetStandAlone( ) )
			if ( bFirst )
				bFirst = false;
			else
			{
				// Restart the applet after the first start
				init( );
				repaint( );
			}
	}

	public abstract String GetAppletName( );

	public void paint(Graphics g)
	{
		// Draw the display


		if ( ! GetStandAlone( ) )
		{
			int	nX = 50;
			int nY = 50;

			super.paint( g );
			if ( acf != null && acf.IsInitialized( ) )
			{
				g.drawString( "You are now free to go to other sites.", nX, nY );
				g.drawString( "Use the menu or double click in the upper left corner of the " + GetAppletName( ) + " window ", nX, nY += g.getFontMetrics( ).getHeight( ) );
				g.drawString( "to close it when you are finished.", nX, nY += g.getFontMetrics( ).getHeight( ) );
			}
			else
			{
				g.drawString( "The " + GetAppletName( ) + " Applet was unable to initialize.", nX, nY );
				g.drawString( "Maybe the " + GetServerAppType( ) +" Server was not running.", nX, nY += g.getFontMetrics( ).getHeight( ) );
			}
		}
	}

	public void destroy( )
	{
		// Terminate the client

		CClientFrame.WriteDebugLog( this, "The " + GetAppletName( ) + " is terminating." );

		if ( acf != null )
			acf.CleanUp( );

		acf = null;
	}

	public void Destroy(CChatFrame chc)
	{
		// Terminate the client

		if ( chc == acf )
		{
			CClientFrame.WriteDebugLog( this, "The " + GetAppletName( ) + " is terminating." );
			acf = null;
		}
		if ( chc != null )
			chc.CleanUp( );
	}
}
