/*
 * Decides whether a candidate ply, pmNew, should replace a reference ply, pmRef, for the side in
 * bgPieces. It compares their captures, block counts, trapped counts, safeness scores and
 * home-quadrant progress. Each static entry point builds a throwaway instance and runs one test,
 * passing its pmRef argument as the candidate and pms as the reference.
 * CheckBlocksInHomeAndSafeness first screens on captures and, if enabled, behindness, then runs
 * the CheckBlocksAndSafeness cascade, which can fall back to CheckAllInHome. bCheckBehindness is a
 * mutable flag shared across these steps.
 */
package ralvatro;

import ralsania.CBoolReference;

public class CBgBlocksSafeness 
{

        /**
         * True when the candidate should be preferred; also false when the instance fails to
         * initialize.
         */
        public static boolean CheckBlocksInHomeAndSafeness (
                CBoard board, CBgPieces bgPieces, 
                CPlayerMove pms, CPlayerMove pmRef, boolean bBehindness)
                {
                boolean                 bRet;
                CBgBlocksSafeness       bbs;
                
                bRet = false;
                if ((bbs = new CBgBlocksSafeness (board, bgPieces, pmRef, pms, bBehindness)) != null && 
                        bbs.Initialized()) bRet = bbs.CheckBlocksInHomeAndSafeness();
                return bRet;
                }

        /**
         * Runs only the trapped-count test: the return value says whether trapped counts decided
         * anything, and bChanged receives the verdict.
         */
        public static boolean CheckTrapped (
                CBoard board, CBgPieces bgPieces, 
                CPlayerMove pms, CPlayerMove pmRef, CBoolReference bChanged)
                {
                boolean                 bRet;
                CBgBlocksSafeness       bbs;
                
                bRet = false;
                if ((bbs = new CBgBlocksSafeness (board, bgPieces, pmRef, pms, false)) != null && 
                        bbs.Initialized()) bRet = bbs.CheckTrapped(bChanged);
                return bRet;
                }

        public static boolean CheckAllInHome (
                CBoard board, CBgPieces bgPieces, CPlayerMove pms, CPlayerMove pmRef)
                {
                boolean                 bRet;
                CBgBlocksSafeness       bbs;
                
                bRet = false;
                if ((bbs = new CBgBlocksSafeness (board, bgPieces, pmRef, pms, false)) != null && 
                        bbs.Initialized()) bRet = bbs.CheckAllInHome();
                return bRet;
                }

        protected CBoard                        board;
        protected CBgPieces                     bgPieces;
        protected CPlayerMove           pmRef;
        protected CPlayerMove           pmNew;
        /**
         * Wrapped in CBoolReference so DoCheckBlocksAndSafeness can turn behindness checking off
         * partway through evaluation.
         */
        protected CBoolReference        bCheckBehindness;
        private boolean                         bInitialized = false;
                

        public CBgBlocksSafeness (
                CBoard board, CBgPieces bgPieces, CPlayerMove pmNew, CPlayerMove pmRef, boolean bBehindness)
                {
                this.board = board;
                this.bgPieces = bgPieces;
                this.pmNew = pmNew;
                this.pmRef = pmRef;
                this.bCheckBehindness = new CBoolReference(bBehindness);
                bInitialized = (bCheckBehindness != null);
                }

        public boolean Initialized() {return bInitialized;}

        /**
         * Order matters: DoCheckBlocksAndSafeness runs first and may clear bCheckBehindness, so
         * CheckBehindness is consulted only while the flag is still set. If it returns false,
         * whatever it left in bcb is the answer; if it returns true, the cascade overwrites bcb.
         */
        public boolean CheckBlocksInHomeAndSafeness()
                {
                CBoolReference bcb;
                
                // If the old ply and the new ply send us in both in the same
                // direction, the first one wins.  Otherwise, we decide...
                if ((bcb = new CBoolReference(false)) != null && 
                        DoCheckBlocksAndSafeness(board.PiecesCaptured(bgPieces.GetOpposingPlayer())) &&
                        // If both in same direction, don't have to go down this path
                        (!bCheckBehindness.Get() || 
                        CBgCheckBehindness.CheckBehindness(board, bgPieces, pmRef, pmNew, bcb)))
                        bcb.Set(CheckBlocksAndSafeness(IsBlockedHome(), IsBlockedHomeEqual(), IsBlocked(), IsBlockedEqual()));
                return (bcb != null) ? bcb.Get() : false;
                }

 /**
  * 
  * @return whether the new move has a lower safeness strategy or safeness than the
  * reference move
  */
        
        public boolean CheckRudimentaryStrategy()
            {
            return pmNew.GetSafenessStrategy() < pmRef.GetSafenessStrategy()
                || pmNew.GetSafeness() < pmRef.GetSafenessStrategy()
                || pmNew.GetSafeness() < pmRef.GetSafeness();
            }
        
        /**
         * Decides from captures whether to keep comparing. Example: equal captures with the flag
         * true, reference 3 behind and candidate 10 behind gives 10 > 3 + 6, so checking stops.
         * Unequal captures stop checking when behindness is off. When the reference captures more
         * and reports SafenessMaxOrReallyBehind, both checking and behindness are switched off.
         */
        protected boolean DoCheckBlocksAndSafeness(boolean bSafeToCapture)
                {
                short   sCapturesNew, sCapturesRef;
                
                boolean bChecking = true;

                if ((sCapturesNew = pmNew.GetMovesCaptured()) == 
                    (sCapturesRef = pmRef.GetMovesCaptured()))
                    {
                    if (bSafeToCapture)
                        {
                        // equal captures: stop checking behindness, and give up if the
                        // new move is far more behind than the reference
                        bCheckBehindness.Set(false);
                        if (pmNew.GetNumBehind() > pmRef.GetNumBehind() + 6) bChecking = false;
                        }
                    }
                else if (!bCheckBehindness.Get())
                    bChecking = false;
                else if (sCapturesRef > sCapturesNew && pmRef.SafenessMaxOrReallyBehind())
                    bCheckBehindness.Set(bChecking = false);
                return bChecking;
                }

        /**
         * The candidate blocks more when its NumberBlocked6 is higher, or equal with a higher
         * NumberBlocked. A candidate not all in home never wins this against a reference that is.
         */
        private boolean IsBlocked()
                {
                if (pmRef.GetAllInHome() && !pmNew.GetAllInHome())
                        return false;
                else
                        return pmNew.GetNumberBlocked6() > pmRef .GetNumberBlocked6() ||
                                (pmNew.GetNumberBlocked6() == pmRef.GetNumberBlocked6()
                                && pmNew.GetNumberBlocked() > pmRef.GetNumberBlocked());
                }

        private boolean IsBlockedEqual()
                {
                return pmNew.GetNumberBlocked6() == pmRef.GetNumberBlocked6() &&
                        pmNew.GetNumberBlocked() == pmRef.GetNumberBlocked();
                }

        private boolean IsBlockedHome()
                {
                return pmNew.GetNumberBlockedHome() > pmRef.GetNumberBlockedHome();
                }

        private boolean IsBlockedHomeEqual()
                {
                return pmNew.GetNumberBlockedHome() == pmRef.GetNumberBlockedHome();
                }

        /**
         * Example: 4 gives false, while 5 or more gives true.
         */
        public static boolean IsTrapped(short s)
                {
                return (s < 5) ? false : true;
                }

        /**
         * True only when s2 is above s1 and at least 5: (3, 6) and (5, 6) are true, (6, 6) and (2,
         * 4) are false.
         */
        private boolean CheckTrapped(short s1, short s2)
                {
                return ((s1 < s2) && IsTrapped(s2)) ? true : false;
                }

        public boolean CheckTrapped(CBoolReference bcb)
                {
                return CheckTrapped(IsBlockedHome(), IsBlockedHomeEqual(), bcb);
                }

        /**
         * Returns whether trapped counts settled the comparison, with the verdict in bcb. If the
         * candidate's trapped count is the higher one and at least 5, the candidate wins when its
         * safeness strategy is no higher, or when it is safe enough and blocks at least as much at
         * home. If the reference's count is the higher one, the candidate wins only with a
         * strictly lower strategy and either an unsafe reference or more home blocks.
         */
        protected boolean CheckTrapped(boolean bBlocked, boolean bEqual, CBoolReference bcb)
                {
                boolean bFound = false;
                
                if (CheckTrapped(pmRef.GetTrapped(), pmNew.GetTrapped()))
                        bcb.Set(bFound = (
                                        pmNew.GetSafenessStrategy() <= pmRef.GetSafenessStrategy() ||
                                        (pmNew.IsSafeEnough() && (bBlocked || bEqual))));
                else if ((bFound = CheckTrapped(pmNew.GetTrapped(), pmRef.GetTrapped())))
                        bcb.Set((pmNew.GetSafenessStrategy() < pmRef.GetSafenessStrategy()) 
                                && (!pmRef.IsSafeEnough() || bBlocked));
                return bFound;
                }
                

        protected boolean CheckBlocksAndSafeness(boolean bHBlocked, boolean bHEqual, boolean bBlocked, boolean bEqual)
                {
                boolean bRet = false;
                
                boolean bSafenessSB  = pmNew.GetSafenessStrategy() < pmRef.GetSafenessStrategy();
                boolean bSafenessSNB = pmNew.GetSafenessStrategy() <= pmRef.GetSafenessStrategy();
                boolean bFound       = false;
                // The first rule that applies fixes the result. If the reference is really ahead
                // with a non-negative racing value and the candidate's value is negative, the
                // candidate loses. If the reference is all in home but the board is not, only
                // plain safeness is compared. Otherwise trapped counts are tried.
                if (bFound = (pmRef.GetRacingValue() >= 0 && pmRef.GetReallyAhead() && 
                        pmNew.GetRacingValue() < 0))
                        bRet = false;
                else if (bFound = (pmRef.GetAllInHome() && !board.AllInHomeQuadrant(bgPieces)))
                        bRet = (pmNew.GetSafeness() < pmRef.GetSafeness());
                else
                        {
                        CBoolReference bcb = new CBoolReference(bRet);
                        if (bcb != null &&
                                (bFound = CheckTrapped(bHBlocked, bHEqual, bcb)))
                                bRet = bcb.Get();
                        }

                // If no earlier rule decided, the candidate wins with safeness at or below the
                // reference's block safeness, or with a lower strategy plus more home blocks.
                // Failing that, with no-worse safeness and strategy and equal home blocks, a lower
                // strategy wins, and a tie goes to more blocks or, with equal blocks, to
                // CheckAllInHome.
                if (!bFound)    // if didn't make our decision about trappedness, let's keep going...
                        if ((pmNew.GetSafeness() <= pmRef.GetSafenessBlocks(true)) || 
                                (pmNew.GetSafenessStrategy() < pmRef.GetSafenessBlocks() && bHBlocked))
                                bRet = true;
                        else if (pmNew.GetSafeness() <= pmRef.GetSafeness() && bSafenessSNB && bHEqual)
                                bRet = bSafenessSB || 
                                (pmNew.GetSafenessStrategy() == pmRef.GetSafenessStrategy() &&
                                (bBlocked || (bEqual && CheckAllInHome())));
                return bRet;
                }
                
        /**
         * A candidate with fewer captures always loses. bGreater is the last tie-break and counts
         * against the candidate: with equal safeness 4 and 4, the candidate 2 behind and the
         * reference 3 behind, bGreater is false, so the tie favours the candidate. When all pieces
         * are in the home quadrant, a reference not all in home loses. Otherwise unoccupied points
         * and pieces in home are compared, with their order set by IsReallyReallyAhead.
         */
        public boolean CheckAllInHome()
                {
                boolean bRet = false;
                boolean bAllInHomeRef = pmRef.GetAllInHome();
                boolean bGreater = (pmNew.GetSafeness() >= pmRef.GetSafeness() && 
                        ((pmNew.GetSafeness() != pmRef.GetSafeness()) || (pmNew.GetNumBehind() >= pmRef.GetNumBehind())));
                
                if (pmNew.GetMovesCaptured() < pmRef .GetMovesCaptured())
                        bRet = false;
                else if (board.AllInHomeQuadrant(bgPieces))
                        if (!bAllInHomeRef)
                                bRet = true;
                        else if (pmNew.IsReallyReallyAhead())
                                bRet = (pmNew.GetNumUnocc() < pmRef.GetNumUnocc() || 
                                        pmNew.GetNumUnocc() == pmRef.GetNumUnocc() && 
                                        (pmNew.GetPiecesInHome() > pmRef.GetPiecesInHome() || 
                                        pmNew.GetPiecesInHome() == pmRef.GetPiecesInHome() && !bGreater));
                        else
                                bRet = (pmNew.GetPiecesInHome() > pmRef.GetPiecesInHome() ||
                                pmNew.GetPiecesInHome() == pmRef.GetPiecesInHome() && 
                                        (pmNew.GetNumUnocc() < pmRef.GetNumUnocc() || 
                                        pmNew.GetNumUnocc() == pmRef.GetNumUnocc() && !bGreater));
                else if (pmNew.GetSafeness() > pmRef.GetSafeness())
                        bRet = false;
                else
                        {
                        // Outside home with no-worse safeness, the candidate is compared only
                        // against a reference not all in home. It is also skipped when the
                        // candidate's destinations are all racing but the reference's are not. The
                        // tie-breaks run NumAboveAvg, then RacingForHome, then bGreater.
                        boolean bNewDestsRacing = board.AllDestsRacing(bgPieces, pmNew);
                        if (!bAllInHomeRef && 
                                (!bNewDestsRacing || bNewDestsRacing && board.AllDestsRacing(bgPieces, pmRef)))
                                bRet = (pmNew.GetNumAboveAvg() < pmRef.GetNumAboveAvg()) || (pmNew.GetNumAboveAvg() == pmRef.GetNumAboveAvg()) &&
                                        (pmNew.GetRacingForHome() < pmRef.GetRacingForHome() || 
                                        pmNew.GetRacingForHome() == pmRef.GetRacingForHome() && !bGreater);
                        }
                return bRet;
                }
}
