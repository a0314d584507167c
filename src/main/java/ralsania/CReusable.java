/*
 * Keeps a pool of IReusable objects in insertion order. Find returns the first one whose IsUsed()
 * is false, or null when all are in use or the pool is empty.
 */
package ralsania;

import java.util.Vector;

public class CReusable 
{
    private Vector vector;

    public CReusable()
    {
        vector = new Vector();
    }

    public void Add(IReusable object)
    {
        vector.addElement(object);
    }

    /**
     * This method takes no lock itself; CReusableThread calls it while holding the pool's lock.
     */
    public IReusable Find()
    {
        IReusable iReturn = null;

        int nSize = Size();

        for (int nCount = 0; (iReturn == null) && (nCount < nSize); nCount++)
        {
            IReusable iCheck = ElementAt(nCount);

            if (!iCheck.IsUsed())
            {
                iReturn = iCheck;
            }
        }

        return iReturn;
    }

    public int Size()
    {
        return vector.size();
    }

    public IReusable ElementAt(int nIndex)
    {
        return (IReusable) vector.elementAt(nIndex);
    }
}
