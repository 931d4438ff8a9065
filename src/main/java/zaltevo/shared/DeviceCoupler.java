package zaltevo.shared;

/**
 * The link to a storage array's management application, loaded by its class name; an
 * implementation has a public no-argument constructor.
 */
public interface DeviceCoupler
{
    /** Takes the array's management paths, before anything else is called. */
    void initialization(SALinkPath[] linkPaths) throws DeviceCouplerCreationException;

    /** Takes what the application runs when its window closes. */
    void connectServices(Runnable shutdownNotice);

    /** Opens the application's window at x, y of the screen. */
    void showManagementWindow(int x, int y);
}
