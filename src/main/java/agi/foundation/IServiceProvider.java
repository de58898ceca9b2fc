package agi.foundation;

/**
 * An object that provides services by type.
 */
public interface IServiceProvider {
    /**
     * Gets a service of the given type.
     *
     * @param serviceType The type of the service.
     * @return The service, or null when there is none of that type.
     */
    Object getService(Class<?> serviceType);
}
