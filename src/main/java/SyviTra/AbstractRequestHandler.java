package SyviTra;

public abstract class AbstractRequestHandler extends ResourceHandler implements RequestHandler  {
	
	protected abstract ServiceResponse handle(ServiceRequest request) throws Exception;
	
	protected AbstractRequestHandler(String verb, RequestTarget resource) {
		super(verb, resource);
	}
	
	@Override
	public RequestTarget[] getHandlers() {
		return new RequestTarget[] { this };
	}
	
	@Override
	protected ServiceResponse respond(ServiceRequest request) throws Exception {
		return handle(request);
	}

    /**
     * Returns the response mime type of this handler.
     * @return always null.
     */
	@Override
	public String getMimeType() {
		return null;
	}
	
    /**
     * Returns the highest priority.
     */
	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}
	
    /**
     * Returns the highest priority.
     */
	@Override
	public int getMimeTypePriority() {
		return Integer.MAX_VALUE;
	}

}
