package jaldelin;

import java.awt.Button;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A button that reports each activation to its IDialog through TakeAction. A mouse click is
 * handled in mouseClicked, which sets bMouse so the next actionPerformed is consumed instead of
 * acting a second time. Action events without a preceding click act directly. Disabling or hiding
 * the button moves focus away through ResetFocus, and the spin and group methods are stubs.
 */
public class CButton extends Button implements IControl,ActionListener,MouseListener
{
	// control variables
	private String strStatus;
	private IDialog containerParent;
	private int id;
	private Container	cont;
	/**
	 * True between a mouse click and the action event that follows it, so one click gives one
	 * TakeAction.
	 */
	private boolean bMouse = false;

	public CButton(){}
	public CButton(int	id,String	s,Container	cont)
	{
		super(s);
		addActionListener(this);
		addMouseListener(this);
		CLabelSpin.InitControl(this,id,null,cont,false);
	}
	// override Button methods
	public String GetLabel()
	{
		return super.getLabel();
	}
	public void actionPerformed(ActionEvent	e)
	{
		if(bMouse)
			bMouse = false;
		else
			TakeAction();
	}
	public void TakeAction()
	{
		// do after control modification
		if(containerParent != null)
			containerParent.TakeAction(this);
	}
	public void mousePressed(MouseEvent	e)
	{
	}
	public void mouseReleased(MouseEvent	e)
	{
	}
	public void mouseClicked(MouseEvent	e)
	{
		TakeAction();
		bMouse = true;
	}
	public void mouseEntered(MouseEvent	e)
	{
	}
	public void mouseExited(MouseEvent	e)
	{
	}
	// override IControl methods
	// override spin control methods
	public boolean Increment(int	iAmount)
	{
		// Spin stubs: nothing changes, and success is reported.
		return true;
	}
	public boolean Decrement(int	iAmount)
	{
		return true;
	}
	// override checkbox methods
	public IControlGroup GetControlGroup()
	{
		return null;
	}
	public IControlGroup SetControlGroup(IControlGroup	controlgroup)
	{
		return null;
	}
	// override General methods
	public void setEnabled(boolean	b)
	{
		// Disabling an already disabled button does nothing, so focus is reset only on a real
		// enabled-to-disabled change; enabling always passes through.
		if(b || isEnabled())
		{
			super.setEnabled(b);
			if(!b)
				ResetFocus();
		}
	}
	public void setVisible(boolean	b)
	{
		// Same rule as setEnabled, applied to visibility.
		if(b || isVisible())
		{
			super.setVisible(b);
			if(!b)
				ResetFocus();
		}
	}
	public int SetID(int id)
	{
		return this.id = id;
	}
	public int GetID()
	{
		return id;
	}
	public void ResetFocus()
	{
		CMisc.ResetFocus(containerParent,this);
	}
	public String GetStatusString()
	{
		return strStatus;
	}
	public String SetStatusString(String	str)
	{
		return strStatus = str;
	}
	public Container GetContainer()
	{
		return cont;
	}
	public void SetContainer(Container	cont)
	{
		this.cont = cont;
	}
	public void SetDialog(IDialog	Dialog)
	{
		containerParent = Dialog;
	}
}
