/*
 * Command that sends two authenticated HTTP requests to the same endpoint URL when it is executed
 * or invoked: first a PATCH whose JSON body sets eventBasedHold to false, then a DELETE. The URL
 * comes from the endpoint's base URL and a resource path built from its subscription and resource
 * group, plus an endpoint name when the scope sets PrivateEndpointNameCloudStorage. Both requests
 * carry the endpoint's extra headers and its token as a bearer authorization.
 */
package SyviTra;

class PrivateEndpointDeleter extends AbstractCommand {

    private EndpointInfo endpoint;

    public PrivateEndpointDeleter(EndpointInfo endpoint, ConnectionView connectionSettings) {
        super(connectionSettings);
        this.endpoint = endpoint;
    }

    // As a statement: it changes the store, reads no tables, binds to itself, and runs when invoked.
    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean matches(TableInfo[] tables) {
        return false;
    }

    @Override
    public AbstractStatement bind(ProviderSession settings, EngineConnection connection, TableReference columns, BindContext context) {
        return this;
    }

    @Override
    public Object invoke(String name, BufferList buffers) throws Exception {
        // The name and buffers are ignored; the delete runs and the result is always null.
        execute();
        return null;
    }

    @Override
    public void execute() throws Exception {
        ConnectionConfig connectionConfig = ConfigFactory.create();
        // One config, given the scope's HTTP authentication settings, is shared by both requests.
        HttpAuthConfigurer.configure(connectionConfig, this.scope);
        StringBuilder builder = new StringBuilder();
        String resourcePath = CloudEndpoints.resourcePath(endpoint.subscriptionId, endpoint.resourceGroup);
        // A missing or blank name uses the two-argument buildUrl, which leaves out the endpoint
        // name.
        if (!StringUtils.isBlank(scope.getProperty("PrivateEndpointNameCloudStorage"))) {
            String endpointName = scope.getProperty("PrivateEndpointNameCloudStorage");
            builder.append(CloudEndpoints.buildUrl(endpoint.baseUrl, resourcePath, endpointName));
        } else {
            builder.append(CloudEndpoints.buildUrl(endpoint.baseUrl, resourcePath));
        }

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(connectionConfig, scope.getListener());
        requestBuilder.setUrl(builder.toString());
        HeaderUtils.addHeaders(requestBuilder, endpoint.requestHeaders);
        requestBuilder.setAuthorization("Bearer " + endpoint.token);
        requestBuilder.setContentType("application/json");
        HttpCall request = new HttpCall(requestBuilder, true);
        // The PATCH goes first; if it fails its exception propagates and the DELETE is never sent.
        request.setBody("{\"eventBasedHold\": false}");

        HttpExecutor executor1 = new HttpExecutor();
        try {
            executor1.send(request, "PATCH");
        } catch (HttpStatusException se) {
            throw se;
        } catch (Exception e) {
            throw CloudEndpoints.uploadError(executor1.getResponse(), e);
        } finally {
            // The request is closed on every path, including failures.
            request.close();
        }

        // The DELETE is built afresh with the same URL, headers and bearer token, but with no
        // content type or body.
        requestBuilder = new HttpRequestBuilder(connectionConfig, scope.getListener());
        requestBuilder.setUrl(builder.toString());
        HeaderUtils.addHeaders(requestBuilder, endpoint.requestHeaders);
        requestBuilder.setAuthorization("Bearer " + endpoint.token);
        request = new HttpCall(requestBuilder, true);
        HttpExecutor executor2 = new HttpExecutor();
        try {
            executor2.send(request, "DELETE");
        } catch (HttpStatusException se) {
            throw se;
        } catch (Exception e) {
            throw CloudEndpoints.uploadError(executor2.getResponse(), e);
        } finally {
            request.close();
        }
    }
}
