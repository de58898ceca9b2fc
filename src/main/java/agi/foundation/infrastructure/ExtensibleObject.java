package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;

import javax.annotation.Nonnull;

/**
 * A definitional object that provides services: each service that it implements itself.
 */
public abstract class ExtensibleObject extends DefinitionalObject implements IServiceProvider {
    /**
     * Initializes a new instance.
     */
    protected ExtensibleObject() {
    }

    /**
     * Initializes a copy of an existing instance.
     *
     * @param existingInstance The instance to copy.
     * @param context The copy context.
     */
    protected ExtensibleObject(@Nonnull ExtensibleObject existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        return other instanceof ExtensibleObject && checkForSameDefinition((ExtensibleObject) other);
    }

    /**
     * Tells whether another extensible object has the same definition as this one.
     *
     * @param other The other object.
     * @return Whether the definitions are the same.
     */
    protected abstract boolean checkForSameDefinition(ExtensibleObject other);

    /**
     * Gets a service of the given type: this object, when it implements the type.
     *
     * @param serviceType The type of the service.
     * @return The service, or null when this object does not provide it.
     */
    @Override
    public Object getService(Class<?> serviceType) {
        return serviceType.isInstance(this) ? this : null;
    }
}
