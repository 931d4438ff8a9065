package zaltevo.dmv;

import java.util.HashMap;

/** Opens a saved configuration of the selected storage array in a script window and runs it. */
public class LoadConfig extends ExecuteScript
{
    public LoadConfig(MainView mainView, DeviceModel deviceModel, HashMap scriptEngineMap)
    {
        // All behaviour comes from ExecuteScript, which gets false as its third argument.
        super(mainView, scriptEngineMap, false);
    }
}
