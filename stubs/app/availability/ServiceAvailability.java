// Stand-in for Google Play services' availability checker (common library): one shared instance,
// handed to a client when it is built.
package app.availability;

public class ServiceAvailability {
    private static final ServiceAvailability INSTANCE = new ServiceAvailability();

    public static ServiceAvailability getInstance() {
        return INSTANCE;
    }
}
