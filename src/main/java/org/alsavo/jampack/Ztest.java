/*
 * Runs the Z complex-number methods on fixed inputs and prints the real and imaginary parts of
 * each result, so the values can be checked by eye. The same few Z objects are reused throughout,
 * and each print reads the value back from the object the method was called on.
 */
package org.alsavo.jampack;

// This class tests some of the Z methods
class Ztest {

   public static void main(String args[]) throws JampackException {

// Try out the constructors
      Z z1 = new Z();
      System.out.println(z1.re);
      System.out.println(z1.im);
      z1 = new Z(1.0, -1.0);
      System.out.println(z1.re);
      System.out.println(z1.im);
      z1 = new Z(z1);
      System.out.println(z1.re);
      System.out.println(z1.im);
      System.out.println(Z.abs(z1));

// Plus
      Z z2 = new Z(2.0, -5.0);
      z2.Eq(z1.Plus(z1, z2));
      System.out.println(z1.re);
      System.out.println(z1.im);
      System.out.println(z2.re);
      System.out.println(z2.im);
      z2.Minus(z1, z2.Eq(1.0, -1.0));
      System.out.println(z2.re);
      System.out.println(z2.im);
      z2.Minus(z2);
      System.out.println(z2.re);
      System.out.println(z2.im);

// Conj, Times, Div
      Z z3 = new Z();
      z3.Times(z1, z2.Conj(z1));
      System.out.println(z3.re);
      System.out.println(z3.im);
      z1.Eq(2.0, 1.0);
      z2.Eq(1.0, -1.0);
      z1.Times(z1, z2);
      z3.Div(z1, z2);
      System.out.println(z3.re);
      System.out.println(z3.im);

// Sqrt
      z1.Eq(1.0, -2.0);
      // (1-2i) squared is -3-4i, whose two square roots are 1-2i and -1+2i, so the printed pair
      // shows which root Sqrt returns.
      z1.Times(z1, z1);
      z1.Sqrt(z1);
      System.out.println(z1.re);
      System.out.println(z1.im);

      // (-2.1+1.2e-9i) squared is about 4.41-5.04e-9i. Its roots are ±(2.1-1.2e-9i), so the
      // 15-place print shows whether the tiny imaginary part is kept.
      z1.Eq(-2.1, 1.2e-9);
      z1.Times(z1, z1);
      z1.Sqrt(z1);
      Print.o(z1.re, 22, 15);
      Print.o(z1.im, 22, 15);

      // -1 has the two roots i and -i; the output shows which one Sqrt picks.
      z1.Eq(-1.0, 0.0);
      z1.Sqrt(z1);
      System.out.println(z1.re);
      System.out.println(z1.im);

// Other methods can be tested this way
   }
}
