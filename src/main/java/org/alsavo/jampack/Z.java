package org.alsavo.jampack;

/*  A complex number with public real and imaginary parts.

   Z z = new Z()          z = 0
   Z z = new Z(x, y)      z = x + iy
   Z z = new Z(a)         z = a (a copy)

   The operations store their result in the object they are called on and
   return it, so that they can be chained: z2.Eq(z1.Plus(z1, z2)).  The
   arguments are read before the result is stored, so the object may also be
   one of the arguments: z.Times(z, z).

*/

public class Z {

   public double re;
   public double im;

// Constructors

   public Z() {
      re = 0;
      im = 0;
   }

   public Z(double x, double y) {
      re = x;
      im = y;
   }

   public Z(Z a) {
      re = a.re;
      im = a.im;
   }

//			 A B S

   // The modulus is computed from the parts scaled by the larger of them, so that
   // squaring cannot overflow or underflow.
   public static double abs(Z z) {
      double are = Math.abs(z.re);
      double aim = Math.abs(z.im);
      double s = Math.max(are, aim);
      if (s == 0) return 0;
      are = are / s;
      aim = aim / s;
      return s * Math.sqrt(are * are + aim * aim);
   }

//			 E Q

   public Z Eq(Z a) {
      re = a.re;
      im = a.im;
      return this;
   }

   public Z Eq(double x, double y) {
      re = x;
      im = y;
      return this;
   }

//			 P L U S ,  M I N U S

// this = a + b
   public Z Plus(Z a, Z b) {
      double tre = a.re + b.re;
      double tim = a.im + b.im;
      re = tre;
      im = tim;
      return this;
   }

// this = a - b
   public Z Minus(Z a, Z b) {
      double tre = a.re - b.re;
      double tim = a.im - b.im;
      re = tre;
      im = tim;
      return this;
   }

// this = -a
   public Z Minus(Z a) {
      re = -a.re;
      im = -a.im;
      return this;
   }

//			 C O N J

// this = conjugate of a
   public Z Conj(Z a) {
      re = a.re;
      im = -a.im;
      return this;
   }

//			 T I M E S

// this = a * b
   public Z Times(Z a, Z b) {
      double tre = a.re * b.re - a.im * b.im;
      double tim = a.re * b.im + a.im * b.re;
      re = tre;
      im = tim;
      return this;
   }

//			 D I V

// this = a / b
   public Z Div(Z a, Z b) throws JampackException {
      double r, den, tre, tim;

      if (b.re == 0 && b.im == 0)
         throw new JampackException("Divide by zero.");

      // Both parts are divided by the larger part of b first, so the denominator
      // |b|^2 is never formed and cannot overflow.
      if (Math.abs(b.re) >= Math.abs(b.im)) {
         r = b.im / b.re;
         den = b.re + r * b.im;
         tre = (a.re + r * a.im) / den;
         tim = (a.im - r * a.re) / den;
      } else {
         r = b.re / b.im;
         den = b.im + r * b.re;
         tre = (r * a.re + a.im) / den;
         tim = (r * a.im - a.re) / den;
      }
      re = tre;
      im = tim;
      return this;
   }

//			 S Q R T

// this = the square root of a with nonnegative real part
   public Z Sqrt(Z a) {
      double t, tre, tim;

      t = Z.abs(a);
      if (t == 0) {
         re = 0;
         im = 0;
         return this;
      }

      // t is the part of the root that is larger in magnitude; the other part is
      // a.im/(2t), which avoids subtracting |a| and |a.re| when they nearly agree.
      t = Math.sqrt(0.5 * (Math.abs(a.re) + t));
      if (a.re >= 0) {
         tre = t;
         tim = a.im / (2 * t);
      } else {
         tre = Math.abs(a.im) / (2 * t);
         tim = a.im >= 0 ? t : -t;
      }
      re = tre;
      im = tim;
      return this;
   }

}
