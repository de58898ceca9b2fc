package agi.foundation.tracking;

import agi.foundation.Localization;
import agi.foundation.Transaction;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/** 
 Represents the raw data for a collection of entities stored in an archive.
 This object represents one or more entities without actually requiring creation of entity objects or transactions for those entities.
 You can then create entities from this data using {@link #createEntity(int, Transaction)}.
 
 @param <TEntity> The type of the entity to use.
 
*/
public class RawEntityData<TEntity>
{
    /** 
     Initializes a new instance of the {@link RawEntityData} class.
     
     @param rawData The raw data for one or more entities that have been archived in a tracking archive system.  This data is stored as one record per entity in {@code primitivesPerRecord} length sets.
     @param primitivesPerRecord The number of primitive values in each record of the {@code rawData} array.
     @param archiveDescriptor A description of the entity's archivers and schema.
     @param properties The schema properties for the entity type.
     @param archivers The archivers for the entity type.
    */
    @Deprecated
    @Internal
    public RawEntityData(@Nonnull Object[] rawData, int primitivesPerRecord, @Nonnull IEntityArchiveDescriptor<TEntity> archiveDescriptor, @Nonnull ArrayList<EntitySchemaProperty<TEntity>> properties, @Nonnull ArrayList<TrackingTypeArchiver> archivers)
    {
        m_rawData = rawData;
        m_primitivesPerRecord = primitivesPerRecord;
        m_descriptor = archiveDescriptor;
        m_properties = properties;
        m_archivers = archivers;

        // The identifier offset is the total primitive count of all properties before the one
        // named "EntityIdentifier".
        m_entityIdentifierIndex = 0;

        for (int i = 0; i < properties.size(); i++)
        {
            if (ObjectHelper.equals(properties.get(i).getName(), "EntityIdentifier"))
                break;
            else
                m_entityIdentifierIndex += archivers.get(i).getPrimitives().size();
        }

        // No entity identifier property within a record.
        if (m_entityIdentifierIndex >= m_primitivesPerRecord)
            m_entityIdentifierIndex = -1;
    }

    /** 
     Gets the number of records contained in the raw data array.
    */
    public final int getRecordCount()
    {
        // Integer division drops any trailing partial record; with 10 values and 4 per record, the
        // count is 2.
        return m_rawData.length / m_primitivesPerRecord;
    }

    private Object[] m_rawData;
    private int m_primitivesPerRecord;
    private IEntityArchiveDescriptor<TEntity> m_descriptor;
    private ArrayList<EntitySchemaProperty<TEntity>> m_properties;
    /** 
     Gets the schema properties for this entity type and data in this object.
     
     @return The schema properties for this entity type and data in this object.
    */
    @Nonnull
    public final List<EntitySchemaProperty<TEntity>> getProperties()
    {
        return Collections.unmodifiableList(m_properties);
    }

    private ArrayList<TrackingTypeArchiver> m_archivers;
    private int m_entityIdentifierIndex;
    /** 
     Gets the entity identifier for the entity stored in the raw data array at the specified index.
     
     @param index The index at which to return the entity identifier.
     @return The entity identifier.
     @exception IllegalStateException
     <p>The records do not contain an entity identifier.
    */
    public final Object getEntityIdentifier(int index)
    {
        if (m_entityIdentifierIndex == -1)
            throw new IllegalStateException(Localization.getEntityCannotBeCreated());

        // Records are laid out back to back; record 2 with 5 primitives and the identifier at
        // offset 1 reads element 11.
        return m_rawData[index * m_primitivesPerRecord + m_entityIdentifierIndex];
    }

    /** 
     Gets an array of the values for the entity stored in the raw data array at the specified index.
     
     @param index The index at which to return the array of values.
     @return The array of values.
    */
    @Nonnull
    public final Object[] getValues(int index)
    {
        Object[] values = new Object[getProperties().size()];
        fillArray(index, values);
        return values;
    }

    /** 
     Fills the specified array with the property values of the entity stored at the specified index.
     The same {@code values} array can be re-used across multiple calls.
     
     @param index The index at which to fill the array.
     @param values The {@code Array} that will receive the elements of the entity data.
     @exception ArgumentNullException
     <p>{@code values} is {@code null}.
    */
    public final void fillArray(int index, @Nonnull Object[] values)
    {
        if (values == null)
            throw new ArgumentNullException("values");


        // Converts the record index into the position of its first primitive, which then advances
        // by each archiver's width.
        index *= m_primitivesPerRecord;
        for (int i = 0; i < m_archivers.size(); i++)
        {
            // values must hold at least one slot per archiver, one value per property, whatever
            // the primitive width.
            values[i] = m_archivers.get(i).retrieve(m_rawData, index);
            index += m_archivers.get(i).getPrimitives().size();
        }
    }

    /** 
     Fills the specified entity with the property values stored at the specified index from the raw data.
     The entity identifier is not set.
     
     @param index The index at which to fill the entity.
     @param transaction The transaction to use when setting properties of the entity.
     @param entity The entity to fill.
    */
    public final void fillEntity(int index, Transaction transaction, TEntity entity)
    {
        index *= m_primitivesPerRecord;
        // When there is no identifier, this offset is index - 1 and never matches, so every
        // property is set.
        int entityIdentifierIndex = index + m_entityIdentifierIndex;

        for (int i = 0; i < m_archivers.size(); i++)
        {
            // Skips only the property that starts at the identifier offset, since the entity was
            // already created with that identifier.
            if (index != entityIdentifierIndex)
            {
                Object value = m_archivers.get(i).retrieve(m_rawData, index);

                m_properties.get(i).getSetter().invoke(transaction, entity, value);
            }

            index += m_archivers.get(i).getPrimitives().size();
        }
    }

    /** 
     Creates an entity for one of the entities stored in the raw data array.
     
     @param index The index at which to create the entity.
     @param transaction The transaction to use when setting properties of the created entity.
     @return The created entity instance.
     @exception IllegalStateException
     <p>The records do not contain an entity identifier.
     @exception ArgumentNullException
     <p>{@code transaction} is {@code null}.
    */
    public final TEntity createEntity(int index, @Nonnull Transaction transaction)
    {
        if (transaction == null)
            throw new ArgumentNullException("transaction");


        // Throws IllegalStateException before any entity is created when records hold no
        // identifier.
        TEntity entity = m_descriptor.createEntity(transaction.getContext(), getEntityIdentifier(index));
        fillEntity(index, transaction, entity);
        return entity;
    }
}
