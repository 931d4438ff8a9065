package zaltevo.shared;

import zaltevo.trace.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;

/**
 * An instance of this class listens for ActionEvents and routes the
 * request to the registered handler of the button. It keeps a reference
 * to the firing object in m_LastInvokedButton. This class is useful in multiple
 * Jframe based applications where it is impractical to subclass a Jframe
 * and provide uniquely named ActionHandlers. Callers are responsible for
 * registering handlers and unregistering handlers. During unregistering,
 * this listener is removed from the list of listeners of the associated
 * button, This class is also responsible for reporting the last invoked
 * item.
 */

public class ActionHandlerRedirector implements ActionListener
{
    /** Minumum size of the hashtable */
    private static int MIN_CAPACITY = 100;

    /** Maximum size of the hashtable */
    private static int MAX_CAPACITY = 500;

    /** current container for ActionListeners and ActionHandlers */
    private Hashtable m_AbstractButtonActions = null;

    /** Latest item invoked */
    private  AbstractButton m_LastInvokedButton = null;


    /**
     * ActionHandlerRedirector
     * Creates an instance whos capacity is dependent on the given parameter.
     * If the capacity is outside the bounds of the internal range, MIN_CAPACITY
     * is used instead.
     *
     * @param capacity - suggested size of the internal Hashtable
     */
    public ActionHandlerRedirector(int capacity)
    {
        // Any request below 100 or above 500 falls back to 100, not to the nearer bound; for
        // example 1000 gives 100, not 500.
        if (((capacity < MIN_CAPACITY) ||
             (capacity > MAX_CAPACITY)))
             m_AbstractButtonActions = new Hashtable(MIN_CAPACITY);
        else
            m_AbstractButtonActions = new Hashtable(capacity);
    } // End constructor taking a capacity


    /**
     * ActionHandlerRedirector
     * Creates an instance whos capacity is equal to MIN_CAPACITY
     */
    public ActionHandlerRedirector()
    {
        m_AbstractButtonActions = new Hashtable (MIN_CAPACITY);
    } // end constructor


    /**
     * This method fires when a user invokes this listener
     * @param actionEvent - source of the ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // The source is cast without a check, so this listener must only be added to
        // AbstractButton sources or a ClassCastException is thrown.
        ButtonAction action = getButtonAction((AbstractButton) actionEvent.getSource());

        if (action == null)
        {
            // Unknown sources are traced and ignored, and the last invoked button is left as it
            // was.
            Trace.println(81, "ActionHandlerRedirector.actionPerformed: no handler registered for object " + actionEvent.getSource());
            return;
        }

        // Recorded before the handler runs, so the handler itself can ask getLastInvokedItem which
        // button fired.
        m_LastInvokedButton = (AbstractButton) actionEvent.getSource();
        action.callMethod();
    } // end actionPerformed


    /**
     * Returns the most recently invoked item
     * @return AbstractButton
     */
    public AbstractButton getLastInvokedItem()
    {
        return m_LastInvokedButton;
    } // end getLastInvokedItem


    /**
     * Adds the associated MenuItem and Handler to the ActionList. Handlers can
     * be shared among different MenuItems.
     * @param menuItem - a reference to the Object fireing the ActionEvent
     * @param action - the action associated with the menuItem
     */
    protected void addButtonAction(AbstractButton menuItem, ButtonAction action)
    {
        // A button registered again replaces its earlier action; one action may be shared by
        // several buttons.
        m_AbstractButtonActions.put(menuItem, action);
    } // end addButtonAction


     /**
      * Returns the associated ActionListener/ActionHandler pair if present.
      * Otherwise returns null
      */
    protected ButtonAction getButtonAction(AbstractButton menuItem)
    {
        return (ButtonAction) m_AbstractButtonActions.get(menuItem);
    } // end getButtonAction


    /**
     * Registers an AbstractActionMenuHandler with the specified menu item.
     * The named method of the handler is called when the item fires.
     */
    public void registerMenuItemHandler(AbstractButton button, AbstractActionMenuHandler actionHandler, String methodName)
    {
        ButtonAction buttonAction = new ButtonAction(actionHandler, methodName);

        // Add this class as a listener. Our actionPerformed will
        // redirect to actionHandler if that is the appropriate action.
        // A button registered again keeps its one listener and takes the new action.
        if (getButtonAction(button) == null)
            button.addActionListener(this);
        addButtonAction(button, buttonAction);
    } // end registerMenuItemHandler


    /**
     * Unregisters the handler for the specified menu item and removes this
     * listener from it. If the menu item is not registered, the item is ignored.
     */
    public void unregisterMenuItem(AbstractButton menuItem)
    {
        if (m_AbstractButtonActions.remove(menuItem) != null)
        {
            // The listener is removed only when an action was mapped, so unknown buttons are left
            // untouched.
            menuItem.removeActionListener(this);
        }
    }
} // end class ActionHandlerRedirector
