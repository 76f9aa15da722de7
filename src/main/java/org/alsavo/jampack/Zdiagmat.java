package org.alsavo.jampack;

/*  A complex diagonal matrix of a given order.  Only the diagonal is stored,
   as two arrays of real and imaginary parts indexed 0..order-1.

   Zdiagmat D = new Zdiagmat(u)    Z1 u; D = diag(u)

*/

public class Zdiagmat {

   public int order;
   public double[] re;
   public double[] im;

// The diagonal is a copy of u, so later changes to u do not change D.
   public Zdiagmat(Z1 u) {
      order = u.n;
      re = new double[order];
      im = new double[order];
      for (int i = 0; i < order; i = i + 1) {
         re[i] = u.re[i];
         im[i] = u.im[i];
      }
   }

}
