/*
 * Reuses an idle thread when one is found, and otherwise asks the IReusableThreadUser for a new
 * thread, then registers and starts it.
 */
package ralsania;

public class CReusableThread extends CReusable
{
    private IReusableThreadUser irut;

    public CReusableThread(IReusableThreadUser iruUser)
    {
        super();
        irut = iruUser;
    }

    /**
     * Searches this object's own elements through super.Find while holding the lock of the pool
     * that GetReusable returns. Any new thread is added to that pool and started, and a reused
     * thread is logged through the user.
     */
    public IReusable Find()
    {
        CReusable reusable = irut.GetReusable();

        IReusableThread irt = null;

        synchronized(reusable)
        {
            irt = (IReusableThread) super.Find();

            //  Only spawn a thread if no free threads
            //  are available...
            if ( (irt == null ) && (irut != null) &&
                 ((irt = irut.NewReusableThread()) != null) )
            {
                reusable.Add(irt);
                irt.start();
            }
            else if (irt != null)
            {
                irut.WriteLog("Reusing thread " + irt.toString());
            }
        }

        return irt;
     }

}
