/*
 * Shows a modal dialog where the user types a device host name or address and asks the node
 * provider to discover it, reporting the result in a feedback line and an icon. Add or Enter
 * starts a CreateDeviceThread that resolves the address and calls discoverDevices while a
 * ConnectingDialog is shown; its MyConnection completion object closes that dialog and reports
 * errors unless the user cancelled. Results arrive separately through domainChanged, which hands
 * each event to updateDialogOnDomainChange on the event dispatch thread. After a
 * NodeProviderException, a confirmation box offers to create an unidentified node in a second
 * background task behind a busy window. Close, Escape and window closing all go through
 * cancelButton_Action, which may first show incomplete paths and then unregisters from the
 * provider.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.AbstractExceptionHandler;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.BusyWindow;
import zaltevo.v0910api01.shared.ConfirmationBox;
import zaltevo.v0910api01.shared.DataStoreException;
import zaltevo.v0910api01.shared.MessageBox;
import zaltevo.v0910api01.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;


/**
 * Registers itself as a domain change listener in the constructor; cleanUp is the only place in
 * this class that removes that registration.
 */
class AddDeviceDialog extends ParentModalDialog implements DomainChangeListener
{
	/**
	 * Source of discovery, unidentified-node creation, incomplete path queries and domain change
	 * events; the background tasks also call it from their own threads.
	 */
	private NodeProvider    m_NodeProvider;
	/**
	 * Progress label outside this dialog that also receives each server or device discovery
	 * message.
	 */
	private DMVProgressLabel m_PLabel;
	/**
	 * May be null; the help button and help key are wired only when it is set.
	 */
	private HelpBroker      m_Broker;
	/**
	 * Trimmed address from the last Add, set before the discovery task for it is started.
	 */
	private String          m_UserEnteredAddress;
	private JTextField      m_AddressTextField;
	
	/**
	 * Latest discovery task; Enter starts a new one only when this is null or no longer alive, and
	 * closing the connecting dialog stops it while it runs.
	 */
	private CreateDeviceThread m_CreateDeviceThread;
	
	private JButton          m_AddButton;
	private JButton          m_CloseButton;
	private JButton          m_HelpButton;
	private JTextField       m_FeedbackTextField;
	
	/**
	 * Bound to Escape on the root pane; dispose unregisters the keystroke and drops this
	 * reference.
	 */
	private EscapeKeyListener m_EscapeKeyListener = new EscapeKeyListener();
	/**
	 * One-shot focus target: the next windowActivated requests focus on it and then clears it.
	 */
	private JComponent       m_FocusOnActivate = null;
	
	/**
	 * Confirmation box from the last NodeProviderException, kept so the unidentified-node task can
	 * close it once the user confirms.
	 */
	private ConfirmationBox m_ConnectionErrorDialog;
	
	//busy window shown while an unidentified node is created
	BusyWindow m_BusyWindow;
	/**
	 * Swapped between the add-confirm and incomplete-path icons as results arrive; its preferred
	 * width also sets the indent of the feedback line.
	 */
	private JLabel m_IconLabel;
	
	//keylistener is to maintain the button enables
	private SymKeyListener m_AddressTextFieldKeyListener;

	//need this to ensure we don't do anything after dispose() is invoked
	private boolean m_AddDeviceDialogDisposed;
	
	/**
	 * Only read and written on the event dispatch thread, by the runnables queued in
	 * domainChanged.
	 */
	private DomainChangeEvent m_EventReceived;
	
	/**
	 * Builds the layout, wires every listener and sizes the window; the constructor itself never
	 * calls setVisible on the dialog.
	 */
	AddDeviceDialog(HelpBroker broker, DMVProgressLabel progressLabel, Window parent, NodeProvider nodeProvider)
	{
		super(parent);
		Object[] messageArgs = new Object[1];
		
		m_Broker = broker;
		m_PLabel = progressLabel;
		m_NodeProvider = nodeProvider;
		m_UserEnteredAddress = "";
		
		m_NodeProvider.addDomainChangeListener(this);
		
		//initialize our members
		m_AddDeviceDialogDisposed = false;

		getContentPane().setLayout(new BorderLayout());
		this.setTitle(SalsaResource.getString( "TITLE_ADD_DEVICE_DIALOG"));
		
		BorderJPanel iconPanel = new BorderJPanel();
		iconPanel.setLayout(new BorderLayout());
		//Display information icon 
		m_IconLabel = new JLabel(SalsaResource.getIcon ( this.getClass(), "ICON_ADD_CONFIRM")   );
		iconPanel.add(m_IconLabel, BorderLayout.WEST);
		
		BorderJPanel borderPanel = new BorderJPanel();
		borderPanel.setInsets(new Insets(10,20,0,10));
		borderPanel.setLayout(new BorderLayout());

		JTextArea description = new JTextArea(SalsaResource.getString("LABEL_ADD_DEVICE"));
		description.setBackground(UIManager.getColor("control"));
		
		//size the description to the width of a sample partial-add message
		messageArgs[0] = "abcdefghijklmnopqrstuvwxyzabcd";
		int sampleWidth = new JTextField(MessageFormat.format(SalsaResource.
										getString("GUI_DISCOVERY_ADDED_PARTIALY"),
  	 			 					    messageArgs)).getPreferredSize().width;
  	 	// The width is the sample message's width less 30 pixels, e.g. a 400-pixel sample gives
  	 	// bounds 0,0,370,10; line wrapping needs this width to break the text, and the height of
  	 	// 10 is only a starting value.
  	 	description.setBounds(0,0,sampleWidth-30,10);
		
   		description.setFont(borderPanel.getFont());
	    description.setEditable(false);
	    // Without a highlighter the read-only text shows no selection.
	    description.setHighlighter(null);
	    description.setLineWrap(true);
	    description.setWrapStyleWord(true);

		borderPanel.add(description, BorderLayout.NORTH);

		JLabel label = new JLabel(SalsaResource.getString( "LABEL_ADD_DEVICE_DIALOG"));
		label.setDisplayedMnemonic(SalsaResource.getChar( "LABEL_ADD_DEVICE_DIALOG_MNEMONIC"));
		borderPanel.add(label, BorderLayout.CENTER);
		
		m_AddressTextField = new JTextField();

		// Every insert into the address field, typed or pasted, passes through ReplacingDocument,
		// which drops control characters.
		m_AddressTextField.setDocument(new ReplacingDocument());
		
		m_AddressTextField.setMargin(new Insets(0,5,0,5));
		//add action listener so we know when user hit enter
		m_AddressTextField.addActionListener( new ActionListener()
			{
				// Text made only of spaces counts as non-blank here; addButton_Action then trims
				// it to empty and just clears the field. Checking the task's liveness keeps
				// repeated Enter presses from starting overlapping discoveries.
				public void actionPerformed( ActionEvent e ) 
				{
          			if( (null != m_AddressTextField.getText()) &&
			  	    	!m_AddressTextField.getText().equals(""))
          			{
	          			if((null==m_CreateDeviceThread) ||
	          		   	   (!m_CreateDeviceThread.isAlive()))
            	   		{
					  		addButton_Action();
				   		}
					}
          			else
          			{
			  			//close dialog if user enters blank and hits enter
			  			cancelButton_Action();
          			}
		  		}
			} ); 
		
		//address field is first in tab order of the dialog it
		//will get the focus when the dialog initially activates 
		setFocusOnNextActivate(m_AddressTextField);
		
		label.setLabelFor(m_AddressTextField);
		
		borderPanel.add(m_AddressTextField, BorderLayout.SOUTH);
		iconPanel.add(borderPanel, BorderLayout.CENTER);
		getContentPane().add(iconPanel, BorderLayout.CENTER);

		JPanel jPanel = new JPanel();
		jPanel.setLayout( new FlowLayout(FlowLayout.CENTER,20,5) ); 

		Box jPage = Box.createVerticalBox();
		jPage.add(jPanel);
		Box jPageFeedbackArea = Box.createHorizontalBox();
		// Indents the feedback line by the icon's preferred width plus 25 pixels so it starts
		// right of the icon column.
		jPageFeedbackArea.add( Box.createHorizontalStrut(25 + m_IconLabel.getPreferredSize().width ) );
		
		//display message to user about the outcome of device discovery
		m_FeedbackTextField = new JTextField();
		m_FeedbackTextField.setEditable(false);
		m_FeedbackTextField.setBackground(UIManager.getColor("control"));
	    m_FeedbackTextField.setFont(borderPanel.getFont());
	    m_FeedbackTextField.setBorder(new EmptyBorder( 0,0,5,0));
	    jPageFeedbackArea.add( m_FeedbackTextField);
	    jPage.add(jPageFeedbackArea);

		
		
		m_AddButton = new JButton();
		m_AddButton.setText(SalsaResource.getString( "BUTTON_ADD"));
		m_AddButton.setMnemonic(SalsaResource.getChar( "BUTTON_ADD_MNEMONIC"));
		jPanel.add(m_AddButton);
		
		m_CloseButton = new JButton();
		m_CloseButton.setText(SalsaResource.getString( "BUTTON_CLOSE"));
		m_CloseButton.setMnemonic(SalsaResource.getChar( "BUTTON_CLOSE_MNEMONIC"));
		
		jPanel.add(m_CloseButton);
		
		m_HelpButton = new JButton();
		m_HelpButton.setText(SalsaResource.getString( "BUTTON_HELP"));
		m_HelpButton.setMnemonic(SalsaResource.getChar( "BUTTON_HELP_MNEMONIC"));
		// Tab from Help wraps back to the address field.
		m_HelpButton.setNextFocusableComponent(m_AddressTextField);
		
		if( m_Broker != null )
		{
			m_Broker.enableHelpOnButton( m_HelpButton, "add_device", null );
			m_Broker.enableHelpKey( getRootPane(), "add_device", null );
		}
		
		jPanel.add(m_HelpButton);
		
		getContentPane().add(jPage, BorderLayout.SOUTH);
		
		super.setInitialFocusTo(m_AddressTextField);
		
		// Closing the frame does nothing by itself; the window adapter added below turns it into
		// cancelButton_Action, so closing gets the same incomplete-path check as Close and Escape.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		
		removeAllListeners();
		
		// Escape anywhere in the focused window triggers cancel through EscapeKeyListener.
		getRootPane().registerKeyboardAction( m_EscapeKeyListener,
			KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false),
			JComponent.WHEN_IN_FOCUSED_WINDOW );
		
		addWindowListener(
			new AddDeviceDialogWindowAdapter(this) );

		
		m_AddButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					addButton_Action();
				}
			}
			
		);
		
		
		m_CloseButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					cancelButton_Action();
				}
			}
			
		);
		

		//this is to maintain the button enables state
		m_AddressTextFieldKeyListener = new SymKeyListener(this);
		// Every key release recomputes whether Add is enabled from the field's current text.
		m_AddressTextField.addKeyListener( m_AddressTextFieldKeyListener);  
		
		//keep the current position but size the dialog to its preferred size
		Rectangle bnds = getBounds();
		Dimension psize = getPreferredSize();
		bnds.width = psize.width;
		bnds.height = psize.height;
		
		setBounds( bnds );
  	}
 	
    public void domainChanged(final DomainChangeEvent event)
    {
       // Each queued handler stores its own event for updateDialogOnDomainChange to read; all
       // widget updates happen there on the event dispatch thread.
       SwingUtilities.invokeLater(
       new Runnable()
       {
         public void run()
         {
         	m_EventReceived = event;
         	updateDialogOnDomainChange();
         }
       }
       );
	 }
     
	/**
	 * Runs on the event dispatch thread through domainChanged; each handled type clears the
	 * address field, and the dialog is repacked so new feedback text fits.
	 */
	public void updateDialogOnDomainChange()
	{
		// The handler reads m_EventReceived, the event its queued call was made for. Only event
		// types 4 and 6 change the dialog; any other type is ignored.
		if (m_EventReceived.getEventType() == 4)
		{	
 		 	//show successful message once the request completes
			m_AddressTextField.setText("");
			m_FeedbackTextField.setText(SalsaResource.getString(
										"GUI_DISCOVERY_ADDED_SUCCESSFULLY"));
			m_IconLabel.setIcon(SalsaResource.getIcon ( 
								getClass(), "ICON_ADD_CONFIRM")   );
			
			m_FeedbackTextField.invalidate();
			validate();
	 		pack();
		}
		else if(m_EventReceived.getEventType() == 6)
		{
		    // With no edges the loop is skipped, so only the address field is cleared and the
		    // feedback text and icon stay as they were.
		    Edge nodeEdge[] = m_EventReceived.getDiscoveredEdges();

		    int nodeCounter = nodeEdge.length;

		   	if(Trace.isTracing(35))
		    Trace.println(35,"***Add device "
		                                 + "counter is :" + nodeCounter);

		    DomainNode m_Node[]=new DomainNode[nodeCounter];

		    String nodeName = "";
		    String text = "";
		    int indexCounter = 0;
		    
		    // Each edge overwrites the feedback text and icon, so the last reported edge wins: for
		    // edges [server "hostA", device "devB" whose to-node is type 5] the feedback ends as
		    // the device message for devB. Node types other than 1 and 2 leave both unchanged.
		    while(indexCounter < nodeCounter)
		    {
				// The from-node is the discovered node reported to the user; the to-node is only
				// inspected for devices.
				m_Node[indexCounter] = nodeEdge[indexCounter].getFromNode();
				int nodeType = m_Node[indexCounter].getNodeType();
				
				if(Trace.isTracing(35))
				Trace.println(35,
					          "***node type is: "+nodeType);
				switch(nodeType)
				{
					// A server message goes to both the progress label and the feedback line, with
					// the confirm icon.
					case 1: //server
				    nodeName = m_Node[indexCounter].getName();
				    Object[] messageArgs = new Object[1];
				    messageArgs[0] = nodeName;
				    text = MessageFormat.format(SalsaResource.
		 				    getString( "GUI_DISCOVERY_ADDED_SERVER"), messageArgs);
				  	m_PLabel.setMessage(text);
				  	//always a successful message in case of adding a host
				  	//as it is quite tricky to detect a failure.
				  	m_FeedbackTextField.setText(text);
				  	m_IconLabel.setIcon(SalsaResource.getIcon ( 
								getClass(), "ICON_ADD_CONFIRM")   );
					break;
				    
				    case 2: //device
				    // A device node is reported only when the edge's to-node is the directly managed
				    // organizer (type 5); other device edges leave the message unchanged.
				    if(nodeEdge[indexCounter].getToNode().getNodeType() == 5)
				    {
				  		nodeName = m_Node[indexCounter].getName();
						messageArgs = new Object[1];
						messageArgs[0] = nodeName; 
						text = MessageFormat.format(SalsaResource.
										getString( "GUI_DISCOVERY_ADDED_DEVICE"), 
										messageArgs);
				  	
	                	m_PLabel.setMessage(text);
	                	
	                	//check incomplete path for this node
                        //and display appropriate message
                        if(((SADeviceNode)m_Node[indexCounter]).
                        		hasIncompletePath())
                        {
                         m_FeedbackTextField.setText(MessageFormat.format(
                   		         				SalsaResource.
                   		         				getString(
                   		         				"GUI_DISCOVERY_ADDED_PARTIALY"), 
                   	 			 				messageArgs));
                   	 		m_IconLabel.setIcon(SalsaResource.getIcon (
								getClass(), "ICON_INCOMPLETE_PATH")   );
                   	 	
                   	 	}
                   	 	else
                   	 	{
                   	 		m_FeedbackTextField.setText(text);
                   	 		m_IconLabel.setIcon(SalsaResource.getIcon (
								getClass(), "ICON_ADD_CONFIRM")   );
                   	 	}
				   	}
				   	break;
				    }
				    indexCounter++;
				    // Relayout after each edge so the window resizes to the latest feedback text.
				    m_FeedbackTextField.invalidate();
			   	    validate();
			   	 	pack();
		     }

		     if(Trace.isTracing(35))
		     	Trace.println(35,
		              		"***Add successful");
			m_AddressTextField.setText("");
		}
	}
	

	/**
	 * Detaches the key listener and the Escape binding and empties the content pane before the
	 * window itself is disposed; the flag is set last, so imageUpdate keeps working until
	 * super.dispose returns.
	 */
	public void dispose()
	{

		JRootPane rp = getRootPane();
		
		//remove listener for button enables etc.
		m_AddressTextField.removeKeyListener( m_AddressTextFieldKeyListener );  
		m_AddressTextFieldKeyListener = null;

		if( rp != null )
		{
			//unregister the EscapeKeyListener
			
			rp.unregisterKeyboardAction(
				KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false)); 

			Container cont = rp.getContentPane();

			if( cont != null )
			{
				removeComponents(cont);
			}
		    	
			m_EscapeKeyListener = null;
		}

		super.dispose();

		m_AddDeviceDialogDisposed = true;
		
	}


	/**
	 * Returning false once disposed tells the image producer, per the ImageObserver contract, that
	 * this observer wants no further updates.
	 */
	public boolean imageUpdate( Image img, int infoflags, int x, int y, int width, int height  )
	{
	
		if( m_AddDeviceDialogDisposed )
		{
			return false;
		}

		else
		{
			return super.imageUpdate( img, infoflags, x, y, width, height);
		}
	
	}

	//recursively strip all child components from the container
	private void removeComponents( Container cont )
	{
		Component[] components = cont.getComponents();
		for( int i = 0; i < components.length; i++ )
		{
			Component comp = components[i];
			if( comp != null )
			{
				cont.remove( comp );
				// The child is detached first and then emptied in turn, so nested panels are
				// stripped depth-first; null entries are skipped.
				if( comp instanceof Container )
				{
					removeComponents( (Container) comp );
				}
			}
		}
	}



    /**
     * The insets this panel reports come from a field, 10 pixels on every side by default, so its
     * layout pads the content by that much; the text panel in the constructor uses 10,20,0,10
     * instead.
     */
    private static class BorderJPanel extends JPanel
    {
    	  private Insets m_pInsets = new Insets(10,10,10,10);
    
    	  public Insets getInsets() 
    	  {
      		return m_pInsets;
    	  }
    
    	  public void setInsets(Insets insets) 
    	  {
      		m_pInsets = insets;
    	  }
  	}
  
 		  
	/**
	 * Inner class so Escape can reach cancelButton_Action on the enclosing dialog.
	 */
	class EscapeKeyListener implements ActionListener
	{
	
		public void actionPerformed( ActionEvent e  )
		{
			cancelButton_Action();
		}
	
	}
  
  private static class AddDeviceDialogWindowAdapter extends WindowAdapter
   {
       private final AddDeviceDialog dialog;

        private AddDeviceDialogWindowAdapter(AddDeviceDialog dialog1)
        {
            dialog = dialog1;
        }

        /**
         * Clearing the target after one request means later activations leave focus alone until
         * add or cancel sets a new target; the button enables are then recomputed from the current
         * text.
         */
        public void windowActivated(WindowEvent e)
        {
            if( dialog.m_FocusOnActivate != null )
            {
                dialog.m_FocusOnActivate.requestFocus();
                dialog.m_FocusOnActivate = null;
            }
            dialog.handleButtonEnables();
        }

        /**
         * Since the default close operation does nothing, this is the only path by which closing
         * the window takes effect.
         */
        public void windowClosing(WindowEvent e)
        {
            dialog.cancelButton_Action();
        }
    }

    /**
     * Discovery task for one address, named and started by addButton_Action; it reaches the node
     * provider through the dialog reference.
     */
    private static class CreateDeviceThread extends BackgroundTask
    {
        private InetAddress m_Ip;
        private String m_DeviceAddress;
        private final AddDeviceDialog dialog;
        
        CreateDeviceThread(AddDeviceDialog dialog1, BackgroundTaskComplete onDone, String addrStr)
        {
            super(onDone);
            dialog = dialog1;
            m_DeviceAddress = addrStr ;
        }
        
        /**
         * Name resolution comes first, so an unresolvable name throws UnknownHostException before
         * the provider is called; MyConnection.handleException treats that exception as its own
         * case.
         */
        public void performOp()
            throws Exception
        {
            if( Trace.isTracing( 35 ) )
            {
            	Trace.println( 35, 
            					"***CreateDeviceThread started." );
            }
            	m_Ip = InetAddress.getByName( m_DeviceAddress );
            	if( Trace.isTracing( 35 ) )
            	{
            		Trace.println( 35,
            					   "***CreateDeviceThread discoverDevices for " + m_Ip );
            	}
            	
            	dialog.m_NodeProvider.discoverDevices(m_Ip);
            
        }
        
        /**
         * Delegates to stopDiscovery on the provider; if it is called before resolution has
         * finished, m_Ip is still null and the trace shows "null".
         */
        public void stopCreateDeviceThread()
        {
            if( Trace.isTracing( 35 ) )
            {
            	Trace.println( 35,
            				   "***CreateDeviceThread " + m_Ip + " stopping..." );
            }
            dialog.m_NodeProvider.stopDiscovery();
        }
    }

    /**
     * Listens to key release rather than press, so the field's text already includes the typed
     * character when the enables are recomputed.
     */
    private static class SymKeyListener extends KeyAdapter
    {
		private final AddDeviceDialog dialog;
		
        private SymKeyListener(AddDeviceDialog dialog1)
        {
            dialog = dialog1;
        }

        public void keyReleased(KeyEvent e)
        {
			dialog.handleButtonEnables();
	
        }
    }

    /**
     * Attached to each connecting dialog; closing that dialog stops the discovery task only while
     * it is still alive, and a finished task is left alone.
     */
    private static class ConnectingDialogListener extends WindowAdapter
    {

    	private final AddDeviceDialog dialog;
        
        private ConnectingDialogListener(AddDeviceDialog dialog1)
        {
        	dialog = dialog1;
        }
        
        public void windowClosing(WindowEvent e)
        {
        	    if( null != dialog.m_CreateDeviceThread && dialog.m_CreateDeviceThread.isAlive() )
            	{
            		if( Trace.isTracing( 35 ) )
            		{
            			Trace.println ( 35, "&-> Stopping add thread..." );
            		}
            		dialog.m_CreateDeviceThread.stopCreateDeviceThread();
            	}

        }
    }
    
 //strips control characters from typed or pasted text
 private static class ReplacingDocument extends PlainDocument
{
    /**
     * Each control character is dropped with a beep and the rest is inserted in one call at the
     * original offset; e.g. pasting "ab\tc" inserts "abc" with one beep. Null input inserts
     * nothing.
     */
    public void insertString(int offset, String input, AttributeSet a)
        throws BadLocationException
    {
    	StringBuffer sb = new StringBuffer();
    	
    	if(input != null)
    	{
			for (int i = 0; i < input.length(); i++) 
			{
    			if(!Character.isISOControl(input.charAt(i)))
    			{
    	          sb.append(input.charAt(i));
    	        }
    	        else
    	        {
	     			//beep in the face of adversity
    	           	Toolkit.getDefaultToolkit().beep();
    	        }
    	   	}
    	   	
    	   	//insert only the non-control chars
    	 
    	   	super.insertString(offset, sb.toString(), a);
     	}
    }
}

    
        /**
         * Holds the address from the failed attempt, so the node created is for that address even
         * if the field has changed since.
         */
        private class ConnectionErrorActionListener
            implements ActionListener
		{
			private String mI_UserEnteredAddress;
			
			ConnectionErrorActionListener( String UserEnteredAddress )
			{
				mI_UserEnteredAddress = UserEnteredAddress;
			}

			public void actionPerformed( ActionEvent e )
			{
				
				//OK button
				//open busy window to let the user know the node will be created
				CreateUnidentifiedDeviceNodeTask confirmTask = new 
				CreateUnidentifiedDeviceNodeTask(AddDeviceDialog.this, 
						                                                              new CreateUnidentifiedDeviceNodeTaskComplete(),
														m_NodeProvider, m_ConnectionErrorDialog, 
														mI_UserEnteredAddress);
        		// The task's completion object closes the busy window when creation ends or fails.
        		confirmTask.start();	

			}
			
		}
		
		/**
		 * Static nested task, so the dialog, provider and confirmation box are all passed in
		 * explicitly.
		 */
		static class CreateUnidentifiedDeviceNodeTask extends BackgroundTask
		{
			private NodeProvider mI_NodeProvider;
			ConfirmationBox mI_ConnectionErrorDialog;
			private String mI_UserEnteredAddress;
			
			final AddDeviceDialog dialog;
			
			CreateUnidentifiedDeviceNodeTask(AddDeviceDialog dialog1,
			 													CreateUnidentifiedDeviceNodeTaskComplete task,
			 													NodeProvider nodeProvider, 
			 													ConfirmationBox connectionErrorDialog,
			 													String userEnteredAddress)
			{
				super( task );
				dialog = dialog1;
				mI_NodeProvider = nodeProvider;
				mI_ConnectionErrorDialog = connectionErrorDialog;
				mI_UserEnteredAddress = userEnteredAddress;
			}

			/**
			 * Closing the confirmation box and showing the busy window are queued to the event
			 * dispatch thread, while createUnidentifiedNode runs directly here; because the window
			 * work is queued, the provider call can begin before the busy window appears.
			 */
			public void performOp()
				throws Exception
			{
				SwingUtilities.invokeLater(
       				new Runnable()
       				{
         				public void run()
         				{
         					mI_ConnectionErrorDialog.done();
         					
							dialog.m_BusyWindow = new BusyWindow(dialog);

							dialog.m_BusyWindow.setVisible(true);
							//bring the busy window to the front
							//when it becomes visible.
							dialog.m_BusyWindow.toFront();
         				}
       				}
				);
								         
				mI_NodeProvider.createUnidentifiedNode(
						mI_UserEnteredAddress);
					
			}
		}
				
		
		/**
		 * Both outcomes close the busy window by dispatching WINDOW_CLOSING to it, so its own
		 * close handling runs as if the user had closed it.
		 */
		private class CreateUnidentifiedDeviceNodeTaskComplete implements BackgroundTaskComplete
		{
		
			public void handleException( Exception e )
			{
			
				if( m_BusyWindow != null )
				{
					m_BusyWindow.dispatchEvent( new WindowEvent
						( m_BusyWindow, WindowEvent.WINDOW_CLOSING ) );
				}
				
					// The default message is generic text, a line break and the exception's text;
					// the two known exception types replace it with their own text without the
					// exception string. The title is the same in every case.
					String message = SalsaResource.
						getString(
						"MESSAGE_NODE_CREATION_DIALOG_UNKNOWN_EXCEPTION") 
						+ AbstractExceptionHandler.NEW_LINE + e.toString();
			
					
				String title = SalsaResource.
					getString("OPERATION_CREATE_UNIDENTIFIED_DEVICE_NODE");
				
				if( e instanceof NodeProviderException )
				{
					message = SalsaResource.
						getString(
								"MESSAGE_NODE_CREATION_DIALOG_NODE_PROVIDER_EXCEPTION");
					
				}
				else if( e instanceof DataStoreException )
				{
					message = SalsaResource.
						getString(
								"MESSAGE_NODE_CREATION_DIALOG_DATA_STORE_EXCEPTION");
					
				}
				
				ExceptionHandler.showDialog
					(AddDeviceDialog.this, e, message, title);
				
			}
			
			public void done( )
			{
				
				if( m_BusyWindow != null )
				{
					m_BusyWindow.dispatchEvent( new WindowEvent
						( m_BusyWindow, WindowEvent.WINDOW_CLOSING ) );
				}
				
			}
			
		}
	
	
    /**
     * Removing the listener before closing keeps new domain events away from the closing dialog;
     * runnables already queued by domainChanged can still run.
     */
    final void cleanUp()
    {
      m_NodeProvider.removeDomainChangeListener( this );
      closeWindow();
    }
    
    /**
     * For input "  host1 " a task for "host1" is started; for "   " the field is cleared, focus
     * returns to it and Add is disabled. The MyConnection object is built before the task starts,
     * and its constructor already shows the connecting dialog.
     */
    private void addButton_Action()
    {
      setFocusOnNextActivate(m_AddressTextField);
      m_FeedbackTextField.setText("");
      m_UserEnteredAddress = m_AddressTextField.getText().trim();
      if(m_UserEnteredAddress != null)
      {
      		m_UserEnteredAddress = m_UserEnteredAddress.trim();
	      	if( !m_UserEnteredAddress.equals(""))
        	{
					m_CreateDeviceThread = new CreateDeviceThread(
                 			               this, new MyConnection(m_UserEnteredAddress),
                                		   m_UserEnteredAddress);
		
      		  	m_CreateDeviceThread.setName("CreateDeviceThread");
      		  	m_CreateDeviceThread.start();
        	}
      		else
      		{
      			//blank entry: clear the field and keep the focus on it
      			m_AddressTextField.setText("");
				
				m_AddressTextField.requestFocus();
				handleButtonEnables();
      		}
      }
    }

    /**
     * With incomplete paths reported, they are shown in an IncompletePathDialog and cleanUp waits
     * for its windowClosed; with null or zero paths cleanUp runs at once. The focus target is
     * reset either way, so the next activation focuses the address field.
     */
    private void cancelButton_Action()
    {
       SAPathInfo[] incompletePath=null;
       
       //get the incomplete path from the node provider
	   
	   incompletePath = 
	   	m_NodeProvider.getIncompletePath();
       
       setFocusOnNextActivate(m_AddressTextField);
       if(null != incompletePath && incompletePath.length !=0)
       {
       	    IncompletePathDialog incompletedialog =
       	     new IncompletePathDialog(m_Broker,
       	    						AddDeviceDialog.this, 
       	    						incompletePath);
       	    incompletedialog.setVisible(true);
       		incompletedialog.addWindowListener
                    (
                        new WindowAdapter()
                        {
                            public void windowClosed(WindowEvent event)
                            {
                               cleanUp();
                            }
                        });
       }
       else
       {
       		cleanUp();
       }
    }
	
	/**
	 * The box is stored in a field so the unidentified-node task can close it; its OK listener
	 * captures userEnteredName.
	 */
	private void showConnectErrorDialog( String userEnteredName )
	{
		m_ConnectionErrorDialog = new ConfirmationBox(
				AddDeviceDialog.this,
				SalsaResource.getString( "TITLE_CONNECTION_FAILED" ),
				SalsaResource.getString( "MESSAGE_CONNECTION_FAILED" ),
				 2,
				8,
				11 );

		m_ConnectionErrorDialog.setActionListener(
				new ConnectionErrorActionListener(userEnteredName));
				
		 m_ConnectionErrorDialog.setVisible( true );
	}
		
			
	/**
	 * Completion object for one discovery attempt; it owns the connecting dialog for that address.
	 */
	private class MyConnection implements BackgroundTaskComplete
    {
        private ConnectingDialog m_ConnectingDialog;
        private String m_DeviceAddress;

        /**
         * Constructing this shows the connecting dialog right away, before the task starts; its
         * listener lets closing the dialog stop the task.
         */
        MyConnection(String addrStr)
        {
        	
            m_DeviceAddress = addrStr;
            
            m_ConnectingDialog = new ConnectingDialog(AddDeviceDialog.this, m_DeviceAddress, m_NodeProvider);
            m_ConnectingDialog.addWindowListener(new ConnectingDialogListener(AddDeviceDialog.this)); //cancel of connectiondialog stops createdevice
            m_ConnectingDialog.setVisible(true);
        }
        
        public void done()
        {
           dismissConnectingDialog();
        }
        
        /**
         * The connecting dialog is dismissed first and its cancel state read, and a cancelled
         * attempt reports nothing. Otherwise an unresolvable name gets a fixed connection error
         * box, a NodeProviderException offers to create an unidentified node, and any other
         * exception is shown as its own text.
         */
        public void handleException(Exception e)
        {
            boolean wasCancelled = dismissConnectingDialog();
            
            if (e instanceof UnknownHostException ) 
            {
            	if( Trace.isTracing( 35 ) )
            	{
                	Trace.println( 35, "UnknownHostException connecting to " + m_DeviceAddress);
                }
                
                    if ( ! wasCancelled )
                    {
                    	 MessageBox messageBox = new MessageBox
                             (
                             	AddDeviceDialog.this,
                                 SalsaResource.getString( "TITLE_CONNECTION_ERROR" ),
                     		 	 SalsaResource.getString( "MESSAGE_CONNECTION_ERROR" ),
                     		 	 2,         	
                     		 	 4,
                     		 	 10					    
			     			 );
                        messageBox.setVisible( true );
                 }
             	   
             }
            else if (e instanceof NodeProviderException )
            {
            	if( Trace.isTracing( 35 ) )
            	{
                	Trace.println( 35, "NodeProviderException connecting to " + m_DeviceAddress + ", cancel=" + wasCancelled);
                }
                
                if ( ! wasCancelled )
                {
                  showConnectErrorDialog(m_DeviceAddress);
                }
            }
            else
            {
               	if( Trace.isTracing( 35 ) )
            	{
                	Trace.println( 35, "UnknownException connecting to " + m_DeviceAddress + ", " + e.getMessage());
                }
                if ( ! wasCancelled )
                {
                    new MessageBox( AddDeviceDialog.this, SalsaResource.getString( "TITLE_CONNECTION_ERROR" ),
                                    e.toString(), 2, 4, 10 ).setVisible( true );
                }
			}
      
        }
       
        /**
         * Dismisses the dialog only while it is still visible, but reads the cancel state either
         * way; with no dialog the result is false.
         */
        private boolean dismissConnectingDialog()
        {
           boolean wasCancelled = false;
           if (null != m_ConnectingDialog)
           {
           	   if (m_ConnectingDialog.isVisible())
           	   {
           	   	   if( Trace.isTracing( 35 ) )
           	   	   {
           	   	   	Trace.println( 35, "&-> Dismissing ConnectingDialog from AddDeviceDialog.");
           	   	   }
                   m_ConnectingDialog.dismissDialog();
               }
               wasCancelled = m_ConnectingDialog.isCancelButtonSelected();
           }
           return wasCancelled;
        }
		
		
    }

	public void setFocusOnNextActivate( JComponent nextComponent )
	{
		m_FocusOnActivate = nextComponent;
	}
	
	/**
	 * Any character counts, spaces included, so " " enables Add even though addButton_Action would
	 * trim it to empty. An empty field disables Add only while the address field itself is
	 * enabled.
	 */
	public void handleButtonEnables()
	{

			//don't allow add unless there is something in the address text field
			boolean cango = (m_AddressTextField.getText().length() > 0);
			
			if ( cango == true )
			{
					if( m_AddButton.isEnabled() == false )
					{
						m_AddButton.setEnabled( true );
					}
			
			}
			else
			{

				if( m_AddressTextField.isEnabled() == true)
				{
					m_AddButton.setEnabled( false );
				}


			}		
		
		
	}

}
