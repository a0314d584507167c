/*
 * Keeps running statistics for a light side and a dark side: sums of the first and second die
 * values, turn counts, doubles and captures, plus per-die averages derived from them. Each turn
 * goes through IncrementLightValues or IncrementDarkValues, which add to the running sums and
 * counters. Only SetDiceValues updates the four average fields, so it must be called after any
 * change to the sums or turn counts. Set copies another instance field by field and Subtract
 * removes another instance's sums and counters. Write and Read stream all fourteen fields in one
 * fixed order, so the two methods must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class CBgStatVals
{
  /**
   * Running sums of each side's first and second die values; GetAvg divides each by that side's
   * turn count.
   */
  long
    nLightAveTotal1,
    nDarkAveTotal1,
    nLightAveTotal2,
    nDarkAveTotal2;
  /**
   * The four average fields are derived values that only SetDiceValues and Set refresh; the
   * remaining fields are per-turn counters.
   */
  int
    nLightAve1,
    nDarkAve1,
    nLightAve2,
    nDarkAve2,
    nDoublesLight,
    nDoublesDark,
    nTurnsLight,
    nTurnsDark,
    nCapturesLight,
    nCapturesDark;

  public CBgStatVals ()
  {
  }

  /**
   * On null it returns false and changes nothing; otherwise it copies all fourteen fields, the
   * averages included.
   */
  public boolean Set (CBgStatVals bsv)
  {
    boolean
      bSet = bsv != null;

    if (bSet)
    {
      SetLightAveTotal1 (bsv.GetLightAveTotal1 ());
      SetDarkAveTotal1 (bsv.GetDarkAveTotal1 ());
      SetLightAveTotal2 (bsv.GetLightAveTotal2 ());
      SetDarkAveTotal2 (bsv.GetDarkAveTotal2 ());
      SetLightAve1 (bsv.GetLightAve1 ());
      SetDarkAve1 (bsv.GetDarkAve1 ());
      SetLightAve2 (bsv.GetLightAve2 ());
      SetDarkAve2 (bsv.GetDarkAve2 ());
      SetDoublesLight (bsv.GetDoublesLight ());
      SetDoublesDark (bsv.GetDoublesDark ());
      SetTurnsLight (bsv.GetTurnsLight ());
      SetTurnsDark (bsv.GetTurnsDark ());
      SetCapturesLight (bsv.GetCapturesLight ());
      SetCapturesDark (bsv.GetCapturesDark ());
    }

    return bSet;
  }

  /**
   * Zeroes every field, averages included, so the averages are consistent without calling
   * SetDiceValues.
   */
  public void Reset ()
  {
    SetLightAveTotal1 (0);
    SetDarkAveTotal1 (0);
    SetLightAveTotal2 (0);
    SetDarkAveTotal2 (0);
    SetLightAve1 (0);
    SetDarkAve1 (0);
    SetLightAve2 (0);
    SetDarkAve2 (0);
    SetDoublesLight (0);
    SetDoublesDark (0);
    SetTurnsLight (0);
    SetTurnsDark (0);
    SetCapturesLight (0);
    SetCapturesDark (0);
  }

  public void SetLightAveTotal1 (long lValue)
  {
    nLightAveTotal1 = lValue;
  }

  public void SetDarkAveTotal1 (long lValue)
  {
    nDarkAveTotal1 = lValue;
  }

  public void SetLightAveTotal2 (long lValue)
  {
    nLightAveTotal2 = lValue;
  }

  public void SetDarkAveTotal2 (long lValue)
  {
    nDarkAveTotal2 = lValue;
  }

  public void SetLightAve1 (int nValue)
  {
    nLightAve1 = nValue;
  }

  public void SetDarkAve1 (int nValue)
  {
    nDarkAve1 = nValue;
  }

  public void SetLightAve2 (int nValue)
  {
    nLightAve2 = nValue;
  }

  public void SetDarkAve2 (int nValue)
  {
    nDarkAve2 = nValue;
  }

  public void SetDoublesLight (int nValue)
  {
    nDoublesLight = nValue;
  }

  public void SetDoublesDark (int nValue)
  {
    nDoublesDark = nValue;
  }

  public void SetTurnsLight (int nValue)
  {
    nTurnsLight = nValue;
  }

  public void SetTurnsDark (int nValue)
  {
    nTurnsDark = nValue;
  }

  public void SetCapturesLight (int nValue)
  {
    nCapturesLight = nValue;
  }

  public void SetCapturesDark (int nValue)
  {
    nCapturesDark = nValue;
  }

  public long GetLightAveTotal1 ()
  {
    return nLightAveTotal1;
  }

  public long GetDarkAveTotal1 ()
  {
    return nDarkAveTotal1;
  }

  public long GetLightAveTotal2 ()
  {
    return nLightAveTotal2;
  }

  public long GetDarkAveTotal2 ()
  {
    return nDarkAveTotal2;
  }

  public int GetLightAve1 ()
  {
    return nLightAve1;
  }

  public int GetDarkAve1 ()
  {
    return nDarkAve1;
  }

  public int GetLightAve2 ()
  {
    return nLightAve2;
  }

  public int GetDarkAve2 ()
  {
    return nDarkAve2;
  }

  public int GetDoublesLight ()
  {
    return nDoublesLight;
  }

  public int GetDoublesDark ()
  {
    return nDoublesDark;
  }

  public int GetTurnsLight ()
  {
    return nTurnsLight;
  }

  public int GetTurnsDark ()
  {
    return nTurnsDark;
  }

  public int GetCapturesLight ()
  {
    return nCapturesLight;
  }

  public int GetCapturesDark ()
  {
    return nCapturesDark;
  }

  /**
   * Adders exist only for the sums and counters, not the averages, because the averages are always
   * recomputed from these.
   */
  public void AddLightAveTotal1 (long lValue)
  {
    nLightAveTotal1 += lValue;
  }

  public void AddDarkAveTotal1 (long lValue)
  {
    nDarkAveTotal1 += lValue;
  }

  public void AddLightAveTotal2 (long lValue)
  {
    nLightAveTotal2 += lValue;
  }

  public void AddDarkAveTotal2 (long lValue)
  {
    nDarkAveTotal2 += lValue;
  }

  public void AddDoublesLight (int nValue)
  {
    nDoublesLight += nValue;
  }

  public void AddDoublesDark (int nValue)
  {
    nDoublesDark += nValue;
  }

  public void AddTurnsLight (int nValue)
  {
    nTurnsLight += nValue;
  }

  public void AddTurnsDark (int nValue)
  {
    nTurnsDark += nValue;
  }

  public void AddCapturesLight (int nValue)
  {
    nCapturesLight += nValue;
  }

  public void AddCapturesDark (int nValue)
  {
    nCapturesDark += nValue;
  }

  /**
   * Subtracts the other instance's sums and counters but leaves the averages as they were, so
   * SetDiceValues must follow. For example, 10 total turns minus 3 current turns leaves 7. A null
   * argument throws NullPointerException.
   */
  public void Subtract (CBgStatVals bgsvOld)
  {
    AddLightAveTotal1 (-bgsvOld.GetLightAveTotal1 ());
    AddDarkAveTotal1 (-bgsvOld.GetDarkAveTotal1 ());
    AddLightAveTotal2 (-bgsvOld.GetLightAveTotal2 ());
    AddDarkAveTotal2 (-bgsvOld.GetDarkAveTotal2 ());
    AddDoublesLight (-bgsvOld.GetDoublesLight ());
    AddDoublesDark (-bgsvOld.GetDoublesDark ());
    AddTurnsLight (-bgsvOld.GetTurnsLight ());
    AddTurnsDark (-bgsvOld.GetTurnsDark ());
    AddCapturesLight (-bgsvOld.GetCapturesLight ());
    AddCapturesDark (-bgsvOld.GetCapturesDark ());
  }

  /**
   * Records one light turn. The short capture count widens to int when added.
   */
  public void IncrementLightValues (int nDie1,
                                    int nDie2,
                                    short sCaptures)
  {
    AddTurnsLight (1);
    AddLightAveTotal1 (nDie1);
    AddLightAveTotal2 (nDie2);
    AddCapturesLight (sCaptures);

    // A turn counts as doubles only when both dice match and are nonzero. A 4 and 4 adds one; a 0
    // and 0 adds a turn but no doubles.
    if (nDie1 == nDie2 && nDie1 != 0)
    {
      AddDoublesLight (1);
    }
  }

  public void IncrementDarkValues (int nDie1,
                                   int nDie2,
                                   short sCaptures)
  {
    AddTurnsDark (1);
    AddDarkAveTotal1 (nDie1);
    AddDarkAveTotal2 (nDie2);
    AddCapturesDark (sCaptures);

    if (nDie1 == nDie2 && nDie1 != 0)
    {
      AddDoublesDark (1);
    }
  }

  /**
   * Uses integer division, which truncates, so a total of 37 over 10 turns gives 3. A turn count
   * of zero or less returns 0 instead of dividing by zero.
   */
  public static int GetAvg (long lTotal, int nTurns)
  {
    int
      nAvg;

    if (nTurns > 0)
    {
      nAvg = (int) (lTotal / nTurns);
    }
    else
    {
      nAvg = 0;
    }

    return nAvg;
  }

  /**
   * Both dice of a side share that side's turn count as divisor, because each turn adds exactly
   * one value to each die sum.
   */
  public void SetDiceValues ()
  {
    SetLightAve1 (GetAvg (GetLightAveTotal1 (), GetTurnsLight ()));
    SetLightAve2 (GetAvg (GetLightAveTotal2 (), GetTurnsLight ()));
    SetDarkAve1 (GetAvg (GetDarkAveTotal1 (), GetTurnsDark ()));
    SetDarkAve2 (GetAvg (GetDarkAveTotal2 (), GetTurnsDark ()));
  }

  /**
   * The layout is four longs and then ten ints, 32 + 40 = 72 bytes. An IOException returns false
   * and may leave a partial record in the stream.
   */
  public boolean Write (DataOutputStream dos)
  {
    boolean
      bOk = false;

    try
    {
      dos.writeLong (nLightAveTotal1);
      dos.writeLong (nDarkAveTotal1);
      dos.writeLong (nLightAveTotal2);
      dos.writeLong (nDarkAveTotal2);
      dos.writeInt (nLightAve1);
      dos.writeInt (nDarkAve1);
      dos.writeInt (nLightAve2);
      dos.writeInt (nDarkAve2);
      dos.writeInt (nDoublesLight);
      dos.writeInt (nDoublesDark);
      dos.writeInt (nTurnsLight);
      dos.writeInt (nTurnsDark);
      dos.writeInt (nCapturesLight);
      dos.writeInt (nCapturesDark);
      bOk = true;
    }
    catch (IOException eIO)
    {
    }

    return bOk;
  }

  /**
   * Reads in the same order as Write. On an IOException, fields read before the failure keep their
   * new values, the rest keep their old ones, and the method returns false.
   */
  public boolean Read (DataInputStream dis)
  {
    boolean
      bOk = false;

    try
    {
      nLightAveTotal1 = dis.readLong ();
      nDarkAveTotal1 = dis.readLong ();
      nLightAveTotal2 = dis.readLong ();
      nDarkAveTotal2 = dis.readLong ();
      nLightAve1 = dis.readInt ();
      nDarkAve1 = dis.readInt ();
      nLightAve2 = dis.readInt ();
      nDarkAve2 = dis.readInt ();
      nDoublesLight = dis.readInt ();
      nDoublesDark = dis.readInt ();
      nTurnsLight = dis.readInt ();
      nTurnsDark = dis.readInt ();
      nCapturesLight = dis.readInt ();
      nCapturesDark = dis.readInt ();
      bOk = true;
    }
    catch (IOException eIO)
    {
    }

    return bOk;
  }
}
