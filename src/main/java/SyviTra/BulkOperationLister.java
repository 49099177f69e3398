/*
 * Lists the operations offered for a session: the URI-based lookups yield an empty array, and bulk
 * operations come from the session's enabled flags.
 */
package SyviTra;

import java.util.ArrayList;

public class BulkOperationLister implements OperationProvider, OperationSource {

  @Override
  public String[] getOperations(String uri, String baseUri, String originUri) {
    return new String[] {
    } ;
  }

  @Override
  public String[] getOperationsFor(ProviderSession cxn, Command command, String uri, String baseUri, String originUri) {
    return getOperations(uri, baseUri, originUri);
  }

  /**
   * Flags are checked in a fixed order, so with "bulkinsert" and "bulkdelete" enabled the result
   * is {BULK_INSERT, BULK_DELETE}; with none enabled it is empty.
   */
  public String[] getBulkOperations(ProviderSession cxn) {
    ArrayList<String> ops = new ArrayList<String>();
    if (cxn.isEnabled("bulkinsert")) {
      ops.add("BULK_INSERT");
    }
    if (cxn.isEnabled("bulkupdate")) {
      ops.add("BULK_UPDATE");
    }
    if (cxn.isEnabled("bulkdelete")) {
      ops.add("BULK_DELETE");
    }
    if (cxn.isEnabled("bulkupsert")) {
      ops.add("BULK_UPSERT");
    }
    return ops.toArray(new String[ops.size()]);
  }
}
