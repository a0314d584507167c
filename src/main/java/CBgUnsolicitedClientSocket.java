/*
 * Extends the base unsolicited-command socket with backgammon commands. It reports the application
 * and group type strings and remembers the opponent name given when a conversation starts. It
 * passes start rolls, moves and turn rolls to the client frame, and acknowledges each one with
 * SendResponse(true).
 */
import jaldelin.CAppletDialog;

import bgchat.CBgChatMisc;

import chat.CAdminRequest;
import chat.CUnsolicitedClientSocket;

import dalvovex.CSocket;

//=================Class CBgUnsolicitedClientSocket==============

// This is the socket for a client connection

public class CBgUnsolicitedClientSocket extends CUnsolicitedClientSocket
{
    private String
            strOpponent;
    private CBgClientFrame
            bcf;

    public CBgUnsolicitedClientSocket(CBgClientFrame bcfi,
            CSocket s, String strQ, CAppletDialog ad)
    {
        super(s, strQ, ad);
        bcf = bcfi;
    }

    public String GetServerAppType()
    {
        return CBgChatMisc.BG;
    }

    public String GetClientAppType()
    {
        return CBgChatMisc.BG;
    }

    public String GetGroupType()
    {
        return CBgChatMisc.GAME;
    }

    /**
     * Stores the name before delegating, so GetOpponent returns it from then on until
     * ResetOpponent sets it back to null.
     */
    protected void HandleInitiateConversation(String strOppo)
    {
        strOpponent = strOppo;
        super.HandleInitiateConversation(strOppo);
    }

    public String GetOpponent()
    {
        return strOpponent;
    }

    public void ResetOpponent()
    {
        strOpponent = null;
    }

    /**
     * The base class gets the first chance at every command. Only the commands it leaves unhandled
     * are checked here, and any command still unmatched returns false.
     */
    protected boolean HandleUnsolicitedCommand(CAdminRequest ar)
    {
        boolean
                bHandled;

        bHandled = super.HandleUnsolicitedCommand(ar);

        if (!bHandled)
        {
            bHandled = true;

            // ROLL_TO_START takes only its first parameter; MOVES_MADE and ROLL_FOR_TURN pass the
            // whole parameter array on.
            if (ar.GetCommand() == CBgChatMisc.ROLL_TO_START)
            {
                HandleRollToStart(ar.GetParameter(0));
            } else if (ar.GetCommand() == CBgChatMisc.MOVES_MADE)
            {
                HandleMovesMade(ar.GetParameters());
            } else if (ar.GetCommand() == CBgChatMisc.ROLL_FOR_TURN)
            {
                HandleRollForTurn(ar.GetParameters());
            } else
            {
                bHandled = false;
            }
        }

        return bHandled;
    }

    /**
     * The response is sent only after the frame call returns, and it always reports success.
     */
    private void HandleRollToStart(String strRoll)
    {
        bcf.RollToStart(strRoll);
        SendResponse(true);
    }

    private void HandleMovesMade(String[] astrParms)
    {
        bcf.MovesMade(astrParms);
        SendResponse(true);
    }

    private void HandleRollForTurn(String[] astrParms)
    {
        bcf.RollForTurn(astrParms);
        SendResponse(true);
    }
}

//==============End Class CBgUnsolicitedClientSocket=============
