/*
 * Holds previous and next links and one data object; CList does all relinking through the setters,
 * each of which stores and returns its argument.
 */
package ralsania;

public class CNode
{
    CNode nodePrevious;
    CNode nodeNext;
    Object objectData;

    public CNode()
    {
        Init();
    }

    public CNode(CNode node)
    {
        Init(node);
    }

    public CNode(Object data, CNode node)
    {
        Init(data, node);
    }

    public CNode(CNode nodePrev, Object objectData, CNode nodeNext)
    {
        Init(nodePrev, objectData, nodeNext);
    }

    /**
     * Copies the other node's links and data, so this node points at the same neighbours, but they
     * still point at the original node, not this one.
     */
    public CNode Init(CNode node)
    {
        return Init(node.GetPrevious(), node.GetContents(), node.GetNext());
    }

    public CNode GetPrevious()
    {
        return nodePrevious;
    }

    public Object GetContents()
    {
        return objectData;
    }

    public CNode GetNext()
    {
        return nodeNext;
    }

    public CNode SetPrevious(CNode nodePrevious)
    {
        this.nodePrevious = nodePrevious;
        return nodePrevious;
    }

    public Object SetContents(Object data)
    {
        this.objectData = data;
        return data;
    }

    public CNode SetNext(CNode nodeNext)
    {
        this.nodeNext = nodeNext;
        return nodeNext;
    }

    private  CNode Init()
    {
        nodePrevious = nodeNext = null;
        objectData = null;
        
        return this;
    }

    /**
     * Clears every field first, so the previous link is null after this overload; the
     * three-argument form sets it afterwards.
     */
    private CNode Init(Object data, CNode nodeNext)
    {
        Init();
        SetContents(data);
        SetNext(nodeNext);

        return this;
    }

    private CNode Init(CNode nodePrevious, Object data, CNode nodeNext)
    {
        Init(data, nodeNext);
        SetPrevious(nodePrevious);

        return this;
    }

}
