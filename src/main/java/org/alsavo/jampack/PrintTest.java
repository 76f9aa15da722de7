/*
 * Calls each overload of Print.o in turn on fixed values: an int, an int array, a double, a double
 * array and matrix, a single Z, Z arrays, a Z1, a Zmat and a Zdiagmat. Every real and complex call
 * passes the same two trailing numbers (15, 7).
 */
package org.alsavo.jampack;

class PrintTest {

   public static void main(String args[]) throws JampackException {
      int itest = -5;
      Print.o(itest, 10);
      int[] ia = {1, 2, -3, 4, 5, 6};
      Print.o(ia, 20);
      Print.o(Math.PI, 15, 7);
      double[] a = {1, 3, -3, 4, Math.PI, Math.E};
      Print.o(a, 15, 7);
      double[][] A = {{1, 3, -3, 4, Math.PI, Math.E},
         {1, 3, -3, 4, Math.PI, Math.E},
         {1, 3, -3, 4, Math.PI, Math.E}
      };
      Print.o(A, 15, 7);
      Print.o(new Z(3.0, -7.0), 15, 7);
      Z[] c = new Z[5];
      for (int i = 0; i < 5; i = i + 1) {
         c[i] = new Z(i, i + 1);
      }
      Print.o(c, 15, 7);

      Z[][] C = new Z[3][5];
      for (int i = 0; i < 3; i = i + 1) {
         for (int j = 0; j < 5; j = j + 1) {
            C[i][j] = new Z(i, j);
         }
      }
      Print.o(C, 15, 7);

      // Fills z1 with i in its real parts and -i in its imaginary parts, for i from 0 to 4; z1 is
      // reused at the end to build D.
      Z1 z1 = new Z1(5);
      for (int i = 0; i < 5; i = i + 1) {
         z1.re[i] = i;
         z1.im[i] = -i;
      }
      Print.o(z1, 15, 7);

      Zmat Z2 = new Zmat(C);
      Print.o(Z2, 15, 7);

      Zdiagmat D = new Zdiagmat(z1);
      Print.o(D, 15, 7);
   }
}
