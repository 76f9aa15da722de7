package org.alsavo.jampack;

/*  Printing of numbers, arrays and complex objects on System.out.

   Print.o(k, w)          int k, in a field of width w
   Print.o(ia, w)         int[] ia
   Print.o(x)             double x, in the default format
   Print.o(x, w, d)       double x, w wide with d digits after the point
   Print.o(a, w, d)       double[] a
   Print.o(A, w, d)       double[][] A
   Print.o(z, w, d)       Z z, printed as its real and imaginary parts
   Print.o(c, w, d)       Z[] c
   Print.o(C, w, d)       Z[][] C
   Print.o(u, w, d)       Z1 u
   Print.o(A, w, d)       Zmat A
   Print.o(D, w, d)       Zdiagmat D, printed as its diagonal

   Doubles are printed in e-format.  Arrays and matrices are printed with their
   column indices above the entries and their row indices to the left; columns
   that do not fit in a line of pagewidth characters go into further blocks.
   Java arrays, Z1 and Zdiagmat are indexed from 0, a Zmat from its basex.

*/

public class Print {

   static final int pagewidth = 80;

// Default width and number of digits of Print.o(double)
   static final int defw = 15;
   static final int defd = 7;

//			 O

   public static void o(int k, int w) {
      System.out.println(fmt(k, w));
   }

   public static void o(int[] ia, int w) {
      String[][] s = new String[1][ia.length];
      for (int j = 0; j < ia.length; j = j + 1) s[0][j] = fmt(ia[j], w);
      table(s, w, -1, 0);
   }

   public static void o(double x) {
      o(x, defw, defd);
   }

   public static void o(double x, int w, int d) {
      System.out.println(fmt(x, w, d));
   }

   public static void o(double[] a, int w, int d) {
      String[][] s = new String[1][a.length];
      for (int j = 0; j < a.length; j = j + 1) s[0][j] = fmt(a[j], w, d);
      table(s, w, -1, 0);
   }

   public static void o(double[][] A, int w, int d) {
      String[][] s = new String[A.length][];
      for (int i = 0; i < A.length; i = i + 1) {
         s[i] = new String[A[i].length];
         for (int j = 0; j < A[i].length; j = j + 1) s[i][j] = fmt(A[i][j], w, d);
      }
      table(s, w, 0, 0);
   }

   public static void o(Z z, int w, int d) {
      System.out.println(fmt(z.re, z.im, w, d));
   }

   public static void o(Z[] c, int w, int d) {
      String[][] s = new String[1][c.length];
      for (int j = 0; j < c.length; j = j + 1) s[0][j] = fmt(c[j].re, c[j].im, w, d);
      table(s, 2 * w + 1, -1, 0);
   }

   public static void o(Z[][] C, int w, int d) {
      String[][] s = new String[C.length][];
      for (int i = 0; i < C.length; i = i + 1) {
         s[i] = new String[C[i].length];
         for (int j = 0; j < C[i].length; j = j + 1)
            s[i][j] = fmt(C[i][j].re, C[i][j].im, w, d);
      }
      table(s, 2 * w + 1, 0, 0);
   }

   public static void o(Z1 u, int w, int d) {
      vector(u.re, u.im, u.n, w, d);
   }

   public static void o(Zmat A, int w, int d) {
      String[][] s = new String[A.nr][A.nc];
      for (int i = 0; i < A.nr; i = i + 1) {
         for (int j = 0; j < A.nc; j = j + 1)
            s[i][j] = fmt(A.re[i][j], A.im[i][j], w, d);
      }
      table(s, 2 * w + 1, A.basex, A.basex);
   }

   public static void o(Zdiagmat D, int w, int d) {
      vector(D.re, D.im, D.order, w, d);
   }

// A complex vector given by its parts, as a single row
   private static void vector(double[] re, double[] im, int n, int w, int d) {
      String[][] s = new String[1][n];
      for (int j = 0; j < n; j = j + 1) s[0][j] = fmt(re[j], im[j], w, d);
      table(s, 2 * w + 1, -1, 0);
   }

//			 F O R M A T S

   private static String fmt(int k, int w) {
      return String.format("%" + w + "d", k);
   }

   private static String fmt(double x, int w, int d) {
      return String.format("%" + w + "." + d + "e", x);
   }

   private static String fmt(double re, double im, int w, int d) {
      return fmt(re, w, d) + fmt(im, w, d) + "i";
   }

//			 T A B L E

// Prints the entries s[i][j], each ew characters wide, in blocks of as many
// columns as fit in pagewidth.  Rows are numbered from rbase and columns from
// cbase; rbase < 0 prints a single row without a row index.
   private static void table(String[][] s, int ew, int rbase, int cbase) {
      int nr = s.length;
      int nc = 0;
      for (int i = 0; i < nr; i = i + 1) nc = Math.max(nc, s[i].length);

      String lead = rbase < 0 ? "" : "     ";
      int ncb = Math.max(1, (pagewidth - lead.length()) / ew);

      for (int jl = 0; jl < nc; jl = jl + ncb) {
         int ju = Math.min(nc, jl + ncb);

         StringBuilder line = new StringBuilder(lead);
         for (int j = jl; j < ju; j = j + 1) line.append(fmt(j + cbase, ew));
         System.out.println(line);

         for (int i = 0; i < nr; i = i + 1) {
            line = new StringBuilder(rbase < 0 ? "" : fmt(i + rbase, 4) + " ");
            for (int j = jl; j < ju && j < s[i].length; j = j + 1) line.append(s[i][j]);
            System.out.println(line);
         }
         System.out.println();
      }
   }

}
