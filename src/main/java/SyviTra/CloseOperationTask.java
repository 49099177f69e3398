/*
 * Builds a close request from an operation handle and tags the command as "CloseOperation".
 */
package SyviTra;

class CloseOperationTask extends ThriftOperations.CommandArgs<CloseOperationRequest> {

    public CloseOperationTask(OperationHandle input) {
        super(new CloseOperationRequest(input), "CloseOperation");
    }

}
