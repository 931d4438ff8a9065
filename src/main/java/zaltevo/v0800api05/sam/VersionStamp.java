/*
 * Holds a fixed build-time string and a version string, each returned unchanged by its own static
 * getter.
 */
package zaltevo.v0800api05.sam;

public class VersionStamp
{
   private static String m_BuildTime = "Wed Jun 23 14:21:12 CDT 2004";
   private static String m_Version   = "08.00.G5.03";

   public static String getBuildTime()
   {
      return( m_BuildTime );
   }

   public static String getVersion()
   {
      return( m_Version );
   }
}
