package zaltevo.dmv;

/**
 * Class contains version stamp information for the housing jar file.
 */
public class VersionStamp
{
   private static String m_BuildTime = "Sat Dec 12 09:00:00 UTC 2026";

   /**
    * Shown as it stands under the title on the splash screen.
    */
   private static String m_Version = "09.10.G0.01";

   public static String getVersion()
   {
      return m_Version;
   }

   public static String getBuildTime()
   {
      return m_BuildTime;
   }
}
