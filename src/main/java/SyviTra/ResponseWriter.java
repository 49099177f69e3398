package SyviTra;

import java.io.IOException;

/**
 * Writes the response body and errors straight to the context output. The write and finish hooks
 * do nothing.
 */
class ResponseWriter implements ResponseRenderer {
  @Override
  public void writeRecord(RsbContext context, ItemQuery query) throws ConfigException {
  }

  @Override
  public void loadHandler(RsbContext context) throws ConfigException {
    byte[] body = context.body;

    try {
      // With no output or no body nothing is written, and no error is raised.
      if (context.outputStream != null && body != null) {
        context.outputStream.write(body);
        context.outputStream.flush();
      }

    } catch (IOException e) {
      // I/O failures are rethrown as an rsb:write_response ConfigException.
      throw new ConfigException("rsb:write_response", "The Varro Engine failed to write to the response because of the following error. " + ExceptionFormatter.format(e));
    }
  }

  @Override
  public void writeError(RsbContext context, ConfigException error) throws ConfigException {
    try {
      if (context.outputStream != null && error != null) {
        // Error output is the prefix "ERROR:" followed by either a generic message or the
        // formatted error.
        context.outputStream.write(TextEncoder.getBytes("ERROR:"));
        // When prevent_error_details is enabled, the error text is hidden from the response.
        if (CommonUtils.isEnabled("prevent_error_details", context.options)) {
          context.outputStream.write(TextEncoder.getBytes("Internal Server Error."));
        } else {
          context.outputStream.write(TextEncoder.getBytes(ExceptionFormatter.format(error)));
        }

        context.outputStream.flush();
      }

    } catch (IOException e) {
      throw new ConfigException("rsb:write_response", "The Varro Engine failed to write to the response because of the following error. " + ExceptionFormatter.format(e));
    }
  }

  @Override
  public void finish(RsbContext context) throws ConfigException {
  }
}
