package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * Helpers for service providers.
 */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    /**
     * Gets a service that a provider must have.
     *
     * @param serviceType The type of the service.
     * @param serviceProvider The provider.
     * @param message The message of the exception thrown when the provider has no such service.
     * @return The service.
     * @throws IllegalStateException When the provider has no such service.
     */
    @Nonnull
    public static <T> T getService(@Nonnull TypeLiteral<T> serviceType, @Nonnull IServiceProvider serviceProvider, String message) {
        if (serviceProvider == null) {
            throw new ArgumentNullException("serviceProvider");
        }
        Object service = serviceProvider.getService(serviceType.asClass());
        if (service == null) {
            throw new IllegalStateException(message);
        }
        return serviceType.asClass().cast(service);
    }
}
