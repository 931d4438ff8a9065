package zaltevo.shared;

/** A management application could not be set up for its storage array. */
public class DeviceCouplerCreationException extends Exception
{
    /**
     * Thrown by DeviceCoupler.initialization; carries a message only, with no cause.
     */
    public DeviceCouplerCreationException(String message)
    {
        super(message);
    }
}
