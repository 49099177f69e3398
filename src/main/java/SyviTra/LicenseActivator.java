/*
 * Runs an interactive console license activation. It prompts for a name, an email address and a
 * product key, checks the key locally, downloads the license data with an HTTPS query, writes it
 * to the user and jar license paths, and then checks it by loading the license again. Every
 * failure prints a message and returns, and the outer finally always waits for one more read.
 * setReader must be called before isRegisteredKey, because prompts and that final read use the
 * reader.
 */
package SyviTra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

public class LicenseActivator extends LicenseManager
{
    /**
     * Wraps the reader given to setReader. It stays null until then.
     */
    private BufferedReader reader = null;
    
    
    public void setReader(Reader reader)
    {
        this.reader = new BufferedReader(reader);
    }

    
    
    /**
     * A null licenseKey makes the method prompt for one. The query string is built up in urlSb as
     * the steps go on.
     */
    public void isRegisteredKey(String licenseKey)
    {
        
        
        try
        {
            String productCode = platform.getName();
            StringBuffer urlSb = new StringBuffer();
            
            
            final String urlBase = "https://lic.vendor.example/lic/?prod=";
            final String key1 = "SUVBX";
            final String key2 = "SUVPX";
            final String key3 = "SUVEX";
            
            String nodeId = null;
            
            
            try 
            {
                // Every step up to the download runs inside this try, so any exception, such as a
                // productCode shorter than five characters or a null prompt answer, is reported as
                // a user input error.
                nodeId = getNodeId();
                
                
                urlSb = new StringBuffer();
                urlSb.append(urlBase);
                urlSb.append(productCode);
                // Each trimChars call appends one URL-encoded "&name=value" pair.
                urlSb.append(trimChars("nodeid", nodeId));
                urlSb.append(trimChars("bld", "9655"));
                
                System.out.println();
                System.out.println("***************************************************************************");
                System.out.println("* License Activation for Databricks Data Provider Version 26 *");
                System.out.println("***************************************************************************");
                System.out.println();
                System.out.println("Please enter your name and email address:");
                
                String name = prompt("Name");
                String email = prompt("Email Address");

                
                if (licenseKey == null) {
                    System.out.println();
                    System.out.println("Please enter your Product Key:");
                    System.out.println("  (you may use \"TRIAL\" as the product key to activate a trial license)");
                    
                    licenseKey = prompt("Product Key");
                }
                
                
                urlSb.append(trimChars("name", name));
                urlSb.append(trimChars("email", email));
                
                
                // An empty key or "TRIAL" in any letter case asks for a trial license, and no
                // local key check is made.
                if (licenseKey.equalsIgnoreCase("TRIAL") || licenseKey.isEmpty())
                {
                    urlSb.append(trimChars("a", "itrial"));
                }
                else
                {
                    urlSb.append(trimChars("sno", licenseKey));
                    
                    
                    int keyPrefixRev = 0;  
                    
                    // licChars starts as a single zero byte, so the test below depends only on the
                    // first transformed key byte.
                    byte[] licChars = ("" + "\0").getBytes();  
                    byte[] scrambleKey = "NMcowIAXuPlQ8zhX\0".getBytes();
                    byte iv0 = (byte)productCode.charAt(2);
                    byte iv1 = (byte)productCode.charAt(4);

                    
                    maskSecret(scrambleKey, iv0, iv1);
                    
                    
                    String licKeyCharsDec = (licenseKey + "\0");
                    byte[] licKeyChars = licKeyCharsDec.getBytes();
                    // The key goes through transformKey with a trailing zero byte, and the same is
                    // done to each of the three prefixes so that they can be compared.
                    transformKey(licKeyChars, keyPrefixRev);

                    
                    String licKeyDec = new String(licKeyChars);

                    
                    String keyPrefixDec1 = key1 + "\0";
                    byte[] keyPrefixEnc = keyPrefixDec1.getBytes();
                    transformKey(keyPrefixEnc, keyPrefixRev);
                    String keyPrefixDec = new String(keyPrefixEnc).trim();
                    
                    
                    String keyPrefixDec2 = key2 + "\0";
                    keyPrefixEnc = keyPrefixDec2.getBytes();
                    transformKey(keyPrefixEnc, keyPrefixRev);
                    String keyPrefixDec2a = new String(keyPrefixEnc).trim();
                    
                    
                    String keyPrefixDec3 = key3 + "\0";
                    keyPrefixEnc = keyPrefixDec3.getBytes();
                    transformKey(keyPrefixEnc, keyPrefixRev);
                    String keyPrefixDec3a = new String(keyPrefixEnc).trim();

                    // keys starting with 'X' carry a 6-byte block before the trailing zeros
                    if (licChars[0] == 0 && licKeyChars[0] == 'X')  
                    {
                        
                        // The length counts the trailing zero byte.
                        if (licKeyChars.length < 25 ) 
                        {
                            throw LicenseException.create(
                                    "LicenseException", 
                                    "You must enter a valid Product Key in order to continue.",
                                    new Object[0]);
                        }
                        
                        licChars = new byte[7];  
                        int l = 0;  
                        
                        // Counts the zero bytes at the end of the key, so the 6-byte block is
                        // found just before them.
                        for (int i = licKeyChars.length - 1; i >= 0; i--) 
                        {
                            if (licKeyChars[i] == 0) 
                                l++;
                            else
                            {
                                break; 
                            }
                        }
                                               
                        // For a 30-byte key with one trailing zero, l is 1. Bytes 23 to 28 go to
                        // licChars, whose seventh byte stays zero. sno gets 23 bytes: bytes 1 to
                        // 22, followed by a zero.
                        System.arraycopy(licKeyChars, licKeyChars.length - l - 6, licChars, 0, 6);
                        
                        
                        byte[] sno = new byte[licKeyChars.length - l - 6];
                        
                        sno[licKeyChars.length - l - 6 - 1] = (byte)0; 
                        System.arraycopy(licKeyChars, 1, sno, 0, licKeyChars.length - l - 6 - 1);
                        licKeyChars = sno;
                        
                        // Drops the leading character here as well, to match the byte form.
                        if (licKeyDec.length() >= 1) {
                        	licKeyDec = licKeyDec.substring(1);
                        }
                    }
                    
                    
                    boolean isKeyPrefixFound = false;
                                            
                    
                    // A key containing any of the three transformed prefixes skips the check code
                    // test.
                    if (licKeyDec.indexOf(keyPrefixDec) > -1 || licKeyDec.indexOf(keyPrefixDec2a) > -1 || licKeyDec.indexOf(keyPrefixDec3a) > -1) 
                    {
                        isKeyPrefixFound = true;
                    }
                    
                    
                    if (isKeyPrefixFound == false) 
                    {   
                        byte[] testChars = {};
                        
                        int ret = computeCheckCode(licKeyChars, testChars, licChars, scrambleKey);
                        
                        if (ret != 0) {
                            
                            // The code letter is 'A' plus ret, so a ret of 2 is shown as C.
                            throw LicenseException.create("LicenseException", "Invalid product key [code: {0} nodeid: {1}].", 
                                new Object[]{Character.valueOf((char)('A' + ret)), nodeId});
                        }
                        
                    }
                    
                    urlSb.append(trimChars("a", "xset"));
                    
                }
            }
            catch (Exception e)
            {
                // Returns before any network call. The outer finally still waits for a key press.
                System.out.println(LicenseException.format("Error validating user input: {0}", e.getMessage()));
                System.out.println(LicenseException.format("Contact {0} for further help.", "support@vendor.example" ));
                return;
            }
            
            BufferedReader br = null;
            StringBuffer sb = new StringBuffer();
            try 
            {
                System.out.println();
                System.out.println("Downloading license data...");
                // setup=true is added only to the download request. The link printed for manual
                // activation leaves it out.
                URL url = new URL(urlSb.toString() 
                    + trimChars("setup", "true"));
                br = new BufferedReader(new InputStreamReader(url.openStream()));
                
                String line = null;
                
                StringBuffer verStart = new StringBuffer();
                
                // sb keeps each line with CRLF for the license file. verStart puts CRLF before
                // each line, so its text begins with a line break.
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\r\n");
                    verStart.append("\r\n");
                    verStart.append(line);
                }
                
                System.out.println("Verifying license data...");
                // A reply without "REGEDIT4" is treated as a rejection. An empty reply passes this
                // test and is written as it is.
                if (verStart.length() > 0 && verStart.indexOf("REGEDIT4") == -1) {
                    
                    int beginIdx = 0;
                    char c = verStart.charAt(beginIdx);
                    while (c == '\r' || c == '\n' || c == '\t' || c == ' ') {
                        beginIdx++;
                        c = verStart.charAt(beginIdx);
                    }
                    
                    
                    int endIdx = beginIdx;
                    char c2 = verStart.charAt(endIdx);
                    while (c2 != '\r' && c2 != '\n') {
                        endIdx++;
                        c2 = verStart.charAt(endIdx);
                    }
                    
                    // the first line of a rejected response replaces the link shown for manual activation
                    urlSb = new StringBuffer(verStart.substring(beginIdx, endIdx));
                    
                    
                    while (c2 == '\r' || c2 == '\n') {
                        endIdx++;
                        c2 = verStart.charAt(endIdx);
                    }
                    
                    // The rest of the reply, after the first line and its line breaks, becomes the
                    // error message.
                    String msg = verStart.substring(endIdx);
                    
                    throw new Exception(msg);
                }
                
            }
            catch (Exception e) 
            {
                final String errorMsg = "Error downloading license: {0}";
                final String manualSetup = "\r\nPlease try to activate manually by going to:";
                final String contact = "Contact {0} for further help.";
                
                System.out.println(LicenseException.format(errorMsg, e.getMessage()));
                System.out.println(LicenseException.format(manualSetup));
                // This prints either the request link or, after a rejection, the first line of the
                // server's reply.
                System.out.println(urlSb.toString());
                System.out.println(LicenseException.format(contact, "support@vendor.example" ));
                return;
            }
            finally
            {
                if (br != null)
                {
                    try { br.close(); }
                    catch (IOException ioe) {}
                }
            }
                        
                        
            // A null or empty path is skipped, and it counts toward neither success nor failure.
            String[] fileName = new String[] 
            {
                getUserLicensePath(), 
                getJarLicensePath()
            };
            
            
            Exception[] failures = new Exception[fileName.length];
            int failCount = 0;
            
            for (int i = 0; i < fileName.length; i++) 
            {
                String fn = fileName[i];
                if (fn == null || fn.isEmpty()) continue; 
                    
                PrintWriter pout = null;
                
                try 
                {
                    File f = new File(fn);
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();  
                    }
                    
                    pout = new PrintWriter(new FileWriter(f));
                    pout.print(sb.toString());
                }
                catch (Exception e) 
                {
                    failCount++;
                    failures[i] = e;
                }
                finally 
                {
                    if (pout != null) { pout.flush(); pout.close(); }
                }
            }
            
            
            // An error needs every entry to fail. In that case failures[0] is set, so its message
            // can be printed.
            boolean isError = (failCount == fileName.length);
            
            if (isError)
            {
                final String errorMsg = "Error writing license: {0}";
                final String manualSetup = "\r\nPlease try to activate manually by going to:";
                final String contact = "Contact {0} for further help.";
                   
                System.out.println(LicenseException.format(errorMsg, failures[0].getMessage()));
                System.out.println(LicenseException.format(manualSetup));
                System.out.println(urlSb.toString());
                System.out.println(LicenseException.format(contact, "support@vendor.example" )); 
                return;
            }
            else if (failCount > 0)
            {
                final String errorMsg = "Warning writing license: {0}";
                
                for (int i = 0; i < failures.length; i++) 
                {
                    if (failures[i] != null) {
                        System.out.println(LicenseException.format(errorMsg, failures[i].getMessage()));
                    }
                }
            }
                       
                        
            
            // Used as an output array. After a failed check, its first element is read as the
            // check code.
            int[] expiration = new int[1];
            try {
                
                // Clears the cached paths, so that the files just written are the ones loaded.
                clearLicensePathCache();
                getLicenseKeyWithFlags(0, null, expiration, new String[1], false, new int[1]);
                System.out.println(LicenseException.format("License installation succeeded."));
            }
            catch (Exception e) 
            {
                int checkCode = expiration[0];
                
                char code = (char) ('A' + checkCode);
                final String errorMsg = "License verification failed [code: {0}]. Please try again.";
                final String contact = "Contact {0} for further help.";
                
                System.out.println(LicenseException.format(errorMsg, code));
                System.out.println(LicenseException.format(contact, "support@vendor.example" ));
                
                
                    
                // A license that fails the check is removed from each path it was written to.
                for (String fn : fileName) 
                {
                    if (fn == null || fn.isEmpty()) continue;
                    File f = new File(fn);
                    if (f.exists()) {
                    	f.delete();
                    }
                }
                
            }
            
        }
        finally {
            try {
                System.out.println();
                System.out.println("Press any key to exit...");
                // Waits for one character before returning, whatever the outcome.
                reader.read();
            }catch(IOException ex) {}      
        }
    }
    
    
    private String prompt(String p) throws IOException
    {
        System.out.print(p + ": ");
        // Returns null at the end of input.
        return reader.readLine();
    }
    
    
    private String trimChars(String name, String v) throws IOException
    {
        // The value is URL-encoded as UTF-8, so ("name", "A B") gives "&name=A+B".
        return "&" + name + "=" + URLEncoder.encode(v, "UTF-8"); 
    }
    
}
