package zaltevo.dmv.internal;

import java.io.Serializable;
import java.util.Vector;

/**
 * The edges of a node: out edges lead to its parents, in edges come from its children. An edge
 * equal to one already held is not added again.
 */
public class Connectivity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Vector m_InEdges = new Vector();

    private final Vector m_OutEdges = new Vector();

    /**
     * A null array means no edges. Repeats inside an array are dropped by the add methods.
     */
    public Connectivity(Edge[] inEdges, Edge[] outEdges)
    {
        for (int i = 0; inEdges != null && i < inEdges.length; i++)
            addInEdge(inEdges[i]);
        for (int i = 0; outEdges != null && i < outEdges.length; i++)
            addOutEdge(outEdges[i]);
    }

    public synchronized Edge[] getInEdges()
    {
        // Returns a new array, so callers can walk it while edges are added or removed.
        return (Edge[]) m_InEdges.toArray(new Edge[m_InEdges.size()]);
    }

    public synchronized Edge[] getOutEdges()
    {
        return (Edge[]) m_OutEdges.toArray(new Edge[m_OutEdges.size()]);
    }

    public synchronized void addInEdge(Edge edge)
    {
        // Uses Edge.equals, so an edge with the same two ends is refused even when its paths
        // differ.
        if (!m_InEdges.contains(edge))
            m_InEdges.addElement(edge);
    }

    public synchronized void addOutEdge(Edge edge)
    {
        if (!m_OutEdges.contains(edge))
            m_OutEdges.addElement(edge);
    }

    public synchronized void removeInEdge(Edge edge)
    {
        // Removes the first equal edge; the add methods keep at most one.
        m_InEdges.removeElement(edge);
    }

    public synchronized void removeOutEdge(Edge edge)
    {
        m_OutEdges.removeElement(edge);
    }
}
