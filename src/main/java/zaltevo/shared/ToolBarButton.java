package zaltevo.shared;

import javax.swing.Icon;
import javax.swing.JButton;

/** A toolbar button that the redirector routes to a named method of a handler. */
public class ToolBarButton extends JButton
{
    public ToolBarButton(ActionHandlerRedirector redirector, AbstractActionMenuHandler handler, String methodName, Icon icon, String text)
    {
        super(text, icon);
        // Routed like a menu item: methodName is called on the handler.
        redirector.registerMenuItemHandler(this, handler, methodName);
    }
}
