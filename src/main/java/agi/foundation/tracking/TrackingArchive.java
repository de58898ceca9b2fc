package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.DateMotionCollection1;
import agi.foundation.DateMotionCollection2;
import agi.foundation.Localization;
import agi.foundation.Transaction;
import agi.foundation.TransactionContext;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.HashSetHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.SendOrPostCallback;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.threading.MessageQueue;
import agi.foundation.infrastructure.threading.TransactedObject;
import agi.foundation.infrastructure.threading.TransactionCommittedEventArgs;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The archive capable of storing the tracking data.
 */
public abstract class TrackingArchive<TEntity extends IEntityIdentifier & IEntityLastUpdate> implements IDisposable
{
	/**
	 * Disposes the TrackingArchive object.
	 */
	public final void dispose()
	{
		// Passes true to the overload that subclasses extend, so their cleanup runs along with
		// stopping the writer.
		dispose(true);
	}

	protected void dispose(boolean disposing)
	{
		// Guarded because stopWriting throws when the archive is not running, so disposing an idle
		// archive stays quiet.
		if (m_isRunning)
		{
			stopWriting();
		}
	}


	/**
	 * Gets the context tracking archive. This is the context used when starting reading and writing.
	 */
	@Nonnull
	public final TransactionContext getContext()
	{
		return m_context;
	}

	private @Nonnull TransactionContext m_context;

	/**
	 * Gets the collection of archivers used by the archive.
	 */
	@Nonnull
	public final TrackingTypeArchiverCollection getTypeArchivers()
	{
		return m_typeArchivers;
	}

	private @Nonnull TrackingTypeArchiverCollection m_typeArchivers;

	/**
	 * Gets or sets the maximum number of transactions to allow being queued up when storing entities.
	 */
	public final int getMaximumQueueLength()
	{
		return m_maximumQueueLength;
	}
	public final void setMaximumQueueLength(int value)
	{
		m_maximumQueueLength = value;
	}

	private int m_maximumQueueLength = 5;

	/**
	 * Starts writing data to the archive.
	 */
	public final void startWriting()
	{
		// Starting twice is rejected rather than replacing the queue, which would leave the first
		// worker thread running.
		if (m_isRunning)
		{
			throw new IllegalStateException(Localization.getArchiveAlreadyRunning());
		}

		MessageQueue queue = new MessageQueue();
		// The limit is copied when writing starts, so a later setMaximumQueueLength only affects
		// the next start.
		queue.setMaximumQueueLength(getMaximumQueueLength());
		m_queue = queue;
		m_queue.startInAnotherThread();

		// The startup hook runs before the flag is set and before the commit handler is
		// registered, so no entity reaches archiveEntities before the subclass is ready.
		writingStartup();

		// The flag is set before subscribing, so the first commit the handler sees is not dropped
		// by the running check in transactionCommitted.
		m_isRunning = true;
		m_context.addCommitted(new EventHandler<TransactionCommittedEventArgs>(this, "transactionCommitted", new Class<?>[] {Object.class, TransactionCommittedEventArgs.class}) {
			public void invoke(Object sender, TransactionCommittedEventArgs e) {
				transactionCommitted(sender, e);
			}
		});
	}

	/**
	 * Stops writing data to the archive.
	 */
	public final void stopWriting()
	{
		if (!m_isRunning)
		{
			throw new IllegalStateException(Localization.getArchiveIsNotRunning());
		}

		// Unsubscribing happens before the flag is cleared. The flag is cleared under the lock that
		// a handler holds from its check until it has posted, so a handler already in progress
		// either posts before the queue is terminated or sees the flag as false and returns.
		m_context.removeCommitted(new EventHandler<TransactionCommittedEventArgs>(this, "transactionCommitted", new Class<?>[] {Object.class, TransactionCommittedEventArgs.class}) {
			public void invoke(Object sender, TransactionCommittedEventArgs e) {
				transactionCommitted(sender, e);
			}
		});
		synchronized (this)
		{
			m_isRunning = false;
		}

		// Waiting for the queue to finish before writingShutdown means all posted archive work has
		// completed by the time the shutdown hook runs.
		m_queue.terminateAndWait();
		m_queue = null;

		writingShutdown();
	}

	/**
	 * Gets a value indicating whether or not the archive is currently writing data.
	 */
	public final boolean getIsRunning()
	{
		return m_isRunning;
	}

	private volatile boolean m_isRunning;

	/**
	 * Gets the properties that will be stored for each entity.
	 */
	@Nonnull
	public final List<ArchivedProperty> getProperties()
	{
		return m_properties;
	}

	private @Nonnull List<ArchivedProperty> m_properties;

	@Nonnull
	public final List<ArchivedProperty> getPrimitivePropertyComponents()
	{
		return m_primitivePropertyComponents;
	}

	private @Nonnull List<ArchivedProperty> m_primitivePropertyComponents;

	private @Nonnull ArrayList<EntityPropertyGetter<TEntity>> m_propertyGetters;
	private @Nonnull ArrayList<TrackingTypeArchiver> m_propertyArchivers;

	/**
	 * Retrieves the archived motion for the specified object identifier.
	 * @param <T> the type of the motion.
	 */
	public final <T> DateMotionCollection1<T> getMotion1(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, String... orderedPropertyNames)
	{
		return getMotion1(objectIdentifier, startTime, stopTime, Integer.MAX_VALUE, orderedPropertyNames);
	}

	/**
	 * Retrieves the archived motion for the specified object identifier.
	 * @param <T> the type of the motion.
	 */
	@Nonnull
	public final <T> DateMotionCollection1<T> getMotion1(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, String... orderedPropertyNames)
	{
		ArrayList<EntitySchemaProperty<TEntity>> properties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		// LastUpdate must come first because the private getMotion1 reads archiver 0 as the epoch.
		addNamedProperty("LastUpdate", true, properties, archivers, archivedProperties);
		addNamedProperties(orderedPropertyNames, true, properties, archivers, archivedProperties);

		return getMotion1(objectIdentifier, startTime, stopTime, count, properties, archivers, archivedProperties);
	}

	/**
	 * Retrieves the archived motion for the specified object identifier.
	 * @param <T> the type of the motion.
	 * @param <TDerivative> the type of the first derivative of the motion.
	 */
	public final <T, TDerivative> DateMotionCollection2<T, TDerivative> getMotion2(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, String... orderedPropertyNames)
	{
		return getMotion2(objectIdentifier, startTime, stopTime, Integer.MAX_VALUE, orderedPropertyNames);
	}

	/**
	 * Retrieves the archived motion for the specified object identifier.
	 * @param <T> the type of the motion.
	 * @param <TDerivative> the type of the first derivative of the motion.
	 */
	public final <T, TDerivative> DateMotionCollection2<T, TDerivative> getMotion2(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, String... orderedPropertyNames)
	{
		ArrayList<EntitySchemaProperty<TEntity>> properties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		addNamedProperty("LastUpdate", true, properties, archivers, archivedProperties);
		addNamedProperties(orderedPropertyNames, true, properties, archivers, archivedProperties);

		return getMotion2(objectIdentifier, startTime, stopTime, count, properties, archivers, archivedProperties);
	}

	/**
	 * Retrieves the archived positions for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve positions for.
	 * @param startTime The time to start retrieving motions from.
	 * @param stopTime The time to stop retrieving motions from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection1<Cartesian> getPositions(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime)
	{
		return getPositions(objectIdentifier, startTime, stopTime, Integer.MAX_VALUE);
	}

	/**
	 * Retrieves the archived positions for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve positions for.
	 * @param startTime The time to start retrieving motions from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection1<Cartesian> getPositions(Object objectIdentifier, @Nonnull JulianDate startTime, int count)
	{
		return getPositions(objectIdentifier, startTime, JulianDate.getMaxValue(), count);
	}

	/**
	 * Retrieves the archived positions for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve positions for.
	 * @param startTime The time to start retrieving motions from.
	 * @param stopTime The time to stop retrieving motions from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection1<Cartesian> getPositions(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count)
	{
		ArrayList<EntitySchemaProperty<TEntity>> properties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		addNamedProperty("LastUpdate", true, properties, archivers, archivedProperties);
		addNamedProperty("Position", true, properties, archivers, archivedProperties);
		// Velocity and Acceleration are optional. If either is missing from the schema it is
		// skipped, which lowers the derivative order of the result.
		addNamedProperty("Velocity", false, properties, archivers, archivedProperties);
		addNamedProperty("Acceleration", false, properties, archivers, archivedProperties);

		return getMotion1(objectIdentifier, startTime, stopTime, count, properties, archivers, archivedProperties);
	}

	/**
	 * Retrieves the archived orientations for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve orientations for.
	 * @param startTime The time to start retrieving orientations from.
	 * @param stopTime The time to stop retrieving orientations from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection2<UnitQuaternion, Cartesian> getOrientations(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime)
	{
		return getOrientations(objectIdentifier, startTime, stopTime, Integer.MAX_VALUE);
	}

	/**
	 * Retrieves the archived orientations for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve orientations for.
	 * @param startTime The time to start retrieving orientations from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection2<UnitQuaternion, Cartesian> getOrientations(Object objectIdentifier, @Nonnull JulianDate startTime, int count)
	{
		return getOrientations(objectIdentifier, startTime, JulianDate.getMaxValue(), count);
	}

	/**
	 * Retrieves the archived orientations for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve orientations for.
	 * @param startTime The time to start retrieving orientations from.
	 * @param stopTime The time to stop retrieving orientations from.
	 * @return The archived motion.
	 */
	public final DateMotionCollection2<UnitQuaternion, Cartesian> getOrientations(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count)
	{
		ArrayList<EntitySchemaProperty<TEntity>> properties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		addNamedProperty("LastUpdate", true, properties, archivers, archivedProperties);
		addNamedProperty("Orientation", true, properties, archivers, archivedProperties);
		// The rotational derivatives are optional. When they are absent, only the orientation is
		// returned.
		addNamedProperty("RotationalVelocity", false, properties, archivers, archivedProperties);
		addNamedProperty("RotationalAcceleration", false, properties, archivers, archivedProperties);

		return getMotion2(objectIdentifier, startTime, stopTime, count, properties, archivers, archivedProperties);
	}

	/**
	 * Retrieves the raw archived data for the specified properties for all entities.
	 * @param startTime The time to start retrieving motions from.
	 * @param stopTime The time to stop retrieving motions from.
	 * @param count The maximum number of motions to retrieve.
	 * @param properties The properties to retrieve.
	 * @return The archived data.
	 */
	public final RawEntityData<TEntity> getArchivedData(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, String... properties)
	{
		ArrayList<EntitySchemaProperty<TEntity>> schemaProperties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		addNamedProperties(properties, true, schemaProperties, archivers, archivedProperties);

		// Rows come back as flat primitives. RawEntityData receives the column count so it can
		// split them by entity and decode them with the matching archivers.
		IEntityArchiveDescriptor<TEntity> archiveDescriptor = EntityDescriptor.getDefault(typeLiteralTEntity).<IEntityArchiveDescriptor<TEntity>>get(new TypeLiteral<IEntityArchiveDescriptor<TEntity>>() {});
		Object[] data = this.getArchivedPrimitivePropertyComponents(archivedProperties, startTime, stopTime, count);
		return new RawEntityData<TEntity>(data, archivedProperties.size(), archiveDescriptor, schemaProperties, archivers);
	}

	/**
	 * Retrieves the raw archived data for the specified properties for the specified object identifier.
	 * @param objectIdentifier The identifier for the object to retrieve data for.
	 * @param startTime The time to start retrieving motions from.
	 * @param stopTime The time to stop retrieving motions from.
	 * @param count The maximum number of motions to retrieve.
	 * @param properties The properties to retrieve.
	 * @return The archived data.
	 */
	public final RawEntityData<TEntity> getArchivedData(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, String... properties)
	{
		ArrayList<EntitySchemaProperty<TEntity>> schemaProperties = new ArrayList<EntitySchemaProperty<TEntity>>();
		ArrayList<TrackingTypeArchiver> archivers = new ArrayList<TrackingTypeArchiver>();
		ArrayList<ArchivedProperty> archivedProperties = new ArrayList<ArchivedProperty>();

		addNamedProperties(properties, true, schemaProperties, archivers, archivedProperties);

		IEntityArchiveDescriptor<TEntity> archiveDescriptor = EntityDescriptor.getDefault(typeLiteralTEntity).<IEntityArchiveDescriptor<TEntity>>get(new TypeLiteral<IEntityArchiveDescriptor<TEntity>>() {});
		Object[] data = this.getArchivedPrimitivePropertyComponents(objectIdentifier, archivedProperties, startTime, stopTime, count);
		return new RawEntityData<TEntity>(data, archivedProperties.size(), archiveDescriptor, schemaProperties, archivers);
	}

	/**
	 * Waits for the archive queue to finish as soon as possible.
	 */
	public final void waitForArchiveQueue()
	{
		// Throws when not running, because m_queue is null at that point.
		if (!getIsRunning())
		{
			throw new IllegalStateException(Localization.getArchiveIsNotRunning());
		}

		// Sends an empty message through the same queue as the archive work, so the call returns
		// only after the queue has reached it.
		m_queue.send(null);
	}

	/**
	 * The abstract method to perform the actual archiving.
	 * @param transaction The transaction that was committed.
	 * @param entities The collection of entities that were modified.
	 */
	protected abstract void archiveEntities(@Nonnull Transaction transaction, @Nonnull Iterable<? extends TEntity> entities);

	protected abstract Object[] getArchivedPrimitivePropertyComponents(Iterable<? extends ArchivedProperty> properties, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count);

	protected abstract Object[] getArchivedPrimitivePropertyComponents(Object objectIdentifier, Iterable<? extends ArchivedProperty> properties, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count);

	/**
	 * Finds the time range that the archive contains data for the specified object identifier.
	 * @param objectId The identifier for to retrieve the archived time interval of.
	 * @return The archived time interval of the object.
	 */
	@Nonnull
	public abstract TimeInterval getArchivedInterval(@Nonnull Object objectId);

	/**
	 * Finds the time range that the archive contains data for any object.
	 * @return The archived time interval.
	 */
	@Nonnull
	public abstract TimeInterval getArchivedInterval();

	/**
	 * Clears any archived data from this archive.
	 */
	public abstract void clear();

	/**
	 * Perform optional writing startup code. This is called from {@link #startWriting()} before any entities are written.
	 */
	protected void writingStartup()
	{
	}

	/**
	 * Perform optional writing shutdown code. This is called from {@link #stopWriting()}, only after all entities are finished writing.
	 */
	protected void writingShutdown()
	{
	}

	/**
	 * Fills one row in the layout the archive uses: slot 0 holds the identifier, then each schema
	 * property in schema order takes as many slots as its archiver has primitives. For example,
	 * with properties whose archivers have 1, 3 and 4 primitives, the array must hold at least 1 +
	 * 1 + 3 + 4 = 9 slots.
	 */
	protected final void getEntityPrimitivePropertyComponents(@Nonnull Transaction transaction, @Nonnull TEntity entity, @Nonnull Object[] primitiveComponents)
	{
		// Slot 0 holds the entity identifier; the property components follow it.
		int primitives = 1;
		primitiveComponents[0] = entity.getEntityIdentifier();
		for (int i = 0; i < m_propertyGetters.size(); i++)
		{
			// m_propertyGetters and m_propertyArchivers were filled in the same loop in the
			// constructor, so index i refers to the same property in both lists.
			Object value = m_propertyGetters.get(i).invoke(transaction, entity);
			TrackingTypeArchiver archiver = m_propertyArchivers.get(i);
			archiver.store(value, primitiveComponents, primitives);
			// Advances past the slots this archiver wrote, so the next property starts right after
			// them.
			primitives += archiver.getPrimitives().size();
		}
	}

	// A single primitive named "Value" is represented by the parent property itself.
	private static ArchivedProperty[] changeParent(ArchivedProperty parentProperty, @Nonnull List<ArchivedProperty> primitives)
	{
		ArchivedProperty[] newPrimitives = new ArchivedProperty[primitives.size()];

		// Only the exact case of one primitive named "Value" collapses to the parent. Several
		// primitives, or a single primitive with another name, each get a new ArchivedProperty
		// that points back to the parent.
		if ((primitives.size() == 1) && ObjectHelper.equals(primitives.get(0).getName(), "Value"))
		{
			newPrimitives[0] = parentProperty;
		}
		else
		{
			for (int i = 0; i < primitives.size(); i++)
			{
				ArchivedProperty old = primitives.get(i);
				newPrimitives[i] = new ArchivedProperty(old.getName(), old.getPropertyType(), parentProperty);
			}
		}

		return newPrimitives;
	}

	protected TrackingArchive(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull TransactionContext context)
	{
		// Uses the type archivers declared by the entity's archive descriptor.
		this(typeLiteralTEntity, context, EntityDescriptor.getDefault(typeLiteralTEntity).<IEntityArchiveDescriptor<TEntity>>get(new TypeLiteral<IEntityArchiveDescriptor<TEntity>>() {}).getArchivers());
	}

	protected TrackingArchive(TypeLiteral<TEntity> typeLiteralTEntity, @Nonnull TransactionContext context, @Nonnull TrackingTypeArchiverCollection typeArchivers)
	{
		this.typeLiteralTEntity = typeLiteralTEntity;
		// Null arguments are rejected before the license check and before any state is built.
		if (context == null)
		{
			throw new ArgumentNullException("context");
		}
		if (typeArchivers == null)
		{
			throw new ArgumentNullException("typeArchivers");
		}

		ComponentLibrary.getTracking().validateLicense();

		m_context = context;

		// The collection is copied and then frozen, so later changes to the caller's collection
		// cannot alter how this archive encodes values.
		m_typeArchivers = new TrackingTypeArchiverCollection(typeArchivers);
		m_typeArchivers.freeze();

		m_propertyGetters = new ArrayList<EntityPropertyGetter<TEntity>>();
		m_propertyArchivers = new ArrayList<TrackingTypeArchiver>();

		IEntityArchiveDescriptor<TEntity> archiveDescriptor = EntityDescriptor.getDefault(typeLiteralTEntity).<IEntityArchiveDescriptor<TEntity>>get(new TypeLiteral<IEntityArchiveDescriptor<TEntity>>() {});
		EntitySchema<TEntity> schema = archiveDescriptor.getSchema();

		// The identifier's primitives come first in the component list, matching slot 0 written by
		// getEntityPrimitivePropertyComponents.
		TrackingTypeArchiver entityIdentifierTypeArchiver = m_typeArchivers.getArchiverForType(schema.getEntityIdentifierType());
		EntitySchemaProperty<TEntity> identifierProperty = new EntitySchemaProperty<TEntity>("EntityIdentifier", schema.getEntityIdentifierType(), new EntityPropertyGetter<TEntity>()
				{
					public Object invoke(Transaction transaction, TEntity entity)
					{
						return entity.getEntityIdentifier();
					}
				}, null);
		ArrayList<ArchivedProperty> primitiveProperties = new ArrayList<ArchivedProperty>();
		primitiveProperties.addAll(ArrayHelper.arrayAsList(changeParent(identifierProperty, entityIdentifierTypeArchiver.getPrimitives())));

		ArrayList<ArchivedProperty> properties = new ArrayList<ArchivedProperty>();

		// The schema order fixed here is the column order for both stored rows and component
		// lookups. Reordering the schema changes the layout.
		for (EntitySchemaProperty<TEntity> property : schema.getProperties())
		{
			properties.add(property);

			m_propertyGetters.add(property.getGetter());

			TrackingTypeArchiver propertyArchiver = m_typeArchivers.getArchiverForType(property.getPropertyType());
			m_propertyArchivers.add(propertyArchiver);
			primitiveProperties.addAll(ArrayHelper.arrayAsList(changeParent(property, propertyArchiver.getPrimitives())));
		}

		// Both lists are exposed read-only, so callers cannot change the schema this archive was
		// built with.
		m_properties = Collections.unmodifiableList(properties);
		m_primitivePropertyComponents = Collections.unmodifiableList(primitiveProperties);
	}

	private synchronized void transactionCommitted(Object sender, TransactionCommittedEventArgs e)
	{
		// Commits can still be delivered after stopWriting clears the flag. They are ignored so
		// nothing is posted to a null or terminated queue; stopWriting clears the flag under this
		// method's lock.
		if (!m_isRunning)
		{
			return;
		}

		// A set is used because one entity can own several committed objects, and it should be
		// archived only once per commit.
		Set<TEntity> entitiesProcessed = HashSetHelper.<TEntity>create();
		for (TransactedObject committedObject : e.getCommittedObjects())
		{
			// Only owners of the archive's entity type are kept. Objects owned by anything else
			// are skipped.
			TEntity entity = (typeLiteralTEntity.asClass().isInstance(committedObject.getOwner()) ? (TEntity)committedObject.getOwner() : null);
			if (entity != null)
			{
				entitiesProcessed.add(entity);
			}
		}
		// Nothing is queued when the commit touched no entities of this type.
		if (entitiesProcessed.size() == 0)
		{
			return;
		}

		// The read transaction is created on the committing thread and handed to the queue. The
		// finally block disposes it even if archiveEntities throws.
		final Transaction transaction = new Transaction(m_context);

		m_queue.post(new SendOrPostCallback() {
			public void invoke(Object o)
			{
				try
				{
					archiveEntities(transaction, entitiesProcessed);
				}
				finally
				{
					DisposeHelper.dispose(transaction);
				}
			}
		}, null);
	}

	private volatile MessageQueue m_queue;

	@Nonnull
	private <T> DateMotionCollection1<T> getMotion1(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, @Nonnull ArrayList<EntitySchemaProperty<TEntity>> properties, @Nonnull ArrayList<TrackingTypeArchiver> archivers, @Nonnull ArrayList<ArchivedProperty> archivedProperties)
	{
		Object[] data = getArchivedPrimitivePropertyComponents(objectIdentifier, archivedProperties, startTime, stopTime, count);
		// Rows = data length / primitive columns per row. For example, 12 values over 4 columns
		// gives 3 rows. Property 0 is the epoch and property 1 the value, so properties.size() - 2
		// derivative orders remain.
		DateMotionCollection1<T> results = new DateMotionCollection1<T>(data.length / archivedProperties.size(), properties.size() - 2);

		T[] orderedPropertyValues = (T[])new Object[properties.size() - 1];
		for (int e = 0, index = 0; e < results.getCount(); e++)
		{
			// Archiver 0 decodes LastUpdate, which is why every public caller adds "LastUpdate"
			// first.
			JulianDate epoch = (JulianDate)archivers.get(0).retrieve(data, index);
			index += archivers.get(0).getPrimitives().size();
			// Each row is decoded in the same order the properties were added, advancing index by
			// each archiver's primitive count.
			for (int p = 1; p < properties.size(); p++)
			{
				orderedPropertyValues[p - 1] = (T)archivers.get(p).retrieve(data, index);
				index += archivers.get(p).getPrimitives().size();
			}

			results.setItem(e, epoch, orderedPropertyValues);
		}

		return results;
	}

	private <T, TDerivative> DateMotionCollection2<T, TDerivative> getMotion2(Object objectIdentifier, @Nonnull JulianDate startTime, @Nonnull JulianDate stopTime, int count, ArrayList<EntitySchemaProperty<TEntity>> properties, ArrayList<TrackingTypeArchiver> archivers, ArrayList<ArchivedProperty> archivedProperties)
	{
		Object[] data = getArchivedPrimitivePropertyComponents(objectIdentifier, archivedProperties, startTime, stopTime, count);
		DateMotionCollection2<T, TDerivative> results = new DateMotionCollection2<T, TDerivative>(data.length / archivedProperties.size(), properties.size() - 2);

		TDerivative[] orderedPropertyValues = (TDerivative[])new Object[properties.size() - 2];
		for (int e = 0, index = 0; e < results.getCount(); e++)
		{
			JulianDate epoch = (JulianDate)archivers.get(0).retrieve(data, index);
			index += archivers.get(0).getPrimitives().size();
			// In this layout property 1 is the main value, and properties 2 onward are its
			// derivatives.
			T item = (T)archivers.get(1).retrieve(data, index);
			index += archivers.get(1).getPrimitives().size();
			for (int p = 2; p < properties.size(); p++)
			{
				orderedPropertyValues[p - 2] = (TDerivative)archivers.get(p).retrieve(data, index);
				index += archivers.get(p).getPrimitives().size();
			}

			results.setItem(e, epoch, item, orderedPropertyValues);
		}

		return results;
	}

	private final void addNamedProperty(String propertyName, boolean isPropertyRequired, @Nonnull ArrayList<EntitySchemaProperty<TEntity>> properties, @Nonnull ArrayList<TrackingTypeArchiver> archivers, @Nonnull ArrayList<ArchivedProperty> archivedProperties)
	{
		ArchivedProperty propertyToAccept = null;
		// Every primitive whose parent has the name is collected, so a multi-component property
		// contributes all its columns in order. An unparented match can only be the single "Value"
		// case, so the search stops there.
		for (ArchivedProperty property : getPrimitivePropertyComponents())
		{
			if (property.getParentProperty() != null)
			{
				if (ObjectHelper.equals(property.getParentProperty().getName(), propertyName))
				{
					archivedProperties.add(property);
					propertyToAccept = property.getParentProperty();
				}
			}
			else
			{
				if (ObjectHelper.equals(property.getName(), propertyName))
				{
					archivedProperties.add(property);
					propertyToAccept = property;
					break;
				}
			}
		}

		// A name that is not found throws only when required. Otherwise it is left out, and no
		// archiver is added for it.
		if (propertyToAccept != null)
		{
			properties.add((EntitySchemaProperty<TEntity>)propertyToAccept);
			archivers.add(m_typeArchivers.getArchiverForType(propertyToAccept.getPropertyType()));
		}
		else if (isPropertyRequired)
		{
			throw new IllegalStateException(Localization.archiveMissingProperty(propertyName));
		}
	}

	private final void addNamedProperties(@Nonnull String[] propertyNames, boolean areRequired, @Nonnull ArrayList<EntitySchemaProperty<TEntity>> properties, @Nonnull ArrayList<TrackingTypeArchiver> archivers, @Nonnull ArrayList<ArchivedProperty> archivedProperties)
	{
		// Names are added in the order given, which sets the order of the decoded values.
		for (String propertyTypeToAccept : propertyNames)
		{
			addNamedProperty(propertyTypeToAccept, areRequired, properties, archivers, archivedProperties);
		}
	}
	private final TypeLiteral<TEntity> typeLiteralTEntity;
}
