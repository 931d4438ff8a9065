/*
 * Reads the script through ScriptTokenizer, gathers each statement's tokens up to its semicolon,
 * then checks it and carries it out against the client, with show appending its report to a shared
 * output buffer. Every problem, from the tokenizer, the checks or the client, arrives as a
 * ScriptException that ends the run and is kept as one error line. Output and errors build up over
 * successive calls to run, since neither is cleared.
 */
package zaltevo.v0910api01.sam.scriptengine;

import zaltevo.v0910api01.symbol.ControllerDescriptor;
import zaltevo.v0910api01.symbol.ReturnCode;
import zaltevo.v0910api01.symbol.SAData;
import zaltevo.v0910api01.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Runs a script against one storage array. A statement is a command keyword, the keyword of
 * what it acts on, any arguments, and a semicolon. Carried out: show storagesubsystem; and
 * set storagesubsystem userLabel="name";. Any other well-formed statement is reported as not
 * supported. A run stops at the first error.
 */
public class ScriptEngine implements ScriptParserConstants
{
    /**
     * Status names indexed by the array's status number: 3 gives Optimal, while 4 or more gives
     * Unknown in show.
     */
    private static final String[] STATUS = { "Initializing", "Fixing", "Needs Attention", "Optimal" };

    private final SYMbolAPIClientV1 m_Client;

    private final StringBuilder m_Output = new StringBuilder();

    private final List<String> m_Errors = new ArrayList<>();

    /** @param client a client bound to the array */
    public ScriptEngine(SYMbolAPIClientV1 client)
    {
        m_Client = client;
    }

    /** Runs the script; its output and errors are read afterwards. */
    public void run(String script)
    {
        ScriptTokenizer tokenizer = new ScriptTokenizer(script);
        try
        {
            // An empty script, or one of only comments, ends at once with no output and no error.
            for (Token first = tokenizer.next(); first.kind != EOF; first = tokenizer.next())
            {
                List<Token> statement = new ArrayList<>();
                statement.add(first);
                Token token;
                while ((token = tokenizer.next()).kind != SEMICOLON)
                {
                    // A missing final semicolon is reported at the statement's first line, so that
                    // last statement is never carried out.
                    if (token.kind == EOF)
                        throw new ScriptException(first.line, "syntax error: ';' expected after \"" + statement.get(statement.size() - 1) + "\"");
                    statement.add(token);
                }
                // Each statement runs as soon as it is complete, so statements before a failing
                // one have already changed the array or written output.
                execute(statement);
            }
        }
        catch (ScriptException e)
        {
            m_Errors.add(e.getMessage());
        }
    }

    public String getOutput()
    {
        return m_Output.toString();
    }

    /** The errors, each with its statement's line. */
    public List<String> getErrors()
    {
        return m_Errors;
    }

    private void execute(List<Token> statement) throws ScriptException
    {
        Token command = statement.get(0);
        int line = command.line;
        // Commands are the kinds from DELETE through REPAIR in the ScriptParserConstants
        // numbering; a leading identifier or literal fails here.
        if (command.kind < DELETE || command.kind > REPAIR)
            throw new ScriptException(line, "syntax error: a command was expected, not \"" + command + "\"");
        // A one-token statement reports ';' as the word that is wrong.
        if (statement.size() < 2 || statement.get(1).kind < TRUE || statement.get(1).kind > SYNCHRONIZATION_PROGRESS)
            throw new ScriptException(line, "syntax error: \"" + (statement.size() < 2 ? ";" : statement.get(1).image) + "\" is not something " + command + " acts on");
        try
        {
            if (command.kind == SHOW && statement.get(1).kind == STORAGE_ARRAY && statement.size() == 2)
                show();
            else if (command.kind == SET && statement.get(1).kind == STORAGE_ARRAY && statement.size() == 5
                && statement.get(2).kind == USER_LABEL && statement.get(3).kind == EQUALS && statement.get(4).kind == STRING_LITERAL)
            {
                // The tokenizer has already stripped the quotes and escapes, so the label is sent
                // as written between the quotes; any return code but OK stops the run.
                if (m_Client.setUserLabel(statement.get(4).image).getValue() != ReturnCode.OK)
                    throw new ScriptException(line, "the array refused the new name");
            }
            else
                throw new ScriptException(line, "not supported: " + command + " " + statement.get(1));
        }
        catch (IOException e)
        {
            // A failed call ends the run like a syntax error, with the line of the statement that
            // made it.
            throw new ScriptException(line, "the array does not answer: " + e.getMessage());
        }
    }

    private void show() throws IOException
    {
        SAData data = m_Client.getSAData();
        m_Output.append("Storage array: ").append(data.getUserLabel()).append('\n');
        // The world-wide name is written as lowercase hex digits with no separators.
        m_Output.append("World-wide name: ").append(HexFormat.of().formatHex(data.getSaId().getWorldWideName())).append('\n');
        m_Output.append("Status: ").append(data.getStatus() < STATUS.length ? STATUS[data.getStatus()] : "Unknown").append('\n');
        m_Output.append("Firmware version: ").append(data.getFirmwareVersion()).append('\n');
        ControllerDescriptor[] controllers = data.getControllers();
        for (int i = 0; i < controllers.length; i++)
            m_Output.append("Controller in tray ").append(controllers[i].getTrayId()).append(", slot ").append(controllers[i].getSlot())
                .append(": ").append(controllers[i].getIPAddress().getHostAddress()).append('\n');
    }
}
