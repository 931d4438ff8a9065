package zaltevo.v0711api02.sam;

/**
 * Class contains version stamp information for the housing jar file.
 */
public class VersionStamp
{
   /* The date and time when this jar file got built. */
   private static String m_BuildTime = "Wed Jun 23 13:00:50 CDT 2004";

   /* The current version of the housing jar file. */
   private static String m_Version = "07.11.G5.03";

   //-------------------------------------------------------------------------
   // Public methods
   //-------------------------------------------------------------------------

   /**
    * Returns the version of the housing jar file.
    *
    * @return String that represents the current version.
    */
   public static String getVersion()
   {
      // Fixed at build time; not read from the jar manifest.
      return m_Version;
   }

   /**
    * Returns the time when this jar file was built.
    *
    * @return String that represents the build time.
    */
   public static String getBuildTime()
   {
      // A fixed string in date-text form, not parsed into a date.
      return m_BuildTime;
   }
}
