/*
 * Immutable holder for one response's status code, status line and body. All three are set once in
 * the constructor and read through package-private getters.
 */
package alretor.worldwidetime;

/**
 * One HTTP answer as kept in the request cache of CustomSearchActivity.
 */
class HttpResult {

	private final int statusCode;
	private final String statusLine;
	private final String body;

	HttpResult(int statusCode, String statusLine, String body) {
		this.statusCode = statusCode;
		this.statusLine = statusLine;
		this.body = body;
	}

	int getStatusCode() {
		return statusCode;
	}

	String getStatusLine() {
		return statusLine;
	}

	String getBody() {
		return body;
	}
}
