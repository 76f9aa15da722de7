package org.alsavo.jampack;

// This class implements the exceptions that are used by the Jampack classes.
// When a Jampack method detects an illegal argument, it constructs a
// JampackException object and throws it.

public class JampackException extends Exception {

// Constructors

   public JampackException() {
      super();
   }

   /**
    * The message is passed to Exception, so callers read it back through getMessage.
    */
   public JampackException(String s) {
      super(s);
   }

}
