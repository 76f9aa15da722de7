package org.alsavo.jampack;

/*  The conjugate (Hermitian) transpose.

   Zmat B = H.o(A)     B = A^H, an nc-by-nr matrix

*/

public class H {

   public static Zmat o(Zmat A) {
      Zmat C = new Zmat(A.nc, A.nr);
      for (int i = 0; i < A.nr; i = i + 1) {
         for (int j = 0; j < A.nc; j = j + 1) {
            C.re[j][i] = A.re[i][j];
            C.im[j][i] = -A.im[i][j];
         }
      }
      return C;
   }

}
