/*
 * Maps Java classes to archivers that flatten a value into a run of consecutive slots in an Object
 * array and rebuild it from those slots. The default constructor registers archivers for boxed and
 * primitive Java types, strings, date-times, a fixed list of enumerations, and the library's
 * coordinate, time and shape types; the other two constructors copy an existing map instead. A
 * caller looks up an archiver with getArchiverForType, then calls its store or retrieve with an
 * array and a starting offset; the archiver's property list gives the number, names and types of
 * the slots it uses from that offset. Composite archivers delegate part of their slots to smaller
 * archivers. Freezing stops later registration through the public add methods but leaves lookups
 * working.
 */
package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;
import agi.foundation.DegreesMinutesSeconds;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.ObjectFrozenException;
import agi.foundation.SignalDirection;
import agi.foundation.TypeLiteral;
import agi.foundation.access.AccessClassification;
import agi.foundation.access.AccessConstraintApplicability;
import agi.foundation.access.AccessConstraintSource;
import agi.foundation.access.AccessEventTimes;
import agi.foundation.access.AccessSignalModel;
import agi.foundation.access.LinkGraphDirection;
import agi.foundation.access.LinkRole;
import agi.foundation.celestial.JplDECentralBody;
import agi.foundation.celestial.JplDEDataIndex;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ConvertHelper;
import agi.foundation.compatibility.CultureInfoHelper;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.EnumHelper;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.RuntimeInvocationTargetException;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.coordinates.AngleAxisRotation;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.AzimuthElevationRange;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Cylindrical;
import agi.foundation.coordinates.ElementaryRotation;
import agi.foundation.coordinates.EulerSequence;
import agi.foundation.coordinates.EulerSequenceIndicator;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.Matrix3By3;
import agi.foundation.coordinates.OrbitType;
import agi.foundation.coordinates.Polar;
import agi.foundation.coordinates.Quaternion;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.Spherical;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.coordinates.UnitSpherical;
import agi.foundation.coordinates.YawPitchRoll;
import agi.foundation.coordinates.YawPitchRollIndicator;
import agi.foundation.geometry.DisplacementVectorParticipant;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.geometry.shapes.EllipsoidType;
import agi.foundation.geometry.shapes.EnclosureFunctionType;
import agi.foundation.geometry.shapes.PointOnCurve;
import agi.foundation.infrastructure.IFreezable;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.numericalmethods.advanced.BrentSolutionType;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ExtremumKind;
import agi.foundation.stk.CityType;
import agi.foundation.terrain.HeightReference;
import agi.foundation.terrain.TerrainRegionStatus;
import agi.foundation.time.Duration;
import agi.foundation.time.GlobalPositioningSystemDate;
import agi.foundation.time.GregorianDate;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeStandard;
import agi.foundation.time.YearMonthDay;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Maintains a mapping between registered types and their {@link TrackingTypeArchiver}.
 */
public class TrackingTypeArchiverCollection implements IFreezable {

    /**
     * Keyed by exact Class, so a lookup matches only the class that was registered, never a
     * subclass or an interface it implements. LinkedHashMap keeps registration order, and the
     * copying constructors keep it too. The public add and getArchiverForType lock on this map
     * object itself, while the first constructor fills it without locking before the instance can
     * be reached by anyone else.
     */
    @Nonnull private Map<Class<?>, TrackingTypeArchiver> m_archivers;

    /**
     * Set only by freeze and never cleared in this class; a collection made by either copying
     * constructor starts unfrozen, because this field is not copied from the source.
     */
    private boolean m_isFrozen;

    /**
     * Initializes a new instance of the {@link TrackingTypeArchiverCollection} class.
     */
    public TrackingTypeArchiverCollection() {
        // The license check comes first, so if it throws, no map is created and nothing is
        // registered.
        ComponentLibrary.getTracking().validateLicense();

        // Created empty and then filled in the order below through the private add, addEnumeration
        // and MapHelper.add; a later registration for a class already present would replace the
        // earlier one.
        m_archivers = new LinkedHashMap<Class<?>, TrackingTypeArchiver>();

        // Archivers for Java primitives.

        add(new TypeLiteral<Boolean>() {}, new BooleanArchiver());
        // Byte values use SByteArchiver, whose single slot is declared as Short, so bytes are
        // stored widened to short. Each TypeLiteral here is an anonymous subclass so that its type
        // argument is still available at run time, and asClass gives the Class used as the map
        // key.
        add(new TypeLiteral<Byte>() {}, new SByteArchiver());
        add(new TypeLiteral<Character>() {}, new CharArchiver());
        add(new TypeLiteral<Double>() {}, new DoubleArchiver());
        add(new TypeLiteral<Float>() {}, new SingleArchiver());
        add(new TypeLiteral<Short>() {}, new Int16Archiver());
        add(new TypeLiteral<Integer>() {}, new Int32Archiver());
        add(new TypeLiteral<Long>() {}, new Int64Archiver());

        // Primitive classes get keys of their own, so a lookup by int.class succeeds as well as
        // one by Integer.class. Most are wrapped in JavaPrimitiveArchiver, which reports a
        // property typed as the primitive class, for example double.class rather than Double,
        // while the wrapped boxed archiver does the storing. byte and char map straight to their
        // boxed archivers, so their slots report Short and String.
        MapHelper.add(m_archivers, boolean.class, new JavaPrimitiveArchiver(boolean.class, new BooleanArchiver()));
        MapHelper.add(m_archivers, byte.class, new SByteArchiver());
        MapHelper.add(m_archivers, char.class, new CharArchiver());
        MapHelper.add(m_archivers, double.class, new JavaPrimitiveArchiver(double.class, new DoubleArchiver()));
        MapHelper.add(m_archivers, float.class, new JavaPrimitiveArchiver(float.class, new SingleArchiver()));
        MapHelper.add(m_archivers, short.class, new JavaPrimitiveArchiver(short.class, new Int16Archiver()));
        MapHelper.add(m_archivers, int.class, new JavaPrimitiveArchiver(int.class, new Int32Archiver()));
        MapHelper.add(m_archivers, long.class, new JavaPrimitiveArchiver(long.class, new Int64Archiver()));

        // Strings take one String slot and are stored exactly as given, null included.
        add(new TypeLiteral<String>() {}, new StringArchiver());

        // Archivers for other basic forms.

        add(new TypeLiteral<ZonedDateTime>() {}, new DateTimeArchiver());

        // Archivers for enumeration types.

        addEnumeration(new TypeLiteral<SignalDirection>() {});
        // Each enumeration takes one int slot through its own EnumerationArchiver. addEnumeration
        // goes through the public add, so it also locks the map and checks the frozen flag, which
        // is still false at this point.
        addEnumeration(new TypeLiteral<AccessClassification>() {});
        addEnumeration(new TypeLiteral<AccessEventTimes>() {});
        addEnumeration(new TypeLiteral<AccessSignalModel>() {});
        addEnumeration(new TypeLiteral<AccessConstraintApplicability>() {});
        addEnumeration(new TypeLiteral<AccessConstraintSource>() {});
        addEnumeration(new TypeLiteral<LinkGraphDirection>() {});
        addEnumeration(new TypeLiteral<LinkRole>() {});
        addEnumeration(new TypeLiteral<EulerSequenceIndicator>() {});
        addEnumeration(new TypeLiteral<OrbitType>() {});
        addEnumeration(new TypeLiteral<YawPitchRollIndicator>() {});
        addEnumeration(new TypeLiteral<DisplacementVectorParticipant>() {});
        addEnumeration(new TypeLiteral<InterpolationAlgorithmType>() {});
        addEnumeration(new TypeLiteral<EllipsoidType>() {});
        addEnumeration(new TypeLiteral<EnclosureFunctionType>() {});
        addEnumeration(new TypeLiteral<BrentSolutionType>() {});
        addEnumeration(new TypeLiteral<ConvergenceCriteria>() {});
        addEnumeration(new TypeLiteral<ExtremumKind>() {});
        addEnumeration(new TypeLiteral<JplDECentralBody>() {});
        addEnumeration(new TypeLiteral<JplDEDataIndex>() {});
        addEnumeration(new TypeLiteral<CityType>() {});
        addEnumeration(new TypeLiteral<HeightReference>() {});
        addEnumeration(new TypeLiteral<TerrainRegionStatus>() {});
        // AxisIndicator is registered here on its own and is also used inside the
        // ElementaryRotation and YawPitchRoll archivers, each of which keeps a separate
        // EnumerationArchiver for it.
        addEnumeration(new TypeLiteral<AxisIndicator>() {});

        // Archivers for structures.

        add(new TypeLiteral<AngleAxisRotation>() {}, new AngleAxisRotationArchiver());
        // Each structure archiver writes a fixed number of slots, equal to the size of its
        // property list, in a fixed order starting at the offset given; the array must have that
        // many slots from the offset on, or the indexing throws ArrayIndexOutOfBoundsException.
        add(new TypeLiteral<AzimuthElevationRange>() {}, new AzimuthElevationRangeArchiver());
        add(new TypeLiteral<Cartesian>() {}, new CartesianArchiver());
        add(new TypeLiteral<Cartographic>() {}, new CartographicArchiver());
        add(new TypeLiteral<Cylindrical>() {}, new CylindricalArchiver());
        add(new TypeLiteral<DegreesMinutesSeconds>() {}, new DegreesMinutesSecondsArchiver());
        // Duration archiving accepts only a few time standards and always reads back in TAI; see
        // DurationArchiver below.
        add(new TypeLiteral<Duration>() {}, new DurationArchiver());
        add(new TypeLiteral<ElementaryRotation>() {}, new ElementaryRotationArchiver());
        add(new TypeLiteral<EulerSequence>() {}, new EulerSequenceArchiver());
        add(new TypeLiteral<GlobalPositioningSystemDate>() {}, new GlobalPositioningSystemDateArchiver());
        add(new TypeLiteral<GregorianDate>() {}, new GregorianDateArchiver());
        add(new TypeLiteral<JulianDate>() {}, new JulianDateArchiver());
        // KinematicTransformation uses 21 slots, the widest layout registered here.
        add(new TypeLiteral<KinematicTransformation>() {}, new KinematicTransformationArchiver());
        add(new TypeLiteral<Matrix3By3>() {}, new Matrix3By3Archiver());
        add(new TypeLiteral<PointOnCurve>() {}, new PointOnCurveArchiver());
        add(new TypeLiteral<Polar>() {}, new PolarArchiver());
        add(new TypeLiteral<Quaternion>() {}, new QuaternionArchiver());
        add(new TypeLiteral<Rectangular>() {}, new RectangularArchiver());
        add(new TypeLiteral<Spherical>() {}, new SphericalArchiver());
        add(new TypeLiteral<UnitCartesian>() {}, new UnitCartesianArchiver());
        add(new TypeLiteral<UnitQuaternion>() {}, new UnitQuaternionArchiver());
        add(new TypeLiteral<UnitRectangular>() {}, new UnitRectangularArchiver());
        add(new TypeLiteral<UnitSpherical>() {}, new UnitSphericalArchiver());
        add(new TypeLiteral<YawPitchRoll>() {}, new YawPitchRollArchiver());
        add(new TypeLiteral<YearMonthDay>() {}, new YearMonthDayArchiver());

        // Archivers for classes.

        add(new TypeLiteral<Ellipsoid>() {}, new EllipsoidArchiver());
    }

    /**
     * Initializes a new instance of the {@link TrackingTypeArchiverCollection} class.
     * @param collection {@link TrackingTypeArchiverCollection} of {@link TrackingTypeArchiver} to copy data from.
     */
    public TrackingTypeArchiverCollection(@Nonnull TrackingTypeArchiverCollection collection) {
        // The copy holds the same archiver instances as the source, because only the map is
        // copied. This path performs no license check.
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // A new LinkedHashMap, so later adds to either collection do not show up in the other; the
        // source's frozen state is not carried over.
        m_archivers = new LinkedHashMap<Class<?>, TrackingTypeArchiver>(collection.m_archivers);
    }

    /**
     * Initializes a new instance of the {@link TrackingTypeArchiverCollection} class.
     * @param archivers Map of {@link TrackingTypeArchiver} to copy data from.
     */
    public TrackingTypeArchiverCollection(@Nonnull Map<Class<?>, TrackingTypeArchiver> archivers) {
        if (archivers == null) {
            throw new ArgumentNullException("archivers");
        }

        // Unlike the copy constructor, this path validates the license, and it does so only after
        // the null check.
        ComponentLibrary.getTracking().validateLicense();

        // Copies the entries in the given map's iteration order; the caller's map is not kept, so
        // later changes to it are not seen here.
        m_archivers = new LinkedHashMap<Class<?>, TrackingTypeArchiver>(archivers);
    }

    /**
     * Goes through the public add, so calling it after freeze throws ObjectFrozenException, and a
     * second call for the same enumeration replaces the earlier archiver with a new one.
     */
    public final <T> void addEnumeration(TypeLiteral<T> type) {
        add(type.asClass(), new EnumerationArchiver<T>(type));
    }

    /**
     * Registers a Java type and its corresponding {@link TrackingTypeArchiver} with the collection.
     * @param type The Java class to register.
     * @param archiver The archiver.
     */
    public final void add(@Nonnull Class<?> type, @Nonnull TrackingTypeArchiver archiver) {
        // Both arguments are checked before the frozen test, so a null argument gives
        // ArgumentNullException even on a frozen collection.
        if (type == null) {
            throw new ArgumentNullException("type");
        }
        if (archiver == null) {
            throw new ArgumentNullException("archiver");
        }

        checkIsFrozen();

        // Locks on the map, the same monitor getArchiverForType uses, so a lookup waits for a put
        // in progress instead of running alongside it.
        synchronized (m_archivers) {
            // put replaces any archiver already registered for the same class, including the
            // defaults set up by the first constructor.
            m_archivers.put(type, archiver);
        }
    }

    /**
     * Called only from the first constructor. It skips the null checks, the frozen check and the
     * lock that the public add performs.
     */
    private <T> void add(TypeLiteral<T> type, @Nonnull TypedArchiver<T> archiver) {
        m_archivers.put(type.asClass(), archiver);
    }

    /**
     * Gets the {@link TrackingTypeArchiver} for a particular type.
     * @param type The Java class.
     * @return The {@link TrackingTypeArchiver} for the specified type.
     */
    @Nonnull
    public final TrackingTypeArchiver getArchiverForType(@Nonnull Class<?> type) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }

        synchronized (m_archivers) {
            // MapHelper.tryGetValue returns the found value through the first element of this
            // one-element array and reports whether the key was present as its boolean result.
            TrackingTypeArchiver[] archiver = { null };
            boolean found = MapHelper.tryGetValue(m_archivers, type, archiver);
            // A missing archiver is reported as an exception rather than a null result, so this
            // method never returns null. Because lookup is by exact class, a subclass of a
            // registered type fails here unless it was registered itself.
            if (!found) {
                // The message names the class by getName and is formatted with the current
                // culture.
                throw new IllegalStateException(StringHelper.format(CultureInfoHelper.getCurrentCulture(), "A TrackingTypeArchiver is not registered for type {0}.", type.getName()));
            }
            return archiver[0];
        }
    }

    /**
     * Prevents further modification to the collection.
     */
    public final void freeze() {
        // One-way: nothing in this class resets the flag. Only the public add paths consult it;
        // archivers already registered keep working, and getArchiverForType still succeeds after
        // freezing.
        m_isFrozen = true;
    }

    public final boolean getIsFrozen() {
        return m_isFrozen;
    }

    private void checkIsFrozen() {
        if (m_isFrozen) {
            throw new ObjectFrozenException(this);
        }
    }

    /**
     * Common base for every archiver here: it holds the read-only property list that tells a
     * caller how many slots a value uses and the name and type of each slot.
     */
    private static abstract class Archiver extends TrackingTypeArchiver {
        @Nonnull private List<ArchivedProperty> m_primitives;

        protected Archiver(@Nonnull ArchivedProperty... structure) {
            m_primitives = ArrayHelper.asReadOnly(structure);
        }

        protected Archiver(@Nonnull List<ArchivedProperty> structure) {
            // Collections.unmodifiableList wraps the list without copying it. Every caller here
            // passes a list built fresh by a getPrimitiveProperties call, so no other code holds
            // that list.
            m_primitives = Collections.unmodifiableList(structure);
        }

        public List<ArchivedProperty> getPrimitives() {
            // Callers read this list to size the slot array and to learn each slot's name and
            // type; the list cannot be modified through it.
            return m_primitives;
        }
    }

    /**
     * Turns the untyped store that callers use into a typed storeValue for subclasses to
     * implement.
     */
    private static abstract class TypedArchiver<T> extends Archiver {
        protected TypedArchiver(@Nonnull ArchivedProperty... structure) {
            super(structure);
        }

        protected TypedArchiver(@Nonnull List<ArchivedProperty> structure) {
            super(structure);
        }

        public void store(Object value, Object[] dest, int offset) {
            // The cast to T is unchecked because of erasure; a value of the wrong class fails with
            // ClassCastException when the subclass's storeValue is entered, before any slot is
            // written.
            storeValue((T)value, dest, offset);
        }

        /**
         * An implementation writes its own slots starting at offset, as many as its property list
         * has, and leaves slots outside that range untouched.
         */
        public abstract void storeValue(T value, @Nonnull Object[] dest, int offset);
    }

    /**
     * Builds the single "Value" property that every one-slot archiver here declares, typed by the
     * class the TypeLiteral gives.
     */
    private static class TypedPrimitiveArchiver {
        @Nonnull
        public static <T> ArchivedProperty getPrimitiveProperty(TypeLiteral<T> type) {
            return new ArchivedProperty("Value", type.asClass());
        }
    }

    private static class BooleanArchiver extends TypedArchiver<Boolean> {
        public BooleanArchiver() {
            super(TypedPrimitiveArchiver.<Boolean>getPrimitiveProperty(new TypeLiteral<Boolean>() {}));
        }

        @Override
        public void storeValue(Boolean value, Object[] dest, int offset) {
            // A null Boolean is stored as false, so it reads back as false rather than null.
            if (value == null) {
                value = false;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toBoolean(source[offset]);
        }
    }

    private static class JavaPrimitiveArchiver extends Archiver {
        private Archiver m_archiver;

        /**
         * primitiveClass sets only the type reported by the property list; the slot contents come
         * entirely from the wrapped boxed archiver.
         */
        public JavaPrimitiveArchiver(Class<?> primitiveClass, Archiver archiver) {
            super(new ArchivedProperty("Value", primitiveClass));
            m_archiver = archiver;
        }

        @Override
        public void store(Object value, Object[] dest, int offset) {
            // Delegates to the wrapped archiver's untyped store, which casts to its boxed type; a
            // primitive passed here is already boxed because the parameter is Object.
            m_archiver.store(value, dest, offset);
        }

        @Override
        public Object retrieve(Object[] source, int offset) {
            return m_archiver.retrieve(source, offset);
        }
    }

    private static class CharArchiver extends TypedArchiver<Character> {
        public CharArchiver() {
            // The slot is declared as String, not Character: a char is stored as a one-character
            // string.
            super(TypedPrimitiveArchiver.<String>getPrimitiveProperty(new TypeLiteral<String>() {}));
        }

        @Override
        public Object retrieve(Object[] source, int offset) {
            // Reads only the first character, so the slot must hold a non-empty String; a null or
            // empty slot throws.
            return ((String)source[offset]).charAt(0);
        }

        public void storeValue(Character value, Object[] dest, int offset) {
            // A null Character becomes '\0' and is stored as a one-character string holding it, so
            // it reads back as '\0' rather than null.
            if (value == null) {
                value = '\0';
            }
            dest[offset] = Character.toString(value);
        }
    }

    private static class Int16Archiver extends TypedArchiver<Short> {
        public Int16Archiver() {
            super(TypedPrimitiveArchiver.<Short>getPrimitiveProperty(new TypeLiteral<Short>() {}));
        }

        public void storeValue(Short value, Object[] dest, int offset) {
            // Null is stored as zero and reads back as zero; the Integer, Long, Float and Double
            // archivers below follow the same rule.
            if (value == null) {
                value = 0;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toInt16(source[offset]);
        }
    }

    private static class Int32Archiver extends TypedArchiver<Integer> {
        public Int32Archiver() {
            super(TypedPrimitiveArchiver.<Integer>getPrimitiveProperty(new TypeLiteral<Integer>() {}));
        }

        public void storeValue(Integer value, Object[] dest, int offset) {
            if (value == null) {
                value = 0;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toInt32(source[offset]);
        }
    }

    private static class Int64Archiver extends TypedArchiver<Long> {
        public Int64Archiver() {
            super(TypedPrimitiveArchiver.<Long>getPrimitiveProperty(new TypeLiteral<Long>() {}));
        }

        public void storeValue(Long value, Object[] dest, int offset) {
            if (value == null) {
                value = 0L;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toInt64(source[offset]);
        }
    }

    private static class StringArchiver extends TypedArchiver<String> {
        public StringArchiver() {
            super(TypedPrimitiveArchiver.<String>getPrimitiveProperty(new TypeLiteral<String>() {}));
        }

        public void storeValue(String value, Object[] dest, int offset) {
            // No default here: a null string is stored as null.
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            // Returned without a cast, so whatever object is in the slot comes back unchanged.
            return source[offset];
        }
    }

    private static class SingleArchiver extends TypedArchiver<Float> {
        public SingleArchiver() {
            super(TypedPrimitiveArchiver.<Float>getPrimitiveProperty(new TypeLiteral<Float>() {}));
        }

        public void storeValue(Float value, Object[] dest, int offset) {
            if (value == null) {
                value = 0F;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toSingle(source[offset]);
        }
    }

    private static class DoubleArchiver extends TypedArchiver<Double> {
        public DoubleArchiver() {
            super(TypedPrimitiveArchiver.<Double>getPrimitiveProperty(new TypeLiteral<Double>() {}));
        }

        public void storeValue(Double value, Object[] dest, int offset) {
            if (value == null) {
                value = 0.0;
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toDouble(source[offset]);
        }
    }

    private static class SByteArchiver extends TypedArchiver<Byte> {
        public SByteArchiver() {
            // The slot is declared as Short even though this archiver handles Byte values.
            super(TypedPrimitiveArchiver.<Short>getPrimitiveProperty(new TypeLiteral<Short>() {}));
        }

        public Object retrieve(Object[] source, int offset) {
            return ConvertHelper.toByte(source[offset]);
        }

        public void storeValue(Byte value, Object[] dest, int offset) {
            if (value == null) {
                value = (byte)0;
            }
            // Widens the byte to short, keeping its sign: (byte)-5 is stored as (short)-5, and
            // retrieve turns it back with ConvertHelper.toByte.
            dest[offset] = (short)value.byteValue();
        }
    }

    private static class DateTimeArchiver extends TypedArchiver<ZonedDateTime> {
        public DateTimeArchiver() {
            super(TypedPrimitiveArchiver.<ZonedDateTime>getPrimitiveProperty(new TypeLiteral<ZonedDateTime>() {}));
        }

        public void storeValue(@Nonnull ZonedDateTime value, Object[] dest, int offset) {
            // A null date-time is replaced by the result of DateTimeHelper.create before it is
            // stored.
            if (value == null) {
                value = DateTimeHelper.create();
            }
            dest[offset] = value;
        }

        public Object retrieve(Object[] source, int offset) {
            // The cast throws ClassCastException if the slot holds another type; a null slot
            // passes through as null.
            return (ZonedDateTime)source[offset];
        }
    }

    private static class EnumerationPrimitives {
        /**
         * Every enumeration slot is typed int, whatever name it is given.
         */
        public static ArchivedProperty getPrimitiveProperty(String name) {
            return new ArchivedProperty(name, int.class);
        }
    }

    private static class EnumerationArchiver<T> extends TypedArchiver<T> {
        /**
         * Kept so that retrieve can turn the stored int back into a constant of this enumeration's
         * class.
         */
        private final TypeLiteral<T> type;

        public EnumerationArchiver(TypeLiteral<T> type) {
            super(EnumerationPrimitives.getPrimitiveProperty("Value"));

            this.type = type;
        }

        public void storeValue(T value, Object[] dest, int offset) {
            // A null value is stored as 0, which reads back as whatever constant EnumHelper maps 0
            // to, or as null if that mapping fails.
            dest[offset] = (value == null) ? 0 : ConvertHelper.toInt32(value);
        }

        public Object retrieve(Object[] source, int offset) {
            int intValue = ConvertHelper.toInt32(source[offset]);
            Object result;

            try {
                // Only RuntimeInvocationTargetException is caught; any other exception from
                // EnumHelper.toObject reaches the caller.
                result = EnumHelper.toObject(type.asClass(), intValue);
            } catch (RuntimeInvocationTargetException err) {
                // Values that do not map to an enumeration constant are read as null.
                result = null;
            }

            return result;
        }
    }

    private static class AngleAxisRotationArchiver extends TypedArchiver<AngleAxisRotation> {
        /**
         * Handles the three axis slots that follow the angle slot.
         */
        private UnitCartesianArchiver m_unitCartesianArchiver = new UnitCartesianArchiver();

        public AngleAxisRotationArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            // Builds a fresh list on every call; the four-slot layout is Angle followed by the
            // UnitCartesian X, Y and Z.
            ArrayList<ArchivedProperty> baseOrder = UnitCartesianArchiver.getPrimitiveProperties();

            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(1 + baseOrder.size());
            genOrder.add(new ArchivedProperty("Angle", double.class));
            genOrder.addAll(baseOrder);

            return genOrder;
        }

        public Object retrieve(Object[] source, int offset) {
            // The post-increment reads the angle at offset and then moves on; for offset 5 the
            // angle is slot 5 and the axis takes slots 6 to 8.
            double angle = ConvertHelper.toDouble(source[offset++]);
            // An all-zero stored axis comes back as the default UnitCartesian, by the zero check
            // in UnitCartesianArchiver.retrieve.
            UnitCartesian axis = (UnitCartesian)m_unitCartesianArchiver.retrieve(source, offset);
            return new AngleAxisRotation(angle, axis);
        }

        public void storeValue(@Nonnull AngleAxisRotation value, Object[] dest, int offset) {
            if (value == null) {
                // A null value stores the default rotation's angle and axis; the structure
                // archivers below all do the same with their type's no-argument constructor, so
                // for them a stored null never reads back as null.
                value = new AngleAxisRotation();
            }

            dest[offset++] = value.getAngle();
            // The axis writer starts at the slot after the angle.
            m_unitCartesianArchiver.storeValue(value.getAxis(), dest, offset);
        }
    }

    private static class AzimuthElevationRangeArchiver extends TypedArchiver<AzimuthElevationRange> {
        public AzimuthElevationRangeArchiver() {
            super(new ArchivedProperty("Azimuth", double.class),
                new ArchivedProperty("Elevation", double.class),
                new ArchivedProperty("Range", double.class));
        }

        public void storeValue(@Nonnull AzimuthElevationRange value, Object[] dest, int offset) {
            if (value == null) {
                value = new AzimuthElevationRange();
            }

            // Writes to offset, offset+1 and offset+2 in the same order that retrieve reads them
            // back.
            dest[offset++] = value.getAzimuth();
            dest[offset++] = value.getElevation();
            dest[offset] = value.getRange();
        }

        public Object retrieve(Object[] source, int offset) {
            double azimuth = ConvertHelper.toDouble(source[offset++]);
            double elevation = ConvertHelper.toDouble(source[offset++]);
            double range = ConvertHelper.toDouble(source[offset]);
            return new AzimuthElevationRange(azimuth, elevation, range);
        }
    }

    private static class CartesianArchiver extends TypedArchiver<Cartesian> {
        public CartesianArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            // Shared with PointOnCurveArchiver, which appends these three slots after its own two.
            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(3);
            genOrder.add(new ArchivedProperty("X", double.class));
            genOrder.add(new ArchivedProperty("Y", double.class));
            genOrder.add(new ArchivedProperty("Z", double.class));
            return genOrder;
        }

        @Override
        public void storeValue(@Nonnull Cartesian value, Object[] dest, int offset) {
            if (value == null) {
                value = new Cartesian();
            }

            dest[offset++] = value.getX();
            dest[offset++] = value.getY();
            dest[offset] = value.getZ();
        }

        public Object retrieve(Object[] source, int offset) {
            double x = ConvertHelper.toDouble(source[offset++]);
            double y = ConvertHelper.toDouble(source[offset++]);
            double z = ConvertHelper.toDouble(source[offset]);
            return new Cartesian(x, y, z);
        }
    }

    private static class CartographicArchiver extends TypedArchiver<Cartographic> {
        public CartographicArchiver() {
            super(new ArchivedProperty("Longitude", double.class),
                new ArchivedProperty("Latitude", double.class),
                new ArchivedProperty("Height", double.class));
        }

        public void storeValue(@Nonnull Cartographic value, Object[] dest, int offset) {
            if (value == null) {
                value = new Cartographic();
            }

             dest[offset++] = value.getLongitude();
             dest[offset++] = value.getLatitude();
             dest[offset] = value.getHeight();
        }

        public Object retrieve(Object[] source, int offset) {
            // Longitude comes first in the slots, matching both the property order and the
            // argument order of the Cartographic constructor.
            double longitude = ConvertHelper.toDouble(source[offset++]);
            double latitude = ConvertHelper.toDouble(source[offset++]);
            double height = ConvertHelper.toDouble(source[offset]);
            return new Cartographic(longitude, latitude, height);
        }
    }

    private static class CylindricalArchiver extends TypedArchiver<Cylindrical> {
        public CylindricalArchiver() {
            super(new ArchivedProperty("Clock", double.class),
                new ArchivedProperty("Radial", double.class),
                new ArchivedProperty("Z", double.class));
        }

        public void storeValue(@Nonnull Cylindrical value, Object[] dest, int offset) {
            if (value == null) {
                value = new Cylindrical();
            }

            dest[offset++] = value.getClock();
            dest[offset++] = value.getRadial();
            dest[offset] = value.getZ();
        }

        public Object retrieve(Object[] source, int offset) {
            double clock = ConvertHelper.toDouble(source[offset++]);
            double radial = ConvertHelper.toDouble(source[offset++]);
            double z = ConvertHelper.toDouble(source[offset]);
            return new Cylindrical(clock, radial, z);
        }
    }

    private static class DegreesMinutesSecondsArchiver extends TypedArchiver<DegreesMinutesSeconds> {
        public DegreesMinutesSecondsArchiver() {
            // Slot order is Degrees, Minutes, Revolutions, Seconds.
            super(new ArchivedProperty("Degrees", int.class),
                new ArchivedProperty("Minutes", int.class),
                new ArchivedProperty("Revolutions", int.class),
                new ArchivedProperty("Seconds", double.class));
        }

        public void storeValue(@Nonnull DegreesMinutesSeconds value, Object[] dest, int offset) {
            if (value == null) {
                value = new DegreesMinutesSeconds();
            }

            dest[offset++] = value.getDegrees();
            dest[offset++] = value.getMinutes();
            dest[offset++] = value.getRevolutions();
            dest[offset] = value.getSeconds();
        }

        public Object retrieve(Object[] source, int offset) {
            int degrees = ConvertHelper.toInt32(source[offset++]);
            int minutes = ConvertHelper.toInt32(source[offset++]);
            int revolutions = ConvertHelper.toInt32(source[offset++]);
            double seconds = ConvertHelper.toDouble(source[offset]);
            // The constructor takes revolutions first, so the values read in slot order are
            // rearranged: slots holding 30, 15, 2 and 7.5 give DegreesMinutesSeconds(2, 30, 15,
            // 7.5).
            return new DegreesMinutesSeconds(revolutions, degrees, minutes, seconds);
        }
    }

    private static class DurationArchiver extends TypedArchiver<Duration> {
        public DurationArchiver() {
            // Two slots: whole days as int, then seconds as double.
            super(new ArchivedProperty("Days", int.class),
                new ArchivedProperty("Seconds", double.class));
        }

        public void storeValue(@Nonnull Duration value, Object[] dest, int offset) {
            if (value == null) {
                value = new Duration();
            }

            // A null standard is accepted, as are UTC, TAI, GPS time and TT; any other standard
            // throws ArgumentException before any slot is written.
            if (value.getStandard() != null
                && value.getStandard() != TimeStandard.getCoordinatedUniversalTime()
                && value.getStandard() != TimeStandard.getInternationalAtomicTime()
                && value.getStandard() != TimeStandard.getGlobalPositioningSystemTime()
                && value.getStandard() != TimeStandard.getTerrestrialTime())
            {
                throw new ArgumentException(Localization.getDurationHasUnsupportedTimeStandard(), "value");
            }

            // Days and seconds are written as the value holds them, without conversion between
            // standards.
            dest[offset++] = value.getDays();
            dest[offset] = value.getSeconds();
        }

        public Object retrieve(Object[] source, int offset) {
            int days = ConvertHelper.toInt32(source[offset++]);
            double seconds = ConvertHelper.toDouble(source[offset]);
            // Always rebuilt with TAI, whatever standard the stored value had.
            return new Duration(days, seconds, TimeStandard.getInternationalAtomicTime());
        }
    }

    private static class ElementaryRotationArchiver extends TypedArchiver<ElementaryRotation> {
        private EnumerationArchiver<AxisIndicator> m_axisIndicatorArchiver = new EnumerationArchiver<AxisIndicator>(new TypeLiteral<AxisIndicator>() {});

        public ElementaryRotationArchiver() {
            super(new ArchivedProperty("Angle", double.class),
                EnumerationPrimitives.getPrimitiveProperty("Axis"));
        }

        public void storeValue(@Nonnull ElementaryRotation value, Object[] dest, int offset) {
            if (value == null) {
                value = new ElementaryRotation();
            }
            // The angle is written at offset and the axis at offset+1, and retrieve reads them
            // back in that same order.
            dest[offset++] = value.getAngle();
            m_axisIndicatorArchiver.storeValue(value.getAxis(), dest, offset);
        }

        public Object retrieve(Object[] source, int offset) {
            double angle = ConvertHelper.toDouble(source[offset++]);
            AxisIndicator value = (AxisIndicator) m_axisIndicatorArchiver.retrieve(source, offset);
            // The ElementaryRotation constructor takes the axis first and the angle second.
            return new ElementaryRotation(value, angle);
        }
    }

    private static class EulerSequenceArchiver extends TypedArchiver<EulerSequence> {
        private YawPitchRollArchiver m_archiver = new YawPitchRollArchiver();

        public EulerSequenceArchiver() {
            // Uses the six-slot YawPitchRoll layout without change.
            super(YawPitchRollArchiver.getPrimitiveProperties());
        }

        public void storeValue(@Nonnull EulerSequence value, Object[] dest, int offset) {
            if (value == null) {
                value = new EulerSequence();
            }

            // The sequence is converted to a YawPitchRoll, and that archiver writes all six slots.
            m_archiver.storeValue(new YawPitchRoll(value), dest, offset);
        }

        public Object retrieve(Object[] source, int offset) {
            YawPitchRoll yawPitchRoll = (YawPitchRoll)m_archiver.retrieve(source, offset);
            // The sequence is rebuilt from the retrieved YawPitchRoll.
            return new EulerSequence(yawPitchRoll);
        }
    }

    private static class GlobalPositioningSystemDateArchiver extends TypedArchiver<GlobalPositioningSystemDate> {
        private JulianDateArchiver m_archiver = new JulianDateArchiver();

        public GlobalPositioningSystemDateArchiver() {
            // Uses the same two slots as JulianDate.
            super(JulianDateArchiver.getPrimitiveProperties());
        }

        public void storeValue(@Nonnull GlobalPositioningSystemDate value, Object[] dest, int offset) {
            if (value == null) {
                value = new GlobalPositioningSystemDate();
            }

            // Stored as a JulianDate, which that archiver converts to TAI before writing.
            m_archiver.storeValue(value.toJulianDate(), dest, offset);
        }

        public Object retrieve(Object[] source, int offset) {
            JulianDate julianDate = (JulianDate)m_archiver.retrieve(source, offset);
            return new GlobalPositioningSystemDate(julianDate);
        }
    }

    private static class GregorianDateArchiver extends TypedArchiver<GregorianDate> {
        public GregorianDateArchiver() {
            // Six slots: year, month, day, hour and minute as int, then second as double.
            super(new ArchivedProperty("Year", int.class),
                new ArchivedProperty("Month", int.class),
                new ArchivedProperty("Day", int.class),
                new ArchivedProperty("Hour", int.class),
                new ArchivedProperty("Minute", int.class),
                new ArchivedProperty("Second", double.class));
        }

        public void storeValue(@Nonnull GregorianDate value, Object[] dest, int offset) {
            if (value == null) {
                value = new GregorianDate();
            }

            dest[offset++] = value.getYear();
            dest[offset++] = value.getMonth();
            dest[offset++] = value.getDay();
            dest[offset++] = value.getHour();
            dest[offset++] = value.getMinute();
            dest[offset] = value.getSecond();
        }

        public Object retrieve(Object[] source, int offset) {
            int year = ConvertHelper.toInt32(source[offset++]);
            int month = ConvertHelper.toInt32(source[offset++]);
            int day = ConvertHelper.toInt32(source[offset++]);
            int hour = ConvertHelper.toInt32(source[offset++]);
            int minute = ConvertHelper.toInt32(source[offset++]);
            double second = ConvertHelper.toDouble(source[offset]);
            if (!GregorianDate.isValid(year, month, day, hour, minute, second)) {
                // Invalid stored values fall back to the default date.
                return new GregorianDate();
            }
            return new GregorianDate(year, month, day, hour, minute, second);
        }
    }

    private static class JulianDateArchiver extends TypedArchiver<JulianDate> {
        public JulianDateArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(2);
            genOrder.add(new ArchivedProperty("Day", int.class));
            genOrder.add(new ArchivedProperty("SecondsOfDay", double.class));
            return genOrder;
        }

        public void storeValue(@Nonnull JulianDate value, Object[] dest, int offset) {
            if (value == null) {
                value = new JulianDate();
            }

            // Converting to TAI first keeps every stored date in one standard: a UTC date is
            // stored as its TAI day and seconds of day, and retrieve always returns a TAI
            // JulianDate.
            JulianDate atomicTime = value.toTimeStandard(TimeStandard.getInternationalAtomicTime());

            dest[offset++] = atomicTime.getDay();
            dest[offset] = atomicTime.getSecondsOfDay();
        }

        public Object retrieve(Object[] source, int offset) {
            int day = ConvertHelper.toInt32(source[offset++]);
            double secondsOfDay = ConvertHelper.toDouble(source[offset]);
            return new JulianDate(day, secondsOfDay, TimeStandard.getInternationalAtomicTime());
        }
    }

    private static class Matrix3By3Archiver extends TypedArchiver<Matrix3By3> {
        public Matrix3By3Archiver() {
            // Nine slots in row order: M11, M12, M13 for the first row, then the second and third
            // rows.
            super(new ArchivedProperty("M11", double.class),
                new ArchivedProperty("M12", double.class),
                new ArchivedProperty("M13", double.class),
                new ArchivedProperty("M21", double.class),
                new ArchivedProperty("M22", double.class),
                new ArchivedProperty("M23", double.class),
                new ArchivedProperty("M31", double.class),
                new ArchivedProperty("M32", double.class),
                new ArchivedProperty("M33", double.class));
        }

        public void storeValue(@Nonnull Matrix3By3 value, Object[] dest, int offset) {
            if (value == null) {
                value = new Matrix3By3();
            }

            dest[offset++] = value.getM11();
            dest[offset++] = value.getM12();
            dest[offset++] = value.getM13();
            dest[offset++] = value.getM21();
            dest[offset++] = value.getM22();
            dest[offset++] = value.getM23();
            dest[offset++] = value.getM31();
            dest[offset++] = value.getM32();
            dest[offset] = value.getM33();
        }

        public Object retrieve(Object[] source, int offset) {
            double m11 = ConvertHelper.toDouble(source[offset++]);
            double m12 = ConvertHelper.toDouble(source[offset++]);
            double m13 = ConvertHelper.toDouble(source[offset++]);
            double m21 = ConvertHelper.toDouble(source[offset++]);
            double m22 = ConvertHelper.toDouble(source[offset++]);
            double m23 = ConvertHelper.toDouble(source[offset++]);
            double m31 = ConvertHelper.toDouble(source[offset++]);
            double m32 = ConvertHelper.toDouble(source[offset++]);
            double m33 = ConvertHelper.toDouble(source[offset]);
            return new Matrix3By3(m11, m12, m13, m21, m22, m23, m31, m32, m33);
        }
    }

    private static class PointOnCurveArchiver extends TypedArchiver<PointOnCurve> {
        /**
         * Writes the point's X, Y and Z after the two scalar slots.
         */
        private CartesianArchiver m_cartesianArchiver = new CartesianArchiver();

        public PointOnCurveArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            // Five slots: ArcDistance and Fraction, then the CartesianArchiver's X, Y and Z.
            ArrayList<ArchivedProperty> baseOrder = CartesianArchiver.getPrimitiveProperties();

            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(2 + baseOrder.size());
            genOrder.add(new ArchivedProperty("ArcDistance", double.class));
            genOrder.add(new ArchivedProperty("Fraction", double.class));
            genOrder.addAll(baseOrder);

            return genOrder;
        }

        public void storeValue(@Nonnull PointOnCurve value, Object[] dest, int offset) {
            if (value == null) {
                value = new PointOnCurve();
            }

            dest[offset++] = value.getArcDistance();
            dest[offset++] = value.getFraction();
            // The point's three slots start at the original offset plus 2.
            m_cartesianArchiver.storeValue(value.getPoint(), dest, offset);
        }

        public Object retrieve(Object[] source, int offset) {
            double arcDistance = ConvertHelper.toDouble(source[offset++]);
            double fraction = ConvertHelper.toDouble(source[offset++]);
            Cartesian point = (Cartesian)m_cartesianArchiver.retrieve(source, offset);
            // The constructor takes the fraction before the arc distance, the reverse of slot
            // order.
            return new PointOnCurve(fraction, arcDistance, point);
        }
    }

    private static class PolarArchiver extends TypedArchiver<Polar> {
        public PolarArchiver() {
            super(new ArchivedProperty("Clock", double.class),
                new ArchivedProperty("Radial", double.class));
        }

        public void storeValue(@Nonnull Polar value, Object[] dest, int offset) {
            if (value == null) {
                value = new Polar();
            }

            dest[offset++] = value.getClock();
            dest[offset] = value.getRadial();
        }

        public Object retrieve(Object[] source, int offset) {
            double clock = ConvertHelper.toDouble(source[offset++]);
            double radial = ConvertHelper.toDouble(source[offset]);
            return new Polar(clock, radial);
        }
    }

    private static class QuaternionArchiver extends TypedArchiver<Quaternion> {
        public QuaternionArchiver() {
            // Four slots with W first, then X, Y and Z, the same order the Quaternion constructor
            // takes.
            super(new ArchivedProperty("W", double.class),
                new ArchivedProperty("X", double.class),
                new ArchivedProperty("Y", double.class),
                new ArchivedProperty("Z", double.class));
        }

        public void storeValue(@Nonnull Quaternion value, Object[] dest, int offset) {
            if (value == null) {
                value = new Quaternion();
            }

            dest[offset++] = value.getW();
            dest[offset++] = value.getX();
            dest[offset++] = value.getY();
            dest[offset] = value.getZ();
        }

        public Object retrieve(Object[] source, int offset) {
            double w = ConvertHelper.toDouble(source[offset++]);
            double x = ConvertHelper.toDouble(source[offset++]);
            double y = ConvertHelper.toDouble(source[offset++]);
            double z = ConvertHelper.toDouble(source[offset]);
            return new Quaternion(w, x, y, z);
        }
    }

    private static class RectangularArchiver extends TypedArchiver<Rectangular> {
        public RectangularArchiver() {
            super(new ArchivedProperty("X", double.class),
                new ArchivedProperty("Y", double.class));
        }

        public void storeValue(@Nonnull Rectangular value, Object[] dest, int offset) {
            if (value == null) {
                value = new Rectangular();
            }

            dest[offset++] = value.getX();
            dest[offset] = value.getY();
        }

        public Object retrieve(Object[] source, int offset) {
            double x = ConvertHelper.toDouble(source[offset++]);
            double y = ConvertHelper.toDouble(source[offset]);
            return new Rectangular(x, y);
        }
    }

    private static class SphericalArchiver extends TypedArchiver<Spherical> {
        public SphericalArchiver() {
            super(new ArchivedProperty("Clock", double.class),
                new ArchivedProperty("Cone", double.class),
                new ArchivedProperty("Magnitude", double.class));
        }

        public void storeValue(@Nonnull Spherical value, Object[] dest, int offset) {
            if (value == null) {
                value = new Spherical();
            }

            dest[offset++] = value.getClock();
            dest[offset++] = value.getCone();
            dest[offset] = value.getMagnitude();
        }

        public Object retrieve(Object[] source, int offset) {
            double clock = ConvertHelper.toDouble(source[offset++]);
            double cone = ConvertHelper.toDouble(source[offset++]);
            double magnitude = ConvertHelper.toDouble(source[offset]);
            return new Spherical(clock, cone, magnitude);
        }
    }

    private static class UnitCartesianArchiver extends TypedArchiver<UnitCartesian> {
        public UnitCartesianArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            // The same layout as CartesianArchiver, built separately; AngleAxisRotationArchiver
            // appends these slots after its angle.
            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(3);
            genOrder.add(new ArchivedProperty("X", double.class));
            genOrder.add(new ArchivedProperty("Y", double.class));
            genOrder.add(new ArchivedProperty("Z", double.class));
            return genOrder;
        }

        public void storeValue(@Nonnull UnitCartesian value, Object[] dest, int offset) {
            if (value == null) {
                value = new UnitCartesian();
            }

            dest[offset++] = value.getX();
            dest[offset++] = value.getY();
            dest[offset] = value.getZ();
        }

        public Object retrieve(Object[] source, int offset) {
             double x = ConvertHelper.toDouble(source[offset++]);
             double y = ConvertHelper.toDouble(source[offset++]);
             double z = ConvertHelper.toDouble(source[offset]);
             // Only an exact all-zero triple takes this path; any other triple, however small,
             // goes to the three-argument constructor.
             if (x == 0.0 && y == 0.0 && z == 0.0) {
                 // A zero vector cannot be normalized; use the default instead.
                 return new UnitCartesian();
             }
             else return new UnitCartesian(x, y, z);
        }
    }

    private static class UnitQuaternionArchiver extends TypedArchiver<UnitQuaternion> {
        public UnitQuaternionArchiver() {
            super(new ArchivedProperty("W", double.class),
                new ArchivedProperty("X", double.class),
                new ArchivedProperty("Y", double.class),
                new ArchivedProperty("Z", double.class));
        }

        public void storeValue(@Nonnull UnitQuaternion value, Object[] dest, int offset) {
            if (value == null) {
                value = new UnitQuaternion();
            }

            dest[offset++] = value.getW();
            dest[offset++] = value.getX();
            dest[offset++] = value.getY();
            dest[offset] = value.getZ();
        }

        public Object retrieve(Object[] source, int offset) {
            double w = ConvertHelper.toDouble(source[offset++]);
            double x = ConvertHelper.toDouble(source[offset++]);
            double y = ConvertHelper.toDouble(source[offset++]);
            double z = ConvertHelper.toDouble(source[offset]);
            // As with UnitCartesian, only an exact all-zero stored quaternion gets the default.
            if (w == 0.0 && x == 0.0 && y == 0.0 && z == 0.0) {
                // A zero quaternion cannot be normalized; use the default instead.
                return new UnitQuaternion();
            }
            else return new UnitQuaternion(w, x, y, z);
        }
    }

    private static class UnitRectangularArchiver extends TypedArchiver<UnitRectangular> {
        public UnitRectangularArchiver() {
            super(new ArchivedProperty("X", double.class),
                new ArchivedProperty("Y", double.class));
        }

        public void storeValue(@Nonnull UnitRectangular value, Object[] dest, int offset) {
            if (value == null) {
                value = new UnitRectangular();
            }

            dest[offset++] = value.getX();
            dest[offset] = value.getY();
        }

        public Object retrieve(Object[] source, int offset) {
             double x = ConvertHelper.toDouble(source[offset++]);
             double y = ConvertHelper.toDouble(source[offset]);
             // An exact all-zero pair returns the default UnitRectangular instead of calling the
             // two-argument constructor; any other pair goes to that constructor.
             if (x == 0.0 && y == 0.0) {
                 return new UnitRectangular();
             }
             else return new UnitRectangular(x, y);
        }
    }

    private static class UnitSphericalArchiver extends TypedArchiver<UnitSpherical> {
        public UnitSphericalArchiver() {
            super(new ArchivedProperty("Clock", double.class),
                new ArchivedProperty("Cone", double.class));
        }

        public void storeValue(@Nonnull UnitSpherical value, Object[] dest, int offset) {
            if (value == null) {
                value = new UnitSpherical();
            }

            dest[offset++] = value.getClock();
            dest[offset] = value.getCone();
        }

        public Object retrieve(Object[] source, int offset) {
            double clock = ConvertHelper.toDouble(source[offset++]);
            double cone = ConvertHelper.toDouble(source[offset]);
            // No zero check here: the stored clock and cone go straight to the constructor.
            return new UnitSpherical(clock, cone);
        }
    }

    private static class YawPitchRollArchiver extends TypedArchiver<YawPitchRoll> {
        /**
         * One enumeration archiver serves all three axis slots.
         */
        private EnumerationArchiver<AxisIndicator> m_axisIndicatorArchiver = new EnumerationArchiver<AxisIndicator>(new TypeLiteral<AxisIndicator>() {});

        public YawPitchRollArchiver() {
            super(getPrimitiveProperties());
        }

        @Nonnull
        public static ArrayList<ArchivedProperty> getPrimitiveProperties() {
            // Six slots alternating angle and axis for the first, second and third rotations;
            // EulerSequenceArchiver reuses this layout.
            ArrayList<ArchivedProperty> genOrder = new ArrayList<ArchivedProperty>(6);
            genOrder.add(new ArchivedProperty("FirstRotationAngle", double.class));
            genOrder.add(EnumerationPrimitives.getPrimitiveProperty("FirstRotationAxis"));
            genOrder.add(new ArchivedProperty("SecondRotationAngle", double.class));
            genOrder.add(EnumerationPrimitives.getPrimitiveProperty("SecondRotationAxis"));
            genOrder.add(new ArchivedProperty("ThirdRotationAngle", double.class));
            genOrder.add(EnumerationPrimitives.getPrimitiveProperty("ThirdRotationAxis"));
            return genOrder;
        }

        public void storeValue(@Nonnull YawPitchRoll value, Object[] dest, int offset) {
            if (value == null) {
                value = new YawPitchRoll();
            }

            dest[offset++] = value.getFirstRotation().getAngle();
            // offset++ passes the current slot and then advances, so for offset 0 the writes land
            // in slots 0 to 5 as angle, axis, angle, axis, angle, axis.
            m_axisIndicatorArchiver.storeValue(value.getFirstRotation().getAxis(), dest, offset++);
            dest[offset++] = value.getSecondRotation().getAngle();
            m_axisIndicatorArchiver.storeValue(value.getSecondRotation().getAxis(), dest, offset++);
            dest[offset++] = value.getThirdRotation().getAngle();
            // The last write uses offset without advancing, because no slot follows.
            m_axisIndicatorArchiver.storeValue(value.getThirdRotation().getAxis(), dest, offset);
        }

        public Object retrieve(Object[] source, int offset) {
            double firstAngle = ConvertHelper.toDouble(source[offset++]);
            // Axis slots that do not map to an AxisIndicator come back null from the enumeration
            // archiver and are passed into ElementaryRotation as they are.
            AxisIndicator firstAxis = (AxisIndicator) m_axisIndicatorArchiver.retrieve(source, offset++);
            double secondAngle = ConvertHelper.toDouble(source[offset++]);
            AxisIndicator secondAxis = (AxisIndicator) m_axisIndicatorArchiver.retrieve(source, offset++);
            double thirdAngle = ConvertHelper.toDouble(source[offset++]);
            AxisIndicator thirdAxis = (AxisIndicator) m_axisIndicatorArchiver.retrieve(source, offset);
            return new YawPitchRoll(new ElementaryRotation(firstAxis, firstAngle),
                                    new ElementaryRotation(secondAxis, secondAngle),
                                    new ElementaryRotation(thirdAxis, thirdAngle));
        }
    }

    private static class YearMonthDayArchiver extends TypedArchiver<YearMonthDay> {
        public YearMonthDayArchiver() {
            // Three int slots: year, month, day.
            super(new ArchivedProperty("Year", int.class),
                new ArchivedProperty("Month", int.class),
                new ArchivedProperty("Day", int.class));
        }

        public void storeValue(@Nonnull YearMonthDay value, Object[] dest, int offset) {
            if (value == null) {
                value = new YearMonthDay();
            }

            dest[offset++] = value.getYear();
            dest[offset++] = value.getMonth();
            dest[offset] = value.getDay();
        }

        public Object retrieve(Object[] source, int offset) {
            int year = ConvertHelper.toInt32(source[offset++]);
            int month = ConvertHelper.toInt32(source[offset++]);
            int day = ConvertHelper.toInt32(source[offset]);

            if (!YearMonthDay.isValidDate(year, month, day)) {
                // Invalid stored values fall back to the default date.
                return new YearMonthDay();
            }

            return new YearMonthDay(year, month, day);
        }
    }

    // The property order defines the layout of the stored values.
    private static class KinematicTransformationArchiver extends TypedArchiver<KinematicTransformation> {
        /**
         * Twenty-one slots: an order and nine doubles for translation, then an order and ten
         * doubles for rotation (quaternion W, X, Y, Z plus angular velocity and acceleration). The
         * slot index of each field is the starting offset plus the number in its trailing comment.
         */
        public KinematicTransformationArchiver() {
            super(
                new ArchivedProperty("TranslationOrder", int.class), // 0
                new ArchivedProperty("TranslationX", double.class), // 1
                new ArchivedProperty("TranslationY", double.class), // 2
                new ArchivedProperty("TranslationZ", double.class), // 3
                new ArchivedProperty("TranslationalVelocityX", double.class), // 4
                new ArchivedProperty("TranslationalVelocityY", double.class), // 5
                new ArchivedProperty("TranslationalVelocityZ", double.class), // 6
                new ArchivedProperty("TranslationalAccelerationX", double.class), // 7
                new ArchivedProperty("TranslationalAccelerationY", double.class), // 8
                new ArchivedProperty("TranslationalAccelerationZ", double.class), // 9
                new ArchivedProperty("RotationalOrder", int.class), // 10
                new ArchivedProperty("RotationW", double.class), // 11
                new ArchivedProperty("RotationX", double.class), // 12
                new ArchivedProperty("RotationY", double.class), // 13
                new ArchivedProperty("RotationZ", double.class), // 14
                new ArchivedProperty("RotationalVelocityX", double.class), // 15
                new ArchivedProperty("RotationalVelocityY", double.class), // 16
                new ArchivedProperty("RotationalVelocityZ", double.class), // 17
                new ArchivedProperty("RotationalAccelerationX", double.class), // 18
                new ArchivedProperty("RotationalAccelerationY", double.class), // 19
                new ArchivedProperty("RotationalAccelerationZ", double.class)); // 20
        }

        public void storeValue(@Nonnull KinematicTransformation value, Object[] dest, int offset) {
            if (value == null) {
                // A null value is replaced by a transformation built from a one-element Motion1
                // holding the default Cartesian and a Motion2 with the default UnitQuaternion and
                // an empty derivative array.
                value = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian() }),
                    new Motion2(new UnitQuaternion(), new Cartesian[] { }));
            }

            dest[offset++] = value.getTranslationalOrder(); // 0

            // A null translation is written as the default Cartesian.
            Cartesian translation = value.getTranslation();
            if (translation == null) {
                translation = new Cartesian();
            }

            dest[offset++] = translation.getX(); // 1
            dest[offset++] = translation.getY(); // 2
            dest[offset++] = translation.getZ(); // 3

            // Velocity is read from the value only when the order is at least 1; otherwise zeros
            // fill slots 4 to 6 so that the layout keeps its fixed width.
            if (value.getTranslationalOrder() > 0) {
                dest[offset++] = value.getTranslationalVelocity().getX(); // 4
                dest[offset++] = value.getTranslationalVelocity().getY(); // 5
                dest[offset++] = value.getTranslationalVelocity().getZ(); // 6
            }
            else {
                dest[offset++] = 0.0; // 4
                dest[offset++] = 0.0; // 5
                dest[offset++] = 0.0; // 6
            }

            // Acceleration needs an order of 2 or more; with order 1, slots 7 to 9 hold zeros.
            if (value.getTranslationalOrder() > 1) {
                dest[offset++] = value.getTranslationalAcceleration().getX(); // 7
                dest[offset++] = value.getTranslationalAcceleration().getY(); // 8
                dest[offset++] = value.getTranslationalAcceleration().getZ(); // 9
            }
            else {
                dest[offset++] = 0.0; // 7
                dest[offset++] = 0.0; // 8
                dest[offset++] = 0.0; // 9
            }

            dest[offset++] = value.getRotationalOrder(); // 10

            // A null rotation is written as the default UnitQuaternion.
            UnitQuaternion rotation = value.getRotation();
            if (rotation == null) {
                rotation = new UnitQuaternion();
            }

            dest[offset++] = rotation.getW(); // 11
            dest[offset++] = rotation.getX(); // 12
            dest[offset++] = rotation.getY(); // 13
            dest[offset++] = rotation.getZ(); // 14

            // The same rule applies to rotation: slots 15 to 17 hold angular velocity only when
            // the rotational order is at least 1.
            if (value.getRotationalOrder() > 0) {
                dest[offset++] = value.getRotationalVelocity().getX(); // 15
                dest[offset++] = value.getRotationalVelocity().getY(); // 16
                dest[offset++] = value.getRotationalVelocity().getZ(); // 17
            }
            else {
                dest[offset++] = 0.0; // 15
                dest[offset++] = 0.0; // 16
                dest[offset++] = 0.0; // 17
            }

            if (value.getRotationalOrder() > 1) {
                dest[offset++] = value.getRotationalAcceleration().getX(); // 18
                dest[offset++] = value.getRotationalAcceleration().getY(); // 19
                // This is the last slot, so offset is not advanced.
                dest[offset] = value.getRotationalAcceleration().getZ(); // 20
            }
            else {
                dest[offset++] = 0.0; // 18
                dest[offset++] = 0.0; // 19
                dest[offset] = 0.0; // 20
            }
        }

        public Object retrieve(Object[] source, int offset) {
            // All 21 slots are read whatever the orders are; derivatives beyond each stored order
            // are read and then dropped by the branches below.
            int translationalOrder = ConvertHelper.toInt32(source[offset++]); // 0
            double tx = ConvertHelper.toDouble(source[offset++]); // 1
            double ty = ConvertHelper.toDouble(source[offset++]); // 2
            double tz = ConvertHelper.toDouble(source[offset++]); // 3

            double tvx = ConvertHelper.toDouble(source[offset++]); // 4
            double tvy = ConvertHelper.toDouble(source[offset++]); // 5
            double tvz = ConvertHelper.toDouble(source[offset++]); // 6

            double tax = ConvertHelper.toDouble(source[offset++]); // 7
            double tay = ConvertHelper.toDouble(source[offset++]); // 8
            double taz = ConvertHelper.toDouble(source[offset++]); // 9

            int rotationalOrder = ConvertHelper.toInt32(source[offset++]); // 10

            double rw = ConvertHelper.toDouble(source[offset++]); // 11
            double rx = ConvertHelper.toDouble(source[offset++]); // 12
            double ry = ConvertHelper.toDouble(source[offset++]); // 13
            double rz = ConvertHelper.toDouble(source[offset++]); // 14

            double rvx = ConvertHelper.toDouble(source[offset++]); // 15
            double rvy = ConvertHelper.toDouble(source[offset++]); // 16
            double rvz = ConvertHelper.toDouble(source[offset++]); // 17

            double rax = ConvertHelper.toDouble(source[offset++]); // 18
            double ray = ConvertHelper.toDouble(source[offset++]); // 19
            double raz = ConvertHelper.toDouble(source[offset]); // 20

            // Checked before the orders, so an all-zero quaternion discards every other stored
            // slot as well, translation included.
            if (rw == 0.0 && rx == 0.0 && ry == 0.0 && rz == 0.0) {
                // A zero rotation quaternion is not valid; use the default transformation.
                return new KinematicTransformation();
            }

            KinematicTransformation result;
            // The two orders pick the constructor, and orders above 2 behave like 2. Translational
            // order 2 with rotational order 1 takes the second branch, keeping position, velocity
            // and acceleration but only angular velocity. Any pair no test matches, such as a
            // negative order, ends in the last branch, which keeps only position and quaternion.
            if (translationalOrder > 1 && rotationalOrder > 1) {
                result = new KinematicTransformation(new Cartesian(tx, ty, tz),
                                                     new Cartesian(tvx, tvy, tvz),
                                                     new Cartesian(tax, tay, taz),
                                                     new UnitQuaternion(rw, rx, ry, rz),
                                                     new Cartesian(rvx, rvy, rvz),
                                                     new Cartesian(rax, ray, raz));
            }
            else if (translationalOrder > 1 && rotationalOrder > 0) {
                result = new KinematicTransformation(new Cartesian(tx, ty, tz),
                                                     new Cartesian(tvx, tvy, tvz),
                                                     new Cartesian(tax, tay, taz),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { new Cartesian(rvx, rvy, rvz) }));
            }
            else if (translationalOrder > 0 && rotationalOrder > 1) {
                // Translational order 1 uses a Motion1 with position and velocity only.
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz), new Cartesian(tvx, tvy, tvz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { new Cartesian(rvx, rvy, rvz), new Cartesian(rax, ray, raz) }));
            }
            else if (translationalOrder > 0 && rotationalOrder > 0) {
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz), new Cartesian(tvx, tvy, tvz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { new Cartesian(rvx, rvy, rvz) }));
            }
            else if (translationalOrder > 1 && rotationalOrder == 0) {
                result = new KinematicTransformation(new Cartesian(tx, ty, tz),
                                                     new Cartesian(tvx, tvy, tvz),
                                                     new Cartesian(tax, tay, taz),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { }));
            }
            else if (translationalOrder > 0 && rotationalOrder == 0) {
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz), new Cartesian(tvx, tvy, tvz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { }));
            }
            else if (translationalOrder == 0 && rotationalOrder > 1) {
                // Translational order 0 keeps only the stored position, even though slots 4 to 9
                // were read.
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { new Cartesian(rvx, rvy, rvz), new Cartesian(rax, ray, raz) }));
            }
            else if (translationalOrder == 0 && rotationalOrder > 0) {
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { new Cartesian(rvx, rvy, rvz) }));
            }
            else {
                result = new KinematicTransformation(new Motion1(new Cartesian[] { new Cartesian(tx, ty, tz) }),
                                                     new Motion2(new UnitQuaternion(rw, rx, ry, rz),
                                                                 new Cartesian[] { }));
            }

            return result;
        }
    }

    private static class EllipsoidArchiver extends TypedArchiver<Ellipsoid> {
        public EllipsoidArchiver() {
            // Five slots: semiaxis X, Y and Z, then the center and surface tolerances.
            super(new ArchivedProperty("X", double.class),
                new ArchivedProperty("Y", double.class),
                new ArchivedProperty("Z", double.class),
                new ArchivedProperty("CenterTolerance", double.class),
                new ArchivedProperty("SurfaceTolerance", double.class));
        }

        @Override
        public void storeValue(Ellipsoid value, Object[] dest, int offset) {
            // No default object here: a null ellipsoid writes -1.0 into all five slots as a
            // marker.
            if (value == null) {
                dest[offset++] = -1.0;
                dest[offset++] = -1.0;
                dest[offset++] = -1.0;
                dest[offset++] = -1.0;
                dest[offset] = -1.0;
            }
            else {
                dest[offset++] = value.getSemiaxisLengths().getX();
                dest[offset++] = value.getSemiaxisLengths().getY();
                dest[offset++] = value.getSemiaxisLengths().getZ();
                dest[offset++] = value.getCenterTolerance();
                dest[offset] = value.getSurfaceTolerance();
            }
        }

        @Override
        public Object retrieve(Object[] source, int offset) {
            double x = ConvertHelper.toDouble(source[offset++]);
            // Only the first slot is tested, so any stored X semiaxis of -1.0 reads back as null
            // and the other four slots are not read.
            if (x == -1.0) {
                return null;
            }
            else {
                double y = ConvertHelper.toDouble(source[offset++]);
                double z = ConvertHelper.toDouble(source[offset++]);
                double centerTolerance = ConvertHelper.toDouble(source[offset++]);
                double surfaceTolerance = ConvertHelper.toDouble(source[offset]);
                return new Ellipsoid(x, y, z, centerTolerance, surfaceTolerance);
            }
        }
    }
}
