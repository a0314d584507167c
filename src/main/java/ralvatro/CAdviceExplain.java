package ralvatro;

/**
 *
 * CAdviceExplain reflects the pieces of advice from each ply and provides information
 * to be used in a detailed explanation of why a move is recommended.
 *
 */

public class CAdviceExplain 
{


    public final static int INVALID_RULE       = 0;
    public final static int MUST_MOVE          = 1;
    public final static int FIRST_MOVE         = 2;
    public final static int LARGEST_DIE_MOVE   = 3;
    public final static int ALLOWS_BOTH_MOVES  = 4;
    public final static int SAFEST_MOVE        = 5;
    
    public final static int MOVE_PIECE_HOME         = 6;
    public final static int MOVE_PIECE_HOME_LEAD    = 7;
    public final static int COVER_EMPTY_BAR         = 8;
    public final static int COVER_EMPTY_BAR_LEAD    = 9;
    public final static int MOVE_FROM_FARTHEST      = 10;
    public final static int BEST_MOVE               = 11;

    public final static int BEST_RACING_MOVE    = 12;
    public final static int  COVER_EMPTY_IN_HOME= 13;
    
    public final static int  NUM_RULES_CODES        = 14;

    // STRING for explanations of advice
    private final static String[] strRules = 
        {"",                                        // invalid
         "This move must be taken",                  // must move
         "This was the first move found",            // first
         "The largest die must be used",             // largest die
         "This allows both moves to be made",        // allows both
         "This is the 'safest' move",                // safest
         "This moves a piece home",                  // moves a piece home
         "This leads to moving a piece home",        // leads to moving piece home
         "This covers an empty bar",                 // covers an empty bar
         "This leads to covering an empty bar",      // leads to covering an empty bar
         "This moves from farthest bar",             // moves piece from the farthest bar
         "This is the 'best' move",                  // best move
         "This move leads to moving pieces home the fastest", // fastest in race
         "This move covers an empty bar in home quadrant"};   // covers empty point in home

 /**
  *
  * @return the explanation of the longest rule for purposes of equal display width 
  * in user interface
  */
    
    public static String GetLongestRule() {return GetRule (BEST_RACING_MOVE);}
    
    /**
     * Valid codes run from 0 to 13; any other code gets null text from GetRule.
     */
    private static boolean ValidRule(int r) {return r >= 0 && r < NUM_RULES_CODES;}
    private static String  GetRule (int r) {return ValidRule(r) ? strRules[r] : null;}

    /**
     * Per-move slots are fixed at four, the most moves one roll can give.
     */
    private short       nMoves;                 // number of moves
    private int[]       nRuleCode;              // int code number for the rule, at most 4 rules
    private CBgMove[]   bgmove;                 // actual moves
    private boolean     bInitialized = false;

    public CAdviceExplain() {Initialize();}
    /**
     * The copy happens only after a successful Initialize, otherwise the new object stays empty.
     */
    public CAdviceExplain(CAdviceExplain ccRef) {if (Initialize()) Set(ccRef);}

 /**
  *
  * @return false if object wasn't constructed or initialized properly
  */

    public boolean Initialized() {return bInitialized;}
    
    public boolean Initialized(CAdviceExplain ccRef)
        {return Initialized() && ccRef != null && ccRef.Initialized();}

    private boolean Initialize()
        {
        // Initialized() is still false at this point, so Reset does nothing; the rule codes keep
        // their zero defaults, which equal INVALID_RULE.
        if ((nRuleCode = new int[4]) != null)
            {
            Reset();
            if ((bgmove = CBgMove.InitArray()) != null)
                bInitialized = true;
            }
        return Initialized();
        }

    //
    // Set (copy) an object in this object
    //
 /**
  *
  * @param ccRef
  * @return true if object was set
  */

    public boolean Set(CAdviceExplain ccRef)
        {
        boolean bSuccess;
        if ((bSuccess = Initialized(ccRef)))
            {
            SetNumberOfMoves(ccRef.GetNumberOfMoves());
            CopyRules(ccRef);
            // The moves are copied element by element into this object's own array, not shared by
            // reference.
            CBgMove.Copy(GetMoves(), ccRef.GetMoves());
            }
        return bSuccess;
        }

 /**
  *
  * @param ccRef
  * @return false if not initialized
  */
    
    public boolean CopyRules(CAdviceExplain ccRef)
        {
        boolean bInit;
        if ((bInit = Initialized(ccRef)))
            for (short j = 0; j < 4; j++)
                nRuleCode[j] = ccRef.GetRuleCode(j);
        return bInit;
        }

    public boolean Reset()
        {
        boolean bInit;
        if ((bInit = Initialized()))
            for (int j = 0; j < 4; j++)
                nRuleCode[j] = INVALID_RULE;
        return bInit;
        }

    private boolean ValidMove(short nMove) 
        {return Initialized() && nMove >= 0 && nMove < 4;}

    // # of moves in this advice
    public short GetNumberOfMoves() {return nMoves;}
    public void  SetNumberOfMoves(short nMov) {nMoves = nMov;}

    public int[] GetRuleCodeArray() {return nRuleCode;}

    // rule code for one of the advice entries
    public int  GetRuleCode(short nMove) 
        {return ValidMove(nMove) ? nRuleCode[nMove] : INVALID_RULE;}

 /**
  *
  * @param rule
  * @param nMove
  * @return false unless valid move and rule
  */
    
    public boolean SetRuleCode(int rule, short nMove)
        {
        boolean bSuccess;
        // The code is stored only when both the slot 0 to 3 and the rule 0 to 13 are valid.
        if ((bSuccess = ValidMove(nMove) && ValidRule(rule)))
            nRuleCode[nMove] = rule;
        return bSuccess;
        }

    public String GetPieceOfAdvice(short nMove) {return GetRule(GetRuleCode(nMove));}

    public CBgMove[] GetMoves() {return bgmove;}
}
