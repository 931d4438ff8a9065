// Stand-in for the storage array's device API (not part of this project): a controller's reference token.
package zaltevo.v0910api01.symbol;

public class ControllerRef
{
    private byte[] m_RefToken;

    public byte[] getRefToken()
    {
        return m_RefToken;
    }

    public void setRefToken(byte[] refToken)
    {
        m_RefToken = refToken;
    }
}
