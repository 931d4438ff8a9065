/*
 * Draws each row of a device tree with one panel that is reused for every row. The left label
 * shows an icon picked from the node type; for type 2 it also depends on the status or on an
 * unresponsive parent edge. The right label shows the display name, with an alert or
 * firmware-ready decoration as its icon. The constructor loads every icon once and works out the
 * fixed row height from them. getTreeCellRendererComponent resets the border, colors, icons, text
 * and tooltip on each call, and buildToolTipAddressString supplies the tooltip.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.AlertSetting;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SANicAndLocationInfo;
import zaltevo.dmv.internal.UnidentifiedDeviceNode;
import zaltevo.v0910api01.shared.DoubleIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

/**
 * Swing paints this one panel for every visible row, so any property not reset in
 * getTreeCellRendererComponent would carry over from the row painted before it.
 */
class DeviceTreeCellRenderer extends JPanel implements TreeCellRenderer
{
    private static final int ROW_SEPARATOR_SPACE = 4;
    private Icon m_SysImage;
    private Icon m_OptimalImage;
    private Icon m_RootImage;
    private Icon m_UnidentifiedDevImage;
    private Icon m_UnresponsiveImage;
    private Icon m_NeedsAttnImage;
    private Icon m_FixingImage;
    private Icon m_InitializingImage;
    private Icon m_UnsupportedArrayImage;
    private Icon m_AlertSetImage;
    private Icon m_AlertOnUnsupportedArrayImage;
    private Icon m_FirmwareReadyImage;
    private Icon m_AlertSetFirmwareReadyImage;
    private Icon m_ArrayDirectAttachedOrganizerImage;
    private Icon m_ArrayHostAttachedOrganizerImage;

    /**
     * The focus border is a one-pixel line in the tree selection border color, and the empty
     * border below keeps the same one-pixel inset, so the text does not shift when focus moves.
     */
    private Border m_FocusBorder = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));
    private Border m_NoFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private int m_MaxRowHeight;

    // Columns
    private static final int NODE_DECORATOR_INDEX = 0;
    private static final int ALERT_DECORATOR_INDEX = NODE_DECORATOR_INDEX + 1;
    /**
     * The description index equals the alert index, so the alert or firmware decoration is the
     * icon of the label that also holds the name text.
     */
    private static final int NODE_DESCRIPTION_INDEX = ALERT_DECORATOR_INDEX;

    private static final int LAYOUT_HGAP = 2;
    private static final int LAYOUT_VGAP = 2;

    /**
     * Two labels: index 0 holds only the node icon, and index 1 holds the description text plus
     * the decoration icon.
     */
    private JLabel m_NodeLabels[] = new JLabel[NODE_DESCRIPTION_INDEX + 1];

    private boolean m_SelectionHidden = false;

    DeviceTreeCellRenderer()
    {
        for (int i = 0; i < m_NodeLabels.length; i++){

            m_NodeLabels[i] = new JLabel();
        }

        setAlignmentY(0.5f);

        // Use a Border layout so the description text expands properly when resizing the window.
        setLayout(new BorderLayout(LAYOUT_HGAP, LAYOUT_VGAP));

        add(BorderLayout.WEST, m_NodeLabels[NODE_DECORATOR_INDEX]);
        add(BorderLayout.CENTER, m_NodeLabels[NODE_DESCRIPTION_INDEX]);

        m_SysImage = SalsaResource.getIcon(this.getClass(), "ICON_SERVER");
        m_OptimalImage = SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_OPTIMAL");
        m_RootImage = SalsaResource.getIcon(this.getClass(), "ICON_DMV_CLIENT");
        m_UnidentifiedDevImage = SalsaResource.getIcon(this.getClass(), "ICON_UNIDENTIFIED_DEVICE");
        m_UnresponsiveImage = SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_NO_RESPONSE");
        m_NeedsAttnImage = SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
        m_FixingImage = SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_FIXING");
        m_InitializingImage = SalsaResource.getIcon(this.getClass(), "ICON_INITIALIZATION");
        m_UnsupportedArrayImage = SalsaResource.getIcon(this.getClass(), "ICON_UNSUPPORTED_ARRAY");
        m_AlertSetImage = SalsaResource.getIcon(this.getClass(), "ICON_ALERT_SET");
        m_AlertOnUnsupportedArrayImage = SalsaResource.getIcon(this.getClass(), "ICON_ALERT_SET_ON_UNSUPPORTED_ARRAY");
        m_FirmwareReadyImage = SalsaResource.getIcon(this.getClass(), "ICON_STORAGE_ARRAY_FIRMWARE_READY");
        // Built from the alert icon and the firmware-ready icon, for nodes that have alert
        // settings and staged firmware at the same time.
        m_AlertSetFirmwareReadyImage =  new DoubleIcons(m_AlertSetImage, m_FirmwareReadyImage, 1);
        m_ArrayDirectAttachedOrganizerImage = SalsaResource.getIcon(this.getClass(), "ICON_DIRECT_MANAGED_STORAGE_ARRAY_ORGANIZER");
        m_ArrayHostAttachedOrganizerImage = SalsaResource.getIcon(this.getClass(), "ICON_HOST_MANAGED_STORAGE_ARRAY_ORGANIZER");

        // Calculate the row height from the icon heights.
        m_MaxRowHeight = Math.max(m_SysImage.getIconHeight(),
                                 m_OptimalImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_RootImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_UnidentifiedDevImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_UnresponsiveImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_NeedsAttnImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_FixingImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_InitializingImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_AlertSetImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_FirmwareReadyImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_ArrayDirectAttachedOrganizerImage.getIconHeight());
        m_MaxRowHeight = Math.max(m_MaxRowHeight, m_ArrayHostAttachedOrganizerImage.getIconHeight());
        // For example, if the tallest icon is 16 pixels high, the row height is 16 + 4 = 20.
        m_MaxRowHeight += ROW_SEPARATOR_SPACE;

        setBackground(UIManager.getColor("window"));

        m_SelectionHidden = false;
    }

    /** getMaxRowHeight
     * This method returns maximum height of a row in this tree.
     */
    public int getMaxRowHeight(){ return m_MaxRowHeight; }


    /** hideSelection
     * This method lets the caller turn on or turn off selection appearance.
     */
    public void hideSelection(boolean isSelectionHidden)
    {
        // Only the highlight colors depend on this flag, and the focus border is still drawn; the
        // change takes effect when rows are next rendered.
        m_SelectionHidden = isSelectionHidden;
    }

    /** getTreeCellRendererComponent
     */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
        int shouldDisplayFirmwareReady = 0;  // indicates if we need to decorate indicating that firmware is ready.
        int shouldDisplayUnsupportedArrayAlert = 0;
        Object nodeInfo = null;
        // The tree must hold DeviceNode values or this cast throws ClassCastException, and the
        // wrapped domain node must be non-null because every branch below calls into it.
        DeviceNode node  = (DeviceNode) value;

        DomainNode domainNode = node.getDomainNode();
		if (hasFocus){
            setBorder(m_FocusBorder);
        } else {
            setBorder(m_NoFocusBorder);
        }

		// When hideSelection(true) has been called, selected rows get the same background and text
		// colors as unselected rows.
		if (selected && !m_SelectionHidden){

            setBackground(UIManager.getColor("textHighlight"));

            for (int i = 0; i < m_NodeLabels.length; i++){

                m_NodeLabels[i].setForeground(UIManager.getColor("textHighlightText"));
            }

        } else {

            setBackground(UIManager.getColor("window"));

            for (int i = 0; i < m_NodeLabels.length; i++){

                m_NodeLabels[i].setForeground(UIManager.getColor("textText"));
            }
        }

        // Set on every call so that a row without addresses clears the tooltip left by the
        // previous row; a null value removes the tooltip.
        setToolTipText(buildToolTipAddressString(domainNode));

        switch (domainNode.getNodeType()){

        case 1:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_SysImage);
            break;

        case 0:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_RootImage);
            break;

        case 2:
            Icon icon;

            // Use the unresponsive icon for this parent edge status.
            if (node.getParentEdgeStatus() == Edge.STATUS_UNRESPONSIVE){
                // An unresponsive parent edge overrides the node's own status, so a node whose
                // status would give the optimal icon still shows the unresponsive one.
                icon = m_UnresponsiveImage;

            } else {
                icon = getIcon(domainNode.getStatus());
            }
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(icon);
            break;

        case 3:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_UnidentifiedDevImage);
            break;

        case 8:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_UnidentifiedDevImage);
            break;

        case 5:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_ArrayDirectAttachedOrganizerImage);
            break;

        case 6:
            m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_ArrayHostAttachedOrganizerImage);
            break;

        // Other types use the icon named by the node's optimal icon name, which is looked up on
        // each render, and fall back to the unidentified device icon when the name is null.
        default :
            // Default to using an unidentified device icon.
            if (domainNode.getOptimalIconName() != null){
                String iconName = domainNode.getOptimalIconName();
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(SalsaResource.getIcon(this.getClass(), iconName));
            } else {
                m_NodeLabels[NODE_DECORATOR_INDEX].setIcon(m_UnidentifiedDevImage);
            }
        }

        String nodeDescription = node.getDisplayName();

        // The display name must be non-null for this check, and an empty name is replaced by the
        // NODE_UNNAMED_NAME resource text.
        if (nodeDescription.equals("")){
            nodeDescription = SalsaResource.getString("NODE_UNNAMED_NAME");
        }

        // Pad the label text with a trailing space.
        m_NodeLabels[NODE_DESCRIPTION_INDEX].setText(nodeDescription + " ");

        // Set alert and other decoration icon
        if (domainNode instanceof SADeviceNode){

            // Firmware ready needs staged firmware and a status other than 4, the status getIcon
            // maps to the unresponsive icon; the tooltip uses the same test.
            SADeviceNode saNode = (SADeviceNode) domainNode;

            // We don't display firmware ready if the device is unresponsive
                if (saNode.isFirmwareStagedForDevice() && (saNode.getStatus() != 4)){

                    shouldDisplayFirmwareReady = 1;
                }
        }

        // Add additional decorator as needed to this node
        AlertSetting[] alertSettings = domainNode.getAlertSettings();

        // A null alert array is treated like an empty one: there is no alert decoration, only the
        // optional firmware-ready icon.
        if ((alertSettings == null) || (alertSettings.length == 0)){

            if (shouldDisplayFirmwareReady != 0){

                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(m_FirmwareReadyImage);

            } else {

                // Clearing is required because the shared label may still hold the decoration from
                // the row rendered before.
                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(null);
            }

        } else { // If there is are alert settings for this node...

            // if this storage array can't be managed, then set strike icon through alert indidcator
            if (domainNode.isUnsupportedArray()){

                shouldDisplayUnsupportedArrayAlert = 1;

            } else {

                // Check whether any node connected to this one is an unsupported array.
                DomainNode[] fromNodes = domainNode.getFromNodes();
                // The loop condition also tests the flag, so the scan stops at the first
                // unsupported from-node; with three from-nodes where the second is unsupported,
                // the third is never checked.
                int j = 0;

                while ((j < fromNodes.length) && (shouldDisplayUnsupportedArrayAlert == 0)){

                    if (fromNodes[j].isUnsupportedArray()){

                        shouldDisplayUnsupportedArrayAlert = 1;
                    }

                    j++;
                }
            }

            // With alert settings present, the unsupported-array alert comes first, then alert
            // plus firmware ready, then the plain alert, so firmware ready is hidden when the
            // unsupported alert applies.
            if (shouldDisplayUnsupportedArrayAlert != 0){

                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(m_AlertOnUnsupportedArrayImage);

            } else if (shouldDisplayFirmwareReady != 0){

                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(m_AlertSetFirmwareReadyImage);

            } else {

                m_NodeLabels[ALERT_DECORATOR_INDEX].setIcon(m_AlertSetImage);
            }
        }

        return this;
    }

    /** getIcon
     * This method returns the icon to use for a device node based on the
     * passed in status.
     */
    private Icon getIcon(int status)
    {
        // Starting from the optimal icon makes it the result for any status that has no case, such
        // as 7 or -1.
        Icon icon = m_OptimalImage;

        switch (status){
        case 1:
            icon = m_FixingImage;
            break;

        case 0:
            icon = m_InitializingImage;
            break;

        case 2:
            icon = m_NeedsAttnImage;
            break;

        case 3:
            icon = m_OptimalImage;
            break;

        case 5:
            icon = m_UnsupportedArrayImage;
            break;

        case 4:
            icon = m_UnresponsiveImage;
            break;
        }

        return icon;
    }

    /** buildToolTipAddressString
     * This method will build a suitable tool tip string to describe the ip address that is
     * used to manage a device. If there is no tool tip for this node, then this
     * method returns null.
     */
    private String buildToolTipAddressString(DomainNode domainNode)
    {
        // Stays null for unidentified devices, for SADeviceNode entries that do not qualify, and
        // for other nodes whose node info is null.
        String toolTipString = null;

        // Only the first to-node is checked, and it must be type 5, the type drawn with the
        // direct-attached organizer icon.
        if (domainNode instanceof SADeviceNode){
            DomainNode[] toNodes = domainNode.getToNodes();

            if ((toNodes != null) && (toNodes.length != 0)){
                // Only a storage array below a direct attached organizer gets a tool tip.

                if (toNodes[0].getNodeType() == 5){
                    toolTipString = buildDirectAttachedArrayToolTipString((SADeviceNode) domainNode);
                }
            }

        } else if (domainNode instanceof UnidentifiedDeviceNode){
            // We never build a tool tip string for an unidentified device.

        } else {

            // Write out all the addresses for this node as a separated list.
            InetAddress[] addresses = (InetAddress[]) domainNode.getNodeInfo();

            // Nodes other than SADeviceNode and UnidentifiedDeviceNode must store an InetAddress
            // array as their node info, or the cast above throws ClassCastException.
            if (addresses != null){
                StringBuffer buf = new StringBuffer();

                // Addresses A, B and C give A, separator, B, separator, C; a single address gives
                // just that address, and an empty array gives an empty string.
                for (int i = 0; i < addresses.length; i++){

                    buf.append(addresses[i].getHostAddress());

                    // Append a separator for all but the final address
                    if (i != addresses.length - 1){

                        buf.append(SalsaResource.getString("INET_ADDRESS_LIST_SEPARATOR"));
                    }
                }

		        toolTipString = buf.toString();
            }
        }

        return toolTipString;
    }

    /** buildDirectAttachedArrayToolTipString
     */
    private static String buildDirectAttachedArrayToolTipString(SADeviceNode saDeviceNode)
    {
        StringBuffer buf = new StringBuffer();
        // Reused for each entry, holding the host name as argument 0 and the NIC address as
        // argument 1 for the INET_ADDRESS_FORMAT pattern.
        Object[] args = new Object[2];
        SANicAndLocationInfo[] nicAndLocInfo = (SANicAndLocationInfo[]) saDeviceNode.getNodeInfo();
        // Without NIC and location info there is no tooltip at all, even when a partial-management
        // or firmware-ready suffix would apply.
        if (nicAndLocInfo == null){
            return null;
        }

        for (int i = 0; i < nicAndLocInfo.length; i++){

            args[0] = nicAndLocInfo[i].getHostName();
            args[1] = nicAndLocInfo[i].getNicIp().getHostAddress();

            buf.append(MessageFormat.format(SalsaResource.getString("INET_ADDRESS_FORMAT"), args));

            // Append a separator for all but the final address
            if (i != nicAndLocInfo.length - 1){

                buf.append(SalsaResource.getString("INET_ADDRESS_LIST_SEPARATOR"));
            }
        }

        // The suffixes are added straight after the address list with no separator, partial
        // management first and firmware ready second.
        if (saDeviceNode.hasIncompletePath()){

            buf.append(SalsaResource.getString("TOOL_TIP_PARTIALLY_MANAGED"));
        }

        // This is the same test as the firmware-ready decoration in getTreeCellRendererComponent,
        // so the tooltip and the icon agree.
        if (saDeviceNode.isFirmwareStagedForDevice() && (saDeviceNode.getStatus() != 4)){

            buf.append(SalsaResource.getString("TOOL_TIP_FIRMWARE_READY"));
        }

        return buf.toString();
    }


}
