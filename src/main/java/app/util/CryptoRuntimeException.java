/*
 * Unchecked wrapper that lets cipher setup failures escape methods with no throws clause.
 */
package app.util;

public class CryptoRuntimeException extends RuntimeException {
   public CryptoRuntimeException(Throwable throwable) {
      super(throwable);
   }
}
