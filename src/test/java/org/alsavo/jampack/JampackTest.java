/*
 * Unit checks for the complex-number and matrix routines: the Frobenius norm and modulus without
 * overflow, complex division and square root, and the conformity check of a matrix product.
 */
package org.alsavo.jampack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JampackTest {

   // NormTest prints ||A||_F^2 and trace(A^H A); both are 13 for its matrix.
   @Test
   public void normTestPrintsThirteenTwice() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream old = System.out;
      System.setOut(new PrintStream(out, true));
      try {
         NormTest.main(new String[0]);
      } finally {
         // Restoring in finally keeps later tests from writing into the buffer if main throws.
         System.setOut(old);
      }
      // Splitting on any whitespace after trim gives the two printed numbers, whatever line breaks
      // separate them.
      String[] lines = out.toString().trim().split("\\s+");
      assertEquals(2, lines.length);
      assertEquals(13.0, Double.parseDouble(lines[0]), 1e-12);
      assertEquals(13.0, Double.parseDouble(lines[1]), 1e-12);
   }

   // Norm scales by the largest entry, so entries near the overflow limit still give a finite norm.
   @Test
   public void froOfHugeMatrixDoesNotOverflow() {
      Zmat A = new Zmat(new Z[][] {{new Z(3e200, 0)}, {new Z(0, 4e200)}});
      // Squaring 3e200 gives 9e400, past the double limit, yet sqrt(9 + 16) * 1e200 = 5e200; the
      // tolerance of 1e186 is a relative 2e-15.
      assertEquals(5e200, Norm.fro(A), 1e186);
      assertEquals(5e200, Z.abs(new Z(3e200, -4e200)), 1e186);
   }

   @Test
   public void divisionIsScaledAliasSafeAndRejectsZero() throws Exception {
      Z a = new Z(3, -1);
      // The target is also the dividend: (3 - i)/(1 - i) = (3 - i)(1 + i)/2 = (4 + 2i)/2 = 2 + i.
      a.Div(a, new Z(1, -1));
      assertEquals(2.0, a.re, 0);
      assertEquals(1.0, a.im, 0);

      // |b|^2 would overflow here if it were formed.
      Z q = new Z().Div(new Z(1e300, 1e300), new Z(1e300, 1e300));
      assertEquals(1.0, q.re, 1e-15);
      assertEquals(0.0, q.im, 1e-15);

      try {
         new Z().Div(a, new Z());
         fail("division by zero accepted");
      } catch (JampackException e) {
         assertEquals("Divide by zero.", e.getMessage());
      }
   }

   @Test
   public void sqrtOnNegativeRealAxisAndUnconformingProduct() throws Exception {
      Z z = new Z(-1, 0).Sqrt(new Z(-1, 0));
      assertEquals(0.0, z.re, 0);
      assertEquals(1.0, z.im, 0);

      try {
         // The left factor has 3 columns but the right factor has 2 rows.
         Times.o(new Zmat(2, 3), new Zmat(2, 3));
         fail("2x3 times 2x3 accepted");
      } catch (JampackException e) {
         assertEquals("Unconformity in product.", e.getMessage());
      }
   }
}
