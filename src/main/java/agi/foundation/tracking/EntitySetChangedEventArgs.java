package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.EventArgs;

import java.util.Collection;

/** 
 Event arguments describing a change to a set of tracking entities.
 
*/
public class EntitySetChangedEventArgs<TEntity> extends EventArgs
{
    /**
     Initializes a new instance of the {@link EntitySetChangedEventArgs} class.
     
     @param added The entities that were added.
     @param removed The identifiers of the entities that were removed.
    */
    public EntitySetChangedEventArgs(Collection<TEntity> added, Collection<Object> removed)
    {
        // The license check runs before any field is set, so a failed check leaves no partially
        // built event arguments.
        ComponentLibrary.getTracking().validateLicense();
        // Both collections are stored as given; changes the caller makes later show through the
        // getters.
        m_added = added;
        m_removed = removed;
    }

    private Collection<TEntity> m_added;
    /**
     Gets the entities that were added.
     
     @return A collection containing the added entities.
    */
    public final Collection<TEntity> getAdded()
    {
        return m_added;
    }

    private Collection<Object> m_removed;
    /**
     Gets the identifiers of the entities that were removed.
     
     @return A collection containing the removed entity identifiers.
    */
    public final Collection<Object> getRemovedIdentifiers()
    {
        // Holds identifiers rather than entities, since removed entities may no longer be
        // available to pass along.
        return m_removed;
    }
}
