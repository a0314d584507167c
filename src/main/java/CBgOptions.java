/*
 * Holds a game's options in seven option objects plus auto-roll and network flags, starting from
 * fixed defaults. Every change goes through InitPrivates or the single setters, which check that
 * each object accepted its value. Write and Read store the options in one order behind a file
 * signature; the network flag is never stored, and a read always clears it. Change hands the
 * options to the options dialog.
 */
import jaldelin.CFile;

import ralvatro.CBgPieces;
import ralvatro.CBgPlayer;
import ralvatro.CDiceRollOptions;
import ralvatro.CExperienceLevel;
import ralvatro.CStartingBoardPos;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CBgOptions
{
	public CBgOptions(CBgjavaFrame frame)
	{
		bgPieces = new CBgPieces();
		bgpLight = new CBgPlayer();
		bgpDark = new CBgPlayer();
		drOpts = new CDiceRollOptions();
		sbPos = new CStartingBoardPos();
		elLight = new CExperienceLevel();
		elDark = new CExperienceLevel();

		// While this is false, every setter except auto-roll and network fails.
		bInitialized =	bgPieces != null &&
						bgpLight != null &&
						bgpDark != null &&
						drOpts != null &&
						sbPos != null &&
						elLight != null &&
						elDark != null;

		// Defaults: roll to start, human light, computer dark, computer rolls, standard board,
		// expert for both, no auto roll, no network; the result is not checked.
		InitPrivates(frame,
					 CBgPieces.ROLL_TO_START,
					 CBgPlayer.HUMAN_PLAYER,
					 CBgPlayer.COMPUTER_PLAYER,
					 CDiceRollOptions.COMPUTER_PROVIDES_ROLLS,
					 CStartingBoardPos.STANDARD_BOARD_POS,
					 CExperienceLevel.EXPERT_LEVEL,
					 CExperienceLevel.EXPERT_LEVEL,
					 false,
					 false);
	}

	private	boolean	InitPrivates(CBgjavaFrame frame,
								 int nWhoGoesFirst,
								 int nLightPlayer,
								 int nDarkPlayer,
								 int nDiceRollOptions,
								 int nStartingBoardPos,
								 int nLightExperienceLevel,
								 int nDarkExperienceLevel,
								 boolean bAutoRoll,
								 boolean bNetwork)
	{
		// This local hides the field of the same name and reports only this call's success.
		boolean	bInitialized = false;

		if (frame != null) this.frame = frame;

		// The && chain stops at the first refused value, so earlier options stay changed and later
		// ones keep their old values.
		if (SetWhoGoesFirst(nWhoGoesFirst) &&
			SetLightPlayer(nLightPlayer) &&
			SetDarkPlayer(nDarkPlayer) &&
			SetDiceRollOptions(nDiceRollOptions) &&
			SetStartingBoardPos(nStartingBoardPos) &&
			SetLightExperienceLevel(nLightExperienceLevel) &&
			SetDarkExperienceLevel(nDarkExperienceLevel) &&
			SetAutoRoll(bAutoRoll) &&
			SetNetwork(bNetwork))
		{
			bInitialized = true;
		}

		return bInitialized;
	}

	public	boolean	Set(CBgOptions bgOptions)
	{
		// Copies by reading each source object's value; a null source frame keeps this object's
		// frame.
		boolean	bSet = InitPrivates(bgOptions.GetBgWindow(),
									bgOptions.GetWhoGoesFirst().Get(),
									bgOptions.GetLightPlayer().Get(),
									bgOptions.GetDarkPlayer().Get(),
									bgOptions.GetDiceRollOptions().Get(),
									bgOptions.GetStartingBoardPos().Get(),
									bgOptions.GetLightExperienceLevel().Get(),
									bgOptions.GetDarkExperienceLevel().Get(),
									bgOptions.GetAutoRoll(),
									bgOptions.GetNetwork());

		return bSet;
	}

	public	boolean	SetWhoGoesFirst(int nWhoGoesFirst)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			// Set counts as accepted only when it returns the value asked for; the other object
			// setters use the same check.
			if (bgPieces.Set(nWhoGoesFirst) == nWhoGoesFirst) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetLightPlayer(int nLightPlayer)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (bgpLight.Set(nLightPlayer) == nLightPlayer) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetDarkPlayer(int nDarkPlayer)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (bgpDark.Set(nDarkPlayer) == nDarkPlayer) bSet = true;
		}

		return bSet;
	}

	public	boolean SetDiceRollOptions(int nDiceRollOptions)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (drOpts.Set(nDiceRollOptions) == nDiceRollOptions) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetStartingBoardPos(int nStartingBoardPos)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (sbPos.Set(nStartingBoardPos) == nStartingBoardPos) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetLightExperienceLevel(int nLightExperienceLevel)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (elLight.Set(nLightExperienceLevel) == nLightExperienceLevel) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetDarkExperienceLevel(int nDarkExperienceLevel)
	{
		boolean	bSet = false;

		if (bInitialized)
		{
			if (elDark.Set(nDarkExperienceLevel) == nDarkExperienceLevel) bSet = true;
		}

		return bSet;
	}

	public	boolean	SetAutoRoll(boolean bAutoRoll)
	{
		this.bAutoRoll = bAutoRoll;

		return true;
	}

	public	boolean	SetNetwork(boolean bNetwork)
	{
		this.bNetwork = bNetwork;

		return true;
	}

	public	boolean	SetNetworkOptions(boolean bClientRunsLocalBg)
	{
		// True makes light human and dark computer, false swaps them; the rest are the defaults
		// with network on.
		return InitPrivates(frame,
							CBgPieces.ROLL_TO_START,
							bClientRunsLocalBg ? CBgPlayer.HUMAN_PLAYER : CBgPlayer.COMPUTER_PLAYER,
							bClientRunsLocalBg ? CBgPlayer.COMPUTER_PLAYER : CBgPlayer.HUMAN_PLAYER,
							CDiceRollOptions.COMPUTER_PROVIDES_ROLLS,
							CStartingBoardPos.STANDARD_BOARD_POS,
							CExperienceLevel.EXPERT_LEVEL,
							CExperienceLevel.EXPERT_LEVEL,
							false,
							true);
	}

	public	CBgjavaFrame		GetBgWindow()				{ return frame; }
	public	CBgPieces			GetWhoGoesFirst()			{ return bgPieces; }
	public	CBgPlayer			GetLightPlayer()			{ return bgpLight; }
	public	CBgPlayer			GetDarkPlayer()				{ return bgpDark; }
	public	CDiceRollOptions	GetDiceRollOptions()		{ return drOpts; }
	public	CStartingBoardPos	GetStartingBoardPos()		{ return sbPos; }
	public	CExperienceLevel	GetLightExperienceLevel()	{ return elLight; }
	public	CExperienceLevel	GetDarkExperienceLevel()	{ return elDark; }
	public	boolean				GetAutoRoll()				{ return bAutoRoll; }
	public	boolean				GetNetwork()				{ return bNetwork; }

	public	boolean Change(boolean bEnableNetwork)
	{
		// Opens the options dialog on these options, telling it whether the frame runs standalone
		// and whether network options are enabled.
		return COptionsDialog.DoOptionsDialog(this, frame.StandAlone(), bEnableNetwork);
	}

	public boolean Write(DataOutputStream dos)
	{
		boolean	bWritten = false;

		try
		{
			// Field order must match Read: signature, pieces, the six ints from light player to
			// dark level, then auto-roll; an IOException yields false, possibly after a partial
			// write.
			if (CFile.WriteSignature(dos) && bgPieces.Write(dos))
			{
				dos.writeInt(bgpLight.Get());
				dos.writeInt(bgpDark.Get());
				dos.writeInt(drOpts.Get());
				dos.writeInt(sbPos.Get());
				dos.writeInt(elLight.Get());
				dos.writeInt(elDark.Get());
				dos.writeBoolean(bAutoRoll);

				bWritten = true;
			}
		}
		catch (IOException e) {}

		return bWritten;
	}

	public boolean Read(DataInputStream dis)
	{
		boolean	bRead = false;

		try
		{
			// On an IOException, false is returned and the options read so far stay applied.
			if (CFile.ReadSignature(dis) && bgPieces.Read(dis))
			{
				bgpLight.Set(dis.readInt());
				bgpDark.Set(dis.readInt());
				drOpts.Set(dis.readInt());
				sbPos.Set(dis.readInt());
				elLight.Set(dis.readInt());
				elDark.Set(dis.readInt());
				bAutoRoll = dis.readBoolean();
				bNetwork = false;

				bRead = true;
			}
		}
		catch (IOException e) {}

		return bRead;
	}

	private	CBgjavaFrame		frame;
	private	CBgPieces			bgPieces;
	private	CBgPlayer			bgpLight;
	private	CBgPlayer			bgpDark;
	private	CDiceRollOptions	drOpts;
	private	CStartingBoardPos	sbPos;
	private	CExperienceLevel	elLight;
	private	CExperienceLevel	elDark;
	private	boolean				bAutoRoll		= false,
								bInitialized	= false,
								bNetwork		= false;
}
