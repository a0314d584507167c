/*
 * Per-connection server socket for backgammon chat, built on the generic chat socket. Process
 * picks out the three game command codes and hands them to the shared CBgServerImpl, which finds
 * the sender's opponent's socket and calls its RollToStart, MovesMade or RollForTurn to send the
 * command to that client. Every other command goes to the superclass. Two fields carry state
 * between calls: strConv, the current game name, and strUsername, which is recorded only when a
 * roll-to-start request is processed.
 */
package bgchat;

import chat.CAdminRequest;
import chat.CChatServerSocket;

import java.util.Vector;

public class CBgChatServerSocket extends CChatServerSocket
{

        /**
         * Server that created this socket; game commands are relayed through it to the opponent's
         * socket.
         */
        private CBgServerImpl                   bgs;
        /**
         * Current conversation (game) name: set in InformConversant, null after removal or
         * CleanUp, and used as the command target and as the reply to the sender.
         */
        private String                                  strConv;
        /**
         * Assigned only in ProcessRollToStart, so the other handlers and the outgoing messages use
         * the name captured there, or null before any roll-to-start request.
         */
        private String                                  strUsername;

        public CBgChatServerSocket(CBgServerImpl s)
        {
                super(s);
                bgs = s;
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
         * Codes 100, 101 and 102 go to the game handlers; any other code reaches the chat
         * superclass, so ordinary chat commands keep working.
         */
        public void Process(CAdminRequest ar)
        {
                if (ar.GetCommand() == CBgChatMisc.ROLL_TO_START)
                {
                        ProcessRollToStart(ar);
                }
                else if (ar.GetCommand() == CBgChatMisc.MOVES_MADE)
                {
                        ProcessMovesMade(ar);
                }
                else if (ar.GetCommand() == CBgChatMisc.ROLL_FOR_TURN)
                {
                        ProcessRollForTurn(ar);
                }
                else
                {
                        super.Process(ar);
                }
        }

        private int ProcessRollToStart(CAdminRequest ar)
        {
                strUsername = GetUsername();
                // Only the first parameter is forwarded. The sender gets back whether the server
                // found an opponent socket and sent the command to it.
                return SendResponse(bgs.RollToStart(strUsername, ar.GetParameter(0)));
        }

        private int ProcessMovesMade(CAdminRequest ar)
        {
                // The relay result is ignored here; the sender always receives its conversation
                // name, which is null outside a game.
                bgs.MovesMade(strUsername, ar.GetParameters());
                return SendResponse(strConv);
        }

        private int ProcessRollForTurn(CAdminRequest ar)
        {
                bgs.RollForTurn(strUsername, ar.GetParameters());
                return SendResponse(strConv);
        }

        /**
         * Runs on the opponent's socket: wraps the single value in a one-element array and sends
         * command 100 to this client, naming strFrom as sender. The two strings are the failure
         * messages passed to SendNParameterCommand.
         */
        public boolean RollToStart(String strFrom, String str)
        {
                String  strParams[];
                boolean         b;

                b = false;
                if ((strParams = new String[1]) != null)
                {
                        strParams[0] = str;
                        b = SendNParameterCommand(CBgChatMisc.ROLL_TO_START, strParams, strConv,
                                "User " + strUsername
                                        + " is unable to receive roll to start die from "
                                        + strFrom + " for " + GetGroupType()
                                        + " " + strConv,
                                "Unable to send a request to "
                                        + strUsername
                                        + " to receive roll to start die from "
                                        + strFrom + " for "
                                        + GetGroupType() + " " + strConv);
                }
                return b;
        }

        /**
         * Same relay as RollToStart, except the sender's parameter array is passed through
         * unchanged.
         */
        public boolean MovesMade(String strFrom, String strParams[])
        {
                return SendNParameterCommand(CBgChatMisc.MOVES_MADE, strParams, strConv,
                        "User " + strUsername
                                + " is unable to receive moves from "
                                + strFrom + " for "
                                + GetGroupType() + " "
                                + strConv,
                        "Unable to send a request to "
                                + strUsername
                                + " to receive moves from "
                                + strFrom + " for " + GetGroupType()
                                + " " + strConv);
        }

        public boolean RollForTurn(String strFrom, String strParams[])
        {
                return SendNParameterCommand(CBgChatMisc.ROLL_FOR_TURN, strParams, strConv,
                        "User " + strUsername
                                + " is unable to receive roll for turn from "
                                + strFrom + " for "
                                + GetGroupType() + " "
                                + strConv,
                        "Unable to send a request to "
                                + strUsername
                                + " to receive roll for turn from "
                                + strFrom + " for " + GetGroupType()
                                + " " + strConv);
        }

        /**
         * The superclass handles the notice first, then the game name is kept for later game
         * commands.
         */
        public void InformConversant(String str, Vector vUsers)
        {
                super.InformConversant(str, vUsers);

                strConv = str;
        }

        /**
         * The game name is dropped before the superclass handles the removal.
         */
        protected int ProcessRemoveFromConversation(CAdminRequest ar)
        {
                strConv = null;
                return super.ProcessRemoveFromConversation(ar);
        }

        public void CleanUp()
        {
                //  Tell Server to clean up stuff associated with Server
                bgs.RemoveFromConversation(GetUsername(), strConv);

                //  Clean up the rest & call superclass's CleanUp()
                strConv = null;
                // Cleared only after the server call above, which needs strConv, so no game or
                // user name outlasts cleanup.
                strUsername = null;
                super.CleanUp();
        }
}
