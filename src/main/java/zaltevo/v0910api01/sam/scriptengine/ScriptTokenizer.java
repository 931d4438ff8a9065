/*
 * Walks the text once with a position and a line counter, giving one token per call to next,
 * stamped with the current line. A word is a keyword when its exact spelling is a quoted
 * tokenImage entry, otherwise an identifier; digits go to number, quotes to quoted, and any other
 * character must itself be an image. Errors come as ScriptException with the current line.
 */
package zaltevo.v0910api01.sam.scriptengine;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a script into tokens of the ScriptParserConstants kinds: keywords by their tokenImage
 * spellings (case matters), identifiers, numbers, addresses, strings, characters and the
 * punctuation. White space and comments (// to the line end, and between slash-star and
 * star-slash) are skipped.
 */
public class ScriptTokenizer implements ScriptParserConstants
{
    private static final Map<String, Integer> m_Images = new HashMap<>();

    static
    {
        // Only quoted images enter the map, with their quotes stripped, so the keys are the bare
        // spellings that next looks up.
        for (int kind = TRUE; kind <= GREATER_THAN; kind++)
            if (tokenImage[kind].startsWith("\""))
                m_Images.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
    }

    private final String m_Text;

    private int m_Position = 0;

    /**
     * Starts at 1 and grows only while whitespace and comments are skipped.
     */
    private int m_Line = 1;

    public ScriptTokenizer(String text)
    {
        m_Text = text;
    }

    /** The next token; EOF at the end. */
    public Token next() throws ScriptException
    {
        skipSpaceAndComments();
        if (m_Position >= m_Text.length())
            return new Token(EOF, "", m_Line);
        int start = m_Position;
        char c = m_Text.charAt(m_Position);
        if (Character.isLetter(c) || c == '_')
        {
            while (m_Position < m_Text.length() && (Character.isLetterOrDigit(m_Text.charAt(m_Position)) || m_Text.charAt(m_Position) == '_'))
                m_Position++;
            String word = m_Text.substring(start, m_Position);
            Integer kind = m_Images.get(word);
            return new Token(kind != null ? kind : IDENTIFIER, word, m_Line);
        }
        if (Character.isDigit(c))
            return number(start);
        if (c == '"' || c == '\'')
            return quoted(start, c);
        // Punctuation is looked up one character at a time, so only one-character images can
        // match.
        Integer kind = m_Images.get(String.valueOf(c));
        if (kind == null)
            throw new ScriptException(m_Line, "unexpected character '" + c + "'");
        m_Position++;
        return new Token(kind, String.valueOf(c), m_Line);
    }

    private void skipSpaceAndComments() throws ScriptException
    {
        while (m_Position < m_Text.length())
        {
            char c = m_Text.charAt(m_Position);
            // A newline is counted before the whitespace test, since it is whitespace as well.
            if (c == '\n')
                m_Line++;
            if (Character.isWhitespace(c))
                m_Position++;
            else if (m_Text.startsWith("//", m_Position))
            {
                // A line comment stops at its newline without taking it, so the next pass counts
                // that line.
                while (m_Position < m_Text.length() && m_Text.charAt(m_Position) != '\n')
                    m_Position++;
            }
            else if (m_Text.startsWith("/*", m_Position))
            {
                int end = m_Text.indexOf("*/", m_Position + 2);
                if (end < 0)
                    throw new ScriptException(m_Line, "comment not closed");
                // Newlines inside a block comment are counted before jumping past its closing
                // star-slash.
                for (int i = m_Position; i < end; i++)
                    if (m_Text.charAt(i) == '\n')
                        m_Line++;
                m_Position = end + 2;
            }
            else
                return;
        }
    }

    private Token number(int start)
    {
        // Hex keeps its prefix: 0x1F becomes an INTEGER_LITERAL with image 0x1F.
        if (m_Text.startsWith("0x", start) || m_Text.startsWith("0X", start))
        {
            m_Position = start + 2;
            while (m_Position < m_Text.length() && Character.digit(m_Text.charAt(m_Position), 16) >= 0)
                m_Position++;
            return new Token(INTEGER_LITERAL, m_Text.substring(start, m_Position), m_Line);
        }
        int dots = 0;
        while (m_Position < m_Text.length() && (Character.isDigit(m_Text.charAt(m_Position))
            || (m_Text.charAt(m_Position) == '.' && m_Position + 1 < m_Text.length() && Character.isDigit(m_Text.charAt(m_Position + 1)))))
        {
            if (m_Text.charAt(m_Position) == '.')
                dots++;
            m_Position++;
        }
        String image = m_Text.substring(start, m_Position);
        return new Token(dots == 0 ? INTEGER_LITERAL : dots == 3 ? IP : FLOATING_POINT_LITERAL, image, m_Line);
    }

    private Token quoted(int start, char quote) throws ScriptException
    {
        StringBuilder value = new StringBuilder();
        m_Position++;
        while (m_Position < m_Text.length() && m_Text.charAt(m_Position) != quote)
        {
            char c = m_Text.charAt(m_Position++);
            if (c == '\n')
                throw new ScriptException(m_Line, "string not closed");
            // A backslash makes the next character literal, so a backslash before a quote keeps
            // the quote in the value; no other escape is translated.
            if (c == '\\' && m_Position < m_Text.length())
                c = m_Text.charAt(m_Position++);
            value.append(c);
        }
        if (m_Position >= m_Text.length())
            throw new ScriptException(m_Line, "string not closed");
        m_Position++;
        // The image is the value without its quotes; single quotes give a CHARACTER_LITERAL of any
        // length.
        return new Token(quote == '"' ? STRING_LITERAL : CHARACTER_LITERAL, value.toString(), m_Line);
    }
}
