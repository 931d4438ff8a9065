/*
 * Immutable pair of community and trap destination, compared by value. Two instances are equal
 * when both strings match, and hashCode combines the same two strings so equal pairs hash alike.
 */
package zaltevo.dmv;

import java.io.Serializable;

/** Where an SNMP trap goes: a community and a trap destination (host name or address). */
public class SNMPDestination implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String m_Community;

    private final String m_TrapDestination;

    public SNMPDestination(String community, String trapDestination)
    {
        m_Community = community;
        m_TrapDestination = trapDestination;
    }

    public String getCommunity()
    {
        return m_Community;
    }

    public String getTrapDestination()
    {
        return m_TrapDestination;
    }

    public boolean equals(Object other)
    {
        // Both fields are dereferenced here and in hashCode, so they must be non-null.
        return other instanceof SNMPDestination && m_Community.equals(((SNMPDestination) other).m_Community)
            && m_TrapDestination.equals(((SNMPDestination) other).m_TrapDestination);
    }

    public int hashCode()
    {
        return m_Community.hashCode() * 31 + m_TrapDestination.hashCode();
    }

    public String toString()
    {
        // Community, a space, then the destination.
        return m_Community + " " + m_TrapDestination;
    }
}
