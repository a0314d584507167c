/*
 * Pairs two CBgStatVals accumulators, bsvCurr for the game in progress and bsvTotal across games,
 * with a count of games for each side. IncrementValues sends each turn to the light or dark side
 * using pieces.IsLight() and adds it to both accumulators. SetDiceValues then refreshes the
 * averages in both. SubtractCurrents takes the current game back out of the totals. Write and Read
 * stream the current accumulator, then the total accumulator, then the two game counts.
 */
import ralvatro.CBgPieces;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class CBgStatValues
{
  CBgStatVals
    bsvCurr, bsvTotal;
  int
    nGamesLight, nGamesDark;
  boolean
    bInitialized = false;
  
  public CBgStatValues ()
  {
    bsvCurr = new CBgStatVals ();
    bsvTotal = new CBgStatVals ();
    // The methods below check this flag through Initialized() before touching the two
    // accumulators.
    bInitialized = bsvCurr != null && bsvTotal != null;
  }

  public boolean Initialized ()
  {
    return bInitialized;
  }
  
  /**
   * Copies the contents of bsv's accumulators into this instance's own objects through
   * CBgStatVals.Set rather than sharing them. It returns false without changes if either instance
   * is uninitialized or bsv is null.
   */
  public boolean Set (CBgStatValues bsv)
  {
    boolean
      bSet = Initialized () && bsv != null && bsv.Initialized ();
    
    if (bSet)
    {
      SetCurrentStatsValues (bsv.GetCurrentStatsValues ());
      SetTotalStatsValues (bsv.GetTotalStatsValues ());
      SetGamesLight (bsv.GetGamesLight ());
      SetGamesDark (bsv.GetGamesDark ());
    }
    
    return bSet;
  }
  
  /**
   * Clears both accumulators and both game counts. The averages become zero directly.
   */
  public void Reset ()
  {
    ResetCurrentStats ();
    GetTotalStatsValues ().Reset ();
    SetGamesLight (0);
    SetGamesDark (0);
  }
  
  public void ResetCurrentStats ()
  {
    GetCurrentStatsValues ().Reset ();
  }

  public boolean SetCurrentStatsValues (CBgStatVals bsv)
  {
    if (Initialized () && GetCurrentStatsValues ().Set (bsv))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean SetTotalStatsValues (CBgStatVals bsv)
  {
    if (Initialized () && GetTotalStatsValues ().Set (bsv))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void SetGamesLight (int nValue)
  {
    nGamesLight = nValue;
  }

  public void SetGamesDark (int nValue)
  {
    nGamesDark = nValue;
  }

  public CBgStatVals GetCurrentStatsValues ()
  {
    return bsvCurr;
  }

  public CBgStatVals GetTotalStatsValues ()
  {
    return bsvTotal;
  }

  public int GetGamesLight ()
  {
    return nGamesLight;
  }

  public int GetGamesDark ()
  {
    return nGamesDark;
  }

  public void IncrementLightGames ()
  {
    nGamesLight ++;
  }

  public void IncrementDarkGames ()
  {
    nGamesDark ++;
  }

  /**
   * Removes the current game's sums and counters from the totals but leaves bsvCurr unchanged, so
   * a caller that wants a fresh game resets it afterward. The total averages stay stale until
   * SetDiceValues runs.
   */
  public boolean SubtractCurrents ()
  {
    boolean
      bInit = Initialized ();
    
    if (bInit)
    {
      GetTotalStatsValues ().Subtract (GetCurrentStatsValues ());
    }
    
    return bInit;
  }
  
  public boolean IncrementValues (CBgPieces pieces,
                                  int nDie1,
                                  int nDie2,
                                  short sCaptures)
  {
    boolean
      bInit = Initialized ();
    
    if (bInit)
    {
      // Any pieces that are not light are counted as dark. Null pieces throws.
      if (pieces.IsLight ())
      {
        IncrementLightValues (nDie1, nDie2, sCaptures);
      }
      else
      {
        IncrementDarkValues (nDie1, nDie2, sCaptures);
      }
    }

    return bInit;
  }

  private void IncrementLightValues (int nDie1,
                                     int nDie2,
                                     short sCaptures)
  {
    bsvCurr.IncrementLightValues (nDie1, nDie2, sCaptures);
    bsvTotal.IncrementLightValues (nDie1, nDie2, sCaptures);
  }

  private void IncrementDarkValues (int nDie1,
                                    int nDie2,
                                    short sCaptures)
  {
    bsvCurr.IncrementDarkValues (nDie1, nDie2, sCaptures);
    bsvTotal.IncrementDarkValues (nDie1, nDie2, sCaptures);
  }

  public void SetDiceValues ()
  {
    if (Initialized ())
    {
      bsvCurr.SetDiceValues ();
      bsvTotal.SetDiceValues ();
    }
  }

  /**
   * The record is 72 bytes for the current values, 72 for the totals and 8 for the game counts,
   * 152 bytes in all. Because && short-circuits, a failed current write skips the totals and the
   * counts.
   */
  public boolean Write (DataOutputStream dos)
  {
    boolean
      bOk = false;

    try
    {
      if (bsvCurr.Write (dos) &&
          bsvTotal.Write (dos))
      {
        dos.writeInt (nGamesLight);
        dos.writeInt (nGamesDark);
        bOk = true;
      }
    }
    catch (IOException eIO)
    {
    }

    return bOk;
  }

  /**
   * Mirrors Write's order. A failure partway returns false and may leave some fields already
   * overwritten.
   */
  public boolean Read (DataInputStream dis)
  {
    boolean
      bOk = false;

    try
    {
      if (bsvCurr.Read (dis) &&
          bsvTotal.Read (dis))
      {
        nGamesLight = dis.readInt ();
        nGamesDark = dis.readInt ();
        bOk = true;
      }
    }
    catch (IOException eIO)
    {
    }

    return bOk;
  }
}
