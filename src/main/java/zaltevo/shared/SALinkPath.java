package zaltevo.shared;

/** A management path to a storage array controller. */
public interface SALinkPath extends LinkPath
{
}
