package SyviTra;

/**
 * This interface defines a listener object that receives informational,
 * warning, or error messages from a connection or command.
 */

public interface MessageListener {
  /** Receives a message of the form [code]: [message]
      @param info The first part of the message.
      @param msg The second part of the message.  */

  void onMessage(int info, String msg);
}
