/*
 * Creates named parameter tokens and binds tokens to the endpoint given at construction; creating
 * a token does not bind it, so bindTo has to be called separately.
 */
package SyviTra;

class BindingFactory implements TokenFactorySpi {

  private final HttpEndpoint binder;

  public BindingFactory(HttpEndpoint binder) {
    this.binder = binder;
  }

  @Override
  public Token createParameter(String paramName) {
    return new Token(paramName);
  }

  @Override
  public void bindTo(Token token) {
    token.bind(binder);
  }
}
