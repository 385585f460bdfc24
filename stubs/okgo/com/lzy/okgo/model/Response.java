// Stand-in for OkGo's Response: the downloaded body.
package com.lzy.okgo.model;

/**
 * Only the body is kept; OkGo's Response also carries the exception and raw response.
 */
public class Response<T> {
    public final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
