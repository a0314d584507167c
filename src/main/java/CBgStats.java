/*
 * Receives game events. NewGame, DoTurn, EndGame and Reset each update a CBgStatValues and finish
 * through SetDice, which recomputes the averages and redraws the stats window if one exists. Show
 * creates the window on first use and reuses it afterward, while Hide only makes it invisible.
 */
import ralvatro.CBgPieces;

import java.io.DataInputStream;
import java.io.DataOutputStream;

//========================Class CBgStats========================

public class CBgStats
{
    private CBgjavaFrame
            cbgf;
    private CBgStatValues
            cbgsv;
    private CStatsWindow
            csw;

    public CBgStats(CBgjavaFrame cbgfi)
    {
        cbgf = cbgfi;
        cbgsv = new CBgStatValues();
    }

    /**
     * When bNew is false, this only refreshes the display. The subtraction must come before the
     * reset: resetting first would subtract zeros, and the totals would still include the game
     * being replaced.
     */
    public boolean NewGame(boolean bNew, boolean bSubtract)
    {
        if (bNew)
        {
            if (bSubtract)
            {
                SubtractCurrents();
            }
            if (cbgsv != null)
            {
                cbgsv.ResetCurrentStats();
            }
        }

        return SetDice();
    }

    public boolean Reset()
    {
        if (cbgsv != null)
        {
            cbgsv.Reset();
        }
        return SetDice();
    }

    /**
     * Pieces that are neither light nor dark change no game count, but the display is still
     * refreshed.
     */
    public boolean EndGame(CBgPieces pieces)
    {
        if (cbgsv != null)
        {
            if (pieces.IsLight())
            {
                cbgsv.IncrementLightGames();
            } else if (pieces.IsDark())
            {
                cbgsv.IncrementDarkGames();
            }
        }
        return SetDice();
    }

    private void SubtractCurrents()
    {
        if (cbgsv != null)
        {
            cbgsv.SubtractCurrents();
        }
    }

    public boolean DoTurn(CBgPieces pieces,
            int nDie1, int nDie2, short sCaptures)
    {
        if (cbgsv != null)
        {
            cbgsv.IncrementValues(pieces, nDie1, nDie2, sCaptures);
        }
        return SetDice();
    }

    /**
     * The return value says whether statistics exist, not whether a window was updated.
     */
    private boolean SetDice()
    {
        boolean bHasStats = cbgsv != null;
        if (bHasStats)
        {
            cbgsv.SetDiceValues();
            if (csw != null)
            {
                csw.DisplayStats(cbgsv);
            }
        }
        return bHasStats;
    }

    public boolean Write(DataOutputStream dos)
    {
        return cbgsv.Write(dos);
    }

    public boolean Read(DataInputStream dis)
    {
        return cbgsv.Read(dis);
    }

    /**
     * Builds the window and immediately pushes the current statistics into it through SetDice.
     */
    private boolean Display()
    {
        boolean
                bOk;

        bOk = (csw = new CStatsWindow(cbgf)) != null && SetDice();

        return bOk;
    }


    public void Show()
    {
        if (csw == null)
        {
            Display();
        }
        if (csw != null)
        {
            csw.setVisible(true);
        }
    }


    public void Hide()
    {
        if (csw != null)
        {
            csw.setVisible(false);
        }
    }


    /**
     * csw is left set after Destroy, so a later Show reuses the same window object.
     */
    public void Destroy()
    {
        if (csw != null)
        {
            csw.Destroy();
        }
    }
}

//======================End Class CBgStats======================
