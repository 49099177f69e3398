/*
 * Holds the credentials and endpoint settings of a connection, such as user, password, token,
 * realm, host, port, database and service, plus a numeric authentication mechanism. Each text
 * setting lives in its own GrowableBuffer, and the getters and setters read and write that
 * buffer's text. clearAll empties every setting at once. clone gives the copy its own buffer
 * objects so that later edits to one instance do not reach the other.
 */
package SyviTra;

public class AuthSettings implements Cloneable {
      private GrowableBuffer userAgentName = new GrowableBuffer();
      private GrowableBuffer userName = new GrowableBuffer();
      private GrowableBuffer password = new GrowableBuffer();
      private GrowableBuffer token = new GrowableBuffer();
      /**
       * Kept as a plain int rather than a buffer; setAuthMechanism limits it to 0 through 5, and
       * clearAll puts it back to 0.
       */
      private int authMechanism;
      private GrowableBuffer realm = new GrowableBuffer();
      private GrowableBuffer host = new GrowableBuffer();
      private GrowableBuffer port = new GrowableBuffer();
      private GrowableBuffer database = new GrowableBuffer();
      private GrowableBuffer service = new GrowableBuffer();

      /**
       * Clears every buffer in place and resets the mechanism, so references to this object stay
       * valid while its contents are emptied.
       */
      public void clearAll() {
              this.userAgentName.clear();
              this.userName.clear();
              this.password.clear();
              this.token.clear();
              this.authMechanism = 0;
              this.realm.clear();
              this.host.clear();
              this.port.clear();
              this.database.clear();
              this.service.clear();
      }

      public String getUserAgentName() {
              return this.userAgentName.getText();
      }

      public void setUserAgentName(String value) {
              this.userAgentName.setText(value);
      }

      public String getUserName() {
              return this.userName.getText();
      }

      public void setUserName(String value) {
              this.userName.setText(value);
      }

      public String getPassword() {
              return this.password.getText();
      }

      public void setPassword(String value) {
              this.password.setText(value);
      }

      public String getToken() {
              return this.token.getText();
      }

      public void setToken(String value) {
              this.token.setText(value);
      }

      public int getAuthMechanism() {
              return this.authMechanism;
      }

      /**
       * The range check is inclusive at both ends, so 0 and 5 are accepted. Any other value, for
       * example 6 or -1, throws ParseException with code 202 and leaves the current mechanism
       * unchanged.
       */
      public void setAuthMechanism(int mechanism) {
              if(mechanism >= 0 && mechanism <= 5) {
                      this.authMechanism = mechanism;
              } else {
                      throw new ParseException(202, "Invalid AuthMechanism, must be 0, 1, 2, 3, 4, or 5.");
              }
      }

      public String getRealm() {
              return this.realm.getText();
      }

      public void setRealm(String value) {
              this.realm.setText(value);
      }

      public String getHost() {
              return this.host.getText();
      }

      public void setHost(String value) {
              this.host.setText(value);
      }

      /**
       * The port is stored and returned as text, and its content is not checked here.
       */
      public String getPort() {
              return this.port.getText();
      }

      public void setPort(String value) {
              this.port.setText(value);
      }

      public String getDatabase() {
              return this.database.getText();
      }

      public void setDatabase(String value) {
              this.database.setText(value);
      }

      public String getService() {
              return this.service.getText();
      }

      public void setService(String value) {
              this.service.setText(value);
      }

      /**
       * super.clone copies the fields by reference, so each buffer field is then reassigned to the
       * result of copy() on the original's buffer. Without this step a setter called on the clone
       * would write into the buffer of the original. authMechanism is a primitive, so super.clone
       * already copies it.
       */
      @Override
      public Object clone() throws CloneNotSupportedException {
              AuthSettings copy = (AuthSettings) super.clone();
              copy.userAgentName = this.userAgentName.copy();
              copy.userName = this.userName.copy();
              copy.password = this.password.copy();
              copy.token = this.token.copy();
              copy.realm = this.realm.copy();
              copy.host = this.host.copy();
              copy.port = this.port.copy();
              copy.database = this.database.copy();
              copy.service = this.service.copy();
              return copy;
      }
}
