package ralvatro;

/*===========================================================================*/
/*----- CMovePiece class definition -----------------------------------------*/
/*===========================================================================*/
public class CMovePiece
{

/*===========================================================================*/
/*----- Static functions ----------------------------------------------------*/
/*===========================================================================*/

/*----- MovePiece -----------------------------------------------------------*/
//
//   Details   Static method for moving a piece on a board.
//   Caller    Public.
//   Params
//     board   CBoard (in / out)   the board on which to move the pieces.
//     pm      CPlayerMove (in)    defines the move.
//     mpt     CMovesPerTurn (in)  defined only when moving a real move.
//   Return    true if we were able to move the piece, otherwise false.
//
/*--------------------------------------------------------------------------*/
public static boolean MovePiece( CBoard board, CPlayerMove pm, CMovesPerTurn mpt )
{
   CMovePiece   mp;

   // Instantiate  and call the non-static  method.
   mp = new CMovePiece( board, pm, mpt );
   // new never yields null in Java, so this branch is never taken.
   if ( mp == null )
      return false;
   return mp.MovePiece();
}

/*--------------------------------------------------------------------------*/
/*----- Private constructors ------------------------------------------------*/
/*--------------------------------------------------------------------------*/

/*----- CMovePiece(board, pm, mpt) (private) --------------------------------*/
//
//   Details   Constructor requiring board and move
//   Caller    Private.
//   Params
//     board   CBoard (in / out)   the board on which to move the pieces.
//     pm      CPlayerMove (in)    defines the move.
//     mpt     CMovesPerTurn (in)  defined only when moving a real move.
//
/*--------------------------------------------------------------------------*/
private CMovePiece( CBoard board, CPlayerMove pm, CMovesPerTurn mpt )
{
   this.board = board;
   this.pm = pm;
   this.mpt = mpt;
}

/*--------------------------------------------------------------------------*/
/*----- Private methods -----------------------------------------------------*/
/*--------------------------------------------------------------------------*/

/*----- MovePiece (private) -------------------------------------------------
//
//   Details   Moves a piece on the board;
//   Caller    Private.
//   Params    none.
//   Return    true if we were able to move the piece, otherwise false.
//
/*--------------------------------------------------------------------------*/
private boolean MovePiece( )
{
   int         dest, source;
   boolean     bSuccess;
   int         occupied;

   // Validate the move;
   bSuccess = ValidateMove( );

   // Move the piece.
   if ( bSuccess == true )
   {
      source = pm.GetSource( );
      dest = pm.GetDest( );
      occupied = board.GetOccupied( source );
      
      // The piece kind is read before removal so that the same kind can be placed at dest.
      board.RemovePiece( source );
      board.AddPiece( occupied, dest);
   }

   return bSuccess;
}

/*----- ValidateMove ---------------------------------------------------------
*
*  Details   Validates a move for a proposed piece movement on the board.
*  Parms     none
*  Caller    Private.
*  Return    true if the move is valid, otherwise false.
*            you should not update your model if false is returned.
*            Side effects - updates the source and dest pieces if true
*                           is returned.
*  Assumes   the first move made, that incurs a removal of a piece, is made
*            to the game model's source capture bar.
*
/*--------------------------------------------------------------------------*/
private boolean ValidateMove( ) 
{
   boolean     bSuccess;
   CBgPieces   pSource;

   // Handle bad args.
   bSuccess = false;
   if ( pm == null )
      return bSuccess;
   // Generate the source pieces.
   pSource = board.GetOccupiedPieces( pm.GetSource() );
   // A move from an empty point is rejected before any die or move count is touched.
   if ( pSource.IsUnoccupied( ) )
      return bSuccess;

   bSuccess = true;
   // Handle a real game move or forced move.
   if ( mpt != null )
   {  // Validate a real game move.
      // Capture is handled only after validation, so the captured piece is not moved for a move
      // that fails.
      bSuccess = ValidateMoveReal( );
      if ( bSuccess == true )
         HandleCapture( pSource );
   }
   else
   {
      // Forced moves, where mpt is null, check only occupancy and bar colour, with no dice
      // involved.
      bSuccess = ValidateMoveForce( );
   }

   return bSuccess;
}

/*----- ValidateMoveReal (private) ------------------------------------------
*
*  Details   Handles the validation of a real move.
*  Parms     none
*  Caller    Private.
*  Return    true if we got a real move, otherwise false.
*            Side effects - path that sets MoveMade part of the pm successfully
*            sets the DieValue1 part of the pm.
*
/*--------------------------------------------------------------------------*/

private boolean ValidateMoveReal( )
{
   boolean  bSuccess;
   int      dieValueUsed;
   CBgPieces   source;

   bSuccess = true;
   dieValueUsed = 0;
   source = board.GetOccupiedPieces( pm.GetSource() );

   // Test to see if any pieces were captured.  If so, call the helper.
   if ( board.PiecesCaptured( source ) == true )
   {
      // A source counted as captured is only tried as a move out of capture; when that fails,
      // bSuccess is false and MovePiecesSomewhere is not tried.
      dieValueUsed = MovePiecesCaptured( dieValueUsed );
      if ( dieValueUsed != 0 )  // Piece move is valid, update structs.
         bSuccess = true;
      else
         bSuccess = false;
   }

   // Call helper to move the pieces, within the home quandrant or not.
   if ( bSuccess && dieValueUsed == 0 ) // no valid move found yet
   {
      dieValueUsed = MovePiecesSomewhere( dieValueUsed );
      if ( dieValueUsed != 0 )  // Piece move is valid, update structs.
         bSuccess = true;
      else
         bSuccess = false;
   }

   // Update structs like pm and mpt now!
   if ( bSuccess == true )
      UpdateMoveStructs(dieValueUsed);

   return bSuccess;
}

/*----- MovePiecesCaptured (private) ----------------------------------------
*
*  Details   Moves the captured pieces if applicable.
*  Parms     dieValueUsed   the die value used so far.
*  Caller    Private.
*  Return    the die value of the move if it is valid, otherwise
*            dieValueUsed unchanged.
*
/*--------------------------------------------------------------------------*/

private int MovePiecesCaptured( int dieValueUsed )
{
   CBgMove     contextMove;                                                           
   CDice       contextDice;

   // Generate the context move and context dice to pass to helper functions
   contextMove = pm.GetMove();
   contextDice = mpt.GetDiceValues( );
   // Test to see if the move qualifies as a move made from
   // capture status, i.e., all bars are 0!
   if ( contextMove.ValidMoveFromCapture( ) == true )
      dieValueUsed = SetDie( contextMove, contextDice, dieValueUsed );

   return dieValueUsed;
}

/*----- MovePiecesSomewhere (private) ---------------------------------------
*
*  Details   Moves a piece within the home or non-home quadrants.
*  Parms     dieValueUsed   the die value used so far.
*  Caller    Private.
*  Return    the die value of the move if it is valid, otherwise
*            dieValueUsed unchanged.
*
/*--------------------------------------------------------------------------*/

private int MovePiecesSomewhere( int dieValueUsed )
{
   CBgMove     contextMove;
   CDice       contextDice;

   // Generate the context move and context dice to pass to helper functions
   contextMove = pm.GetMove();
   contextDice = mpt.GetDiceValues( );
   // Test to see if the move qualifies as a move within the home quadrant
   if ( board.AllInHomeQuadrant( board.GetOccupiedPieces( pm.GetSource() ) )
      == true )
   {  // User selected dest point may not be a valid one.
      dieValueUsed = MovePiecesHome( contextMove, contextDice, dieValueUsed );
   }
   else  // all other cases.
      dieValueUsed = MovePieces(contextMove, contextDice, dieValueUsed );

   return dieValueUsed;
}

/*----- MovePiecesHome (private) --------------------------------------------
*
*  Details   Moves a piece within the home quadrant when user has specified 
*            destination bear off.
*  Parms     contextMove, contextDice, dieValueUsed
*  Caller    Private.
*  Return    dieValueUsed
*
/*--------------------------------------------------------------------------*/

private int MovePiecesHome( CBgMove contextMove, CDice contextDice, int dieValueUsed )
{
   CBgPieces      sourcePieces;

   // Validate if there are any pieces to the set/equal far from the bar.
   sourcePieces = board.GetOccupiedPieces( contextMove.GetSource() );
   if (contextMove.ValidateHomeBars( sourcePieces ) == true )
      dieValueUsed = MovePiecesHome( contextMove, contextDice, dieValueUsed, sourcePieces);

   return dieValueUsed;
}

/*----- MovePiecesHome (private) --------------------------------------------
*
*  Details   Moves a piece within the home quadrant when user has specified 
*            destination bear off.
*  Parms     contextMove, contextDice, dieValueUsed, sourcePieces
*  Caller    Private.
*  Return    dieValueUsed
*
/*--------------------------------------------------------------------------*/

private int MovePiecesHome( CBgMove contextMove, CDice contextDice, int dieValueUsed,
   CBgPieces sourcePieces )
{
   // Get the LAST_BAR.

   int lastBar  = SetLastBar( contextMove.GetDest( ), sourcePieces.GetIncrement( ) );
   int die = 0;

   // Distance from the source to the last bar in the direction of travel is the die an exact
   // bear-off needs, e.g. source 20 and last bar 24 need a 4.
   die = Math.abs(lastBar - contextMove.GetSource()); //check if one die is enough to bear off
   // SetLastBar only changes the dest when it is 25 or 27, so a difference here means the user
   // aimed at a bear-off bar and not at a point.
   if ( lastBar != contextMove.GetDest() )  // user picked a bear off bar
   {
      if ( contextDice.GetDie1() == die || contextDice.GetDie2() == die )
         dieValueUsed = die;     // We will move from one die means we can bear off
      else
      {
         // No exact die, so a larger die may still bear off; SetHomeDie picks the smallest die
         // that is larger than the distance.
         dieValueUsed = SetHomeDie(contextDice, dieValueUsed, die);
         // A larger die may bear off only when no piece sits on a bar farther from home, so the
         // move is cancelled when one does.
         if( board.FartherBarOccInHomeQuad( sourcePieces, contextMove.GetSource() ))
        	 dieValueUsed = 0; // cannot bear off from farther bar, cancel the move
      }
   }
   else  // Regular move within the home quadrant.
   {
      dieValueUsed = SetDie( contextMove, contextDice, dieValueUsed);
   }
   return dieValueUsed;
}

/*----- SetLastBar (private) ------------------------------------------------
*
*  Details   Maps the home bars (25 and 27) to the last bar in the
*            direction of movement.
*  Parms     dest, direction
*  Caller    Private.
*  Return    the last bar, or dest if it is not a home bar.
*  Notes     Helper method for MovePiecesHome.
/*--------------------------------------------------------------------------*/

private static int SetLastBar( int dest, int direction )
{
   int   tmp = dest;

   // 25 and 27 are the two home bars; each maps to the last bar in the direction of travel, e.g.
   // 25 with increment 1 gives 24 and 27 with increment -1 gives -1.
   if (tmp == 25)
      tmp = 23 + direction;
   else if (tmp == 27)
      tmp = direction;

   return tmp;
}

/*----- SetHomeDie (private) ------------------------------------------------
*
*  Details   Sets an appropriate die if all of the pieces (or the exact piece)
*            is in the home quadrant when bearing off.
*  Parms     dice, dieValueUsed, die
*  Caller    Private.
*  Return    dieValueUsed
/*--------------------------------------------------------------------------*/
private static int SetHomeDie( CDice dice, int dieValueUsed, int die )
{
   int   tmpDie1 = 0;
   int   tmpDie2 = 0;

   tmpDie1 = dice.GetDie1();
   tmpDie2 = dice.GetDie2();
   // Each die must be > the die.
   if ( ( tmpDie1 > die ) && ( tmpDie1 != 0 ) )
      dieValueUsed = tmpDie1;
   if ( ( tmpDie2 > die ) && ( tmpDie2 != 0 ) )
   {
      // Takes die 2 when die 1 did not qualify or is larger, so the smallest qualifying die is
      // used; with dice 5 and 6 and a distance of 3 the result is 5.
      if ( tmpDie1 == 0 || dieValueUsed == 0 || tmpDie2 < tmpDie1 )
         dieValueUsed = tmpDie2;
   }

   return dieValueUsed;
}

/*----- SetDie (private) --------------------------------------------------
*
*  Details   Returns a die if a move is valid.
*  Parms     contextMove, contextDice, dieValueUsed
*  Caller    Private.
*  Return    the die of the move if valid, otherwise dieValueUsed unchanged.
*
/*--------------------------------------------------------------------------*/

private int SetDie( CBgMove contextMove, CDice contextDice, int dieValueUsed )
{
    int   source, captureSource, dest, die;
    CBgPieces pieces;
 
   // captureSource starts equal to source and is replaced only for a capture bar, so the distance
   // is always measured from a board position.
   source = captureSource = contextMove.GetSource( );
   dest = contextMove.GetDest( );
   pieces = board.GetOccupiedPieces( source );
   die = 0;
   // First, we need the absolute location of the captured bar.
   if ( CBgConsts.IsCaptureBar(source) )
      captureSource = SetCaptureBar( source );
    // The move is valid iff three tests are satified:
   //   1.  direction is toward destination
   //   2.  piece moved only 1 die's move 
   //   3.  piece did not land on 2 or more.
   die = Math.abs( dest - captureSource );
   // Light pieces must move to higher numbers and dark to lower, the distance must equal one die
   // exactly, and the dest must not be blocked; otherwise dieValueUsed is returned unchanged.
   if ( (( pieces.IsLight( ) == true &&  dest > captureSource) ||
        ( pieces.IsDark( ) == true && dest < captureSource )) &&
        ((  die == contextDice.GetDie1( ) || die == contextDice.GetDie2() ) &&
        board.IsBarBlocked( dest, pieces ) == false ) )
     dieValueUsed = die;
      
   return dieValueUsed;
}

/*----- SetCaptureBar (private) ---------------------------------------------
*
*  Details   Determines an absolute bar location of the capture bar.
*  Parms     bar
*  Caller    Private.
*  Return    bar.
*
/*--------------------------------------------------------------------------*/

private static int SetCaptureBar( int bar )
{
   int   tmpBar;

   // Bar 28 maps to the position just before the board's start and the other capture bar to the
   // position just past its end, so that die arithmetic from the bar works like a move from a
   // point.
   if ( bar == 28 )
      tmpBar = -CBgPieces.GetIncrement( 0 );
   else
      tmpBar = 23 - CBgPieces.GetIncrement( 1 );

   return tmpBar;
}

/*----- MovePieces (private) ------------------------------------------------
*
*  Details   Moves the player's piece(s)
*  Parms     contextMove, contextDice, dieValueUsed
*  Caller    Private.
*  Return    the die value of the move if it is valid, otherwise
*            dieValueUsed unchanged.
*
/*--------------------------------------------------------------------------*/
private int MovePieces( CBgMove contextMove, CDice contextDice, int dieValueUsed)
{
   // Test to see if the a move is valid.
   if ( contextMove.ValidRegularMove( ) == true )
      dieValueUsed = SetDie( contextMove, contextDice, dieValueUsed );

   return dieValueUsed;
}

/*----- UpdateMoveStructs (private) -----------------------------------------
*
*  Details   Set struct values related to the piece move.  This is live game
*            state information.
*  Parms     the die value used for the move made.
*  Caller    Private.
*
/*--------------------------------------------------------------------------*/

private void UpdateMoveStructs(int dieValueUsed)
{
   pm.SetDieValue1( dieValueUsed );
   pm.SetMoveMade( );
   mpt.SetMovesMade( (short)(mpt.GetMovesMade( ) + 1) );
   mpt.SetMovesRemaining( (short)(mpt.GetMovesRemaining( ) - 1) );
   // With doubles both dice keep their value because the same die is used four times; otherwise
   // the used die is zeroed so that it cannot be used twice.
   if ( mpt.IsDoubles( ) == false )
   {  // We have enough info to set the moves per tun DieValue to 0 now.
      // When both dice are equal this path is not reached, so the comparison picks die 1 first and
      // die 2 in every other case.
      if ( dieValueUsed == mpt.GetDieValue1( ) )
         mpt.SetDieValue1( 0 );
      else
         mpt.SetDieValue2( 0 );
  }
}

/*----- HandleCapture (private) ---------------------------------------------
*
*  Details   When a piece is captured, moves it to its capture bar.
*  Parms     pSource   the pieces being moved.
*  Caller    Private.
*
/*--------------------------------------------------------------------------*/

private void HandleCapture( CBgPieces pSource )
{
   CBgPieces    pDest;
   int          dest;
   CPlayerMove  pmCapture;

   dest = pm.GetDest( );
   pDest = board.GetOccupiedPieces( dest );
   pmCapture = new CPlayerMove( );
   // A capture happens only when the dest holds pieces of the other kind; an empty dest or pieces
   // of the same kind are left alone.
   if ( pmCapture != null && pDest.equals( pSource ) == false 
      && pDest.IsUnoccupied( ) == false )
   {  // The capture we only discovered after the move is deemed valid.
      // The captured piece moves with mpt set to null, so it goes through the forced-move path and
      // uses no die or move count.
      pmCapture.Init(dest, pDest.GetCaptureBar( ) );
      MovePiece(board, pmCapture, null);
      // Update the active piece positions, if applicable.
      if ( pm != null )
         pm.UpdateCaptureBars( dest );
   }
}

/*----- ValidateMoveForce (private) --------------------------------------------
*
*  Details   Validates a forced move for a proposed piece movement on the board.
*  Parms     none
*  Caller    Private.
*  Return    true if the move is valid, otherwise false.
*            you should not update your model if false is returned.
*  Assumes   the first move made, that incurs a removal of a piece, is made
*            to the game model's source capture bar.
*
/*--------------------------------------------------------------------------*/

private boolean ValidateMoveForce( ) 
{
   int   source, dest;
   CBgPieces   pSource, pDest;
   boolean   bSuccess;

   source = pm.GetSource( );
   dest = pm.GetDest( );
   bSuccess = false;
   // Generate the source and dest pieces.
   pSource = board.GetOccupiedPieces( source );
   pDest = board.GetOccupiedPieces( dest );
   // We can only move the single piece specified in the
   // player move object when dest point and source point
   // points to the same type of pieces or dest is unoccupied.
   if ( (pDest.equals( pSource ) == true) ||
      pDest.IsUnoccupied( ) == true )
      bSuccess = true;
   // Only one instance of exception should hit here:
   // we're at a bar and expect that we're supposed to be at
   // a light or dark piece.
   switch ( dest )
   {
      case 25:
      case 28:
         bSuccess = pSource.IsLight( );
         break;
      case 27:
      case 29:
         {
            bSuccess = pSource.IsDark( );
         }
         break;
      default:
         break;
   }

   return bSuccess;
}

/*===========================================================================*/
/*----- Instance private data -----------------------------------------------*/
/*===========================================================================*/
   private CBoard     board;
   private CPlayerMove   pm;
   private CMovesPerTurn   mpt;

}
