package jaldelin;

import java.io.FileDescriptor;

/**
 * Security manager that allows all file deletes, reads and writes, and top-level windows, without
 * asking the default policy.
 */
public class CSecurityManager extends SecurityManager {

	 public void checkDelete(String strFile) {
	     // deletes are always allowed
	     return;
	 }
	 
	 public void checkRead(FileDescriptor fd) {
	     // reads are always allowed
	     return;
	 }

	 public void checkRead(String strFile) {
	     // reads are always allowed
	     return;
	 }

	 public void checkRead(String strFile, Object oContext) {
	     // reads are always allowed
	     return;
	 }

	 public void checkWrite(FileDescriptor fd) {
	     // writes are always allowed
	     return;
	 }

	 public void checkWrite(String strFile) {
	     // writes are always allowed
	     return;
	 }

	 /**
	  * Returning true means windows are shown without the untrusted-applet warning banner.
	  */
	 public boolean checkTopLevelWindow(Object oWindow) {
	     // windows are shown without the warning message
	     return true;
	 }
	 
}
