package zaltevo.v0910api01.sam.scriptengine;

/** An error of a script statement, with the statement's line. */
public class ScriptException extends Exception
{
    private final int m_Line;

    public ScriptException(int line, String message)
    {
        super("Line " + line + ": " + message);
        m_Line = line;
    }

    public int getLine()
    {
        return m_Line;
    }
}
