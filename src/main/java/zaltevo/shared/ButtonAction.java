/*
 * Lets a handler's command be chosen by name at run time: the method is looked up by reflection on
 * every call, and each failure is rethrown, traced or reported.
 */
package zaltevo.shared;

import zaltevo.trace.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a public no-argument method, by its name, on a menu handler. */
public class ButtonAction
{
    private final AbstractActionMenuHandler m_Handler;

    private final String m_MethodName;

    public ButtonAction(AbstractActionMenuHandler handler, String methodName)
    {
        m_Handler = handler;
        m_MethodName = methodName;
    }

    public void callMethod()
    {
        try
        {
            Method method = m_Handler.getClass().getMethod(m_MethodName);
            method.invoke(m_Handler);
        }
        catch (InvocationTargetException e)
        {
            // Unchecked causes are rethrown as they are. A checked cause is printed only when
            // trace component 81 is enabled, and is otherwise dropped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            Trace.printStackTrace(81, cause);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(m_Handler.getClass().getName() + " has no public method " + m_MethodName + "()", e);
        }
    }
}
