package agi.foundation.infrastructure.threading;

/**
 * The exception that is thrown when a conflict occurs during execution with the AGI transaction engine.
 */
public class TransactionConflictException extends RuntimeException
{
    /**
     * Initializes a new instance of this class.
     */
    public TransactionConflictException()
    {
        // Creates an exception with no message or cause.
        super();
    }

    /**
     * Initializes a new instance of this class with the specified message.
     */
    public TransactionConflictException(String message)
    {
        super(message);
    }

    /**
     * Initializes a new instance of this class with the specified message and inner exception.
     */
    public TransactionConflictException(String message, RuntimeException innerException)
    {
        // Only a RuntimeException is accepted as the inner cause.
        super(message, innerException);
    }
}
