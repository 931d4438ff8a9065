package zaltevo.dmv.internal;

import zaltevo.v0910api01.symbol.ControllerRef;

import java.io.Serializable;

/**
 * This class is used to represent the controller info for each
 *  node, whether it is the discovery node/nvp node/top node.
 *  It cannot be modified but new instances can be created.
 *
 */

public class ControllerInfo implements Serializable
{

	/** The Tray Id to which the controller belongs to
	 * If this is set to -1, it implies that the tray Id is unknown.
	 *
	 */
	private int m_TrayId = -1;

	/** The Slot Id to which the controller belongs to
	 * If this is set to -1, it implies that the slot Id is unknown.
	 *
	 */
	private int m_Slot = -1;

	/** The ref for the controller.
	 * Not serialized; rebuilt from m_ControllerRefByte when null.
	 */
	private transient ControllerRef m_MyRef = null;

	/** The ControllerRef Byte Array, kept when serialized.
	*/
	private byte[] m_ControllerRefByte = null;

	/** The flag indicates whether the controller is reachable
	 * i.e. it is not mapped as unreachable during discovery.
	 *
	 */
	private transient boolean m_Reachable = false;

	/** Serial version id for this class
	 *
	 */
	private static final long serialVersionUID = -708441444950017614L;

	/** The ctor for ControllerInfo.
	 * @param	trayId		The trayId to which the controller belongs.
	 * @param	slotId		The slotId in the tray to which it belongs.
	 * @param   myRef		The ControllerRef of the controller.
	 * @param   isReachable The reachability of the controller path.
	 */
	public ControllerInfo(int trayId, int slotId, ControllerRef myRef, boolean isReachable)
	{
		// Tray and slot are stored as given; -1 means unknown, and no range check is made.
		m_TrayId = trayId;
		m_Slot = slotId;
		m_MyRef = myRef;
		m_Reachable = isReachable;
		// myRef must not be null. Its token bytes are kept as the serialized form of the
		// reference.
		m_ControllerRefByte = myRef.getRefToken();
	}

	/** Getter function for TrayId
	 * @return      The TrayId to which controller belongs.
	 */
	public int getTrayId()
	{
		return m_TrayId;
	}

	/** Getter function for SlotId
	 * @return      The SlotId in the tray to which controller belongs.
	 */
	public int getSlot()
	{
		return m_Slot;
	}

	/** Getter function for ControllerRef
	 * @return      The ControllerRef of the controller.
	 */
	public ControllerRef getControllerRef()
	{
		// After deserialization the transient ref is null, so it is rebuilt from the saved bytes
		// on first use.
		if(null == m_MyRef)
		{
			m_MyRef = new ControllerRef();
			m_MyRef.setRefToken(m_ControllerRefByte);
		}
		return m_MyRef;
	}

	/** Method to check whether the controller is reachable or not
	 * @return	true if the controller is reachable
	 */
	public boolean isReachable()
	{
		// m_Reachable is transient, so a deserialized instance always reports false here.
		return m_Reachable;
	}

	/** Compares two instances of ControllerInfo.
	 * <ul>
	 * <li> tester instance must not be null.</li>
	 * <li> tester instance must be a ControllerInfo. </li>
	 * <li>  ControllerRef of both instances must be byte by byte equal. </li>
	 * </ul>
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals (Object tester)
	{
		// initialize result to false
		boolean result = false;

		// sanity check
		if((null != tester) && (tester instanceof ControllerInfo))
		{
			// The ref is rebuilt here as well, because equals() can be the first call made on a
			// deserialized instance.
			if(null == m_MyRef)
			{
				m_MyRef = new ControllerRef();
				m_MyRef.setRefToken(m_ControllerRefByte);
			}
			// Equality depends only on the ref bytes; tray, slot and reachability are ignored, so
			// two infos with the same ref are equal.
			result = InternalUtilities.areByteArraysEqual(m_MyRef.getRefToken(), ((ControllerInfo)tester).getControllerRef().getRefToken());
		}

		return result;
	}

	/** Hashes the controller ref bytes, the same as equals compares.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return java.util.Arrays.hashCode(getControllerRef().getRefToken());
	}

	/** Compares the controller ref of the instance of ControllerInfo against
	 * an user specified ControllerRef.
	 * <ul>
	 * <li> tester must not be null.</li>
	 * <li>  both ControllerRefs must be byte by byte equal. </li>
	 * </ul>
	 *
	 */
	public boolean equals (ControllerRef tester)
	{
		// initialize result to false
		boolean result = false;

		// sanity check
		if(null != tester)
		{
			if(null == m_MyRef)
			{
				m_MyRef = new ControllerRef();
				m_MyRef.setRefToken(m_ControllerRefByte);
			}
			// This overload is chosen only when the static type of the argument is ControllerRef.
			// A ControllerRef passed as Object goes to equals(Object) and returns false.
			result = InternalUtilities.areByteArraysEqual(m_MyRef.getRefToken(), tester.getRefToken());
		}

		return result;
	}

	/** This method returns a string consists of attributes of the instance of the
	 * class like ControllerRef, trayId, slotId, reachability.
	 *
	 * @return a string that consists of attributes of the class.
	 */
	public String toString()
	{

		StringBuffer result = new StringBuffer("My controller Ref: ");
		if(null == m_MyRef)
		{
			m_MyRef = new ControllerRef();
			m_MyRef.setRefToken(m_ControllerRefByte);
		}
		// The ref bytes are printed as hex, so distinct controllers can be told apart in trace
		// output.
		result.append( "\t " + BytesToHexString.getHexString(m_MyRef.getRefToken()));

		result.append("\n\t My tray ID: ");
		result.append(m_TrayId);

		result.append("\n\t My slot ID: ");
		result.append(m_Slot);

		result.append("\n\t Am I reachable: ");
		result.append(m_Reachable);

		return result.toString();
	}

}
