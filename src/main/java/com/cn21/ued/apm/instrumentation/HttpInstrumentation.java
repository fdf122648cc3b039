/*
 * Sends an app's HTTP traffic through monitoring. The URLConnection methods swap HTTP and HTTPS
 * connections for wrapper objects, and the execute overloads stand in for the matching
 * HttpClient.execute calls. Each execute call creates its own NetworkMetrics and fills in the
 * connect timeout and request method. It then hands the request to ApmReporter, and either the
 * returned response to ApmReporter or the response handler to ResponseHandlerWrapper, always with
 * that same metrics object. If the client throws an IOException, httpClientError reports it from
 * the same metrics and the exception is rethrown unchanged, so callers see what HttpClient itself
 * threw.
 */
package com.cn21.ued.apm.instrumentation;

import com.cn21.ued.apm.data.http.HttpReportData;
import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.instrumentation.httpclient.ResponseHandlerWrapper;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Has only static methods and no fields; all per-request state lives in the NetworkMetrics created
 * inside each execute call.
 */
public final class HttpInstrumentation {

    /**
     * The HTTPS check must come first: HttpsURLConnection is a subclass of HttpURLConnection, so
     * testing the plain type first would give HTTPS connections the plain wrapper. Connections of
     * neither type, such as file or jar URLs, are returned as they came, and so is null, which
     * fails both instanceof tests.
     */
    public static URLConnection openConnection(URLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            return new HttpsUrlConnectionWrapper((HttpsURLConnection) connection);
        }
        if (connection instanceof HttpURLConnection) {
            return new HttpUrlConnectionWrapper((HttpURLConnection) connection);
        }
        return connection;
    }

    /**
     * Same body as openConnection; only the already opened connection is passed in, so the proxy
     * plays no part in which wrapper is chosen.
     */
    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            return new HttpsUrlConnectionWrapper((HttpsURLConnection) connection);
        }
        if (connection instanceof HttpURLConnection) {
            return new HttpUrlConnectionWrapper((HttpURLConnection) connection);
        }
        return connection;
    }

    /**
     * The timeout and method are put on the metrics before the client runs, so a failure report
     * from httpClientError still carries them. The client gets the request returned by
     * wrapHostRequest, and the caller gets the response returned by wrapResponse rather than the
     * client's own object.
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        // "-" marks a connection timeout that was not set
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            // An explicit setting of 0 also reads as 0 here and is reported as "-" too; any other
            // value, e.g. 5000, becomes the string "5000".
            metrics.setConnectTimeout("-");
        } else
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        // The method name, e.g. GET or POST, is read from the request line before any wrapping
        // takes place.
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            return wrapResponse(client.execute(target, wrapHostRequest(target, request, metrics), context),
                    metrics);
        } catch (IOException e) {
            // Only IOException, ClientProtocolException included, is reported; a RuntimeException
            // from the client passes through with no report.
            httpClientError(metrics, e);
            throw e;
        }
    }

    /**
     * Handler overloads do not call wrapResponse: the client gives the response to the handler and
     * returns the handler's result, so the metrics reach the response only through the handler
     * built by wrapResponseHandler.
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            return client.execute(target, wrapHostRequest(target, request, metrics),
                    wrapResponseHandler(responseHandler, metrics), context);
        } catch (ClientProtocolException e) {
            httpClientError(metrics, e);
            throw e;
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }
    }


    /**
     * Same steps as the overload above, using the client call that takes no HttpContext.
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            T result = client.execute(target, wrapHostRequest(target, request, metrics),
                    wrapResponseHandler(responseHandler, metrics));
            return result;
        } catch (ClientProtocolException e) {
            httpClientError(metrics, e);
            throw e;
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }
    }


    /**
     * The response is wrapped only after the client returns, so a failure before that point goes
     * to httpClientError instead.
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            HttpResponse result = client.execute(target, wrapHostRequest(target, request, metrics));
            return wrapResponse(result, metrics);
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }
    }


    /**
     * HttpUriRequest forms carry their own target, so wrapUriRequest replaces the whole request
     * instead of pairing it with a host.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            HttpResponse result = client.execute(wrapUriRequest(request, metrics), context);
            return wrapResponse(result, metrics);
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }

    }

    public static <T> T execute(HttpClient client, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            T result = client.execute(wrapUriRequest(request, metrics),
                    wrapResponseHandler(responseHandler, metrics), context);
            return result;
        } catch (ClientProtocolException e) {
            httpClientError(metrics, e);
            throw e;

        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }


    }

    public static <T> T execute(HttpClient client, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        String method = request.getRequestLine().getMethod();
        try {
            T result = client.execute(wrapUriRequest(request, metrics),
                    wrapResponseHandler(responseHandler, metrics));
            return result;
        } catch (ClientProtocolException e) {
            httpClientError(metrics, e);
            throw e;
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }

    }


    /**
     * Simplest form, with no handler and no context, but the same metrics flow as every other
     * overload.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        NetworkMetrics metrics = new NetworkMetrics();
        if (client.getParams().getIntParameter("http.connection.timeout", 0) == 0) {
            metrics.setConnectTimeout("-");
        } else {
            metrics.setConnectTimeout(String.valueOf(client.getParams().getIntParameter("http.connection.timeout", 0)));
        }
        metrics.setHttpMethod(request.getRequestLine().getMethod());
        try {
            HttpResponse result = client.execute(wrapUriRequest(request, metrics));
            return wrapResponse(result, metrics);
        } catch (IOException e) {
            httpClientError(metrics, e);
            throw e;
        }
    }


    // Reports a failed request unless it has already been completed
    public static void httpClientError(NetworkMetrics metrics, Exception e) {
        if (metrics.isComplete()) {
            return;
        }

        // recordException runs before getReportData, so the report data is read after the
        // exception has been handed to the metrics.
        ApmReporter.recordException(metrics, e);
        HttpReportData data = metrics.getReportData();
        // Numeric report values are sent as strings via String.valueOf, and e.toString(), the
        // exception class name plus its message, is sent as the error text.
        UEDAgent.httpReport(UedApplicaionData.contextHttp,
                data.getTimestamp(),
                data.getUrl(),
                String.valueOf(data.getBytesReceived()),
                data.getHttpMethod(),
                String.valueOf(data.getStatusCode()),
                String.valueOf(data.getErrorCode()),
                data.getAppData(),
                data.getConnectTimeout(),
                e.toString(),
                String.valueOf(data.getTotalTime()));


    }

    /**
     * The wrap helpers only delegate. The parameter named requestWrapper is the per-call metrics
     * object, and each helper's return value takes the place of the original in the client call.
     */
    private static HttpUriRequest wrapUriRequest(HttpUriRequest request, NetworkMetrics requestWrapper) {
        return ApmReporter.recordUriRequest(requestWrapper, request);
    }

    private static HttpRequest wrapHostRequest(HttpHost host, HttpRequest request, NetworkMetrics requestWrapper) {
        return ApmReporter.recordRequest(requestWrapper, host, request);
    }

    private static HttpResponse wrapResponse(HttpResponse response, NetworkMetrics requestWrapper) {
        return ApmReporter.recordHttpResponse(requestWrapper, response);
    }

    private static <T> ResponseHandler<? extends T> wrapResponseHandler(ResponseHandler<? extends T> responseHandler, NetworkMetrics requestWrapper) {
        return ResponseHandlerWrapper.wrap(responseHandler, requestWrapper);
    }
}
