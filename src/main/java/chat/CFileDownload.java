package chat;

import jaldelin.CAppletDialog;
import jaldelin.CCancelControl;
import jaldelin.CFile;
import jaldelin.CFileCancelControl;
import jaldelin.CMisc;
import jaldelin.CRemoteFileListboxData;

import java.awt.Frame;
import java.io.File;
import java.io.RandomAccessFile;

import ralsania.CBoolReference;
import ralsania.CDate;
import ralsania.IReusableThread;

import dalvovex.CHttpURLConnection;
import dalvovex.CSocket;

// Class that performs the downloading of a file.
public class CFileDownload extends Thread implements IReusableThread {
	// Private data members
	private	CFileDownloadWindow	fdw;		// the file download window having the socket over which the file will be downloaded
	private	COptionsProperties	options;	// a COptionsProperties object for saving data about the option
	private	String			strFileRemote;	// full spec of the path and filename of the remote file that will be downloaded
	private	String			strFileLocal;	// full spec of the path and filename of the file that will receive the downloaded information
	private	CSocket			socket;		// the socket used to download the file
	private	CBoolReference		brUsed	= new CBoolReference(false);	// a CBoolReference object for persisting the state of whether the thread is in use and that this is therefore synchronized
	private	CBoolReference		brInit	= new CBoolReference(false);	// a CBoolReference object for persisting the state of whether the thread has been initialized and that this is therefore synchronized
	private	Frame			frame;		// the frame having the file download window that is in turn having the socket over which the file will be downloaded
	private	CRemoteFileListboxData	rfld;		// the data in the remote file listbox about the file to be downloaded
	private	RandomAccessFile	raf;		// the object that will be used to write the downloaded bytes to disk
	private	CFileCancelControl	fcc;		// a CFileCancelControl object for holding information about the canceling of the download
	private	CAppletDialog		appletDialog;	// the parent applet dialog to be used with the server
	private	boolean		bResume	= false;	// a flag indicating whether to resume the downloading, as opposed to initiate it

	// Private default constructor.  It is not to be used.
	// Parameters:	none.
	// Returns:	none.
	private	CFileDownload() {
	}	// end default constructor

	// Constructor.
	// Parameters:	fdw:  CFileDownloadWindow; the file download window having the socket over which the file will be downloaded.
	//		appletDialog:  CAppletDialog; the parent applet dialog to be used with the server.
	//		socket:  CSocket; the socket used to download the file.
	//		options:  COptionsProperties; a COptionsProperties object for saving data about the options.
	// Returns:	none.
	public	CFileDownload(CFileDownloadWindow fdw, CAppletDialog appletDialog, CSocket socket, COptionsProperties options) {
		this.fdw	= fdw;
		this.appletDialog	= appletDialog;
		this.socket	= socket;
		this.options	= options;
		// Must be true before start, or run's loop exits at once and the thread ends without
		// waiting for work.
		SetInitialized(true);
		fdw.WriteToDebugLog("File Download Thread " + toString() + " has initialized");
	}	// end multi-argument constructor

	// Method to set the CBoolReference object that stores the state of whether the download thread is initialized.
	// Parameters:	b:  boolean; given a value of true, the thread is initialized; otherwise, it is not.
	// Returns:	none.
	public	void	SetInitialized(boolean b) {
		brInit.Set(b);
	}	// end SetInitialized method

	// Method to test the CBoolReference object that stores the state of whether the download thread is initialized.
	// Parameters:	none.
	// Returns:	boolean; true if the thread is initialized, else false.
	public	boolean IsInitialized() {
		return brInit.SyncGet();
	}	// end IsInitialized method

	// Method to set up the file download information.
	// Parameters:	strRemote:  String; full spec of the path and filename of the remote file that will be downloaded.
	//		strFileLocal:  String; full spec of the path and filename of the file that will receive the downloaded information.
	//		f:  Frame; the frame having the socket over which the file will be downloaded.
	//		rfld:  CRemoteFileListboxData; the data in the remote file listbox about the file to be downloaded.
	//		bResume:  boolean; an indicator of whether to resume the downloading.
	// Returns:	none.
	public	void	SetDownloadInfo(String strRemote, String strFileLocal, Frame f, CRemoteFileListboxData rfld, boolean bResume) {
		this.strFileRemote	= strRemote;
		this.strFileLocal	= strFileLocal;
		frame			= f;
		this.rfld		= rfld;
		this.bResume		= bResume;
		// The used flag is set before the interrupt, so run sees IsUsed true when it wakes.
		SetUsed(true);
		CMisc.Interrupt(this);	// start processing
	}	// end SetDownloadInfo method

	// Method to check whether the thread is taken.
	// Parameters:	none.
	// Returns:	boolean; true if the thread is taken, else false if it is available.
	public	boolean	IsUsed() {
		return brUsed.SyncGet();
	}	// end IsUsed method

	// Method to set whether the thread is taken.
	// Parameters:	b:  boolean; given a value of true, the thread is taken; otherwise, it is not.
	// Returns:	none.
	public	void	SetUsed(boolean b) {
		brUsed.SyncSet(b);
	}	// end SetUsed method

	// Method called when the thread is started.
	// Parameters:  none.
	// Returns:	none.
	public	void	start() {
		super.start();
	}	// end starter method

	// Method to execute the thread.
	// Parameters:	none.
	// Returns:	none.
	public	void	run() {
		// Each pass runs CleanUp in finally, so even a wake-up with no job resets the window and
		// releases the file.
		while (IsInitialized()) {
			try {
				CMisc.Wait(this);
				if (IsUsed()) {
					// The window stays disabled for the whole transfer and CleanUp re-enables it.
					fdw.setEnabled(false);
					DownloadFile();
				}
			}	// end try
			finally {
				CleanUp();
			}	// end finally
		}	// end while
		fdw.WriteToDebugLog("File Download Thread " + toString() + " has terminated");
	}	// end run method

	// Method to perform the actual downloading of the file.
	// Downloads the file one piece at a time.
	// Parameters:	none.
	// Returns:	none.
	private	void	DownloadFile() {
		// On resume the saved local filename is looked up from the options instead of asking the
		// user; null, for example a cancelled Save As, skips the download.
		String	strFile	= (bResume? options.GetParent(strFileRemote) : CMisc.GetSaveAsFilename(strFileLocal, null, "Save This File As", frame, ""));	// get the filename to save the file in
		
		if (strFile != null) {	// if the file to save the file in was properly provided
			String	strContents	= "";	// the buffer containing the file contents
			long 	nLength	= 0;	// the length of the file
			long 	nOffset	= 0;	// the current offset of the file being read
			long 	StartTime, ElapsedTime;	// the initial system time and the elapsed time in milliseconds
			long 	BytesRead 	= 0;

			// A resume starts at the byte count saved after the last completed chunk.
			nOffset		= (bResume? options.GetBytesTransferred(strFileRemote) : 0);
			nLength	= rfld.GetLength();	// get the full length of the download
			fdw.WriteToDebugLog((bResume? "Resuming downloading" : "Downloading") + " file " + strFileRemote + " into " + strFile);
			try {
				StartTime	= InitFileDownload(strFile, nLength, nOffset);
				while (true) {	// loop until the download has completed
					fcc.SetBytes(nOffset);
					ElapsedTime	= GetTimeInMillis() - StartTime;	// get the total elapsed time for this session
					// Speed counts only bytes read this session in KB/s: 51200 bytes in 2000 ms
					// gives 25.0.
					fcc.SetBytesPerSecond((ElapsedTime > 0? (float) ((double) BytesRead / 1024.0 / ((double) ElapsedTime / 1000.0)) : 0f));	// update the number of bytes per second in kilobytes per second
					if (nOffset < nLength) {	// if this file hasn't been fully downloaded yet
						strContents		= RetrieveFileContents(nOffset, strFileRemote);
						if (strContents == null)	// a failed chunk has set the cancel flag
							strContents	= "";
						// Progress is counted in characters of the decoded response, not in the
						// bytes written to disk, so multibyte encodings can make these counts
						// differ from the file size.
						BytesRead	+= strContents.length();
						nOffset		+= strContents.length();
						// Saved after every chunk so an interrupted transfer can resume from here.
						options.SetBytesTransferred(strFileRemote, nOffset);
					}	// end if
					// A failed chunk sets the cancel flag in RetrieveFileContents, which ends the
					// loop here.
					if (fcc.IsCanceled() || (nOffset >= nLength))	// if the file download has been canceled or has finished
						break;
				}	// end while
			}	// try
			catch (Exception e) {
				fdw.WriteToDebugLog("Error in CFileDownload.DownloadFile for file " + strFile + ":  " + e.getMessage());
				e.printStackTrace();
			}	// end catch
			finally {
				// The resume record is dropped only once the full length has been reached; a
				// cancelled or failed download keeps it for a later resume.
				if (nOffset >= nLength)
					options.RemoveResumable(strFileRemote);
			}	// end finally
		}	// end if (the filename was provided properly)
	}	// end DownloadFile method
	
	// Method to initialize downloading the file.
	// Parameters:	strFile:  String; full spec of the path and filename of the file that will receive the downloaded information.
	//		nLength:  long; the length of the file.
	//		nOffset:  long; the offset from which a resumed download continues.
	// Returns:	long; the time when the download started.
	private	long	InitFileDownload(String strFile, long nLength, long nOffset) throws Exception {
		File	f	= new File(strFile);

		if (!bResume) {
			// A fresh download replaces any existing file, then records the resume data keyed by
			// the remote filename.
			f.delete();	// delete the file if it exists
			options.InitResumable(strFileRemote, rfld.GetDateInMillis(), nLength, strFile);
		}	// end if
		raf	= new RandomAccessFile(strFile, CChatMisc.READ_WRITE_MODE);
		// Resume writes continue at the saved offset; with "rw" mode the existing bytes are kept.
		if (bResume)
			raf.seek(nOffset);
		fcc	= CFileCancelControl.CreateFileCancelControl("Downloading file " + f.getName(), strFileRemote, strFile, nLength);
		return GetTimeInMillis();
	}	// end InitFileDownload method
	
	// Method to get the current system time in milliseconds.
	// Parameters:	none.
	// Returns:	long; the current system time in milliseconds.
	private	static	long	GetTimeInMillis() {
		return CDate.GetTimeInMillis();
	}	// end GetTimeInMillis method
	
	// Method that executes the remote command to read the contents of a file on the remote machine.  It writes the information retrieved to the file system.  A socket connection is assumed to be established.
	// Parameters:	nOffset:  long; the offset in the remote file from which to read.
	//		strFile:  String; the remote filename from which to read.
	// Returns:	String; the contents of the next part of the file.  A value of null is returned if there was a connection error.
	private String RetrieveFileContents(long nOffset, String strFile) throws Exception {
		String	strContents	= null;
		// Requests at most DEFAULT_DATA_LEN units starting at nOffset with GET_FILE_CONTENTS.
		String[] s	= {strFile, String.valueOf(nOffset), String.valueOf(CChatMisc.DEFAULT_DATA_LEN)};
		
		if (CChatMisc.SendNParameterCommand(socket, CChatMisc.GET_FILE_CONTENTS, s)) {	// send the command and parameters to the remote server socket
			strContents	= CAdminRequest.GetResponse(socket, appletDialog);
		}	// end if
		// An empty reply counts as failure as well, which also keeps the loop from spinning with
		// no progress.
		if ((strContents == null) || (strContents.length() == 0)) {	// if the file could not be found or read
			fdw.WriteToDebugLog("Unable to retrieve the file contents for " + strFile + (strContents == null? ":  " + socket.GetError() : ""));
			fcc.SetCanceled(true);
		}	// end if
		else	// if the file could be written
			raf.write(strContents.getBytes(CHttpURLConnection.GetDefaultEncoding()));	// save the data to the computer
		return strContents;
	}	// end RetrieveFileContents method

	// Method for returning a String representation of the object.
	// Parameters:	none.
	// Returns:	String; a String representation of the object.
	public String toString() {
		return super.toString();
	}	// end toString method

	// Method to terminate the thread.
	// Parameters:	none.
	// Returns:	none.
	public	void	Terminate() {
		SetInitialized(false);
		CMisc.Interrupt(this);
	}	// end Terminate method

	// Method to release the download resources and re-enable the file download window.
	// Parameters:	none.
	// Returns:	none.
	private	void	CleanUp() {
		// Runs after every wake-up, including ones without a download, so each step must accept
		// null fields.
		if (raf != null)
			CFile.CloseFile(raf);
		raf	= null;
		CCancelControl.DestroyCancelControl(fcc);	// destroy the file cancel control object
		fcc	= null;
		SetUsed(false);
		// Reselecting with a null event refreshes the buttons, so Resume reflects the updated
		// resume record.
		fdw.Select(null);
		fdw.setEnabled(true);
		fdw.toFront();
	}	// end CleanUp method

}	// end CFileDownload class
