// Stand-in for org.apache.http.Header (Apache HttpCore, Android's legacy http library): an HTTP
// header name and value.
package org.apache.http;

public interface Header {

    String getName();

    String getValue();
}
