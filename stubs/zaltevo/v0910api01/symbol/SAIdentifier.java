// Stand-in for the storage array's device API (not part of this project): an array's world-wide name.
package zaltevo.v0910api01.symbol;

public class SAIdentifier
{
    private byte[] m_WorldWideName;

    public byte[] getWorldWideName()
    {
        return m_WorldWideName;
    }

    public void setWorldWideName(byte[] worldWideName)
    {
        m_WorldWideName = worldWideName;
    }
}
