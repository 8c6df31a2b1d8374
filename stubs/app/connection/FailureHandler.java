// Stand-in for Google Play services' connection-failed listener (common library): told when a client
// could not connect, with the error code.
package app.connection;

public interface FailureHandler {
    void onConnectionFailed(int errorCode);
}
