package chat;

import ralsania.CBoolReference;

//	a thread whose job is to update the list of people waiting to get a free conversation with the person
//		in charge
public class CAdminWaitingListThread extends CWaitingListThread
{	
	public CAdminWaitingListThread(CAdminClientFrame cf)
	{
		super(cf);
		
		this.cf = cf;
	}

//	start getting the user list from this server
	public void StartUserList()
	{
		brUserList.SyncSet(true);
	}

//	stop the method to get the users currently connected to the server
	public void StopUserList()
	{
		brUserList.SyncSet(false);
	}

	protected void Process()
	{		
		super.Process();

		// Each pass does the base work first, then fetches users only while the flag is set.
		if (IsUserList())
		{
			cf.GetUserList();			
		}
	}

	public boolean IsUserList()
	{
		return brUserList.SyncGet();
	}

	private CAdminClientFrame cf;

	/**
	 * Starts false, so no user list is fetched until StartUserList is called.
	 */
	private CBoolReference brUserList = new CBoolReference(false);
}
