/*
 * Wraps an HFetchResultsReq as command arguments labelled "FetchResults", either built from a
 * handle, orientation and row limit or passed in ready-made.
 */
package SyviTra;

class FetchResultsTask extends ThriftOperations.CommandArgs<HFetchResultsReq>
{
  public FetchResultsTask(OperationHandle operationHandle, TFetchOrientation orientation, long maxRows)
  {
    super(new HFetchResultsReq(operationHandle, orientation, maxRows), "FetchResults");
  }

  public FetchResultsTask(HFetchResultsReq param)
  {
    super(param, "FetchResults");
  }
}
