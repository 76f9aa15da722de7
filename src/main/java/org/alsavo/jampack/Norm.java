package org.alsavo.jampack;

/*  A collection of methods for computing norms of complex objects.

   double x = Norm.fro(A)   Zmat A
   double x = Norm.fro(u)   Z1 u
   double x = Norm.fro(D)   Zdiagmat D

*/

public class Norm {

// Frobenius norm of part of an Zmat
// Call:  x = Norm.fro(A, r, s, c, d)
// OK as long as (r,s,c,d) are in bounds

//			 F R O

   public static double fro(Zmat A, int r, int s, int c, int d) {
      // Bounds are given in base-index form; subtracting basex turns them into 0-based array
      // indices.
      r -= A.basex;
      s -= A.basex;
      c -= A.basex;
      d -= A.basex;

// Find the largest element of A
      double big = 0;
      // big is the largest |re|+|im|, so no scaled component exceeds 1 in magnitude and squaring
      // cannot overflow.
      for (int i = r; i <= s; i = i + 1) {
         for (int j = c; j <= d; j = j + 1) {
            big = Math.max(big, Math.abs(A.re[i][j]) + Math.abs(A.im[i][j]));
         }
      }

// If A is zero, return
      if ( big == 0) return 0;

// Make sure that we do not "double overflow"
      if (big < 1) big *= 1E20;

// Scale A
      double scale = 1.0D / big;

// Compute the sum of the normalized elements of A
      double sumsq = 0;
      for (int i = r; i <= s; i = i + 1) {
         for (int j = c; j <= d; j = j + 1) {
            double temp = scale * A.re[i][j];
            sumsq += temp * temp;
            temp = scale * A.im[i][j];
            sumsq += temp * temp;
         }
      }

// Return the result
      return Math.sqrt(sumsq) / scale;
   }


// Frobenius norm of an Zmat

   public static double fro(Zmat A) {
      A.getProperties();
      // The whole matrix is passed in base-index form, rows bx..rx and columns bx..cx, so the
      // ranged fro shifts it back by basex.
      return fro(A, A.bx, A.rx, A.bx, A.cx);
   }


//		         F R O

   public static double fro(Z1 u) {

//    Finds the largest element of u
      int lower;
      double big;
      double temp, re;
      int n = u.n;
      big = 0;
      // Same scaling as the Zmat version; an empty vector (n=0) returns 0.
      for (lower = 0; lower < n; lower++) {
         big = Math.max(big, Math.abs(u.re[lower]) + Math.abs(u.im[lower]));
      }

// If u is zero, return
      if ( big == 0) return 0;

// Make sure that we do not "double overflow"
      if (big < 1) big *= 1E20;

// Scale u
      temp = 1.0D / big;

// Compute the sum of the normalized elements of u
      double sumsq = 0;
      for (lower = 0; lower < n; lower++) {
         re = temp * u.re[lower];
         sumsq += re * re;
         re = temp * u.im[lower];
         sumsq += re * re;
      }

// Return the result
      return Math.sqrt(sumsq) / temp;
   }


//			 F R O

   public static double fro(Zdiagmat D) {

// Finds the largest element of D
      double temp;
      int lower;
      int n = D.order;
      double big = 0;
      // Only the diagonal is stored, so the norm runs over order entries; order 0 returns 0.
      for (lower = 0; lower < n; lower++) {
         big = Math.max(big, Math.abs(D.re[lower]) +
                        Math.abs(D.im[lower]));
      }

// If D is zero, return
      if ( big == 0) return 0;

// Make sure that we do not "double overflow"
      if (big < 1) big *= 1E20;

// Scale D
      temp = 1 / big;

// Compute the sum of the normalized elements of D
      double sumsq = 0;
      for (lower = 0; lower < n; lower = lower + 1) {
         double re = temp * D.re[lower];
         sumsq += re * re;
         re = temp * D.im[lower];
         sumsq += re * re;
      }

// Return the result
      return Math.sqrt(sumsq) / temp;
   }


};
