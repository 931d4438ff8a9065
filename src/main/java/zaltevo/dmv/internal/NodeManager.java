package zaltevo.dmv.internal;

/** Takes the changes to the graph that come from outside, such as another process's store. */
public interface NodeManager
{
    /**
     * The sender names the origin. DmvDataStore passes itself for changes read from the file.
     */
    void addNode(DomainNode node, Object sender);

    void updateNode(DomainNode node, Object sender);

    void removeNode(DomainNode node, Object sender);

    void addEdge(Edge edge, Object sender);

    void updateEdge(Edge edge, Object sender);

    void removeEdge(Edge edge, Object sender);
}
