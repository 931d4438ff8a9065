package zaltevo.v0910api01.sam.scriptengine;

/** A word of a script: its kind (a ScriptParserConstants value), its text and its line. */
public class Token
{
    public final int kind;

    public final String image;

    public final int line;

    public Token(int kind, String image, int line)
    {
        this.kind = kind;
        this.image = image;
        this.line = line;
    }

    /**
     * Returns only the text, so a token prints exactly as it was written in the script.
     */
    public String toString()
    {
        return image;
    }
}
