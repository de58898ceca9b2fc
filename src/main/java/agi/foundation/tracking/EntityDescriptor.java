package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ExtensibleObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Describes an entity type through services attached to this extensible object.
 * @param <TEntity> The entity type.
 */
public class EntityDescriptor<TEntity> extends ExtensibleObject {
    /**
     * Creates a new instance.
     */
    public EntityDescriptor() {
        // The license is validated on every construction, including the defaults created by
        // getDefault.
        ComponentLibrary.getTracking().validateLicense();
    }

    /**
     * This is an initializer for derived types, that is unable to be used to
     * instantiate instances of this type.
     * @param descriptor This object's clone context has already been updated with
     *            references, so it must already point to this object's clones.
     * @param context The context for cloning this object. This instance is
     *            empty, so derived class cloning constructors must immediately
     *            call the {@link agi.foundation.infrastructure.ExtensibleObject#ExtensibleObject(agi.foundation.infrastructure.ExtensibleObject, CopyContext)}
     *            base constructor.
     */
    protected EntityDescriptor(@Nonnull EntityDescriptor<TEntity> descriptor, @Nonnull CopyContext context) {
        // Derived classes must cast 'descriptor' to their own type. We cannot do the
        // cast here because we don't know the derived type.
        super(descriptor, context);
    }

    /**
     * Returns a clone of this instance.
     * @param context The context in which the cloning operation is being performed.
     * @return A clone of this {@code EntityDescriptor}.
     */
    @Override
    public Object clone(CopyContext context) {
        return new EntityDescriptor<TEntity>(this, context);
    }

    /**
     * The ExtensibleObject-level comparison. A non-descriptor never matches; a descriptor goes on
     * to the typed overload.
     */
    protected final boolean checkForSameDefinition(ExtensibleObject other) {
        EntityDescriptor<TEntity> that = other instanceof EntityDescriptor<?> ? (EntityDescriptor<TEntity>)other : null;
        return that != null && checkForSameDefinition(that);
    }

    /**
     * Compares this instance's definition, which is derived from this instance's declared properties, to another
     * {@code EntityDescriptor} to see if the two define the same state values.
     * <p>
     * The two instances' runtime types are compared, followed by any other
     * policy-specific definitions, which a derived class should perform.
     * <p>
     * A derived class must compare its own declared properties, such as added properties and other customizations.
     * @param other The instance to compare to this one.
     * @return true if the two instances define the same property values, even if they are held at different
     *         memory locations. false if any of the properties are different, or if the two object instances do not define the same set of properties.
     */
    protected boolean checkForSameDefinition(EntityDescriptor<TEntity> other) {
        // The runtime types must be the same, so a derived descriptor never matches a plain one.
        return other != null && other.getClass() == getClass();
    }

    /**
     * Calculates a hash code value from the immutable state of this
     * {@code EntityDescriptor}. These values will contribute to the calculation without
     * invoking getters or taking thread locks. A derived class must calculate the value
     * from its own properties, combined with the result of callings its base class
     * methods.
     * @return the calculated hash code value for the property values defined for
     *         this {@code DefinitionalObject}.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The class-specific seed keeps this type's hash apart from other definitional objects
        // that have the same base state.
        return HashCode.combine(
            117797386,
            super.computeCurrentDefinitionHashCode());
    }

    /**
     * Gets a service for this {@code EntityDescriptor}.
     * @param <TDescriptorService> The descriptor service type.
     * @param descriptorServiceType The descriptor service type.
     * @return An instance of the {@code TDescriptorService} type.
     */
    @Nonnull
    public final <TDescriptorService> TDescriptorService get(TypeLiteral<TDescriptorService> descriptorServiceType) {
        // Looks up a service attached to this object. The DescriptorNotAvailable message is passed
        // to ServiceHelper for the case where no such service is attached.
        return ServiceHelper.getService(descriptorServiceType, this, Localization.getDescriptorNotAvailable());
    }

    /**
     * Gets the default descriptor for an entity type, creating one if none has been set.
     * Descriptors are kept per {@code TypeLiteral} so that each entity type has its own default.
     */
    @Nonnull
    public static <TEntity> EntityDescriptor<TEntity> getDefault(TypeLiteral<TEntity> entityDescriptorType) {
        // Each TypeLiteral key has its own default. The first request creates and caches a plain
        // EntityDescriptor, and later requests return that same instance until setDefault replaces
        // it.
        return getOrCreateDefault(entityDescriptorType);
    }
    
    /**
     * Replaces the cached default for this type. Later getDefault calls return this value; a null
     * value is rejected.
     */
    public static <TEntity> void setDefault(TypeLiteral<TEntity> entityDescriptorType, @Nonnull EntityDescriptor<TEntity> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        putDefault(entityDescriptorType, value);
    }

    @Nonnull
    private static HashMap<TypeLiteral<?>, EntityDescriptor<?>> s_defaults = new HashMap<TypeLiteral<?>, EntityDescriptor<?>>();
    
    @SuppressWarnings("unchecked")
    private static synchronized <TEntity> EntityDescriptor<TEntity> getOrCreateDefault(TypeLiteral<TEntity> entityDescriptorType) {
        // Creates an entry only when none exists, so a descriptor stored by setDefault is never
        // overwritten here.
        if (!s_defaults.containsKey(entityDescriptorType)) {
            EntityDescriptor<TEntity> newDescriptor = new EntityDescriptor<TEntity>();
            s_defaults.put(entityDescriptorType, newDescriptor);
        }
        
        return (EntityDescriptor<TEntity>)s_defaults.get(entityDescriptorType);
    }
    
    private static synchronized <TEntity> void putDefault(TypeLiteral<TEntity> entityDescriptorType, EntityDescriptor<TEntity> descriptor) {
        s_defaults.put(entityDescriptorType, descriptor);
    }
}
