package zaltevo.v0910api01.sam.scriptengine;

/** An error of a script statement, with the statement's line. */
public class ScriptException extends Exception
{
    public ScriptException(int line, String message)
    {
        super("Line " + line + ": " + message);
    }
}
