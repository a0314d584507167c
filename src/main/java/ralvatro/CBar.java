/*
 * Holds one bar of the board: which side occupies it, kept in a CBgPieces object, and how many
 * pieces sit on it. Values are set through SetOccupiedAndNumPieces. The count is stored as given,
 * and the occupant is accepted only if CBgPieces stores it unchanged. Write and Read handle the
 * occupant first and then the count as an int, and the two must keep that order.
 */
package ralvatro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class CBar
{

        private CBgPieces bgPieces;
        private int                     nPieces;
        private boolean         bInitialized;

        /**
         * bInitialized stays false unless bgPieces exists; Clear then marks the bar empty.
         */
        public CBar() {bInitialized = false; bgPieces = new CBgPieces(); bInitialized = (bgPieces != null); Clear();}
        /**
         * If cbRef is null or uninitialized, Set does nothing and the copy stays cleared.
         */
        public CBar(CBar cbRef) {this(); Set(cbRef);}

        /**
         * An empty bar is stored as UNOCCUPIED with zero pieces.
         */
        public boolean Clear() {return SetOccupiedAndNumPieces(CBgPieces.UNOCCUPIED, 0);}
        
        public boolean Set(CBar cbRef)
                {
                if (cbRef == null || !cbRef.Initialized()) return false;
                return SetOccupiedAndNumPieces(cbRef.GetOccupied(), cbRef.GetNumPieces());
                }

        public boolean Initialized() {return bInitialized;}

        /**
         * The count is stored before the occupant check, so a rejected occupant still leaves the
         * new count in place while false is returned.
         */
        public boolean SetOccupiedAndNumPieces(int nOcc, int nNum) {SetNumPieces(nNum); return SetOccupied(nOcc);}
        
        public boolean SetOccupied(int nOcc) 
                {
                // Fails when uninitialized or when CBgPieces.Set returns a value other than the
                // one requested.
                if (!Initialized()  || bgPieces.Set(nOcc) != nOcc) return false;
                return true;
                }

        /**
         * Stores the count without a range check and always returns true.
         */
        public boolean SetNumPieces(int n) {nPieces = n; return true;}

        /**
         * Returns INVALID_BGPIECE when the object is not initialized.
         */
        public int GetOccupied() {return Initialized() ? bgPieces.Get() : CBgPieces.INVALID_BGPIECE;}
        public CBgPieces GetOccupiedPieces() {return bgPieces;}
        public int GetNumPieces() {return nPieces;}

        //
        // Write out a bar
        //

        public boolean Write(DataOutputStream d)
                {
                boolean bSuccess;
                
                bSuccess = false;
                // IO errors are caught here; the caller only sees false.
                try
                        {
                        // The count is written only after the occupant was written successfully.
                        if (bgPieces.Write(d))
                                {
                                d.writeInt(nPieces);
                                bSuccess = true;
                                }
                        }
                catch (IOException ie) {}
                return bSuccess;
                }

        //
        // Read in a bar
        //

        public boolean Read(DataInputStream d)
                {
                boolean bSuccess;
                
                bSuccess = false;
                try
                        {
                        // Reads in the same order Write uses; nPieces keeps its old value if the
                        // occupant read fails or the count read throws.
                        if (bgPieces.Read(d))
                                {
                                nPieces = d.readInt();
                                bSuccess = true;
                                }
                        }
                catch (IOException ie) {}
                return bSuccess;
                }
}
