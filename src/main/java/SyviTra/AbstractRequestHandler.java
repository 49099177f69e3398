package SyviTra;

public abstract class AbstractRequestHandler extends rde implements rhe  {
	
	protected abstract mie handle(bie request) throws Exception;
	
	protected AbstractRequestHandler(String verb, she resource) {
		super(verb, resource);
	}
	
	@Override
	public she[] w() {
		return new she[] { this };
	}
	
	@Override
	protected mie c(bie request) throws Exception {
		return handle(request);
	}

    /**
     * Returns the response mime type of this handler.
     * @return always null.
     */
	@Override
	public String q() {
		return null;
	}
	
    /**
     * Returns the highest priority.
     */
	@Override
	public int u() {
		return Integer.MAX_VALUE;
	}
	
    /**
     * Returns the highest priority.
     */
	@Override
	public int v() {
		return Integer.MAX_VALUE;
	}

}
