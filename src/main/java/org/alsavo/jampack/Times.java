/*
 * Multiplies two complex matrices stored as separate real and imaginary arrays, forming each entry
 * of the result as a row-by-column dot product.
 */
package org.alsavo.jampack;

/*  Products of complex objects.

   Zmat C = Times.o(A, B)     C = A*B; A.nc must equal B.nr

*/

public class Times {

   public static Zmat o(Zmat A, Zmat B) throws JampackException {
      if (A.nc != B.nr)
         throw new JampackException("Unconformity in product.");

      Zmat C = new Zmat(A.nr, B.nc);
      for (int i = 0; i < A.nr; i = i + 1) {
         for (int j = 0; j < B.nc; j = j + 1) {
            double sre = 0;
            double sim = 0;
            for (int k = 0; k < A.nc; k = k + 1) {
               // Each term follows (a+bi)(c+di) = (ac-bd) + (ad+bc)i; both sums stay in local
               // doubles until k ends.
               sre = sre + A.re[i][k] * B.re[k][j] - A.im[i][k] * B.im[k][j];
               sim = sim + A.re[i][k] * B.im[k][j] + A.im[i][k] * B.re[k][j];
            }
            C.re[i][j] = sre;
            C.im[i][j] = sim;
         }
      }
      return C;
   }

}
