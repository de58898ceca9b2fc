package agi.foundation.tracking;

import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/** 
 An archive that tracks entities in memory.
 Historical data is only stored in memory.
 
 <p>This class is not necessarily useful for long-term archives of entity data due to potentially large memory usage.
 
 @param <TEntity> The type of entity this archiver supports.
 
*/
public class MemoryArchive<TEntity extends IEntityIdentifier & IEntityLastUpdate> extends TrackingArchive<TEntity> 
{
    /** 
     Initializes a new instance of the {@link MemoryArchive} class.
     
     @param typeLiteralTEntity type literal of the TEntity generic type.
     @param context The context to which all entities will be bound by default.
    */
    public MemoryArchive(TypeLiteral<TEntity> typeLiteralTEntity, TransactionContext context)
    {
        super(typeLiteralTEntity, context);
        initialize();
    }

    /** 
     Initializes a new instance of the {@link MemoryArchive} class.
     
     @param typeLiteralTEntity type literal of the TEntity generic type.
     @param context The context to which all entities will be bound by default.
     @param archiverCollection The archiver collection that parses entities into primitive form.
    */
    public MemoryArchive(TypeLiteral<TEntity> typeLiteralTEntity, TransactionContext context, TrackingTypeArchiverCollection archiverCollection)
    {
        super(typeLiteralTEntity, context, archiverCollection);
        initialize();
    }

    /**
     * Must run after the base constructor, because it reads the archivers and primitive components
     * set up there.
     */
    private void initialize()
    {
        m_dateArchiver = getTypeArchivers().getArchiverForType(JulianDate.class);
        m_dateIndex = 0;
        // Locate the primitive component that holds the LastUpdate date.
        for (ArchivedProperty component : getPrimitivePropertyComponents())
        {
            // Components are matched by the name of their parent property; if none is named
            // "LastUpdate", the index ends up equal to the component count.
            if (component.getParentProperty() != null && ObjectHelper.equals(component.getParentProperty().getName(), "LastUpdate"))
                break;
            // Counts components that come before the date, so the result is the offset of the date
            // within each stored record.
            m_dateIndex++;
        }
    }

    /** 
     Clears the history currently available to the archiver.
    */
    @Override
    public void clear()
    {
        synchronized (m_lock)
{
    m_archive.clear();
}
    }

    /** 
     Gets the primitive components that correspond to the specified properties at the specified dates.    
     
     @param properties The properties to query the available data for.
     @param startDate The start date at which to begin collecting historical data.
     @param endDate The end date at which to stop collecting historical data.
     @param numberOfRecords The number of records to return starting at {@code startDate} or fewer records if {@code startDate} does not have {@code numberOfRecords} records after it.
     @return A 1-dimensional array of the corresponding primitive record components, ordered by date.
     <p>If no data is found, the array is empty.
    */
    @Override
    protected Object[] getArchivedPrimitivePropertyComponents(Iterable<? extends ArchivedProperty> properties, @Nonnull  JulianDate startDate, @Nonnull  JulianDate endDate, int numberOfRecords)
    {
        synchronized (m_lock)
{
    int compCount = 0;
    ArrayList<Integer> componentIndexes = new ArrayList<Integer>();
    for (ArchivedProperty property : properties)
    {
        int i = 0;
        for (ArchivedProperty comp : getPrimitivePropertyComponents())
        {
            // Properties are matched by reference, so a property must be the same object the
            // archive itself holds; an unmatched one adds no index but still counts toward
            // compCount.
            if (property == comp)
            {
                componentIndexes.add(i);
                break;
            }
            i++;
        }

        compCount++;
    }

            int count = 0;

            ArrayList<Object[]> primitives = new ArrayList<Object[]>();

    // Records from every entity are gathered into one list, then sorted so the record limit
    // applies across entities in date order.
    for (ArrayList<Object[]> series : m_archive.values())
    {
        for (Object[] point : series)
        {
            JulianDate jd = (JulianDate)m_dateArchiver.retrieve(point, m_dateIndex);
            if (JulianDate.greaterThanOrEqual(jd,startDate) && JulianDate.lessThanOrEqual(jd, endDate))
                primitives.add(point);
        }
    }


    Collections.sort(primitives, new Comparison<Object[]>()
    {
        @Override
        public int invoke(Object[] lhs, Object[] rhs)
        {
            // Records are compared by their LastUpdate date only; records with equal dates keep
            // the order in which they were gathered.
            return ((JulianDate)m_dateArchiver.retrieve(lhs, m_dateIndex)).compareTo((JulianDate)m_dateArchiver.retrieve(rhs, m_dateIndex));
        }
    });

    ArrayList<Object> components = new ArrayList<Object>();

    for (Object[] componentGroup : primitives)
    {
        for (Integer i : componentIndexes)
        {
            components.add(componentGroup[i]);
            count++;
        }

        // Stops once numberOfRecords full records have been copied; with 2 properties and 3
        // records, 6 values are returned.
        if (count == numberOfRecords * compCount)
            break;
    }


    return components.toArray(new Object[0]);
}
    }

    /** 
     Gets the primitive components that correspond to the specified properties at the specified dates.    
     
     @param entityIdentifier The entity to query for.
     @param properties The properties to query the available data for.
     @param startDate The start date at which to begin collecting historical data.
     @param endDate The end date at which to stop collecting historical data.
     @param numberOfRecords The number of records to return starting at {@code startDate} or fewer records if {@code startDate} does not have {@code numberOfRecords} records after it.
     @return A 1-dimensional array of the corresponding primitive record components.
     <p>If no data is found, the array is empty.
    */
    @Override
    protected Object[] getArchivedPrimitivePropertyComponents(Object entityIdentifier, Iterable<? extends ArchivedProperty> properties, @Nonnull  JulianDate startDate, @Nonnull  JulianDate endDate, int numberOfRecords)
    {
        synchronized (m_lock)
{
    int compCount = 0;

    ArrayList<Integer> componentIndexes = new ArrayList<Integer>();

    for (ArchivedProperty property : properties)
    {
        int i = 0;
        for (ArchivedProperty comp : getPrimitivePropertyComponents())
        {
            if (property == comp)
            {
                componentIndexes.add(i);
                break;
            }
            i++;
        }

        compCount++;
    }


            int count = 0;

            ArrayList<Object> objs = new ArrayList<Object>();

    ArrayList<Object[]>[] seriesOut = new ArrayList[] { null };
    boolean found = MapHelper.tryGetValue(m_archive, entityIdentifier, seriesOut);
    ArrayList<Object[]> series = seriesOut[0];
    if (found)
    {
        // Records are scanned in archive order, so the limit takes the first matching records in
        // the order they were appended.
        for (Object[] point : series)
        {
            JulianDate jd = (JulianDate)m_dateArchiver.retrieve(point, m_dateIndex);
            if (JulianDate.greaterThanOrEqual(jd, startDate) && JulianDate.lessThanOrEqual(jd, endDate))
            {
                for (Integer i : componentIndexes)
                {
                    objs.add(point[i]);
                    count++;

                    // The limit is checked both inside and after the component loop, so copying
                    // stops partway through a record when the count is reached.
                    if (count == numberOfRecords * compCount)
                        break;
                }
                if (count == numberOfRecords * compCount)
                    break;
            }
        }
    }

    return objs.toArray(new Object[0]);
}
    }

    /** 
     Archives data for a collection of entities, appending a record for each entity.
     
     @param transaction The transaction with which the entities were created; this is where the state was actually set.
     @param entities The entities to be archived.
    */
    @Override
    protected void archiveEntities(Transaction transaction, Iterable<? extends TEntity> entities)
    {
        synchronized (m_lock)
{
    for (TEntity entity : entities)
    {
        ArrayList<Object[]>[] seriesOut = new ArrayList[] { null };
        // Each entity gets its own series, created on first sight; LinkedHashMap keeps entities in
        // the order they were first archived.
        boolean found = MapHelper.tryGetValue(m_archive, entity.getEntityIdentifier(), seriesOut);
        ArrayList<Object[]> series = seriesOut[0];
        if (!found)
        {
            series = new ArrayList<Object[]>();
            MapHelper.add(m_archive, entity.getEntityIdentifier(), series);
        }

        // One slot per primitive component, so the LastUpdate date lands at m_dateIndex in every
        // record.
        Object[] dataPoint = new Object[getPrimitivePropertyComponents().size()];

        getEntityPrimitivePropertyComponents(transaction, entity, dataPoint);

        // Records are only appended, never inserted, so series order is archive order rather than
        // date order.
        series.add(dataPoint);
    }
}
    }

    /** 
     Gets the interval for which archived data is available for the entity with the specified entity identifier.
     
     @param entityIdentifier The identifier of the entity to query.
     @return The interval for which archived data is available for the entity with the specified entity identifier. If no data is available, an empty time interval is returned.
     @exception ArgumentNullException
     <p>{@code entityIdentifier} is {@code null}.
    */
    @Override
    public TimeInterval getArchivedInterval(Object entityIdentifier)
    {
        if (entityIdentifier == null)
            throw new ArgumentNullException("entityIdentifier");


            synchronized (m_lock)
{
    ArrayList<Object[]>[] seriesOut = new ArrayList[] { null };
    boolean found = MapHelper.tryGetValue(m_archive, entityIdentifier, seriesOut);
    ArrayList<Object[]> series = seriesOut[0];
    // An entity that is unknown or has no records gives an empty interval rather than an
    // exception.
    if (!found || series.size() == 0)
        return TimeInterval.getEmpty();

    // Start and end come from the first and last appended records, which are the earliest and
    // latest only if data was archived in date order.
    Object[] firstSeries = series.get(0);
    Object[] lastSeries = series.get(series.size() - 1);

    JulianDate start = (JulianDate)m_dateArchiver.retrieve(firstSeries, m_dateIndex);
    JulianDate end = (JulianDate)m_dateArchiver.retrieve(lastSeries, m_dateIndex);

    return new TimeInterval(start, end);
}
    }

    /** 
     Gets the total interval for which archived data is available for all archived entities.
     
     @return The interval for which archived data is available for all archived entities. If no data is available, an empty time interval is returned.
    */
    @Override
    public TimeInterval getArchivedInterval()
    {
        synchronized (m_lock)
{
    if (m_archive.size() == 0)
        return TimeInterval.getEmpty();


    // Starts from the extreme opposite values so that the first non-empty series replaces both
    // bounds.
    JulianDate start = JulianDate.getMaxValue();
    JulianDate end = JulianDate.getMinValue();

    for (ArrayList<Object[]> series : m_archive.values())
    {
        // Empty series are skipped; if all are empty, the result is built from the max and min
        // sentinels.
        if (series.size() == 0)
            continue;

        Object[] firstSeries = series.get(0);
        JulianDate firstJD = (JulianDate)m_dateArchiver.retrieve(firstSeries, m_dateIndex);
        if (JulianDate.lessThan(firstJD, start))
            start = firstJD;

        Object[] lastSeries = series.get(series.size() - 1);
        JulianDate lastJD = (JulianDate)m_dateArchiver.retrieve(lastSeries, m_dateIndex);
        if (JulianDate.greaterThan(lastJD, end))
            end = lastJD;
    }

    return new TimeInterval(start, end);
}
    }

    /**
     * One lock guards m_archive and every series in it for reads and writes.
     */
    private Object m_lock = new Object();
    private int m_dateIndex;
    private Map<Object, ArrayList<Object[]>> m_archive = new LinkedHashMap<Object, ArrayList<Object[]>>();
    private TrackingTypeArchiver m_dateArchiver;
}
