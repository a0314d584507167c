// pair classes into one object class
class CPieceMoved {
	private CPieceWindow piece;
	private int nBarSource;
	private int nDie;
	
	public CPieceMoved(CPieceWindow piece, int nBarSource) {
		// Delegates with a die value of 0, so GetDiceValue returns 0 for moves built with this
		// constructor.
		this(piece, nBarSource, 0);
	}
	
	public CPieceMoved(CPieceWindow piece, int nBarSource, int nDie) {
		this.piece = piece;
		this.nBarSource = nBarSource;
		this.nDie = nDie;
	}
	
	public CPieceWindow GetPiece() {
		return piece;
	}
	
	/**
	 * Returns the bar number given at construction; nothing here changes it afterward.
	 */
	public int GetSourceBar() {
		return nBarSource;
	}
	
	public int GetDiceValue() {
		return nDie;
	}
} // end CPieceMoved class
