package SyviTra;

class PrivateEndpointDeleter extends AbstractCommand {

    private EndpointInfo endpoint;

    public PrivateEndpointDeleter(EndpointInfo endpoint, ConnectionSettings3 connectionSettings) {
        super(connectionSettings);
        this.endpoint = endpoint;
    }

    /**
     * Two requests go to the same URL: a PATCH that clears eventBasedHold, then a DELETE.
     */
    @Override
    public void execute() throws Exception {
        ConnectionConfig connectionConfig = ConfigProvider.current();
        ScopeConfigurer.apply(connectionConfig, this.scope);
        StringBuilder builder = new StringBuilder();
        String resourcePath = RequestHelper.resourcePath(endpoint.subscriptionId, endpoint.resourceGroup);
        // A configured PrivateEndpointNameCloudStorage setting is added to the URL; if it is
        // blank, the base resource path is used.
        if (!StringUtils.isBlank(scope.getSetting("PrivateEndpointNameCloudStorage"))) {
            String endpointName = scope.getSetting("PrivateEndpointNameCloudStorage");
            builder.append(EndpointHelper.buildUrl(endpoint.baseUrl, resourcePath, endpointName));
        } else {
            builder.append(EndpointHelper.buildUrl(endpoint.baseUrl, resourcePath));
        }

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(connectionConfig, scope.getHttpSettings());
        requestBuilder.setUrl(builder.toString());
        RequestHelper.applyHeaders(requestBuilder, endpoint.requestHeaders);
        requestBuilder.setAuthorization("Bearer " + endpoint.token);
        requestBuilder.setContentType("application/json");
        HttpRequest request = new HttpRequest(requestBuilder, true);
        request.setBody("{\"eventBasedHold\": false}");

        HttpExecutor executor1 = new HttpExecutor();
        try {
            executor1.execute(request, "PATCH");
        } catch (ServiceException se) {
            throw se;
        } catch (Exception e) {
            throw EndpointHelper.wrapError(executor1.getResponse(), e);
        } finally {
            request.close();
        }

        // The DELETE gets a fresh builder with no JSON content type and no body.
        requestBuilder = new HttpRequestBuilder(connectionConfig, scope.getHttpSettings());
        requestBuilder.setUrl(builder.toString());
        RequestHelper.applyHeaders(requestBuilder, endpoint.requestHeaders);
        requestBuilder.setAuthorization("Bearer " + endpoint.token);
        request = new HttpRequest(requestBuilder, true);
        HttpExecutor executor2 = new HttpExecutor();
        try {
            executor2.execute(request, "DELETE");
        } catch (ServiceException se) {
            throw se;
        } catch (Exception e) {
            throw EndpointHelper.wrapError(executor2.getResponse(), e);
        } finally {
            request.close();
        }
    }
}
