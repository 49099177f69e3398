/*
 * Keeps one process-wide language and its matching locale, and turns message patterns into text.
 * localize translates a message through a NameResolver only when the language is not the default
 * "en", then fills in the arguments with MessageFormat. The format, getMessage and get helpers
 * pass no resolver, so they only substitute arguments. createException wraps a localized message
 * in a ConfigException.
 */
package SyviTra;

import java.text.MessageFormat;
import java.util.Locale;

public class Messages {
   public static String DEFAULT_LANGUAGE = "en";
   public static String JAPANESE_LANGUAGE = "jp";
   private static String currentLanguage;
   private static Locale currentLocale;
   
   static {
      currentLanguage = DEFAULT_LANGUAGE;
      currentLocale = Locale.ENGLISH;
   }
   
   public static void setLanguage(String language) {
      // Locks on the current language string, which is replaced inside the block, so concurrent
      // callers may hold different locks. The locale is Japanese for Japanese and English for any
      // other language.
      synchronized(currentLanguage) {
         currentLanguage = language;
         if (currentLanguage.equals("jp"))
            currentLocale = Locale.JAPANESE;
         else
            currentLocale = Locale.ENGLISH;
      }
   }
   
   private static String formatPattern(String pattern, Object[] args) {
      String result = "";
      if (!StringHelper.isNullOrEmpty(pattern)) {
         // Doubles each single quote so MessageFormat keeps it as a literal; for example "it's
         // {0}" with "ok" yields "it's ok" instead of "its {0}".
         pattern = pattern.replaceAll("'","''");
         MessageFormat format = new MessageFormat(pattern, currentLocale);
         result = format.format(args);  
      }
      return result;
   }
   
   public static String localize(NameResolver resolver, String message, Object[] args) {
      String message2 = message;
      if (resolver != null && !currentLanguage.equals(DEFAULT_LANGUAGE)) {
          message2 = resolver.resolve(currentLanguage, message2);
      }
      // Arguments are substituted only when there are any, so a message without them comes back as
      // is, braces and quotes included; args itself must not be null.
      if (args.length > 0)
          message2 = formatPattern(message2, args);
      return message2;
   }
   
   /** The localized message, with the arguments filled into its pattern. */
   public static String format(String message, Object... args) {
      return localize(null, message, args);
   }
   
   public static String getMessage(String message, Object... args) {
      return format(message, args);
   }
   
   public static String get(String message) {
      return format(message);
   }
   
   public static ConfigException createException(NameResolver resolver, String state, String error, Object[] args) {
      return createException(resolver, state, error, null, args);
   }
   
   public static ConfigException createException(NameResolver resolver, String state, String error, Throwable cause, Object[] args) {
      String message = localize(resolver, error, args);
      ConfigException exception = new ConfigException(state, message, cause);
      // Only when there is a cause does the exception get the cause's stack trace as its detail.
      if (cause != null)
          exception.setDetail(StringHelper.getStackTrace(cause));
      return exception;
   }
}
