/*
 * Read-only field whose lines, sample line and line count come from the given advice window, or
 * null and zero when that window is null; its width in columns is the sample length plus 35.
 */
import jaldelin.CReadOnlyField;

class CAdviceField extends CReadOnlyField
{
	public CAdviceField(CAdviceWindow aw)
	{
		this.aw = aw;
	}

	public	String	GetLine(int nLine)
	{
		if (aw != null) return aw.GetLine(nLine);

		return null;
	}

	public	String	GetSampleLine()
	{
		if (aw != null) return aw.LongestLine();

		return null;
	}

	public	int		GetTotalLines()
	{
		if (aw != null) return aw.GetTotalLines();

		return 0;
	}

	public	int		GetTotalColumns()
	{
		String strSample = GetSampleLine();

		if (strSample != null) return strSample.length() + 35;	// 35 = length (leading # - 'Move # -   to  :  ')

		return 0;
	}

	private	CAdviceWindow	aw;
}
