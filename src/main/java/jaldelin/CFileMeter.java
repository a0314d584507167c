/*
 * Shows progress for copying one file of known size: a five-row panel with the source, the target,
 * the size, a received-bytes and rate line, and a time-left line. SetBytes updates the byte count
 * and the inherited percent, and SetBytesPerSecond derives the remaining time from the bytes still
 * to go. The three labels exist only after CreatePercentPanel has run, so both setters rely on it
 * having been called first.
 */
package jaldelin;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import ralsania.CString;

public class CFileMeter extends CMeter {
	/**
	 * Created in CreatePercentPanel and updated by the setters; null until then.
	 */
	Label			labelBytes;
	Label			labelBytesPerSecond;
	Label			labelTimeLeft;

	String			strFromFile;
	String			strToFile;
	/**
	 * Size used as the divisor for the percentage and as the starting point for the time left.
	 */
	long            nTotalBytes;
	long            nBytesTransferred;

			public	CFileMeter(
	Component  		componentParent,
	String			strFromFile,
	String			strToFile,
	long            nTotalBytes) {
					super(componentParent);
					this.strFromFile = strFromFile;
					this.strToFile = strToFile;
					this.nTotalBytes = nTotalBytes; }
	protected Panel	CreatePercentPanel() {
					Panel		panel = new Panel();
					Panel		panelBytes = new Panel();
					Panel		panelTime = new Panel();

	if (panel != null && panelBytes != null && panelTime != null) {
		if ((labelBytes = new Label()) != null) {
		if ((labelBytesPerSecond = new Label()) != null) {
		if ((labelTimeLeft = new Label()) != null) {
					// Before any progress is reported, the byte label shows the total size.
					labelBytes          .setText(String.valueOf(nTotalBytes));
					labelBytesPerSecond .setText("00000");
					labelTimeLeft       .setText("00:00:00");

					panel.setLayout(new GridLayout(5, 1));
					panel.add(new Label("From file:  "+strFromFile));
					panel.add(new Label("To file:  "+strToFile));
					panel.add(new Label("File size:  "+nTotalBytes));

					panelBytes.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
					panelBytes.add(new Label("Received "));
					panelBytes.add(labelBytes);
					panelBytes.add(new Label(" bytes at "));
					panelBytes.add(labelBytesPerSecond);
					panelBytes.add(new Label(" KBytes per second"));
					panel.add(panelBytes);

					panelTime.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
					panelTime.add(new Label("Time left:  "));
					panelTime.add(labelTimeLeft);
					panel.add(panelTime);
		}
		}
		}
		}

					return panel; }
	public void		SetBytes(
					long nBytesTransferred) {
						SetLabelText(labelBytes, nBytesTransferred);
						this.nBytesTransferred = nBytesTransferred;

						// Integer percentage of the total; for example 512 of 2048 bytes gives
						// 51200 / 2048 = 25. A zero total throws ArithmeticException.
						SetPercent((int)((nBytesTransferred*100)/nTotalBytes)); }
	public void		SetBytesPerSecond(
					float nBytesPerSecond) {
						//compute time left
	if (nBytesPerSecond > 0) {
					// The rate is in kilobytes per second, hence the factor 1024. For example,
					// 10240000 remaining bytes at 100 gives 10240000 / 102400 = 100 seconds. When
					// the rate is not positive, both labels are left unchanged.
					long lTimeLeft = (long)((float)(nTotalBytes-nBytesTransferred) / (nBytesPerSecond*1024));
					// Splits the seconds into parts; 100 seconds gives 0 hours, 1 minute and 40
					// seconds, shown as hours:minutes:seconds.
					int nHours = (int)(lTimeLeft/3600); lTimeLeft -= nHours*3600;
					int nMinutes = (int)(lTimeLeft/60); lTimeLeft -= nMinutes*60;
					int nSeconds = (int)lTimeLeft;

						SetLabelText(labelBytesPerSecond, nBytesPerSecond);

						labelTimeLeft.setText(CString.PadValue(nHours)+":"+CString.PadValue(nMinutes)+":"+CString.PadValue(nSeconds)); } }
}
