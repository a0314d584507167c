package ralvatro;

/******************************************************************************
CMovesPerTurn class interface.
 These are the moves per the player's turn.
 For backgammon, players get 2 moves per turn.  If dice values
 are the same, then the player gets 4 moves based upon actual dice values.
 The dice values are also used in the player's turn.
*******************************************************************************/
public class CMovesPerTurn
{

/*-----------------------------------------------------------------------------
*
*  Details  Default constructor.
*
-----------------------------------------------------------------------------*/
public CMovesPerTurn( )
{
   Initialize( );
}

/*-----------------------------------------------------------------------------
*
*  Details  Copy constructor.
*           A Set( ) of the other object upon entry.
*
-----------------------------------------------------------------------------*/
public CMovesPerTurn( CMovesPerTurn mpt )
{
   // Set is skipped when the members could not be created, so a copy of a failed object stays
   // uninitialised.
   if ( Initialize( ) == true )
      Set( mpt );
}

/*-----------------------------------------------------------------------------
*
*  Details  Initialized, i.e. good to go.
*
-----------------------------------------------------------------------------*/
public boolean Initialized( ) {  return bInitialized; }

/*-----------------------------------------------------------------------------
*
*  Details  Initialize class definition.
*
*  Params   None.
*
*  Returns  true if the initialization was successful, otherwise false.
*
-----------------------------------------------------------------------------*/
private boolean Initialize( )
{
   diceValues = new CDice( );
   diceValuesOrig = new CDice( );
   ae = new CAdviceExplain( );
   el = new CExperienceLevel( );

   // new never returns null, so once construction has completed this is always true.
   bInitialized = ( diceValues != null && diceValuesOrig != null
      && ae != null && el != null );

  return Initialized( );
}

/*-----------------------------------------------------------------------------
*
*  Details  Initialize the Moves Per Turn object.
*
*  Params
*        cDice   CDice (in)             the dice values made by this roll
*        cel     CExperienceLevel (in)  the experience level
*        
*  Returns  true if the initialization was successful, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean Initialize( CDice cDice, CExperienceLevel cel )
{
   // cel is dereferenced without a check, so a null experience level fails when cDice is not null.
   if ( cDice != null )
      return Initialize(cDice.GetDie1( ), cDice.GetDie2( ), cel.Get());
   else
      return false;
}

/*-----------------------------------------------------------------------------
*
*  Details  Initialize the Moves Per Turn object.
*
*  Params
*        dieValue1   int (in)  the first die value made by this roll
*        dieValue2   int (in)  the second die value made by this roll
*        el          int (in)  the experience level
*        
*  Returns  true if the initialization was successful, otherwise false.
*
-----------------------------------------------------------------------------*/
private boolean Initialize( int dieValue1, int dieValue2, int el )
{
   boolean  bSuccess;

   // Set the diceValue members.
   bSuccess = SetDiceValues( dieValue1, dieValue2 );

   // Initialize move items.
   if ( bSuccess == true )
   {
      SetMovesMade( (short)0 );
      SetMovesCaptured( (short)0 );
      // The moves remaining are reset to 0 here; the caller is responsible for setting the real
      // count afterwards.
      SetMovesRemaining( (short) 0 );
      ae.Reset( );
      SetExperienceLevel( el );
   }

   return bSuccess;
}


/*-----------------------------------------------------------------------------
*
*  Details  Set the object.
*
*  Params
*        mpt  CMovesPerTurn (in) the model to set.
*
*  Returns  true if successfully set, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean Set( CMovesPerTurn mpt )
{
   boolean  bSuccess;

   // Validate the input params.
   bSuccess = ( Initialized( )
      && ( mpt != null && mpt.Initialized( ) == true ) );

   // Set the values properly.
   if ( bSuccess == true )
   {  // Set dice values.
      // Both the current and the original dice are copied, so restoring used dice through
      // Decrement still works on the copy.
      diceValues.Set( mpt.GetDiceValues( ) );
      diceValuesOrig.Set( mpt.GetDiceValuesOrig( ) );

      // Other items.
      SetMovesMade ( mpt.GetMovesMade( ) );
      SetMovesCaptured ( mpt.GetMovesCaptured( ) );
      ae.Set( mpt.GetAdvice( ) );
      el.Set( mpt.GetExperienceLevel( ) );
   }

    return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get diceValues object
*
*  Params   None
*
*  Returns  The current dice value.
*
-----------------------------------------------------------------------------*/
public CDice GetDiceValues( )
{
   return diceValues;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get first die value for the diceValues object.
*
*  Params   None
*
*  Returns  The current dice value.
*
-----------------------------------------------------------------------------*/
public int GetDieValue1( )
{
   if ( Initialized( ) == true )
      return diceValues.GetDie1( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get second die value.
*
*  Params   None
*
*  Returns  The current dice value.
*
-----------------------------------------------------------------------------*/
public int GetDieValue2( )
{
   if ( Initialized( ) == true )
      return diceValues.GetDie2( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Returns the largest die value.
*
*  Params   None
*
*  Returns  The current dice value.
*
-----------------------------------------------------------------------------*/
public int GetLargestDie( )
{
   if ( Initialized( ) == true )
      return diceValues.GetLargest( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Returns the smallest die value.
*
*  Params   None
*
*  Returns  The current dice value.
*
-----------------------------------------------------------------------------*/
public int GetSmallestDie( )
{
   if ( Initialized( ) == true )
      return diceValues.GetSmallest( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get diceValuesOrig object
*
*  Params   None
*
*  Returns  The original dice value.
*
-----------------------------------------------------------------------------*/
public CDice GetDiceValuesOrig( )
{
   return diceValuesOrig;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get original first die value for the diceValues object.
*
*  Params   None
*
*  Returns  The original dice value.
*
-----------------------------------------------------------------------------*/
public int GetDieValueOrig1( )
{
   if ( Initialized( ) == true )
      return diceValuesOrig.GetDie1( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get original second die value for the diceValues object.
*
*  Params   None
*
*  Returns  The original dice value.
*
-----------------------------------------------------------------------------*/
public int GetDieValueOrig2( )
{
   if ( Initialized( ) == true )
      return diceValuesOrig.GetDie2( );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Is the first die value same as the second die value.
*
*  Params   None
*
*  Returns  true if the dice are doubles.
*
-----------------------------------------------------------------------------*/
public boolean IsDoubles( )
{
   // Doubles are judged from the original roll, because the current dice are zeroed as they are
   // used.
   if ( Initialized( ) == true )
      return diceValuesOrig.IsDoubles( );
   else
      return false;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get the max moves.
*           The rules of backgammon specify that for doubles, you get
*           4 moves, otherwise 2 moves.
*
*  Params   None
*
*  Returns  The maximum number of moves.
*
-----------------------------------------------------------------------------*/
public short MaxMoves( )
{
   // Doubles give 4 moves and any other roll gives 2; an uninitialised object also reports 2.
   if ( Initialized( ) == true && IsDoubles( ) == true )
      return (short)4;
   else
      return (short)2;
}

/*-----------------------------------------------------------------------------
*
*  Details  Return the die used in a particular move.
*           diceValues holds the current, possibly modified, values fo 
*           GetDiceValues( ).
*
*  Params   None
*
*  Returns  the die value used. -1 if GetDiceValues has not been initialized.
*
-----------------------------------------------------------------------------*/
public int GetDieValueUsed( )
{
   int   dieValueUsed;

   dieValueUsed = -1;
   if ( Initialized( ) == true )
   {
      // A die at 0 in diceValues marks it as used, and the original roll gives its value back;
      // with dice 3 and 5 and die 1 used, the result is 3.
      dieValueUsed = 0;
      if ( diceValues.GetDie1( ) == dieValueUsed )
         dieValueUsed = diceValuesOrig.GetDie1( );
      else if ( diceValues.GetDie2( ) == dieValueUsed )
         dieValueUsed = diceValuesOrig.GetDie2( );
   }

   return dieValueUsed;
}

/*-----------------------------------------------------------------------------
*
*  Details  Return the other die (not used) in a particular move.
*           diceValues holds the current, possibly modified, values fo 
*           GetDiceValues( ).
*
*  Params   None
*
*  Returns  the die value unused. -1 if GetDiceValues has not been initialized.
*
-----------------------------------------------------------------------------*/
public int GetDieValueUnused( )
{
   int   dieValueUnused;

   dieValueUnused = -1;
   if ( Initialized( ) == true )
   {
      dieValueUnused = 0;
      // This returns the original value of the first die that is not yet zeroed; with both dice
      // used the result stays 0.
      if ( diceValues.GetDie1( ) != dieValueUnused )
         dieValueUnused = diceValuesOrig.GetDie1( );
      else if ( diceValues.GetDie2( ) != dieValueUnused )
         dieValueUnused = diceValuesOrig.GetDie2( );
   }

   return dieValueUnused;
}

/*-----------------------------------------------------------------------------
*
*  Details  Return the other die.
*           diceValuesOrig holds the original values of the roll.
*
*  Params
*        dieValue   (in)  the current die value, within the original roll.
*
*  Returns  other die value.
*
-----------------------------------------------------------------------------*/
public int GetOtherDie( int dieValue )
{
   int   dieValueOther;

   dieValueOther = -1;
   if ( Initialized( ) == true )
   {
      dieValueOther = 0;
      // Both tests run, so with doubles the second one decides, and it yields the same value
      // anyway; a value not in the roll gives 0.
      if ( diceValuesOrig.GetDie1( ) == dieValue )
         dieValueOther = diceValuesOrig.GetDie2( );
      if ( diceValuesOrig.GetDie2( ) == dieValue )
         dieValueOther = diceValuesOrig.GetDie1( );
   }

   return dieValueOther;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set the dieValue1 of the dice value member.
*
*  Params   dieValue (in)   the die value to set.
*
*  Returns  true if successfully set, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetDieValue1( int dieValue )
{
   boolean  bSuccess;

   bSuccess = Initialized( );
   if ( bSuccess == true )
   {
      diceValues.SetDie1( dieValue );
   }

   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set the dieValue2 of the dice value member.
*
*  Params   dieValue (in)   the die value to set.
*
*  Returns  true if successfully set, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetDieValue2( int dieValue )
{
   boolean  bSuccess;

   bSuccess = Initialized( );
   if ( bSuccess == true )
   {
      diceValues.SetDie2( dieValue );
   }

   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set the diceValues and diceValuesOrig objects.
*
*  Params     dieValue1, dieValue2 (in)   the die values to set.
*
*  Returns  true if successfully set, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetDiceValues( int dieValue1, int dieValue2 )
{
   boolean  bSuccess;

   // Verify the object is initialized.
   bSuccess = Initialized( );
   if ( bSuccess == true )
   {
      // A new roll resets both copies, so every die counts as unused again.
      diceValues.Set( dieValue1, dieValue2 );
      diceValuesOrig.Set( dieValue1, dieValue2 );
   }

   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set moves made in the current turn
*             Note:  there is no error checking here
*  Params
*     nMovesMade (in)   the number of movs made.
*
-----------------------------------------------------------------------------*/
public void SetMovesMade( short nMovesMade )
{
   this.nMovesMade = nMovesMade;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set moves captured in the current turn
*             Note:  there is no error checking here
*  Params
*     nMovesCaptured (in)   the number of moves captured.
*
-----------------------------------------------------------------------------*/
public void SetMovesCaptured( short nMovesCaptured )
{
   this.nMovesCaptured = nMovesCaptured;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get moves captured in the current turn
*
*  Returns  the number of moves captured.
*
-----------------------------------------------------------------------------*/
public short GetMovesCaptured( ) { return nMovesCaptured; }

/*-----------------------------------------------------------------------------
*
*  Details  Get moves made in the current turn
*
*  Returns  the number of movs made.
*
-----------------------------------------------------------------------------*/
public short GetMovesMade( ) { return nMovesMade; }


/*-----------------------------------------------------------------------------
*
*  Details  Get advice explain object.
*             Note:  there is no error checking here
*
*  Returns  the advice explain object.
*
-----------------------------------------------------------------------------*/
public CAdviceExplain GetAdvice( ) { return ae; }

/*-----------------------------------------------------------------------------
*
*  Details  Return the number of moves remaining.
*
-----------------------------------------------------------------------------*/
public short GetMovesRemaining( ) 
{  
   // The moves remaining are stored in the advice object and not in a field of this class.
   if (  Initialized( ) == true )
      return ae.GetNumberOfMoves( );   
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Setting moves remaining member.
*
*  Param    nMovesRemaining (in)  Moves remaining to be set.
*  Returns  true if successfully set, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetMovesRemaining( short nMovesRemaining ) 
{  
   boolean   bSuccess;

   bSuccess = Initialized( );
   if ( bSuccess == true )
      ae.SetNumberOfMoves( nMovesRemaining );
   
   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Return the rule code at  the specified index
*
*  Param    index (in)  where we want the rule code from.
*  Returns  the rule utilization item if successful, otherwise -1.
*
-----------------------------------------------------------------------------*/
public int GetRuleCode( short index )
{  
   if ( Initialized( ) == true )
      return ae.GetRuleCode( index );
   else
      return -1;
}

/*-----------------------------------------------------------------------------
*
*  Details  Setting piece of advice meber.
*
*  Param    ruleCode (in)  Rule code to be set.
*  Param    index (in)     the index where we want the rule set in.
*
*  Returns  true if successful, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetPieceOfAdvice( int ruleCode, short index ) 
{  
   boolean bSuccess;

   bSuccess = false;
   if ( Initialized( ) == true )
      bSuccess = ae.SetRuleCode( ruleCode, index );
   
   return bSuccess;
}


/*-----------------------------------------------------------------------------
*
*  Details  Copies over the advice rule elements from mpt over to the current
*           object.
*
*  Param    mpt   (in)  object we copy the rules from.
*
*  Returns  true if successful, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean CopyRules( CMovesPerTurn mpt )
{
   boolean  bSuccess;


   // mpt is dereferenced without a check, so a null argument throws instead of returning false.
   bSuccess = Initialized( )
      && mpt.Initialized( )
      && ( GetAdvice( ).CopyRules( mpt.GetAdvice( ) ) == true );

   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Decrement the movesMade, restore the used die value and
*           increment the moves remaining.
*
-----------------------------------------------------------------------------*/
public boolean Decrement( )
{
   boolean  bSuccess;

   bSuccess = Initialized( );

   // Restore the original dice values.
   if ( bSuccess == true )
   {
      // Restore die 1 if it was used, otherwise die 2.
      if ( diceValues.GetDie1( ) == 0 )
         diceValues.SetDie1( diceValuesOrig.GetDie1( ) );
      else
         diceValues.SetDie2( diceValuesOrig.GetDie2( ) );
      // Decrement the moves made and increment the moves remaining.
      nMovesMade--;
      bSuccess = SetMovesRemaining( (short) (GetMovesRemaining( ) + 1) );
   }

   return bSuccess;
}

/*-----------------------------------------------------------------------------
*
*  Details  Set the experience level for the current class.
*
*  Params   el (in)   the experience level.
*  Return   true if successful, otherwise false.
*
-----------------------------------------------------------------------------*/
public boolean SetExperienceLevel( int el )
{
   if ( Initialized( ) )
   {
      // The set succeeds only when CExperienceLevel.Set returns the requested level, so a value
      // that was adjusted counts as a failure.
      if ( this.el.Set( el ) != el )
         return false;
      else
         return true;
   }
   else
      return false;
}

/*-----------------------------------------------------------------------------
*
*  Details  Get the experience level for the current class.
*
*  Params   None.
*  Return   The experience level or -1 if not initialized.
*
-----------------------------------------------------------------------------*/
public int GetExperienceLevel( )
{
   int      level;

   if ( Initialized( ) )
      level = el.Get( );
   else
      level = -1;

   return level;
}


// Inheteritable members
  private boolean         bInitialized; // true if CMovesPerTurn is initialized
// We only care about dice values first.
// Use the class member when we wish to "roll the dice"
   private CDice           diceValues;    // dice values, decremented as moves are made.
   private CDice           diceValuesOrig;// dice values (original)
// Allow for game model to tell how many moves were made and captured.
   private short           nMovesMade;
   private short           nMovesCaptured;
   private CAdviceExplain  ae;            // Stores active rule information and
                                          // number of moves remaiinng.
   private CExperienceLevel   el;          // the AI's experience level
}
