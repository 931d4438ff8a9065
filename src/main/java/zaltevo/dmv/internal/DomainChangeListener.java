package zaltevo.dmv.internal;

/** Told when devices are added to or removed from the graph. */
public interface DomainChangeListener
{
    /**
     * The event type tells which change happened; DomainChangeEvent lists the codes.
     */
    void domainChanged(DomainChangeEvent event);
}
