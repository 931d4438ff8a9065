/*
 * Holds a fixed build-time string and a version string, each returned unchanged by its own static
 * getter.
 */
package zaltevo.v0830api00.sam;

public class VersionStamp
{
   private static String m_BuildTime = "Tue Jul 06 22:24:26 CDT 2004";
   private static String m_Version   = "08.30.G5.07";

   public static String getBuildTime()
   {
      return( m_BuildTime );
   }

   public static String getVersion()
   {
      return( m_Version );
   }
}
