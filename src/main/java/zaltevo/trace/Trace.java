package zaltevo.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.BitSet;

/**
 * Diagnostic output by component id. Only the components that were enabled print; nothing is
 * enabled until enableComponents is called (the -trace option of MainScreen).
 */
public class Trace
{
    /**
     * The single instance, made when the class loads; the static methods all read it.
     */
    private static final Trace m_Trace = new Trace();

    private final BitSet m_Enabled = new BitSet();

    private boolean m_All = false;

    private PrintStream m_Out = System.out;

    public static Trace getTrace()
    {
        return m_Trace;
    }

    /**
     * Enables the given component ids; an empty array enables all components.
     * @param traceFile the file to append the trace to, or null for standard output
     */
    public synchronized void enableComponents(int[] ids, File traceFile) throws IOException
    {
        // Appends to the file, with auto-flush on so each line is written at once.
        if (traceFile != null)
            m_Out = new PrintStream(new FileOutputStream(traceFile, true), true);
        // An empty array enables every component; a null array throws.
        if (ids.length == 0)
            m_All = true;
        for (int i = 0; i < ids.length; i++)
            m_Enabled.set(ids[i]);
    }

    public static boolean isTracing(int component)
    {
        // A negative component id throws from BitSet.get.
        return m_Trace.m_All || m_Trace.m_Enabled.get(component);
    }

    public static void println(int component, String text)
    {
        if (isTracing(component))
            m_Trace.m_Out.println(text);
    }

    /** Prints the format with its one argument in place of %s. */
    public static void printf(int component, String format, Object arg)
    {
        // Uses print, not println, so the format must carry its own line end, for example %n.
        if (isTracing(component))
            m_Trace.m_Out.print(String.format(format, arg));
    }

    public static void printStackTrace(int component, Throwable t)
    {
        if (isTracing(component))
            t.printStackTrace(m_Trace.m_Out);
    }
}
