/*
 * Runs either as an applet or as a standalone program. main builds it with its arguments through
 * CAppletDialog(true) and then drives init and start itself. init creates the game frame once.
 * paint draws a notice only when not standalone. destroy passes the standalone flag to the frame's
 * Destroy and drops the frame reference.
 */
import jaldelin.CAppletDialog;

import java.awt.Graphics;

import ralsania.CCharacters;

//==========================Class CBgjavaApplet===========================

public class CBgjavaApplet extends CAppletDialog
{
    private String
            strArgs[];
                                // Data
    private final static String
            strTitle = "Expert Backgammon For Java, Network Version";
    private CBgjavaFrame
            cbgf;

    // main:

    public static void main(String strArgs[])
    {
        CBgjavaApplet ba;

        if ((ba = new CBgjavaApplet(strArgs)) != null)
        {
            // Calls init and then start, the same order the applet lifecycle uses.
            ba.init();
            ba.start();
        }
    }

    // Applet Constructors:

    public CBgjavaApplet()
    {
    }

    public CBgjavaApplet(String as[])
    {
        super(true);
        strArgs = as;
    }

    // getAppletInfo:

    public String getAppletInfo()
    {
        return "Name: " + strTitle + " + 1.63.11N" + CCharacters.CRLF
                + "Copyright 1997-2000 Example Author" + CCharacters.CRLF
                + "All Rights Reserved";
    }

    // Applet init for first time viewed:

    public void init()
    {
        // The guard keeps a repeated init from opening a second game frame.
        if (cbgf == null)
        {
            cbgf = new CBgjavaFrame(strTitle, this);
        }
    }

    // Applet start every time viewed:

    public void start()
    {
        repaint();
    }

    public String GetAppletName()
    {
        return "Expert Backgammon";
    }

    // paint:

    public void paint(Graphics g)
    {
        int
                nX, nY;

        // Each line sits one font height below the previous one: the second call advances nY with
        // +=, and the third adds one more height. With a height of 15, the lines fall at 50, 65
        // and 80.
        if (!GetStandAlone())
        {
            nX = nY = 50;

            super.paint(g);

            g.drawString("You are now free to go to other sites.", nX, nY);
            g.drawString("Use the menu or double click in the upper left corner of the game window ",
                    nX, nY += g.getFontMetrics().getHeight());
            g.drawString("to close it when you are finished playing.",
                    nX, nY + g.getFontMetrics().getHeight());
        }
    }

    // destroy:

    public void destroy()
    {
        if (cbgf != null)
        {
            cbgf.Destroy(GetStandAlone());
        }
        // Clearing the reference lets a later init create a fresh frame.
        cbgf = null;
    }
}

//=========================End Class CBgjavaApplet========================
