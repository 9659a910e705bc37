/*
 * Subclasses build a Throwable on demand in createError; ErrorSources calls it publicly.
 */
package app.errors;

public abstract class ErrorSource
{

    protected ErrorSource()
    {

    }

    protected abstract Throwable createError();
}
