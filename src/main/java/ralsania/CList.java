/*
 * Keeps a doubly linked list of CNode values with a cursor, and nodeHead, nodeTail and nodeCurrent
 * are its only state. Head, Tail, Next and Previous move the cursor and return the contents there.
 * Add, Insert and Remove leave the cursor on the node they touched, and Push/Pop treat the tail as
 * a stack top. Most public operations are synchronized on the list, so a multi-call cursor walk
 * must hold the list's lock to be atomic.
 */
package ralsania;

public class CList
{                        
    CNode nodeHead;
    CNode nodeTail;
    CNode nodeCurrent;

    public CList()
    {
    }
    
    public CList(Object object)
    {
        Init(object);
    }               
      
    public CList(CList list)
    {
        Init(list);
    }               

    public synchronized CList Init(Object object)
    {
        Reset();
        Add(object);

        return this;
    }               

    /**
     * Copies the source's contents in order and recreates its cursor. When the source's current
     * node is reached, nodeSourceCurrent is swapped for the copy just added, and since CNode
     * compares by identity, no later source node matches it. A source with no cursor gives a copy
     * with none.
     */
    public synchronized CList Init(CList list)
    {
        if (!equals(list))
        {
            CNode nodeHead = list.GetHeadNode();
            CNode nodeSourceCurrent = list.GetCurrentNode();

            Reset();
		
            while (nodeHead != null)
            {
                Add(nodeHead.GetContents());

                if (nodeHead.equals(nodeSourceCurrent))
                {
                    nodeSourceCurrent = GetCurrentNode();
                }

                nodeHead = nodeHead.GetNext();
            }

            SetCurrentNode(nodeSourceCurrent);
        }
        return this;
    }               

    /**
     * Takes at most lNumNode steps and never passes the last node. So an index past the end yields
     * the tail's contents, a negative index yields the head's, and an empty list returns null and
     * clears the cursor.
     */
    public synchronized Object GetData(long lNumNode)
    {
        Object object = null;
        CNode node = GetHeadNode();
        long i;

        for (i = 0l; (node != null) && (node.GetNext() != null) && (i < lNumNode); node = node.GetNext(), i++) {
        }

        if (node != null)
        {
            object = node.GetContents();
        }
        SetCurrentNode(node);

        return object;
    }

    public synchronized Object Head()
    {
        return (GetHeadNode() != null ? SetCurrentNode(GetHeadNode()).GetContents() : null);
    }

    public synchronized Object Tail()
    {
        return (GetTailNode() != null ? SetCurrentNode(GetTailNode()).GetContents() : null);
    }

    /**
     * At either end, SetNode ignores the null neighbour, so Previous at the head or Next at the
     * tail returns null but leaves the cursor where it was.
     */
    public synchronized Object Previous()
    {
        return (GetCurrentNode() != null ? SetNode(GetCurrentNode().GetPrevious()) : null);
    }

    public synchronized Object Next()
    {
        return (GetCurrentNode() != null ? SetNode(GetCurrentNode().GetNext()) : null);
    }

    public synchronized Object Current()
    {
        return (GetCurrentNode() != null ? GetCurrentNode().GetContents() : null);
    }

    public CNode GetHeadNode()
    {
        return nodeHead;
    }

    public CNode GetTailNode()
    {
        return nodeTail;
    }

    public CNode GetCurrentNode()
    {
        return nodeCurrent;
    }

    public synchronized CNode SetHeadNode(CNode nodeHead)
    {
        this.nodeHead = nodeHead;
        return nodeHead;
    }

    public synchronized CNode SetTailNode(CNode nodeTail)
    {
        this.nodeTail = nodeTail;
        return nodeTail;
    }

    public synchronized CNode SetCurrentNode(CNode nodeCurrent)
    {
        this.nodeCurrent = nodeCurrent;
        return nodeCurrent;
    }

    /**
     * Searches linearly, comparing node contents with equals. On a match the cursor moves there
     * and value is returned; otherwise the cursor becomes null and null is returned.
     */
    public synchronized Object SetCurrent(Object value)
    {
        CNode nodeCurrent = null;
        for (nodeCurrent = GetHeadNode() ;
		 (nodeCurrent != null) && !nodeCurrent.GetContents().equals(value) ; 
             nodeCurrent = nodeCurrent.GetNext()) {
        }
        if (SetCurrentNode(nodeCurrent) == null)
        {
            value = null;
        }
        return value;
    }

    public Object Add(Object data)
    {
        return Add(data, false);
    }

    /**
     * The new node goes before the head or after the tail and becomes the cursor; an empty list
     * gets it as head, tail and cursor at once.
     */
    public synchronized Object Add(Object value, boolean bAtHead)
    {
        CNode node = new CNode(value, null);

        if (node != null) 
        {
                CNode nodeEnd = GetHeadNode();

                if (bAtHead) 
                {
                        if (nodeEnd != null) 
                        {
                                nodeEnd.SetPrevious(node);
                                node.SetNext(nodeEnd);
                        }
                        else
                        {
                                SetTailNode(node);
                        }
                        SetCurrentNode(SetHeadNode(node));

                }
                else
                {
                        if (nodeEnd != null)
                        {
                                nodeEnd = GetTailNode();
                                nodeEnd.SetNext(node);
                                node.SetPrevious(nodeEnd);
                                SetCurrentNode(SetTailNode(node));
                        }
                        else 
                        {
                                Init(node);
                        }
                }
        }
        else 
        {
                value = null;
        }

        return value;
    }

    /**
     * A null value means the tail, which is how Pop works; otherwise the first node whose contents
     * equal value is removed. If nothing matches, SetCurrent has already cleared the cursor and
     * null is returned.
     */
    public synchronized Object Remove(Object value)
    {
        if (value != null) 
        {
                SetCurrent(value);
        }
        else
        {
                SetCurrentNode(GetTailNode());
        }

        CNode nodeCurrent = GetCurrentNode();

        if (nodeCurrent != null) 
        {
                value = nodeCurrent.GetContents();
                RemoveNode(nodeCurrent);
        }
        else
        {
                value = null;
        }
        return value;
    }

    /**
     * Relinks the neighbours and leaves the cursor on the previous node, or on the new head if the
     * head was removed; removing the only node empties the list.
     */
    private void RemoveNode(CNode nodeCurrent) 
    {
            CNode nodePrev = nodeCurrent.GetPrevious();
            CNode nodeNext = nodeCurrent.GetNext();

            if ((nodePrev != null) && (nodeNext != null)) 
            {
                    nodePrev.SetNext(nodeNext);
                    nodeNext.SetPrevious(nodePrev);
                    SetCurrentNode(nodePrev);
            }
            else if (nodePrev != null) 
            {
                    nodePrev.SetNext(null);
                    SetCurrentNode(SetTailNode(nodePrev));	
            }
            else if (nodeNext != null) 
            {
                    nodeNext.SetPrevious(null);
                    SetCurrentNode(SetHeadNode(nodeNext));
            }
            else 
            {
                    Reset();
            }
    }
	
    /**
     * The cursor always ends on the new node. Inserting after the tail or before the head reuses
     * Add. Inserting before any other node steps back one and splices after that node, which
     * places the data in front of the original cursor.
     */
    public synchronized Object Insert(Object data, boolean bAfter)
    {
        CNode nodeCurrent = GetCurrentNode();
        Object object = null;

        if (nodeCurrent != null)
        {
            if (bAfter) 
            {
                if (nodeCurrent.equals(GetTailNode()))
                {
                    object = Add(data);
                }
                else
                {
                    object = InsertNewNode(data);
                }
            }
            else 
            {
                //  Inserting going backwards.
                if (nodeCurrent.equals(GetHeadNode()))
                {
                    object = Add(data, true);
                }
                else 
                {
                    Previous();
                    object = InsertNewNode(data);
                }
            }
       }
       else 
       {
            object = Add(data);
        }

        return object;
    }	

    /**
     * Splices after the cursor, so the cursor must be set and must not be the tail, because
     * nodeAfter is dereferenced without a check. Insert calls this only in those cases.
     */
    private Object InsertNewNode(Object data)
    {
        CNode nodeNew = new CNode(data, null);
        CNode nodeAfter = null;

        if (nodeNew != null) 
        {
            //  Get the current next to the new one. If null, we're at the tail...
            nodeAfter = nodeCurrent.GetNext();

            //  Set the current "previous" to the new one.
            nodeNew.SetPrevious(nodeCurrent);

            //  Set the new "next" to the one after (or) (possibly) null.
            nodeNew.SetNext(nodeAfter);

            //  Set the current's "next" to the new one.
            nodeCurrent.SetNext(nodeNew);

            //  Set the "after"'s "previous" to the newone.
            nodeAfter.SetPrevious(nodeNew);

            //  Set the current to the newly inserted one.
            SetCurrentNode(nodeNew);
        }
        return data;
    }
    public Object Push(Object data)
    {
        return Add(data, false);
    }

    public Object Pop()
    {
        return Remove(null);
    }

    /**
     * Counts by walking the cursor from the head, then restores the saved cursor. A node holding
     * null ends the walk, so entries after it are not counted.
     */
    public synchronized long GetCount()
    {
        long nReturn = 0l;
        CNode nodeSaved = GetCurrentNode();
        Object object = Head();

        for (; object != null; object = Next()) 
        {
            nReturn++;
        }

        if (nodeSaved != null)
        {
            SetCurrentNode(nodeSaved);
        }

        return nReturn;
    }

    /**
     * Drops only the three references; the detached nodes keep their links to one another.
     */
    private void Reset() 
    {
        nodeCurrent = null;
        nodeTail = null;
        nodeHead = null;
    }

    private void Init(CNode node) 
    {
        SetHeadNode(node);
        SetTailNode(node);
        SetCurrentNode(node);
    }

    private Object SetNode(CNode node) 
    {
        Object object = null;

        if (node != null) 
        {
            SetCurrentNode(node);
            object = Current();
        }

        return object;
    }
}
