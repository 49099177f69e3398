package SyviTra;

/**
 * Holds connection and authentication values, each stored in its own GrowableBuffer.
 */
public class AuthSettings implements Cloneable {
      private GrowableBuffer userAgentName = new GrowableBuffer();
      private GrowableBuffer userName = new GrowableBuffer();
      private GrowableBuffer password = new GrowableBuffer();
      private GrowableBuffer token = new GrowableBuffer();
      private int authMechanism;
      private GrowableBuffer realm = new GrowableBuffer();
      private GrowableBuffer host = new GrowableBuffer();
      private GrowableBuffer port = new GrowableBuffer();
      private GrowableBuffer database = new GrowableBuffer();
      private GrowableBuffer service = new GrowableBuffer();

      /**
       * Clears every value in place and sets the mechanism back to 0.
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
              return this.userAgentName.getValue();
      }

      public void setUserAgentName(String value) {
              this.userAgentName.setValue(value);
      }

      public String getUserName() {
              return this.userName.getValue();
      }

      public void setUserName(String value) {
              this.userName.setValue(value);
      }

      public String getPassword() {
              return this.password.getValue();
      }

      public void setPassword(String value) {
              this.password.setValue(value);
      }

      public String getToken() {
              return this.token.getValue();
      }

      public void setToken(String value) {
              this.token.setValue(value);
      }

      public int getAuthMechanism() {
              return this.authMechanism;
      }

      public void setAuthMechanism(int mechanism) {
              // Accepts only 0 to 5 and throws ParseException code 202 otherwise, leaving the
              // value unchanged.
              if(mechanism >= 0 && mechanism <= 5) {
                      this.authMechanism = mechanism;
              } else {
                      throw new ParseException(202, "Invalid AuthMechanism, must be 0, 1, 2, 3, 4, or 5.");
              }
      }

      public String getRealm() {
              return this.realm.getValue();
      }

      public void setRealm(String value) {
              this.realm.setValue(value);
      }

      public String getHost() {
              return this.host.getValue();
      }

      public void setHost(String value) {
              this.host.setValue(value);
      }

      public String getPort() {
              return this.port.getValue();
      }

      public void setPort(String value) {
              this.port.setValue(value);
      }

      public String getDatabase() {
              return this.database.getValue();
      }

      public void setDatabase(String value) {
              this.database.setValue(value);
      }

      public String getService() {
              return this.service.getValue();
      }

      public void setService(String value) {
              this.service.setValue(value);
      }

      @Override
      public Object clone() throws CloneNotSupportedException {
              return super.clone();
      }
}
