package agi.foundation.tracking;

import agi.foundation.TransactionContext;

/** 
 Defines the methods and properties required to describe a tracking entity type.
 
 @param <TEntity> The type of the entity to describe.
 
*/
public interface IEntityArchiveDescriptor<TEntity>
{
    /** 
     Gets the description of the tracking entity type.
     
     @return The schema.
    */
    EntitySchema<TEntity> getSchema();

    /** 
     Gets the collection of type archivers needed to parse an entity into primitive data.
     
     @return The archivers.
    */
    TrackingTypeArchiverCollection getArchivers();

    /** 
     Creates an entity instance of type {@code TEntity} with the specified entity identifier.
     
     @param context The context to which the entity instance is bound.
     @param entityIdentifier The entity's identifier.
     @return The entity instance.
    */
    TEntity createEntity(TransactionContext context, Object entityIdentifier);

}
