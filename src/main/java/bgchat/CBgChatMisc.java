/*
 * Shared tags for the backgammon chat app, game group and player, plus the integer codes 100 to
 * 102 that identify the three game commands sent between clients and server.
 */
package bgchat;

public class CBgChatMisc
{
        
        public final static String      BG                              = "Bg";
        public final static String      GAME                    = "Game";
        public final static String      PLAYER                  = "Player";

        ////////////////////////////////////////
        // Send command constants             //
        ////////////////////////////////////////

        public final static int         ROLL_TO_START           = 100;
        public final static int         MOVES_MADE               = 101;
        public final static int         ROLL_FOR_TURN           = 102;

}
