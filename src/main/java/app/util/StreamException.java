/*
 * IOException built from a plain reason or from another throwable; the second form copies only the
 * cause's message, so the cause is not chained.
 */
package app.util;

import java.io.IOException;

public final class StreamException extends IOException {
   public StreamException(String reason) {
      super(reason);
   }

   public StreamException(Throwable cause) {
      super(cause.getMessage());
   }
}
