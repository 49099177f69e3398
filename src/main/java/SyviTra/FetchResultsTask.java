package SyviTra;

/**
 * Command that wraps a FetchResultsRequest under the operation name "FetchResults".
 */
class FetchResultsTask extends ThriftOperations.CommandArgs<FetchResultsRequest>
{
  public FetchResultsTask(StatementContext statement, OperationHandle operationHandle, long timeout)
  {
    super(new FetchResultsRequest(statement, operationHandle, timeout), "FetchResults");
  }

  public FetchResultsTask(FetchResultsRequest param)
  {
    super(param, "FetchResults");
  }
}
