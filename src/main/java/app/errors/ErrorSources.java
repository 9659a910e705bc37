/*
 * Public entry point that asks an ErrorSource for its error; a null source throws
 * NullPointerException.
 */
package app.errors;

public final class ErrorSources
{
    public static Throwable getError(ErrorSource errors)
    {
        return errors.createError();
    }
}
