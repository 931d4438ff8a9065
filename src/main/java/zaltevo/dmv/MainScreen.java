package zaltevo.dmv;

import zaltevo.dmv.internal.DeviceCouplerShutdownListener;
import zaltevo.dmv.internal.DmvDataStore;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SYMbolDeviceFactory;
import zaltevo.dmv.scriptframe.ScriptEngineJFrame;
import zaltevo.dmv.util.ExceptionHandler;
import zaltevo.shared.ActionHandlerRedirector;
import zaltevo.shared.DefaultHelpBrokerExtension;
import zaltevo.shared.PreferenceStore;
import zaltevo.shared.ToolBarButton;
import zaltevo.trace.Trace;
import zaltevo.v0910api01.shared.AbstractExceptionHandler;
import zaltevo.v0910api01.shared.BackgroundTask;
import zaltevo.v0910api01.shared.BackgroundTaskComplete;
import zaltevo.v0910api01.shared.BusyWindow;
import zaltevo.v0910api01.shared.DataStoreException;
import zaltevo.v0910api01.shared.FocusHighlightBorder;
import zaltevo.v0910api01.shared.MessageBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Properties;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Title: MainScreen Description: Contains the top-level menu, tree, table, and
 * callout area for the DMV GUI. MainScreen is a JFrame
 * which contains tree and table views of the configured/discovered fabrics. The
 * menubar containing top-level menus is also part of this frame. MainScreen
 * implements the Runnable interface to create a swing thread.
 */

public class MainScreen extends JFrame implements Runnable, MainView {
    /**
     * Alias of this frame, used by inner listeners and dialogs; finalExitDMV sets it to null after
     * disposing the frame, so code that runs after exit must not dereference it.
     */
    protected JFrame m_MainFrame = null;

    // if true VM exits on close
    protected static boolean EXIT_VM_ON_CLOSE = true;
    /**
     * Created in the constructor before anything else is built; hideSplashScreen and finalExitDMV
     * dispose it and set it to null, so every use must check for null.
     */
    protected SplashScreen m_SplashScreen;
    // used for command-line trace arguments
    private static final String TRACE_ENABLE_OPTION = "-trace";
    /**
     * Only accepted value after -trace; any other component name prints the usage message and
     * exits with status -1.
     */
    private static final String TRACEALL = "All";
    /**
     * Matched case-insensitively; it only sets a system property whose name comes from the
     * resources, and the property value itself is never read.
     */
    private static final String FORCE_ENABLE_OPTION = "-Force";

    // Names of the Metal and Motif LookAndFeel classes (used to change L&Fs)
    private static final String METAL_LAF_CLASS_NAME = "javax.swing.plaf.metal.MetalLookAndFeel";
    private static final String MOTIF_LAF_CLASS_NAME = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    /**
     * Milliseconds between garbage collector passes, so 10000 is 10 seconds.
     */
    static final int GARBAGE_COLLECTOR_DELAY = 10000;
    /**
     * Memory usage is traced every sixth pass, so with a 10 second delay that is about once a
     * minute.
     */
    static final int TRACE_MEMORY_USAGE_DELAY_MULTIPLIER = 6;
    /**
     * Border widths in pixels around the logo label; they feed the logo size calculation in
     * connectCompanyLogo.
     */
    static final int LOGO_TOP_OFFSET = 1;
    static final int LOGO_RIGHT_OFFSET = 3;
    static final int LOGO_LEFT_OFFSET = 3;
    private DefaultHelpBrokerExtension m_MainHelpBroker = null;

    // External Objects
    private NodeProvider m_NodeProvider = null;
    private DeviceCouplerShutdownListener m_CouplerShutdownListener;

    /*
     * Counts nested requests to disable the main frame so that it is only
     * really disabled on the first request and re-enabled on the last. See
     * setEnabled().
     */
    private int m_ChildDialogCount = 0;

    /*
     * m_FocusBorder is installed on the toolbar buttons See
     * initializeButton().
     */
    private Border m_FocusBorder;
    JToolBar m_MainToolBar;
    JMenuBar m_MainMenuBar;
    JSplitPane m_MainSplitPane;
    JScrollPane m_NodeTreePane;
    JScrollPane m_DeviceTablePane;
    // Data Models
    private DeviceView m_DeviceView;
    private DeviceModel m_DeviceModel;
    private DeviceTree m_DevTree;
    private DeviceTable m_DeviceTable;
    private DeviceTableModel m_DevTableModel;
    private OverallHealthStatusPanel m_OverallHealthStatusPanel;
    private DMVProgressLabel m_ProgressLabel = new DMVProgressLabel();
    private DMVProgressBar m_ProgressBar;
    private MainLogListener m_LogListener = null;
    private BusyWindow m_BusyWindow;
    private DmvDataStore m_DataStore;
    private AlertManager m_AlertManager = null;
    private PreferenceStore m_Preferences = null;
    /**
     * Stored only so callers can read it back; setting it also refreshes the toolbar buttons.
     */
    private int m_LongRunningOperation;
    /**
     * Read from the garbage collector thread; volatile, so the loop sees the change at its next
     * pass and the thread ends.
     */
    volatile boolean m_Stop = false;

    // Company Logo in the top right
    JLabel m_LogoLabel = null;
    /**
     * Stays 0 if the logo icon is missing, so the menu bar strut takes no room and no logo is
     * drawn.
     */
    int m_LogoWidth;
    int m_LogoHeight;

    // Menu items
    ActionHandlerRedirector m_ActionHandlerRedirector = new ActionHandlerRedirector();
    EditMenu m_EditMenu;
    ToolsMenu m_ToolsMenu;
    ViewMenu m_ViewMenu;
    HelpMenu m_HelpMenu;

    // Popup menus
    StorageArrayPopupMenu m_StorageArrayPopup;
    RootNodePopupMenu m_RootNodePoup;
    HostManagedPopupMenu m_HostManagedPopup;

    // Toolbar Buttons
    ToolBarButton m_AutoDiscoverButton;
    ToolBarButton m_RescanButton;
    ToolBarButton m_AddButton;
    ToolBarButton m_RemoveButton;
    ToolBarButton m_ManageButton;

    // Other
    boolean m_UseDefaultDataStore = false;

    /**
     * Constructor for the MainScreen. Shows the splash screen, sets the frame
     * icon and the look and feel, and creates the menu bar.
     *
     */
    public MainScreen() {
        // The frame title comes from the resources, because the superclass constructor has to run
        // first.
        super(SalsaResource.getString("DMV_MAIN_SCREEN_TITLE"));

        m_MainFrame = this;

        /*
         * Defeat the check in javax.swing.BasicPopupMenuUI that can spuriously
         * throw an Error when calling isInEventQueue
         */
        getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

        // initialize the splash window
        this.showSplashScreen();

        // Put the DMV icon on the main window
        Icon dmv_icon = SalsaResource.getIcon(this.getClass(), "ICON_MINIMIZED_DMV_IMAGE");

        // The cast assumes the resource is an ImageIcon; any other Icon type would throw
        // ClassCastException.
        if (null != dmv_icon)
            this.setIconImage(((ImageIcon) dmv_icon).getImage());

        // Closing the window runs the full shutdown, which saves the bounds, flushes the DataStore
        // and may exit the VM.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                finalExitDMV(0);
            }
        });

        /*
         * Configure for L&F for this platform
         */
         setLookAndFeel();

        // Create the menu bar for this frame
        m_MainMenuBar = new JMenuBar();
    }

    /**
     * Read the image from the resources and create a label with that loaded
     * image. Decide how much room the image will take up and calculate coords
     * where it should be positioned.
     */
    void connectCompanyLogo() {
        // Without this icon the method returns early and the layered pane never gets a logo label
        // or a resize listener.
        Icon logoIcon = SalsaResource.getIcon(this.getClass(), "ICON_LOGO_EMW_AMW");

        if (logoIcon == null)
            return;

        // Built with a gray disabled icon, so the logo still draws when the frame is disabled by a
        // child dialog.
        m_LogoLabel = new WorkaroundJLabel(this, logoIcon);
        m_LogoLabel.setBackground(m_MainMenuBar.getBackground());
        m_LogoLabel.setOpaque(true);

        // The matte border uses the menu bar colour, so the logo's padding blends into the menu
        // bar.
        m_LogoLabel.setBorder(new MatteBorder(LOGO_TOP_OFFSET, LOGO_RIGHT_OFFSET, 0, LOGO_LEFT_OFFSET, m_MainMenuBar.getBackground()));

        // Example: a 100x20 icon gives a width of 100+3+3 = 106 and a height of 20+1 = 21.
        m_LogoWidth = m_LogoLabel.getPreferredSize().width + LOGO_LEFT_OFFSET + LOGO_RIGHT_OFFSET;
        m_LogoHeight = m_LogoLabel.getPreferredSize().height + LOGO_TOP_OFFSET;

        m_LogoLabel.setSize(m_LogoWidth, m_LogoHeight);

        // Make room in the menubar for our logo, now that its width is known
        m_MainMenuBar.add(Box.createHorizontalStrut(m_LogoWidth));

        // One layer above the default layer, so the logo sits on top of the menu bar instead of
        // being covered by it.
        this.getLayeredPane().
                add(m_LogoLabel, new Integer(JLayeredPane.DEFAULT_LAYER.intValue() + 1));

        // The logo has no layout manager, so it is moved to the right edge again on every resize.
        this.getLayeredPane().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Container contentPane = m_MainFrame.getContentPane();

                if (contentPane == null)
                    return;

                // Right-aligned to the content pane width; if the pane is narrower than the logo,
                // x goes negative and the logo is clipped.
                int xLoc = contentPane.getWidth() - (m_LogoWidth);
                int yLoc = 0;

                m_LogoLabel.setLocation(xLoc, yLoc);
            }

        });
    }

    /**
     * Entry point. Creates the main screen, parses the command-line arguments
     * and runs the main screen on the Swing thread.
     *
     */
    public static void main(String[] args) {
        // create instance of MainScreen constructor
        MainScreen screen = new MainScreen();

        // With no arguments the defaults apply and no tracing is enabled.
        if (args.length > 0) {
            // parse command-line arguments
            screen.parseArgs(args);
        }

        /* run MainScreen as swing thread */
        SwingUtilities.invokeLater(screen);
    }

    /**
     * Parse command-line arguments and modify behaviour accordingly.
     * 
     * Unrecognized arguments print the usage message and exit.
     *
     * @param args command-line arguments
     */
    private void parseArgs(String[] args) {
        // Reused as the MessageFormat argument array; only slot 0 is filled.
        final Object[] doubleDummyArray = { null, null };
        String arg;
        // An empty component id array is passed when "All" is given; how it is read is up to
        // Trace.enableComponents.
        int[] tids = new int[0];
        final int numArgs = args.length;
        int argIndex;

        // argIndex may be advanced inside the loop so that the -trace value is consumed.
        for (argIndex = 0; argIndex < numArgs; argIndex++) {
            arg = args[argIndex];
            if (arg.equalsIgnoreCase(FORCE_ENABLE_OPTION)) {
                Properties p = System.getProperties();
                p.put(SalsaResource.getString("FORCE_PROPERTY"), "We don't care about this value.");
                System.setProperties(p);
            } else if (arg.equalsIgnoreCase(TRACE_ENABLE_OPTION)) {
                // Catching ArrayIndexOutOfBoundsException here handles a -trace with nothing after
                // it.
                try {
                    // get next argument
                    arg = args[++argIndex];

                    if (arg.equalsIgnoreCase(TRACEALL)) {
                        try {
                            Trace.getTrace().enableComponents(tids, null);
                        } catch (IOException ex) {
                            doubleDummyArray[0] = arg;
                            String msg = MessageFormat.format(
                                    SalsaResource.getString("ERROR_TRACE_ON_COMPONENT"),
                                    doubleDummyArray);

                            System.out.println(msg);

                            System.out.println(SalsaResource.getString("USAGE_MESSAGE"));

                            // finalExitDMV runs before run() has built anything, so it works with
                            // mostly null fields; it exits only when EXIT_VM_ON_CLOSE is set, and
                            // otherwise parsing goes on.
                            finalExitDMV(-1);
                        }
                    } else {
                        doubleDummyArray[0] = arg;
                        String msg = MessageFormat.format(
                                SalsaResource.getString("UNRECOGNIZED_TRACE_COMPONENT"),
                                doubleDummyArray);

                        System.out.println(msg);
                        System.out.println(SalsaResource.getString("USAGE_MESSAGE"));
                        finalExitDMV(-1);
                    }
                } catch (ArrayIndexOutOfBoundsException ex2) {
                    System.out.println(SalsaResource.getString("USAGE_MESSAGE"));
                    finalExitDMV(-1);
                }
            } else {
                // Any other argument, including a value without an option, is treated as a usage
                // error.
                System.out.println(SalsaResource.getString("USAGE_MESSAGE"));
                finalExitDMV(-1);
            }
        }
    }

    /**
     * Initializes and builds gui components for the main screen.
     */
    public void run() {
        Rectangle bounds = null;

        // Initialize the help system
        try {
            ClassLoader classLoader = MainScreen.class.getClassLoader();
            // The help set is found by its base name through the class loader, so the help files
            // must be on the class path.
            URL hsURL = HelpSet.findHelpSet(classLoader, "zaltevo/dmv/help/dmv");

            Trace.println(42, "Mainscreen - URL for help set = " + hsURL);

            if (hsURL == null) {
                throw new HelpSetException("Help files corrupt or missing.");
            }

            HelpSet basicHelpSet = new HelpSet(classLoader, hsURL);

            // Plug our custom help broker into the helpset package
            basicHelpSet.setKeyData(HelpSet.implRegistry, "helpBroker/class", "zaltevo.shared.DefaultHelpBrokerExtension");

            // This cast only works because the registry entry above makes the help set build a
            // DefaultHelpBrokerExtension.
            m_MainHelpBroker = (DefaultHelpBrokerExtension) basicHelpSet.createHelpBroker();

            // Set the icon for the DMV Help system.
            Icon dmvHelpImage = SalsaResource.getIcon(this.getClass(), "ICON_MINIMIZED_DMV_HELP_IMAGE"); //$NON-NLS-1$

            m_MainHelpBroker.setApplicationIcon(dmvHelpImage);

            m_MainHelpBroker.initPresentation();
        } catch (HelpSetException ex) {
            // Missing help is not fatal; the broker stays null and every later help hookup checks
            // for that.
            Trace.println(79, "MainScreen - caught HelpSetException getting help set");

            Trace.printStackTrace(79, ex);

            // Kill the splash screen so the message box is not hidden by it
            hideSplashScreen();

            // display notice to user that help file is missing
            MessageBox helpErr = new MessageBox(JOptionPane.getFrameForComponent(this),
                    SalsaResource.getString("TITLE_HELPSET_EXCEPTION"),
                    SalsaResource.getString("MESSAGE_HELPSET_EXCEPTION"),
                    2,
                    4,
                    10);

            helpErr.setVisible(true);
        }

        // The DataStore load may show dialogs whose listeners retry it later; if the field is
        // still null at this point, run() returns with the frame never shown.
        initializeDataStore();

        if (m_DataStore == null)
            return;

        // A failed NodeProvider load has already reported the error and set up exit on dialog
        // close.
        loadNodeProvider(m_DataStore);

        if (m_NodeProvider == null)
            return;

        // Now we start listening to DataStore property changes
        m_DataStore.startChangeDetection();

        // Preferences live inside the DataStore, so this must run after the DataStore has loaded.
        m_Preferences = PreferenceStore.getInstance(m_DataStore.getDataStore());

        if (m_Preferences != null) {
            try {
                // The ClassCastException handler below covers a stored value that is not a
                // Rectangle.
                bounds = (Rectangle) m_Preferences.get("zaltevo.dmv.MainScreen_Bounds");

                // Integer.decode accepts hex or octal forms too; a malformed resource would throw
                // NumberFormatException, which nothing here catches.
                if (bounds != null)
                    m_MainFrame.setBounds(bounds);
                else
                    m_MainFrame.setBounds(Integer.decode(SalsaResource.getString("DEFAULT_MAIN_X")).intValue(), // x
                            Integer.decode(SalsaResource.getString("DEFAULT_MAIN_Y")).intValue(), // y
                            Integer.decode(SalsaResource.getString("DEFAULT_MAIN_WIDTH")).intValue(), // width
                            Integer.decode(SalsaResource.getString("DEFAULT_MAIN_HEIGHT")).intValue()); // height
            } catch (ClassCastException ex2) {
                Trace.println(79, "MainScreen - caught ClassCastException reading the main frame's preferences");

                Trace.printStackTrace(79, ex2);

                m_MainFrame.setBounds(
                        Integer.decode(SalsaResource.getString("DEFAULT_MAIN_X")).intValue(), // x
                        Integer.decode(SalsaResource.getString("DEFAULT_MAIN_Y")).intValue(), // y
                        Integer.decode(SalsaResource.getString("DEFAULT_MAIN_WIDTH")).intValue(), // width
                        Integer.decode(SalsaResource.getString("DEFAULT_MAIN_HEIGHT")).intValue() // height
                        );
            }
        }

        // Everything below assumes run() is on the Swing event thread, as main arranges with
        // invokeLater.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Connect the mouse-clicks-clears-progressPanel code
        getGlassPane().addMouseListener(new ClearProgressLabelHandler(this));
        contentPane.addMouseListener(new ClearProgressLabelHandler(this));

        // The data model has to exist before the menus and the view, which both receive it.
        m_DeviceModel = new DeviceModel(m_NodeProvider);
        m_AlertManager = new AlertManager(m_DataStore, m_NodeProvider);

        m_EditMenu = new EditMenu(m_ActionHandlerRedirector);
        m_MainMenuBar.add(m_EditMenu);

        m_ViewMenu = new ViewMenu(m_ActionHandlerRedirector);
        m_MainMenuBar.add(m_ViewMenu);

        m_ToolsMenu = new ToolsMenu(m_ActionHandlerRedirector);

        m_MainMenuBar.add(m_ToolsMenu);

        // Register our Help system with the main jframe
        if (m_MainHelpBroker != null)
            ((DefaultHelpBroker) m_MainHelpBroker).enableHelpKey(getRootPane(), "dmv_main_screen", null);

        // Pass our HelpBroker to the HelpMenu class...
        m_HelpMenu = new HelpMenu(m_ActionHandlerRedirector, this);
        m_MainMenuBar.add(m_HelpMenu);

        // build main toolbar
        m_MainToolBar = new JToolBar();
        m_MainToolBar.setBorder(new EmptyBorder(4, 1, 4, 1));
        m_MainToolBar.setFloatable(false);

        // enable help for the help contents menu item
        if (m_MainHelpBroker != null) {
            ((DefaultHelpBroker) m_MainHelpBroker).enableHelpOnButton(
                    m_HelpMenu.m_HelpContents, "use_help_DMV", null);
        }

        // JScrollPane defs
        Dimension scrollMaxSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

        // If there is no tree model, nothing is built and DMV exits.
        if (m_DeviceModel.getDeviceTreeModel() != null) {
            m_DevTableModel = m_DeviceModel.getDeviceTableModel();
            // Create Device View Manager
            m_DeviceView = new DeviceView(this, m_DeviceModel, m_EditMenu, m_ToolsMenu);

            m_DevTree = m_DeviceView.getDeviceTree();
            m_DeviceModel.getDeviceTreeModel().setTree(m_DevTree);

            // Expand every row below the first
            int rowCount = m_DevTree.getRowCount();
            // Iterates backwards so expanding a row does not shift the indices of rows still to be
            // expanded; row 0 is left as is.
            for (int i = rowCount - 1;  i > 0;  i--) {
                    m_DevTree.expandRow(i);
            }

            m_NodeTreePane = new JScrollPane(m_DevTree);
            m_NodeTreePane.setMaximumSize(scrollMaxSize);
            m_NodeTreePane.setBackground(UIManager.getColor("window"));

            m_DeviceTable = m_DeviceView.getDeviceTable();

            // create scrollpane wrapper for device table
            // and add this contains to the right side of the
            // main JSplitPane
            m_DeviceTablePane = new JScrollPane(m_DeviceTable);
            m_DeviceTablePane.getViewport().setBackground(UIManager.getColor("window"));
            m_DeviceTablePane.setMaximumSize(scrollMaxSize);

            // Create the listener that watches the Log
            m_LogListener = new MainLogListener(m_MainFrame, m_NodeProvider, m_AlertManager,
                    m_MainHelpBroker);

            // Initialize menus
            m_EditMenu.init(this, m_DeviceModel, m_DeviceView, m_AlertManager, m_DevTree,
                    m_LogListener, m_DeviceTable,
                    m_NodeProvider, m_DeviceModel.getOpenScriptEngineMap(),
                    m_DataStore);

            // The View menu shares the Edit menu's handler, so the Edit menu must be initialised
            // first.
            m_ViewMenu.init(this, m_DeviceTable, m_NodeProvider, m_DataStore,
                    m_EditMenu.m_MenuHandler);

            m_ToolsMenu.init(this, m_DeviceModel, m_DeviceModel.getOpenScriptEngineMap());
            // The popups that DeviceView shows, built with the same parts as the menus.
            m_RootNodePoup = new RootNodePopupMenu(m_ActionHandlerRedirector, this, m_DeviceModel, m_DeviceView, m_AlertManager,
                    m_DevTree, m_LogListener, m_DeviceTable, m_NodeProvider, m_DeviceModel.getOpenScriptEngineMap(), m_DataStore);
            m_StorageArrayPopup = new StorageArrayPopupMenu(m_ActionHandlerRedirector, this, m_DeviceModel, m_DeviceView, m_AlertManager,
                    m_DevTree, m_LogListener, m_DeviceTable, m_NodeProvider, m_DeviceModel.getOpenScriptEngineMap(), m_DataStore);
            m_HostManagedPopup = new HostManagedPopupMenu(m_ActionHandlerRedirector, this, m_DeviceModel, m_DeviceView, m_AlertManager,
                    m_DevTree, m_LogListener, m_DeviceTable, m_NodeProvider, m_DeviceModel.getOpenScriptEngineMap(), m_DataStore);

            // initialize the device tree and table
            m_DeviceView.init();

            // build toolbar buttons
            m_AutoDiscoverButton = new ToolBarButton(
                    m_ActionHandlerRedirector, m_ToolsMenu.getMenuHandler(), "autoDiscover",
                    SalsaResource.getIcon(this.getClass(), "ICON_TOOLBAR_AUTO_DISCOVER"),
                    SalsaResource.getString("MENU_ITEM_AUTO_DISCOVER"));

            m_RescanButton = new ToolBarButton(
                    m_ActionHandlerRedirector, m_ToolsMenu.getMenuHandler(), "rescanDevice",
                    SalsaResource.getIcon(this.getClass(), "ICON_TOOLBAR_RESCAN"),
                    SalsaResource.getString("MENU_ITEM_RESCAN"));

            m_AddButton = new ToolBarButton(
                    m_ActionHandlerRedirector, m_EditMenu.getMenuHandler(), "addDevice",
                    SalsaResource.getIcon(this.getClass(), "ICON_TOOLBAR_ADD"),
                    SalsaResource.getString("MENU_ITEM_ADD"));

            m_RemoveButton = new ToolBarButton(
                    m_ActionHandlerRedirector, m_EditMenu.getMenuHandler(), "removeDevice",
                    SalsaResource.getIcon(this.getClass(), "ICON_TOOLBAR_REMOVE"),
                    SalsaResource.getString("MENU_ITEM_REMOVE"));

            m_ManageButton = new ToolBarButton(
                    m_ActionHandlerRedirector, m_ToolsMenu.getMenuHandler(), "manageDevice",
                    SalsaResource.getIcon(this.getClass(), "ICON_TOOLBAR_MANAGE"),
                    SalsaResource.getString("MENU_ITEM_MANAGE"));

            // Add the toolbar icons...
            m_MainToolBar.add(m_AutoDiscoverButton);
            m_MainToolBar.add(m_RescanButton);
            m_MainToolBar.addSeparator();
            m_MainToolBar.add(m_AddButton);
            m_MainToolBar.add(m_RemoveButton);
            m_MainToolBar.addSeparator();
            m_MainToolBar.add(m_ManageButton);

            // initializeButton is called after the buttons are added; the focus border is created
            // lazily on the first call.
            initializeButton(m_AutoDiscoverButton, SalsaResource.getString("TOOL_TIP_AUTO_DISCOVER"));
            initializeButton(m_RescanButton, SalsaResource.getString("TOOL_TIP_RESCAN"));
            initializeButton(m_AddButton, SalsaResource.getString("TOOL_TIP_ADD"));
            initializeButton(m_RemoveButton, SalsaResource.getString("TOOL_TIP_REMOVE"));
            initializeButton(m_ManageButton, SalsaResource.getString("TOOL_TIP_MANAGE"));

            // fill the rest of the toolbar
            m_MainToolBar.add(Box.createHorizontalGlue());

            // Add the menu to the frame
            setJMenuBar(m_MainMenuBar);

            // The logo colours are taken from the menu bar, so the menu bar is set on the frame
            // first.
            connectCompanyLogo();

            // Add toolbar to the northern boarder of layout
            contentPane.add(m_MainToolBar, BorderLayout.NORTH);

            // set initial selected path in tree and table
            DeviceNode[] initialTableSelection = new DeviceNode[1];
            initialTableSelection[0] = (DeviceNode) m_DeviceModel.getDeviceTreeModel().getRoot();

            m_DeviceView.setSelectedNodes(m_DevTree, initialTableSelection);


            // create split pane for JTree and JTable classes
            // add contents to JSplitPane in order,
            // tree, table
            m_MainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            m_MainSplitPane.setContinuousLayout(true);
            m_MainSplitPane.setAlignmentX(Component.LEFT_ALIGNMENT);
            m_MainSplitPane.add(m_NodeTreePane);
            m_MainSplitPane.add(m_DeviceTablePane);
            m_MainSplitPane.setMaximumSize(scrollMaxSize);
            m_MainSplitPane.setMinimumSize(new Dimension(Short.MIN_VALUE, Short.MIN_VALUE));

            // Initial divider position in pixels from the left, giving the tree pane 290 pixels.
            m_MainSplitPane.setDividerLocation(290);
            m_MainSplitPane.setBackground(UIManager.getColor("window"));


            JPanel centralPanel = new JPanel(new BorderLayout());
            centralPanel.add(m_MainSplitPane, BorderLayout.CENTER);

            contentPane.add(centralPanel, BorderLayout.CENTER);

            //bottomPanel holds OverallHealth, Progress, Monitor, and ProgressBar
            // ------------------------------- -----------
            //|          |                  |   ||   |   |
            //--------------------------------------------
            JPanel bottomPanel = new JPanel();

            bottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            bottomPanel.setLayout(new BorderLayout(4, 8));
            // The height cap keeps the status bar at 20 pixels whatever the frame height.
            bottomPanel.setMaximumSize(new Dimension(1600, 20));

            m_OverallHealthStatusPanel = new OverallHealthStatusPanel(m_MainFrame, null);
            bottomPanel.add(m_OverallHealthStatusPanel, BorderLayout.WEST);

            // make a panel to hold the monitor icon and the progress label
            JPanel progressPanel = new JPanel();
            progressPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            progressPanel.setLayout(new BorderLayout(4, 8));

            // Check if monitor capable (PMServer.properties exists)
            if (isMonitorReachable()) {
                // Make a custom Panel that will sort of hug the iconPanel
                JPanel monitorPanel = new JPanel();
                monitorPanel.setLayout(new BorderLayout(2, 8));
                monitorPanel.add(Box.createRigidArea(new Dimension(2, 0)), BorderLayout.WEST);
                monitorPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

                JLabel monIcon = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_MONITOR_CAPABLE"));
                monIcon.setToolTipText(SalsaResource.getString("TOOL_TIP_MONITOR_CAPABLE"));
                monitorPanel.add(monIcon, BorderLayout.CENTER);

                monitorPanel.add(Box.createRigidArea(new Dimension(2, 0)), BorderLayout.EAST);

                progressPanel.add(monitorPanel, BorderLayout.WEST);
            }

            m_ProgressLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            progressPanel.add(m_ProgressLabel, BorderLayout.CENTER);
            bottomPanel.add(progressPanel, BorderLayout.CENTER);

            m_ProgressBar = new DMVProgressBar(new Dimension(120, 15));
            m_ProgressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
            bottomPanel.add(m_ProgressBar, BorderLayout.EAST);

            contentPane.add(bottomPanel, BorderLayout.SOUTH);

            // attach global keyboard commands
            m_EditMenu.enableKeyboardCommands();
            m_ToolsMenu.enableKeyboardCommands();

            /*
             * show initializing message while NodeProvider starts up set and
             * enable DMV GUI elements
             */
            m_OverallHealthStatusPanel.showInitializationLabel(true);

            // Always true here, since run() returned earlier when the DataStore was null.
            if (m_DataStore != null) {
                if (m_MainHelpBroker != null) {
                    /*
                     * pass in PreferenceStore so help broker prefrences are
                     * stored in the same place as others
                     */
                    m_MainHelpBroker.setPreferenceStore(m_Preferences);

                    // Help preferences are restored from the shared store, which is why the store
                    // is passed in first.
                    m_MainHelpBroker.restorePreferences();
                }

                // bind view to model
                m_DeviceModel.setView(m_DeviceView);

                // The frame is shown before the splash screen is hidden so that no screen appears
                // empty in between; setEnabled is a no-op until the frame is visible.
                m_MainFrame.setVisible(true);
                this.hideSplashScreen();

                SYMbolDeviceFactory symbolDeviceFactory = new SYMbolDeviceFactory(m_NodeProvider);

                m_NodeProvider.addDeviceFactory(symbolDeviceFactory);

                m_CouplerShutdownListener = new MainCouplerShutdownListener(m_MainFrame,
                        m_NodeProvider);

                // The tree is bound and the root is selected again because setView may have
                // changed the model's state.
                m_DeviceModel.getDeviceTreeModel().setTree(m_DevTree);

                DeviceNode[] initalNodeSelection = new DeviceNode[1];
                initalNodeSelection[0] = (DeviceNode) m_DeviceModel.getDeviceTreeModel().getRoot();
                m_DeviceView.setSelectedNodes(m_DevTree, initalNodeSelection);

                m_DevTree.setSelectionRow(0); // set selection to first row
                m_DevTree.setStoredTreePath(m_DevTree.getSelectionPath());
                // Reloading the root after the selection is stored brings the tree up to date with
                // the model.
                m_DeviceModel.getDeviceTreeModel().reload(initalNodeSelection[0]);

                m_DeviceModel.rebuildDeviceTable();

                // load the OverallHealthStatus on initial startup
                m_OverallHealthStatusPanel.refreshOverallHealth(m_NodeProvider);

                m_DevTree.requestFocus();

                // create tab and Shift-Tab cycle in GUI
                m_DevTree.setNextFocusableComponent(m_DeviceTable);
                m_DeviceTable.setNextFocusableComponent(m_MainToolBar);
                m_MainToolBar.setNextFocusableComponent(m_DevTree);

                // Start the NodeProvider in the background
                StartNodeProviderTaskComplete startNodeProviderTaskComplete = new StartNodeProviderTaskComplete();

                // NodeProvider.start runs off the Swing thread; the completion handler clears the
                // initializing label whether it succeeds or fails.
                StartNodeProviderTask startNodeProviderTask = new StartNodeProviderTask(this,
                        startNodeProviderTaskComplete);
                startNodeProviderTask.start();

                /* Ask the user if we should do the auto-discovery */
                checkForAutoDiscovery(m_NodeProvider);
            }
        } else {
            this.finalExitDMV(0);
        }

        // Start garbage collector thread, it runs continuously until DMV is stopped
        GarbageCollectorThread gcThread = new GarbageCollectorThread(this);
        gcThread.start();
    }


    //=========== Methods to handle the item's enabled state
    /**
     * Enables or disables the toolbar buttons using the edit menu's enable
     * logic.
     */

    public void enableDisableButtons() {
        EMWEnableDisableLogic enableLogic = m_EditMenu.m_EnableLogic;
        // Refreshes the bit set before it is read. Bits 0, 1, 10, 11 and 12 map to add, remove,
        // auto-discover, rescan and manage.
        enableLogic.getBitSet(null);
        m_AddButton.setEnabled(enableLogic.getBit(EMWEnableDisableLogic.ADD_DEVICE));
        m_AutoDiscoverButton.setEnabled(enableLogic.getBit(EMWEnableDisableLogic.AUTO_DISCOVER));
        m_RescanButton.setEnabled(enableLogic.getBit(EMWEnableDisableLogic.RESCAN));
        m_RemoveButton.setEnabled(enableLogic.getBit(EMWEnableDisableLogic.REMOVE_DEVICE));
        m_ManageButton.setEnabled(enableLogic.getBit(EMWEnableDisableLogic.MANAGE_DEVICE));
    }

    /**
     * Set the new state of the long running operation and enable/disable
     * toolbar buttons accordingly
     * 
     * @param state
     */
    public void setLongRunningOperation(int state) {
        m_LongRunningOperation = state;
        enableDisableButtons();
    }

    /**
     * Get the current state of the long running operation
     */
    public int getLongRunningOperation() {
        return m_LongRunningOperation;
    }

    /**
     * DataStore (start up properties) Initialization
     */
    private void initializeDataStore() {
        // Used only for the SecurityException path: continuing retries the load once, aborting
        // exits.
        DataStoreExceptionCallback dataStoreExceptionCallback = new DataStoreExceptionCallback() {
            public void continueOperation() {
                // attempt to load the datastore once more
                try {
                    loadDataStore();
                } catch (DataStoreException dse) {
                    handleDataStoreException(dse);
                }
            }

            public void abortOperation() {
                finalExitDMV(0);
            }
        };

        try {
            this.loadDataStore();
        } catch (DataStoreException dse) {
            this.handleDataStoreException(dse);
        } catch (SecurityException se) {
            Trace.println(79, "Security Exception occurred while initialize the DataStore");

            Trace.printStackTrace(79, se);

            hideSplashScreen();

            ExceptionHandler.showDialog(m_MainFrame,
                    se,
                    SalsaResource.getString("MESSAGE_EMW_INIT_SECURITY_ERROR"),
                    SalsaResource.getString("OPERATION_INITIALIZE_DATA_STORE"),
                    dataStoreExceptionCallback);
        }
    }

    /**
     * Convenience function for setting up a toolbar button.
     */
    private void initializeButton(JButton b, String tip) {
        // The border is created once and shared by all toolbar buttons.
        if (m_FocusBorder == null) //if first run
        {
            m_FocusBorder = new FocusHighlightBorder(UIManager.getColor("CheckBox.focus"), //$NON-NLS-1$
                    null);
        }

        b.setToolTipText(tip);
        b.setText(null);

        Border emptySpace = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        Border raisedBevel = BorderFactory.createBevelBorder(BevelBorder.RAISED);

        b.setBorder(BorderFactory.createCompoundBorder(m_FocusBorder,
                BorderFactory.createCompoundBorder(emptySpace, raisedBevel)));
    }

    /**
     * Shows or hides the busy window.
     */
    public void displayBusyWindow(boolean enabled) {
        //Show it
        if (enabled) {
            // A disposed busy window can't be shown again, so a new one is created.
            if (m_BusyWindow == null || m_BusyWindow.isDisposed()) {
                m_BusyWindow = new BusyWindow(this);
                m_BusyWindow.setVisible(true);
            } else {
                m_BusyWindow.setVisible(true);
            }
        }
        //Hide it
        else {
            if (m_BusyWindow != null && m_BusyWindow.isVisible()) {
                m_BusyWindow.setVisible(false);

                //Release it
                WindowEvent windowClosing = new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING);
                m_BusyWindow.dispatchEvent(windowClosing);
            }
        }
    }

    void showSplashScreen() {
        // initialize and display the splash window
        m_SplashScreen = new SplashScreen(m_MainFrame);

        m_SplashScreen.display();
    }

    /**
     * Hides and disposes the splash screen if it is visible.
     */
    void hideSplashScreen() {
        if (m_SplashScreen != null && m_SplashScreen.isVisible()) {
            this.m_SplashScreen.setVisible(false);
            this.m_SplashScreen.dispose();
        }

        // Cleared even when the splash screen was already hidden, so later calls do nothing.
        m_SplashScreen = null;
    }

    /**
     * Check if the user should do the auto-discovery process when starting DMV.
     * If told to, do the process.
     */
    private void checkForAutoDiscovery(NodeProvider nodeProvider) {
        Edge[] edges = nodeProvider.getEdges();
        
        // Auto-discovery is offered when there are no edges or exactly three, the organizers'
        // edges to the client host: no device is configured.
        if (edges == null || edges.length == 3)
            this.showInitAutoDiscoveryDialog();
    }

    /**
     * If DMV has to do an auto-discovery at start-up time, then ask the user
     * if s/he wants to perform the discovery.
     */
    private void showInitAutoDiscoveryDialog() {
        // disable MainScreen window
        this.setEnabled(false);

        MessageBox messageBox = new MessageBox(m_MainFrame,
                SalsaResource.getString("TITLE_INIT_AUTO_DISCOV"),
                SalsaResource.getString("MESSAGE_INIT_AUTO_DISCOV"),
                SalsaResource.getIcon(this.getClass(), "ICON_AUTO_DISCOVER_CONFIRM"),
                23,
                10);

        messageBox.setHelpID(m_MainHelpBroker, "initial_auto_discovery");

        messageBox.setVisible(true);

        // The listener is added after setVisible; this only catches the close if setVisible
        // returns before the dialog closes.
        messageBox.addWindowListener(new AutoDiscoveryListener(this));

        // re-enable MainScreen windows
        this.setEnabled(true);
    }

    /**
     * Call by the auto discovery dialog to launch the auto discover thread
     */
    final void startAutoDiscoveryThread() {
        m_ToolsMenu.getMenuHandler().initiateAutoDiscovery();
    }

    /**
     * Attempts to load the DataStore from its default location. Corruption and
     * miscellaneous errors are reported in a message box; other errors are
     * rethrown.
     * 
     * @throws DataStoreException if the DataStore can not be accessed
     */
    private void loadDataStore() throws DataStoreException {
        String helpID = "";
        String message = "";
        String title = "";
        MessageBox dsCorrupted = null;

        // Button settings for the message boxes below; their meaning is defined by MessageBox.
        int activeButton = 4;
        int activeOption = 5;
        boolean displayHelpButton = true;

        try {
            /* attempt to load datastore from default location */
            m_DataStore = new DmvDataStore(true);
        } catch (DataStoreException dse) {
            if (Trace.isTracing(79))
                Trace.println(79, "loadDataStore got DSE attempting to initialize DataStoreResynchProxy, err=" + dse);
            Trace.printStackTrace(79, dse);
            Object[] dsFile = { DmvDataStore.getFileName(), DmvDataStore.getBackupFileName() };

            // check dse error code
            switch (dse.getErrorCode()) {
                // These error codes are rethrown to the caller, which reports them and then exits.
                case 1:
                case 4:
                case 10:
                case 14:
                case 15:
                    throw dse;

                // Codes 6 to 9 mark a corrupted store; only these allow a default store to be
                // loaded on retry.
                case 6:
                case 7:
                case 8:
                case 9:
                    title = SalsaResource.getString("TITLE_DATASTORE_CORRUPTION_ERROR");
                    message = MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_CORRUPTED"), dsFile);
                    helpID = "config_file_corrupted";
                    displayHelpButton = true;
                    m_UseDefaultDataStore = true;
                    break;

                default:
                    title = SalsaResource.getString("TITLE_DATASTORE_ERROR");
                    message = SalsaResource.getString("MESSAGE_DATASTORE_MISC_ERROR");
                    helpID = "config_file_corrupted";
                    displayHelpButton = true;
                    break;

            }

            /* display notification using appropriate message box object */
            if (displayHelpButton) {
                dsCorrupted = new MessageBox(m_MainFrame,
                        title, message,
                        18,
                        activeOption, 10);

                dsCorrupted.setHelpID(m_MainHelpBroker, helpID);
            } else {
                dsCorrupted = new MessageBox(m_MainFrame,
                        title,
                        message,
                        18, activeButton, 10);
            }

            dsCorrupted.setVisible(true);
            // m_DataStore stays null after this; the retry is left to this listener, so run()
            // returns before it acts.
            dsCorrupted.addWindowListener(new DataStoreRetryListener(this));
        }
    }

    /**
     * Called after a DataStore error to try to load a datastore. If
     * useDefault is false it does nothing, otherwise it loads a default
     * datastore.
     * 
     * @param useDefault True if the default DataStore should be loaded
     */
    final void loadDefaultDataStore(boolean useDefault) {
        if (useDefault) {
            try {
                // Uses the same constructor call as the first attempt; a second failure ends in
                // handleDataStoreException through the listener.
                m_DataStore = new DmvDataStore(true);
                // The default store is in place, so the start goes on from the beginning.
                run();
            } catch (DataStoreException dse) {
                Trace.printStackTrace(79, dse);
                final DataStoreException mainErr = dse;

                MessageBox loadStoreErr = new MessageBox(m_MainFrame,
                        SalsaResource.getString("TITLE_DATASTORE_ERROR"),
                        SalsaResource.getString("MESSAGE_DATASTORE_MISC_ERROR"),
                        18,
                        4,
                        10);
                loadStoreErr.setVisible(true);
                loadStoreErr.addWindowListener(new DataStoreErrorListener(this, mainErr));
            }
        }
    }

    /**
     * Reports a DataStore exception that occurred while starting DMV and
     * exits once the dialog is done.
     */
    final void handleDataStoreException(DataStoreException e) {
        // Both choices exit, so any DataStore error reported here is fatal.
        DataStoreExceptionCallback dsCallback = new DataStoreExceptionCallback() {
            public void continueOperation() {
                MainScreen.this.finalExitDMV(0);
            }

            public void abortOperation() {
                MainScreen.this.finalExitDMV(0);
            }
        };

        String strMessage = "";

        Trace.println(79, "Exception occurred while starting DMV");

        Trace.printStackTrace(79, e);

        // Code 15 means the data directory is the problem, so the message names the directory and
        // not the files.
        if (e.getErrorCode() == 15) {
            Object[] args = new Object[1];

            String prop_zaltevo = "zaltevo.datadir";
            String userConfigDir = System.getProperty(prop_zaltevo);

            if (Trace.isTracing(79))
                Trace.println(79, "setUserHome -- userConfigDir: " + userConfigDir);

            if (userConfigDir == null || userConfigDir.length() == 0) {
                strMessage = SalsaResource.getString("MESSAGE_NO_DATASTORE_DIR");
            } else {
                args[0] = userConfigDir;
                strMessage = MessageFormat.format(
                        SalsaResource.getString("MESSAGE_BAD_DATASTORE_DIR"),
                        args);
            }
        } else
        /* display specific error s*/ {
            Object[] args = new Object[2];
            args[0] = DmvDataStore.getFileName();
            args[1] = DmvDataStore.getBackupFileName();
            strMessage = MessageFormat.format(SalsaResource.getString("MESSAGE_DATASTORE_PERMISSION_ERROR"), args);
        }

        hideSplashScreen();

        String operation = SalsaResource.getString("OPERATION_INITIALIZE_DATA_STORE");
        ExceptionHandler.showDialog(m_MainFrame, e, strMessage,
                operation,
                dsCallback);
    }

    /**
     * Check if PMServer.properties exists in the DMV data directory.
     * 
     * @return true if monitor is runnable on this machine, false otherwise.
     */
    private boolean isMonitorReachable() {
        boolean result = true;
        String dir = null;
        String slash = System.getProperty("file.separator");

        // Looks for PMServer.properties in the zaltevo.datadir directory; with no such property,
        // monitoring is off.
        if ((dir = System.getProperty("zaltevo.datadir")) == null
                || !((new File(dir + slash + "PMServer.properties")).exists()))
            result = false;

        return result;
    }

    /**
     * Deliberately does nothing; required by MainView.
     */
    public void setViewMenuItemsEnabled(boolean enabled) {
    }

    /**
     * Hides the View menu's popup if it is showing.
     */
    public void setPopupMenusVisible(boolean enabled) {
        JPopupMenu currentlyVisibleMenu = m_ViewMenu.getPopupMenu();

        if (currentlyVisibleMenu.isVisible()) {
            currentlyVisibleMenu.setVisible(false);
        }
    }

    /*
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        // Calls made while the frame is hidden are ignored entirely, so they do not change the
        // nesting count.
        if (!isVisible())
            return;
        if (b == false) {
            m_ChildDialogCount++;

            // only the first disable request really disables the frame
            if (m_ChildDialogCount == 1)
                super.setEnabled(b);
        } else {
            m_ChildDialogCount--;

            // setEnabled(true) called before setEnabled(false)
            if (m_ChildDialogCount < 0) {
                m_ChildDialogCount = 0;
                Trace.println(79,
                        "setEnabled(true) is being called before setEnabled(false)!");
            }

            if (m_ChildDialogCount == 0)
                super.setEnabled(b);
        }
    }

    /**
     * Initializes the NodeProvider.
     */
    void loadNodeProvider(DmvDataStore dataStore) {
        String msg = AbstractExceptionHandler.EMPTY_STRING;
        String operation = SalsaResource.getString("OPERATION_LOAD_NODE_PROVIDER");
        boolean graphErrorDisplayed = false;
        Exception nodeProviderEx = null;

        try {
            // The second argument is passed to NodeProvider as given.
            m_NodeProvider = new NodeProvider(dataStore, 1);
        } catch (NodeProviderException npe) {
            nodeProviderEx = npe;
            int err = npe.getErrorCode();
            switch (err) {
                case 1:
                case 2:
                case 3:
                case 4:
                    msg = SalsaResource.getString("MESSAGE_NODE_PROVIDER_NET_ERROR");
                    break;

                case 7:
                    msg = SalsaResource.getString("UNKNOWN_HOST");
                    break;

                default:
                    msg = SalsaResource.getString("MESSAGE_NODE_PROVIDER_INIT_ERROR");

                    if (Trace.isTracing(79)) {
                        Trace.println(79, "MainScreen: Can't get a NodeProvider instance.");
                        Trace.printf(79, "MainScreen: Error message is %s\n", npe.getMessage());
                    }

                    Trace.printStackTrace(79, npe);
                    break;
            }
        } catch (DataStoreException dse) {

            nodeProviderEx = dse;
            Trace.printStackTrace(79, dse);
            int errCode = dse.getErrorCode();

            // Code 2 means the backup file was used in place of the primary file. This is not
            // fatal and only informs the user, because graphErrorDisplayed skips the exit path;
            // once the user has read it, the start goes on from the beginning with the backup.
            if (errCode == 1) {
                msg = SalsaResource.getString("MESSAGE_NO_DATASTORE_READ_PERMISSION");
            } else if (errCode == 2) {
                /*
                 * the backup file was loaded instead of the primary File,
                 * inform user.
                 */
                graphErrorDisplayed = true;

                MessageBox backupUsed = new MessageBox(m_MainFrame,
                        SalsaResource.getString("TITLE_DATASTORE_ERROR"),
                        SalsaResource.getString("MESSAGE_DATASTORE_BACKUP_USED"),
                        2,
                        4,
                        10);

                backupUsed.setVisible(true);
                backupUsed.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        MainScreen.this.run();
                    }
                });
            }
            else if (errCode == 3) {
                msg = SalsaResource.getString("MESSAGE_DATASTORE_GRAPH_ERROR");
            } else
            /* general misc exception error*/
            {
                msg = SalsaResource.getString("MESSAGE_UNKNOWN_DATASTORE_ERROR");
            }
        } catch (Exception e) {
            nodeProviderEx = e;

            msg = e.toString();
        }

        // Every error except the backup-file case shows the error dialog and then the fatal exit
        // dialog.
        if (!graphErrorDisplayed && nodeProviderEx != null) {
            ExceptionHandler.showDialog(m_MainFrame,
                    nodeProviderEx,
                    msg,
                    operation);

            handleFatalNodeProviderException();
        }

    }

    // DMV cannot run without a NodeProvider, so report the error and exit
    final void handleFatalNodeProviderException() {
        hideSplashScreen();

        MessageBox loadNPError = new MessageBox(m_MainFrame,
                SalsaResource.getString("TITLE_EMW_FATAL_ERROR"),
                SalsaResource.getString("MESSAGE_NO_NODE_PROVIDER"),
                18,
                4,
                10);

        loadNPError.setVisible(true);
        // The VM exits only when this dialog closes, so the caller must check m_NodeProvider and
        // stop.
        loadNPError.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                MainScreen.this.finalExitDMV(0);
            }
        });
    }

    /**
     * Before anything is built or created: use the system L&F unless it is
     * Metal, in which case use Motif. Failures are traced and ignored.
     */
    void setLookAndFeel() {
        // Must run before any component is created, which is why the constructor calls it before
        // building the menu bar.
        try {
            String theClassName = UIManager.getSystemLookAndFeelClassName();
            // Metal is swapped for Motif. Motif also gets selection that follows focus in trees.
            if (0 != theClassName.compareTo(METAL_LAF_CLASS_NAME)) {
                // Get the default look and feel
                UIManager.setLookAndFeel(theClassName);
                if ( 0 == theClassName.compareTo(MOTIF_LAF_CLASS_NAME)){
                    UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);
                }
            } else {
                // Get a non-Native Look & Feel
                UIManager.setLookAndFeel(MOTIF_LAF_CLASS_NAME);
                UIManager.put("Tree.changeSelectionWithFocus", Boolean.TRUE);

            }
        } catch (UnsupportedLookAndFeelException e) {
            if (Trace.isTracing(79))
                Trace.printf(79, "L&F not allowed on this platform: %s\n", e.toString());
        } catch (ClassNotFoundException e) {
            if (Trace.isTracing(79))
                Trace.printf(79, "L&F class not found: %s\n", e.toString());
        } catch (InstantiationException e) {
            if (Trace.isTracing(79))
                Trace.printf(79, "Unable to instantiate L&F class: %s\n", e.toString());
        } catch (IllegalAccessException e) {
            if (Trace.isTracing(79))
                Trace.printf(79, "L&F class not accessible: %s\n", e.toString());
        } catch (Exception e) {
            if (Trace.isTracing(79))
                Trace.printf(79, "Unidentified error loading L&F: %s\n", e.toString());
        }
    }

    /**
     * Destroy the main window before shutting down. Exits the VM with the
     * given status if EXIT_VM_ON_CLOSE is set.
     */
    public void finalExitDMV(final int status) {
        // destroy the splash screen if it is currently visible
        if (m_SplashScreen != null && m_SplashScreen.isVisible()) {
            m_SplashScreen.setVisible(false);
            m_SplashScreen.dispose();
            m_SplashScreen = null;
        }

        // close all open script engine frames
        if (m_DeviceModel != null && m_DeviceModel.getOpenScriptEngineMap() != null) {
            // A copy is taken because closing a frame may remove it from the map while it is being
            // looped over.
            Object[] key = m_DeviceModel.getOpenScriptEngineMap().values().toArray();

            for (int i = 0; i < key.length; i++) {
                ScriptEngineJFrame scriptEngineV2Frame = (ScriptEngineJFrame) key[i];

                WindowEvent windowClosing = new WindowEvent(scriptEngineV2Frame, WindowEvent.WINDOW_CLOSING);

                scriptEngineV2Frame.dispatchEvent(windowClosing);
            }
        }

        // shut down and clean up the help system objects
        if (m_MainHelpBroker != null) {
            m_MainHelpBroker.setDisplayed(false);
            m_MainHelpBroker.dispose();
            m_MainHelpBroker = null;
        }

        // save position and size
        Rectangle bounds = this.m_MainFrame.getBounds();

        // save any remaining data
        try {
            if (m_Preferences != null) {
                m_Preferences.put("zaltevo.dmv.MainScreen_Bounds", bounds);
            }

            // Finally, flush the datastore
            if (m_DataStore != null) {
                m_DataStore.flush();
            }
        } catch (DataStoreException dse) {
            Trace.println(79, "DataStore exception while shutting down GUI");

            Trace.printStackTrace(79, dse);
        }

        // main application frame exists
        if (m_MainFrame != null) {
            m_MainFrame.setVisible(false);
            m_MainFrame.dispose();
            m_MainFrame = null;
        }

        // When the flag is false, only the window is torn down and the caller keeps the VM
        // running.
        if (EXIT_VM_ON_CLOSE)
            System.exit(status);
    }

    /**
     * @see zaltevo.dmv.MainView#getContainingWindow()
     */
    public Window getContainingWindow() {
        return this;
    }

    /**
     * @see zaltevo.dmv.MainView#getHelpBroker()
     */
    public HelpBroker getHelpBroker() {
        return m_MainHelpBroker;
    }

    /**
     * @see zaltevo.dmv.MainView#getDeviceView()
     */
    public DeviceView getDeviceView() {
        return m_DeviceView;
    }

    /**
     * @see zaltevo.dmv.MainView#getDeviceModel()
     */
    public DeviceModel getDeviceModel() {
        return m_DeviceModel;
    }

    /**
     * @see zaltevo.dmv.MainView#getProgressBar()
     */
    public DMVProgressBar getProgressBar() {
        return m_ProgressBar;
    }

    /**
     * @see zaltevo.dmv.MainView#getProgressLabel()
     */
    public DMVProgressLabel getProgressLabel() {
        return m_ProgressLabel;
    }

    public void setGarbageCollectorStop() {
        m_Stop = true;
    }

    /**
     * Garbage Collector Thread - periodically runs the garbage collector and
     * traces the memory usage until it is stopped.
     */
    static class GarbageCollectorThread extends Thread {
        private final MainScreen mainScreen;

        GarbageCollectorThread(MainScreen mainScreen) {
            this.mainScreen = mainScreen;
        }

        public void run() {
            Runtime rt = Runtime.getRuntime();
            NumberFormat numberFormat = NumberFormat.getInstance();
            // Starting at the multiplier makes the first pass trace memory right away.
            int cnt = TRACE_MEMORY_USAGE_DELAY_MULTIPLIER;
            setName("DMVGarbageCollectorThread"); //$NON-NLS-1$

            while (!mainScreen.m_Stop) {
                // The counter only advances while trace level 80 is on.
                if (Trace.isTracing(80) && (++cnt >= TRACE_MEMORY_USAGE_DELAY_MULTIPLIER)) {
                    cnt = 0;
                    Trace.println(80, numberFormat.format(rt.freeMemory())
                            + " out of "
                            + numberFormat.format(rt.totalMemory())
                                    + " bytes free");

                }

                try {
                    System.gc();
                    System.runFinalization();
                    Thread.sleep(GARBAGE_COLLECTOR_DELAY);
                } catch (Exception ex) {
                    Trace.println(79, "Exception occurred in GarbageCollectorThread");
                    Trace.printStackTrace(79, ex);
                }
            }
        }
    }

    /**
     * Clears the DMVProgressLabel on a mouse click or an action.
     */
    private static class ClearProgressLabelHandler extends MouseAdapter implements ActionListener {

        private final MainScreen mainScreen;

        private ClearProgressLabelHandler(MainScreen mainScreen) {

            this.mainScreen = mainScreen;
        }

        public void mouseClicked(MouseEvent mouseEvent) {
            clear();
        }

        public void actionPerformed(ActionEvent actionEvent) {
            clear();
        }

        private void clear() {
            if (mainScreen.m_ProgressLabel != null) {
                mainScreen.m_ProgressLabel.clearLabel();
            }
        }
    }

    /**
     * Starts the NodeProvider in the background.
     */
    private static class StartNodeProviderTask extends BackgroundTask {
        private final MainScreen mainScreen;

        public StartNodeProviderTask(MainScreen mainScreen, StartNodeProviderTaskComplete params) {
            super(params);
            this.mainScreen = mainScreen;
        }

        public void performOp() {
            // Runs on the background task thread, not the Swing thread.
            mainScreen.m_NodeProvider.start();

        }
    }

    /**
     * This is run when the StartNodeProviderTask is done
     */
    private class StartNodeProviderTaskComplete implements BackgroundTaskComplete {

        /**
         * Failure and success are handled the same way: the label is cleared and health is
         * refreshed, with no error shown.
         */
        public void handleException(Exception e) {
            // turn off the initializing label
            m_OverallHealthStatusPanel.showInitializationLabel(false);
            m_OverallHealthStatusPanel.updateOverallHealthStatusDisplay();
            m_OverallHealthStatusPanel.invalidate();
            m_OverallHealthStatusPanel.validate();
        }

        public void done() {
            // turn off the initializing label
            m_OverallHealthStatusPanel.showInitializationLabel(false);
            m_OverallHealthStatusPanel.updateOverallHealthStatusDisplay();
            m_OverallHealthStatusPanel.invalidate();
            m_OverallHealthStatusPanel.validate();

        }
    }

}
