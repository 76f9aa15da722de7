package org.alsavo.jampack;

/*  A complex vector of length n, held as two arrays of real and imaginary
   parts indexed 0..n-1.

   Z1 u = new Z1(n)       u = 0, length n

*/

public class Z1 {

   public int n;
   public double[] re;
   public double[] im;

   public Z1(int n) {
      this.n = n;
      re = new double[n];
      im = new double[n];
   }

}
