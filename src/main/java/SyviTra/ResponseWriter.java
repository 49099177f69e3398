package SyviTra;

import java.io.IOException;

/**
 * Writes the response body and errors straight to the context output. The write and finish hooks
 * do nothing.
 */
class ResponseWriter implements ResponseWriter2 {
  @Override
  public void write(RsbContext context, ItemQuery query) throws ConfigException {
  }

  @Override
  public void writeBody(RsbContext context) throws ConfigException {
    byte[] body = context.response.body;

    try {
      // With no output or no body nothing is written, and no error is raised.
      if (context.output != null && body != null) {
        context.output.write(body);
        context.output.flush();
      }

    } catch (IOException e) {
      // I/O failures are rethrown as an rsb:write_response ConfigException.
      throw new ConfigException("rsb:write_response", "The Varro Engine failed to write to the response because of the following error. " + ExceptionFormatter.format(e));
    }
  }

  @Override
  public void writeError(RsbContext context, ConfigException error) throws ConfigException {
    try {
      if (context.output != null && error != null) {
        // Error output is the prefix "ERROR:" followed by either a generic message or the
        // formatted error.
        context.output.write(TextEncoder.encode("ERROR:"));
        // When prevent_error_details is enabled, the error text is hidden from the response.
        if (CommonUtils.isEnabled("prevent_error_details", context.response)) {
          context.output.write(TextEncoder.encode("Internal Server Error."));
        } else {
          context.output.write(TextEncoder.encode(ExceptionFormatter.format(error)));
        }

        context.output.flush();
      }

    } catch (IOException e) {
      throw new ConfigException("rsb:write_response", "The Varro Engine failed to write to the response because of the following error. " + ExceptionFormatter.format(e));
    }
  }

  @Override
  public void finish(RsbContext context) throws ConfigException {
  }
}
