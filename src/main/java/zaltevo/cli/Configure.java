/*
 * Parses the arguments into options, reads the shared values and runs one job, the first that
 * matches in run's chain, on a ConfigurationFiles instance. main turns the outcome into an exit
 * status: 0 after run returns, and 1 after any exception. On a 1 it prints a CLIException's
 * message, the usage text for a malformed command line, or the exception itself.
 */
package zaltevo.cli;

import zaltevo.shared.DeviceCoupler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The command line's start: one job per run on the configuration in the folder named by
 * zaltevo.datadir, as ConfigurationFiles carries it out. An error prints its message to
 * standard error and exits with 1.
 */
public class Configure
{
    public static void main(String[] args)
    {
        try
        {
            // System.exit(0) is inside the try, so only a run that returns reaches it, and every
            // catch falls through to the exit with 1 below.
            run(parse(args));
            System.exit(0);
        }
        catch (CLIException e)
        {
            System.err.println(e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            // parse and value throw this for a malformed command line, and run throws it when no
            // job option is given, so each case prints the usage text.
            System.err.println(CLIResource.getString("USAGE"));
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        System.exit(1);
    }

    /** Options by name, each with the words after it. */
    static Map<String, List<String>> parse(String[] args)
    {
        // A word starting with "-" opens a new option with an empty word list, and later words
        // join that list: "-add a b -verbose" gives {-add=[a, b], -verbose=[]}. A repeated option
        // replaces its earlier words, and a word before any option is a usage error.
        Map<String, List<String>> options = new HashMap<>();
        List<String> values = null;
        for (String arg : args)
        {
            if (arg.startsWith("-"))
                options.put(arg, values = new ArrayList<>());
            else if (values == null)
                throw new IllegalArgumentException(arg);
            else
                values.add(arg);
        }
        return options;
    }

    /**
     * Null for an absent option, else its single word; a present option with zero or several words
     * is a usage error.
     */
    private static String value(Map<String, List<String>> options, String name)
    {
        List<String> values = options.get(name);
        if (values == null)
            return null;
        if (values.size() != 1)
            throw new IllegalArgumentException(name);
        return values.get(0);
    }

    private static Vector<InetAddress> addresses(List<String> names) throws CLIException
    {
        Vector<InetAddress> ips = new Vector<>();
        try
        {
            // An absent option yields an empty vector; a name that does not resolve ends the job
            // with code 4 and the resolver's message.
            for (String name : names == null ? List.<String>of() : names)
                ips.add(InetAddress.getByName(name));
        }
        catch (java.net.UnknownHostException e)
        {
            throw new CLIException(4, e.getMessage());
        }
        return ips;
    }

    static void run(Map<String, List<String>> o) throws Exception
    {
        String name = value(o, "-name");
        String wwn = value(o, "-wwn");
        String host = value(o, "-host");
        String group = value(o, "-group");
        // The -ip names are resolved before a job is chosen, so an unresolvable one fails every
        // job, -list included.
        Vector<InetAddress> ips = addresses(o.get("-ip"));
        boolean verbose = o.containsKey("-verbose");
        boolean status = o.containsKey("-status");
        ConfigurationFiles configuration = new ConfigurationFiles();
        // Only the first job option in this chain runs: with -list and -add both given, only the
        // list shows. Flags are tested with containsKey and need no word.
        if (o.containsKey("-list"))
            configuration.displayDevices(verbose, o.containsKey("-showwwn"), status);
        else if (o.containsKey("-add"))
            configuration.discoverDevices(addresses(o.get("-add")), true);
        else if (o.containsKey("-remove"))
            configuration.removeDevice(name, host, wwn);
        else if (o.containsKey("-alerts"))
            configuration.displayAlerts(verbose, o.containsKey("-showwwn"), status);
        else if (o.containsKey("-mailserver"))
            configuration.setMailServerData(value(o, "-mailserver"), value(o, "-sender"));
        else if (o.containsKey("-addemail") || o.containsKey("-removeemail"))
        {
            boolean add = o.containsKey("-addemail");
            String address = value(o, add ? "-addemail" : "-removeemail");
            if (group != null)
                configuration.modifyGroupEmailAlerts(add, address, group);
            else
                configuration.modifyEmailAlerts(add, address, ips, name, host, wwn);
        }
        else if (o.containsKey("-addtrap") || o.containsKey("-removetrap"))
        {
            boolean add = o.containsKey("-addtrap");
            String trapHost = value(o, add ? "-addtrap" : "-removetrap");
            // Without -community, "public" is used; given, it must carry exactly one word.
            String community = o.containsKey("-community") ? value(o, "-community") : "public";
            if (group != null)
                configuration.modifyGroupSnmpTraps(add, trapHost, community, group);
            else
                configuration.modifySnmpTraps(add, trapHost, community, ips, name, host, wwn);
        }
        else if (o.containsKey("-query"))
            configuration.updateDevice(ips, name, host, wwn);
        else if (o.containsKey("-coupler"))
        {
            DeviceCoupler coupler = configuration.getDeviceCoupler(name, wwn);
            // Prints the array's user label and the class name of the coupler found for -name or
            // -wwn.
            System.out.println(configuration.getSAData().getUserLabel() + ": " + coupler.getClass().getName());
        }
        else
            throw new IllegalArgumentException();
    }
}
