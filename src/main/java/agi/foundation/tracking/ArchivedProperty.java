/*
 * Holds a property's name, runtime type and optional parent, so properties can form a chain
 * through the parent link. The tracking license is validated before any field is stored, and no
 * shown code changes the values afterwards.
 */
package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;

import javax.annotation.Nullable;

public class ArchivedProperty {
    public ArchivedProperty(String name, Class<?> propertyType) {
        this(name, propertyType, null);
    }

    public ArchivedProperty(String name, Class<?> propertyType, ArchivedProperty parentProperty) {
        ComponentLibrary.getTracking().validateLicense();

        m_name = name;
        m_propertyType = propertyType;
        m_parentProperty = parentProperty;
    }

    public final String getName() {
        return m_name;
    }

    public final Class<?> getPropertyType() {
        return m_propertyType;
    }

    @Nullable
    public final ArchivedProperty getParentProperty() {
        return m_parentProperty;
    }

    private String m_name;
    private Class<?> m_propertyType;
    private ArchivedProperty m_parentProperty;
}
