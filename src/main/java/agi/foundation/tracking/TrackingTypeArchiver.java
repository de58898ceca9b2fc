package agi.foundation.tracking;

import agi.foundation.ComponentLibrary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Handles the conversion to and from specific types into simple data types that a ITrackingStorage can store.
 */
public abstract class TrackingTypeArchiver
{
	/**
	 * Every archiver checks the tracking license when it is constructed.
	 */
	protected TrackingTypeArchiver()
	{
		ComponentLibrary.getTracking().validateLicense();
	}

	@Nonnull
	public abstract List<ArchivedProperty> getPrimitives();

	/**
	 * Writes getPrimitives().size() slots starting at index. retrieve must read back the same
	 * slots.
	 */
	public abstract void store(Object value, @Nonnull Object[] primitive, int index);

	public abstract Object retrieve(@Nonnull Object[] primitive, int index);
}
