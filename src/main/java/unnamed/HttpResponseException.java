/*
 * Wraps an HTTP response code as an exception with message "Response code: 404", its builder sized
 * as digit count plus 15.
 */
package unnamed;

public final class HttpResponseException extends HttpSourceException {
    public final int responseCode;

    public HttpResponseException(int responseCode, DataRequestSpec dataSpec) {
        super(StringHelper.appendAndBuild(new StringBuilder(String.valueOf(responseCode).length() + 15), "Response code: ", responseCode), dataSpec, 2004, 1);
        this.responseCode = responseCode;
    }
}
