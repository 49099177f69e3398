/*
 * Checked exception whose toString prefixes the message with "Replication busy: ".
 */
package SyviTra;

public class ReplicationBusyException extends Exception {
    public ReplicationBusyException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "Replication busy: " + this.getMessage();
    }
}
