package agi.foundation;

/**
 * The library's message texts.
 */
public final class Localization {
    private Localization() {
    }

    /**
     * The message when the licence server refuses a component's token.
     *
     * @param feature The component.
     * @return The message.
     */
    public static String licenseRefused(String feature) {
        return "The license server refused a license token for " + feature + ".";
    }

    /** Gets the message when a transaction is used after it was committed or aborted. */
    public static String getTransactionAlreadyCommitted() {
        return "The transaction has already been committed or aborted.";
    }

    /** Gets the message when a thread starts a commit inside its own commit. */
    public static String getThreadAlreadyCommitting() {
        return "This thread is already committing a transaction on this context.";
    }

    /** Gets the message when a transaction belongs to another context than the object. */
    public static String getTransactionHasWrongContext() {
        return "The transaction belongs to a different transaction context.";
    }

    /** Gets the message when a key is added that the dictionary already has. */
    public static String getKeyAlreadyExistsInDictionary() {
        return "An item with the same key already exists in the dictionary.";
    }

    /** Gets the message when an archive is started that is already running. */
    public static String getArchiveAlreadyRunning() {
        return "The archive is already running.";
    }

    /** Gets the message when an archive is used that is not running. */
    public static String getArchiveIsNotRunning() {
        return "The archive is not running.";
    }

    /**
     * The message when the archive has no property of the given name.
     *
     * @param propertyName The name of the property.
     * @return The message.
     */
    public static String archiveMissingProperty(String propertyName) {
        return "The archive does not contain the property " + propertyName + ".";
    }

    /** Gets the message when an entity descriptor does not provide a requested service. */
    public static String getDescriptorNotAvailable() {
        return "The entity descriptor does not provide the requested descriptor.";
    }

    /** Gets the message when a duration uses a time standard that cannot be archived. */
    public static String getDurationHasUnsupportedTimeStandard() {
        return "The duration uses a time standard that is not supported.";
    }

    /** Gets the message when an entity is read from archived records that hold no entity identifier. */
    public static String getEntityCannotBeCreated() {
        return "The entity cannot be created: the archived records do not contain an entity identifier.";
    }

    /** Gets the message when a filter is used before its changes are applied. */
    public static String getMustCallApplyChangesBeforeUse() {
        return "The filter's applyChanges must be called before the filter is used.";
    }

    /** Gets the message when a property is added whose name the schema already has. */
    public static String getPropertyExistsInSchema() {
        return "A property with the same name already exists in the schema.";
    }

    /** Gets the message when a schema property is given a blank name. */
    public static String getSchemaPropertyNameCannotBeBlank() {
        return "The name of a schema property cannot be blank.";
    }
}
