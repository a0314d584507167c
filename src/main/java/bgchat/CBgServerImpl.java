/*
 * Backgammon chat server on top of the generic chat server: it reports its app and group types and
 * creates one CBgChatServerSocket per connection. A game command arrives from a socket as
 * RollToStart, MovesMade or RollForTurn with the sender's name. The server takes the sender's
 * first conversation as the game and the first other member of it as the opponent. It then finds
 * that user's socket and asks it to send the command. Each relay returns false when no game,
 * opponent or socket is found.
 */
package bgchat;

import chat.CChatServerImpl;

import java.util.Vector;

import ralsania.IReusableThread;

public class CBgServerImpl extends CChatServerImpl
{

        public CBgServerImpl(int nPort, int nSize, boolean bLogging)
        {
                super(nPort, nSize, bLogging);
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
         * Factory used by the superclass; each socket receives this server so it can relay game
         * commands back through it.
         */
        public IReusableThread NewReusableThread()
        {
                return new CBgChatServerSocket(this);
        }

        private CBgChatServerSocket BgServerSocketFromName(String str)
        {
                // The cast depends on every named socket having come from NewReusableThread above.
                return (CBgChatServerSocket) ServerSocketFromName(str);
        }

        public boolean RollToStart(String strFrom, String str)
        {
                CBgChatServerSocket     cssTo;
                boolean                         b;

                b = false;
                // With no opponent found, nothing is sent and false is returned.
                if ((cssTo = ServerSocketFromOpponent(strFrom)) != null)
                {
                        b = cssTo.RollToStart(strFrom, str);
                }
                return b;
        }

        public boolean MovesMade(String strFrom, String strParams[])
        {
                CBgChatServerSocket     cssTo;
                boolean                         b;

                b = false;
                if ((cssTo = ServerSocketFromOpponent(strFrom)) != null)
                {
                        b = cssTo.MovesMade(strFrom, strParams);
                }
                return b;
        }

        public boolean RollForTurn(String strFrom, String strParams[])
        {
                CBgChatServerSocket     cssTo;
                boolean                         b;

                b = false;
                if ((cssTo = ServerSocketFromOpponent(strFrom)) != null)
                {
                        b = cssTo.RollForTurn(strFrom, strParams);
                }
                return b;
        }

        /**
         * Example: user A in game G with members [A, B] gives B; members [A] alone give null. The
         * loop stops at the first name different from strName, so with more than two members only
         * the first other member is chosen.
         */
        private String GetOpponent(String strName)
        {
                Vector  v;
                String  strOpponent;

                v = null;
                strOpponent = null;
                String strGame = GetGameForUser(strName);

                if (strGame != null)
                {
                        v = GetUsersForConversation(strGame);
                }

                if (v != null)
                {
                        // The member vector is locked so it cannot change while it is scanned.
                        synchronized (v)
                        {
                                for (int j = 0; j< v.size() && strOpponent == null; j++)
                                {
                                        if (!v.elementAt(j).equals(strName))
                                        {
                                                strOpponent = (String) v.elementAt(j);
                                        }
                                }
                        }
                }
                return strOpponent;
        }

        private CBgChatServerSocket ServerSocketFromOpponent(String strName)
        {
                String  strOpponent;

                strOpponent = GetOpponent(strName);
                if (strOpponent == null)
                {
                        return null;
                }
                // Null when there is no opponent; otherwise whatever socket the superclass holds
                // for that name.
                return BgServerSocketFromName(strOpponent);
        }

        /**
         * Only the user's first conversation counts as their game; a missing or empty list gives
         * null.
         */
        private String GetGameForUser(String strName)
        {
                Vector  v;
                String  s;

                s = null;
                if ((v = GetConversationsForUser(strName)) != null)
                {
                        synchronized (v)
                        {
                                if (v.size() > 0)
                                {
                                        s = v.elementAt(0).toString();
                                }
                        }
                }
                return s;
        }
}
