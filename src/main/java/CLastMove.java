/**
 * Records one move for later use: the moved piece, its source point, the die value used, its
 * destination, and any piece it captured.
 */
class CLastMove {
    // private data
    private CPieceMoved pieceMoved;    // information about piece that moved
    private CPieceMoved pieceCaptured; // information about the captured piece (if any)
    private int nBarDest;           // destination bar
    
    // constructor
    public CLastMove(CPieceWindow piece, int nSourceBar, int nDiceValue, int nDestBar) {
        pieceMoved = new CPieceMoved(piece, nSourceBar, nDiceValue);
        nBarDest = nDestBar;
    }
    
    // services
    // GetPiece - returns the piece that was moved
    public CPieceWindow GetPiece() {
        return (pieceMoved != null)? pieceMoved.GetPiece() : null;
    }

    // GetSourceBar - returns the source point where the piece moved
    public int GetSourceBar() {
        // Returns 30 when no moved piece was recorded.
        return (pieceMoved != null)? pieceMoved.GetSourceBar() : 30;
    }

    // GetDestBar - returns the destination location where the piece moved
    public int GetDestBar() {
        return nBarDest;
    }

    // GetDiceValue - returns the dice value used by the move
    public int GetDiceValue() {
        return (pieceMoved != null)? pieceMoved.GetDiceValue() : 0;
    }

    // InitCapturedPiece - initialize the captured piece
    public boolean InitCapturedPiece(CPieceWindow piece, int nSourceBar) {
        pieceCaptured = new CPieceMoved(piece, nSourceBar);
        // Returns false only if the created record is null.
        return (pieceCaptured != null)? true : false;
    }

    // GetCapturedPiece - query the captured piece information
    public CPieceWindow GetCapturedPiece() {
        return (pieceCaptured != null)? pieceCaptured.GetPiece() : null;
    }

    // GetCapturedSourceBar - query source of captured piece
    public int GetCapturedSourceBar() {
        // Returns 30 when no capture was recorded, matching GetSourceBar.
        return (pieceCaptured != null)? pieceCaptured.GetSourceBar() : 30;
    }
}
