package zaltevo.shared;

import java.io.Serializable;

/** One way of reaching a managed device. */
public interface LinkPath extends Serializable
{
}
