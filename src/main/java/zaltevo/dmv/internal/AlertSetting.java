package zaltevo.dmv.internal;

import java.io.Serializable;

/**
 * Where a node's alerts go. Type 0 is an e-mail address (the destination is its String),
 * type 1 an SNMP trap destination (the destination is an SNMPDestination). Two settings are
 * equal when type and destination are.
 */
public abstract class AlertSetting implements Serializable
{
    private static final long serialVersionUID = 1L;

    public abstract int getType();

    public abstract Object getDestination();

    /** The destination as the command line lists it. */
    public String getDestinationDisplay()
    {
        // The destination must not be null: this method, equals and hashCode all call on it
        // unchecked.
        return getDestination().toString();
    }

    public boolean equals(Object other)
    {
        return other instanceof AlertSetting && ((AlertSetting) other).getType() == getType()
            && getDestination().equals(((AlertSetting) other).getDestination());
    }

    public int hashCode()
    {
        // Agrees with equals. The same type and an equal destination give the same hash, e.g. type
        // 1 adds 31 to the destination's hash.
        return getType() * 31 + getDestination().hashCode();
    }

    public String toString()
    {
        return getDestinationDisplay();
    }
}
