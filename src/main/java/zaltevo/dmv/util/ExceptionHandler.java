package zaltevo.dmv.util;

import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.v0910api01.shared.AbstractExceptionHandler;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;

import javax.help.HelpBroker;

/**
 * A class that extends the AbstractExceptionHandler and provides the DMV
 * specific implementation and customization.  When a SADeviceNode is given,
 * the storage array name, firmware version and management class of the
 * report are taken from it.
 *
 */
public class ExceptionHandler extends AbstractExceptionHandler
{
    /** A reference to the SADeviceNode but may be null */
    private SADeviceNode m_SADeviceNode = null;


   /**
    * Constructor for ExceptionHandler.
    */
   public ExceptionHandler()
   {
      // The report is initialized after any device fields are set, so every handler built here
      // carries no storage array name, firmware version or management class.
      initializeReport();
   }


   /**
    * Constructor that will use information from this SADeviceNode to populate the
    * report.  The SADeviceNode may be null which will result in the fields
    * not being set.
    *
    * @param SADeviceNode the Storage Array Device Node
    */
   public ExceptionHandler(SADeviceNode SADeviceNode)
   {
      m_SADeviceNode = SADeviceNode;

      // Device fields are copied before initializeReport runs, so the report is built with them
      // already in place; swapping these two calls changes what the report starts with.
      populateSADeviceNodeFields();

      // Runs even when the node is null, so a null node still yields a usable report with the
      // device fields left unset.
      initializeReport();   
   }


   /**
    * Adds an exception and then saves the report.
    *
    * @param reportFile The file used to save the the report.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    */
   public static void saveReport(File reportFile, Exception exception, String exceptionContext, String detail)
   {
      // Each call builds a fresh handler, so one report holds exactly one exception and no state
      // is shared between calls.
      ExceptionHandler exceptionHandler = new ExceptionHandler();

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      // The report is written only after the exception is added; saving first would write a report
      // without it.
      exceptionHandler.saveReport(reportFile);
   }


   /**
    * Adds an exception and then saves the report.
    *
    * @param reportFile The file used to save the the report.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    *
    * @param SADeviceNode The SADeviceNode for the device.  It may be null.
    */
   public static void saveReport(File reportFile, Exception exception, String exceptionContext, String detail, SADeviceNode SADeviceNode)
   {
      // A null node is accepted here and leaves the device fields of the report unset.
      ExceptionHandler exceptionHandler = new ExceptionHandler(SADeviceNode);

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      exceptionHandler.saveReport(reportFile);
   }


   /**
    * Add an exception and then show the dialog.
    *
    * @param parentComponent The parent component.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    */
   public static void showDialog(Window parentComponent, Exception exception, String exceptionContext, String detail)
   {
      ExceptionHandler exceptionHandler = new ExceptionHandler();

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      // The dialog is shown from a fresh handler, so it lists only this one exception.
      exceptionHandler.showDetailsDialog(parentComponent);
   }


   /**
    * Add an exception and then show the dialog.
    *
    * @param parentComponent The parent component.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    *
    * @param windowListener The WindowListener object which listens to whether the dialog is closed or not.
    */
   public static void showDialog(Window parentComponent, 
                                 Exception exception, 
                                 String exceptionContext, 
                                 String detail, 
                                 WindowListener windowListener)
   {
      ExceptionHandler exceptionHandler = new ExceptionHandler();

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      // The listener is handed on so the caller can learn when this dialog closes.
      exceptionHandler.showDetailsDialog(parentComponent, windowListener);
   }


   /**
    * Add an exception and then show the dialog.
    *
    * @param parentComponent The parent component.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    *
    * @param SADeviceNode The SADeviceNode for the device.  It may be null.
    */
   public static void showDialog(Window parentComponent, 
                                 Exception exception, 
                                 String exceptionContext, 
                                 String detail, 
                                 SADeviceNode SADeviceNode)
   {
      // Same as the plain dialog, but the report also names the storage array, firmware and
      // management class when the node is not null.
      ExceptionHandler exceptionHandler = new ExceptionHandler(SADeviceNode);

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      exceptionHandler.showDetailsDialog(parentComponent);
   }

   
   /**
    * Add an exception and then show the dialog.
    *
    * @param parentComponent The parent component.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    *
    * @param helpId The help ID used to launch help.
    *
    * @param helpBroker The help broker used to launch help.
    */
   public static void showDialog(Window parentComponent, 
                                 Exception exception, 
                                 String exceptionContext, 
                                 String detail,
                                 String helpId,
                                 HelpBroker helpBroker)
   {
      ExceptionHandler exceptionHandler = new ExceptionHandler();

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      // The help ID and broker are passed through unchanged to drive the help button of the
      // dialog.
      exceptionHandler.showDetailsDialog(parentComponent, helpId, helpBroker);
   }


   /**
    * Add an exception and then show the dialog.
    *
    * @param parentComponent The parent component.
    *
    * @param exception The exception.
    *
    * @param exceptionContext The context which called the method.
    *
    * @param detail The specific exception details.
    *
    * @param helpId The help ID used to launch help.
    *
    * @param helpBroker The help broker used to launch help.
    *
    * @param SADeviceNode The SADeviceNode for the device.  It may be null.
    */
   public static void showDialog(Window parentComponent, 
                                 Exception exception, 
                                 String exceptionContext, 
                                 String detail,
                                 String helpId,
                                 HelpBroker helpBroker,
                                 SADeviceNode SADeviceNode)
   {
      ExceptionHandler exceptionHandler = new ExceptionHandler(SADeviceNode);

      exceptionHandler.addException(exception, exceptionContext, detail);
      
      exceptionHandler.showDetailsDialog(parentComponent, helpId, helpBroker);
   }


   /**
    * Populates this fields with the values obtained from the SADeviceNode
    */
   private void populateSADeviceNodeFields()
   {
      // A null node leaves the three fields untouched rather than setting them to null.
      if (m_SADeviceNode != null)
      {
         setStorageArrayName(m_SADeviceNode.getName());
         setFirmwareVersion(m_SADeviceNode.getFWVersion());
         setManagementClass(m_SADeviceNode.getManagementClassName());
      }
   }
}
