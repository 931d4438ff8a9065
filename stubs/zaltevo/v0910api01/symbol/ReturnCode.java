// Stand-in for the storage array's device API (not part of this project): the result of a call; 1 is success.
package zaltevo.v0910api01.symbol;

public class ReturnCode
{
    public static final int OK = 1;

    public static final int ERROR = 2;

    private final int m_Value;

    public ReturnCode(int value)
    {
        m_Value = value;
    }

    public int getValue()
    {
        return m_Value;
    }
}
