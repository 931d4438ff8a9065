/*
 * Holds a fixed build-time string and a version string, each returned unchanged by its own static
 * getter.
 */
package zaltevo.v0820api07.sam;

public class VersionStamp
{
   private static String m_BuildTime = "Wed Jun 23 23:07:01 CDT 2004";
   private static String m_Version   = "08.21.G5.04";

   public static String getBuildTime()
   {
      return( m_BuildTime );
   }

   public static String getVersion()
   {
      return( m_Version );
   }
}
